/*
 * Sets up JavaScript content assist for the new project through WebProjectCreator. When built with
 * a LibraryCopyOperation that copied jQuery, it passes that recorded version; otherwise it uses
 * the version-less initialization. It must run after the copy operation so the copied-information
 * map is already filled.
 */
package org.ixvanix.web.project.wizard.operation;

import java.io.IOException;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.web.project.wizard.WizardMessages;
import org.ixvanix.web.project.wizard.extension.WebProjectCreator;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;

/**
 * ContentAssistOperation initializes the JavaScript libraries for content assist of the project.
 *
 */
public class ContentAssistOperation extends AbstractProjectTemplateOperation {

	/**
	 * Optional source of copy results; null when the no-argument constructor is used.
	 */
	protected LibraryCopyOperation copiedOperation;
	
	public ContentAssistOperation() {
		setMainTask(WizardMessages.NewWizardAddContentAssistOperationTask);
	}
	
	public ContentAssistOperation(LibraryCopyOperation copiedOperation) {
		this();
		this.copiedOperation =copiedOperation;
	}

	@Override
	public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor) throws CoreException,
			IOException {
		
		WebProjectCreator projectCreator = new WebProjectCreator(project);
		// Claims the full MONITOR_TOTAL_WORK ticks of the monitor set up by execute for the single
		// initialization call.
		IProgressMonitor subMonitor = createSubMonitor(monitor, MONITOR_TOTAL_WORK);
		
		// Falls through to the version-less call when there is no copy operation or it recorded no
		// jQuery version. Either branch returns true; failures surface only as exceptions.
		if (copiedOperation != null) {
			Map<String, String> copiedInfo = copiedOperation.getCopiedInformation();
			if (copiedInfo.containsKey(LibraryCopyOperation.INFO_JQUERY_VERSION)) {
				String version = copiedInfo.get(LibraryCopyOperation.INFO_JQUERY_VERSION);
				projectCreator.initializeJSLib(subMonitor, version);
				return true;
			}
		}
		
		projectCreator.initializeJSLib(subMonitor);
		return true;
	}
}
