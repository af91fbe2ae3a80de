/*
 * Draws one template-category tab of the web wizard page. Each build clears the page's template
 * selection and recomputes page completeness before the superclass draws the tab, and template
 * icons come from each ProjectTemplate's image descriptor.
 */
package org.ixvanix.web.project.wizard.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.ixvanix.common.ui.wizards.TizenNewCommonPWComposite;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

public class TizenWebPWComposite extends TizenNewCommonPWComposite{
	
	public TizenWebPWComposite(String name, Category fRoot,
			NewWebAppProjectWizardPage page) {
		super(fRoot, page, name, null, 1, true);
	}
	
	@Override
	public Control build(Composite parent){
		// Clearing the selection on each build stops a template picked in another tab from staying
		// selected; validatePage then judges the page with no template chosen.
		fPage.setSelectedTemplate(null);
		fPage.setPageComplete(fPage.validatePage());
		return super.build(parent);
	}
	
    protected Image getImage(Object element) {
        if (element instanceof ProjectTemplate) {
            ImageDescriptor iconImage = ((ProjectTemplate) element).getIconImage();
            if (iconImage != null) {
                // createImage allocates a new SWT Image on every call, and SWT images must be
                // disposed by whoever ends up owning them.
                return iconImage.createImage();
            }
        }
        // Elements that are not templates, and templates without an icon, get no image.
        return null;
    }
}
