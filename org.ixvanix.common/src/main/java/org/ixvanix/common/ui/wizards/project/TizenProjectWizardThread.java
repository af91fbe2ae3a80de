package org.ixvanix.common.ui.wizards.project;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.eclipse.ui.wizards.newresource.BasicNewProjectResourceWizard;
import org.ixvanix.common.ui.wizards.project.template.TizenNewTemplateProjectWizard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows the new project in the workbench: on the UI thread it switches to the perspective and
 * opens a file of the project
 */
public class TizenProjectWizardThread {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Shows the perspective (when it is installed, else the wizard's final perspective), selects
	 * the project in the explorer and opens the project-relative file when open is true
	 */
	public void activatePerspectiveAndOpenFile(final TizenNewTemplateProjectWizard wizard, final IProject project,
			final String perspectiveId, final String fileName, final boolean open) {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (window == null) {
					return;
				}
				try {
					if (perspectiveId != null
							&& PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId) != null) {
						PlatformUI.getWorkbench().showPerspective(perspectiveId, window);
					} else if (wizard != null && wizard.getConfigElement() != null) {
						BasicNewProjectResourceWizard.updatePerspective(wizard.getConfigElement());
					}
				} catch (WorkbenchException e) {
					logger.error("Failed to show perspective", e); //$NON-NLS-1$
				}
				IViewPart view = window.getActivePage() == null ? null
						: window.getActivePage().findView("org.eclipse.ui.navigator.ProjectExplorer"); //$NON-NLS-1$
				ISetSelectionTarget explorer = view == null ? null : view.getAdapter(ISetSelectionTarget.class);
				if (explorer != null) {
					explorer.selectReveal(new StructuredSelection(project));
				}
				IFile file = project.getFile(fileName);
				if (open && file.exists() && window.getActivePage() != null) {
					try {
						IDE.openEditor(window.getActivePage(), file);
					} catch (PartInitException e) {
						logger.error("Failed to open " + file, e); //$NON-NLS-1$
					}
				}
			}
		});
	}
}
