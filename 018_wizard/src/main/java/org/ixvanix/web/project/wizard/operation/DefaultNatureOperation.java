/*
 * Adds the project natures and builders a new web project needs. Validation natures come first,
 * then the template's own contributor nature. Build arguments are gathered from the template's
 * build properties and filter pattern, then a widget or a plain web nature is added. A UserLogger
 * start/end pair brackets the whole run.
 */
package org.ixvanix.web.project.wizard.operation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.common.util.log.UserLogger;
import org.ixvanix.web.apptemplate.model.BuildProperty;
import org.ixvanix.web.project.builder.WebNature;
import org.ixvanix.web.project.builder.WebWidgetNature;
import org.ixvanix.web.project.wizard.WizardMessages;
import org.ixvanix.web.project.wizard.extension.ITemplateContributor;
import org.ixvanix.web.project.wizard.extension.WebProjectCreator;
import org.ixvanix.web.project.wizard.model.ExtensionTemplateLoader;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * DefaultNaturesOperation adds the default natures, validation and etc.
 *
 */
public class DefaultNatureOperation extends AbstractProjectTemplateOperation {
	
	public DefaultNatureOperation() {
		setMainTask(WizardMessages.NewWizardAddNaturesOperationTask);
	}

	@Override
	public boolean operation(ProjectTemplate template, IProject project,
			IProgressMonitor monitor) throws CoreException {
		
		// The end call sits in the finally block, so the pair is closed even when a nature step
		// throws.
		UserLogger.start("web.wizard", "web.wizard.finish.DefaultNatureOperation"); //$NON-NLS-1$
		try {
			WebProjectCreator projectCreator = new WebProjectCreator(project);
			// Each nature step gets MONITOR_TOTAL_WORK/3 = 333 ticks. The widget path makes three
			// such steps (999 ticks), and the plain path makes two.
			projectCreator.addNaturesForValidation(createSubMonitor(monitor, MONITOR_TOTAL_WORK/3));
			
			// Stays null when the template is null, or when it has neither build properties nor a
			// filter pattern. The nature calls then receive null arguments.
			Map<String, String> buildArgs = null;
			if (template != null) {			
				ExtensionTemplateLoader templateLoader = ExtensionTemplateLoader.getInstance();
				ITemplateContributor contirbutor = templateLoader.getInterface(template);
				
				// add contriubtor
				if (contirbutor != null) {
					contirbutor.addNature(project);
				}
				// add build properties
				List<BuildProperty> buildProperties = template.getBuildProperties();
				if (buildProperties != null) {
					// Properties go in list order, so a repeated key keeps its last value.
					buildArgs = new HashMap<String, String>();
					for (BuildProperty each : buildProperties) {
						buildArgs.put(each.getKey(), each.getValue());
					}
				}
				// add filterpattern
				String filterPatterns = templateLoader.getFilterPattern(template);
				if (filterPatterns != null) {
					if (buildArgs == null) {
						buildArgs = new HashMap<String, String>();
					}
					// Put after the build properties, so it replaces any property that uses the
					// same buildResourceFilter key.
					buildArgs.put("buildResourceFilter", filterPatterns);
				}
			}
			
			// Case-sensitive match on the project type. A null template always takes the plain web
			// nature branch.
			if (template != null && template.getProjectType().equals("WebWidget")) {
				// add web widget nature
				WebWidgetNature.addNature(project, buildArgs, createSubMonitor(monitor, MONITOR_TOTAL_WORK/3));
				// add web nature (builder)
				WebWidgetNature.addWebNature(project, createSubMonitor(monitor, MONITOR_TOTAL_WORK/3));
			} else {
				// add nature
				WebNature.addNature(project, buildArgs, createSubMonitor(monitor, MONITOR_TOTAL_WORK/3));
			}
			
		} finally {
			UserLogger.end("web.wizard", "web.wizard.finish.DefaultNatureOperation"); //$NON-NLS-1$
		}

		return true;
	}

}
