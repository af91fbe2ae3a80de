/*
 * Switches the workbench perspective after a web project is created. updatePerspective hands the
 * work to the UI thread through SWTUtil.asyncExec, so it returns before the switch happens. A
 * final perspective that ExtensionTemplateLoader finds for the template takes priority. Otherwise
 * the standard new-project wizard rule is applied with the given configuration element.
 */
package org.ixvanix.web.project.wizard.ui;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.project.wizard.model.ExtensionTemplateLoader;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

public class TizenWebWizardPerspectiveThread {
    protected final Logger logger = LoggerFactory.getLogger(this.getClass());

    public void updatePerspective(final ProjectTemplate template, final IConfigurationElement fConfigElement, final IProject project) {

        SWTUtil.asyncExec(new Runnable() {

            @Override
            public void run() {
                ExtensionTemplateLoader extensionTemplateLoader = ExtensionTemplateLoader.getInstance();
                String finalPerspective = extensionTemplateLoader.getFinalPerspective(template);
                
                if(null != finalPerspective) {
                    try {
                        // The perspective opens in the active workbench window; a failure is
                        // logged and the current perspective is kept.
                        PlatformUI.getWorkbench().showPerspective(finalPerspective,PlatformUI.getWorkbench().getActiveWorkbenchWindow());
                    
                    } catch (WorkbenchException e) {
                        logger.error("Failed to show perspective", e);
                    }
                }
                else {
                    // Delegates to Eclipse's standard new-project handling, which reads the final
                    // perspective from the wizard's configuration element.
                    BasicNewProjectResourceWizard.updatePerspective(fConfigElement);
                }

                }
        });
    }
}
