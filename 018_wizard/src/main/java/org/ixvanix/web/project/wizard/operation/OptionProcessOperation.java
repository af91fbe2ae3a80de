/*
 * Deletes from the project the files of each template option whose value is false, walking every
 * option group in turn. A null template, or one without options, leaves the project as it is. The
 * values come from the option page, which writes each check box's state into its Option with
 * setValue. The step returns false only when the monitor was canceled.
 */
package org.ixvanix.web.project.wizard.operation;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.web.apptemplate.model.Option;
import org.ixvanix.web.apptemplate.model.OptionGroup;
import org.ixvanix.web.apptemplate.model.Options;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;
import org.ixvanix.web.project.wizard.model.TizenTemplateLibrariesPool;

/**
 * OptionProcessOperation applies the template options the user chose: the files of an option
 * that is off are removed from the project.
 */
public class OptionProcessOperation extends AbstractProjectTemplateOperation {

	protected TizenTemplateLibrariesPool pool;

	public OptionProcessOperation(TizenTemplateLibrariesPool pool) {
		this.pool = pool;
		setMainTask("Applying template options"); //$NON-NLS-1$
	}

	@Override
	public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException {
		// A null template is handled like a template with no options, so the step succeeds with
		// nothing to do.
		Options options = template == null ? null : template.getTemplateOptions();
		if (options == null) {
			return true;
		}
		for (OptionGroup group : options.getOptionGroup()) {
			for (Option option : group.getOption()) {
				// An option that is on keeps its files, so only the files of options that are off
				// are deleted.
				if (option.isValue()) {
					continue;
				}
				for (String file : option.getFile()) {
					// findMember resolves the path relative to the project and returns null when
					// nothing is there, so a listed file the project lacks is skipped instead of
					// failing the step.
					IResource resource = project.findMember(file);
					if (resource != null) {
						// Forced delete also removes resources that are out of sync with the file
						// system.
						resource.delete(true, createSubMonitor(monitor, 0));
					}
				}
			}
		}
		return !monitor.isCanceled();
	}
}
