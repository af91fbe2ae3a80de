package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;

/** 
 * Main wizard class.
 * Spawn new wizard pages and retrieve data from them when the "Finish" button is pressed.
 */
public class PNaClWizard extends Wizard implements INewWizard {

	/** Switch the perspective after the project is created */
	private static void replaceCurrentPerspective(String perspectiveId) {
		// Find the perspective by its id
		IPerspectiveDescriptor foundPerspective = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId);
		
		// Switch the active perspective in the active window
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				page.setPerspective(foundPerspective);
			}
		}
	}
	
	private PageProjectCreate pageProjectCreate;
	private PageProjectContent pageProjectContent;
	private PageProjectConfig pageProjectConfig;
	/**
	 * This single instance is shared by the page listener, getDataFromDialogs and the background
	 * job, which reads it after the wizard has closed.
	 */
	private final ProjectData projectData = new ProjectData(); // These are the project configuration parameters supplied by user.
	
	/**
	 * Written on the job's worker thread and read in the job-done listener. Null or empty means
	 * there is no error to report.
	 */
	private String errorMessage;
	
	/** Listener for page changes */
	private final IPageChangedListener pageChangedListener = new IPageChangedListener() {
		
		@Override
		public void pageChanged(PageChangedEvent event) {
			Logger.getGlobal().finer("Page changed to: " + event.getSelectedPage().toString());
			
			// Each page pulls data from the page before it and pushes the gathered projectData
			// forward. This depends on the Create, Content, Config order used in addPages.
			if (event.getSelectedPage() == pageProjectCreate) {
				/// Name + language
			} else if (event.getSelectedPage() == pageProjectContent) {
				/// Sources and headers
				// Get data from previous pages
				pageProjectCreate.getData(projectData.basicProjectInfo);
				// Pass data forward
				pageProjectContent.setData(projectData);
			} else if (event.getSelectedPage() == pageProjectConfig) {
				/// Project configuration
				// Get data from previous pages
				pageProjectContent.getData(projectData.contentData);
				// Pass data forward
				pageProjectConfig.setData(projectData);
			}  else {
				Logger.getGlobal().severe("Unhandled page in wizard: " + event.getSelectedPage().toString());
			}
		
		} // end pageChanged
	};
	
	
	// The following two methods are the main tasks of a Wizard
	
	/** Construct a wizard dialog and its pages */
	public PNaClWizard() {
		super();
		setWindowTitle(Messages.WIZARD_NAME);
	}

	
	/** Add 3 wizard pages from the ones defined in their own classes */
	@Override
	public void addPages() {
		super.addPages();
		
		pageProjectCreate = new PageProjectCreate(Messages.PAGE_CREATE_NAME, pageChangedListener);
		pageProjectCreate.setTitle(Messages.PAGE_CREATE_TITLE);
		pageProjectCreate.setDescription(Messages.PAGE_CREATE_DESCRIPTION);
		this.addPage(pageProjectCreate);
		// An incomplete page disables Next and also Finish for the whole wizard, until the page
		// marks itself complete.
		pageProjectCreate.setPageComplete(false); // disable the "Finish" button on this page
		
		pageProjectContent = new PageProjectContent(Messages.PAGE_CONTENT_NAME);
		pageProjectContent.setTitle(Messages.PAGE_CONTENT_TITLE);
		pageProjectContent.setDescription(Messages.PAGE_CONTENT_DESCRIPTION);
		this.addPage(pageProjectContent);
		
		pageProjectConfig = new PageProjectConfig(Messages.PAGE_CONFIG_NAME);
		pageProjectConfig.setTitle(Messages.PAGE_CONFIG_TITLE);
		pageProjectConfig.setDescription(Messages.PAGE_CONFIG_DESCRIPTION);
		this.addPage(pageProjectConfig);
	}
	
	/**
	 * Project creation happens only when the Finish button is pressed. It runs as a background task
	 * so that the wizard window is closed sooner.
	 * @return Whether the process was successfully started.
	 */
	private boolean backgroundFinish() {
		// Job running in background makes the wizard window to close immediately
		final Display display = Display.getCurrent();
		
		// run() executes on a worker thread, where Display.getCurrent() returns null. That is why
		// the display is captured above, on the UI thread.
		Job job = new Job(Messages.PNaClWizard_CreatingProject) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				SubMonitor progress = SubMonitor.convert(monitor, Messages.PNaClWizard_CreatingProject, 100);
				
				// The provider gets 70 of the 100 ticks. progress.done() consumes the remaining
				// 30.
				PNaClProjectProvider pnaclProjectProvider = PNaClProjectProvider.create(projectData.contentData.projectType, progress.newChild(70));
				
				// Actual work starts here
				try {
					pnaclProjectProvider.createProject(projectData);
				} catch (CoreException e) {
					// Remember the error.
					errorMessage = e.getMessage();
					// A failure still ends with OK_STATUS. It reaches the user only through
					// errorMessage and the dialog shown by the done listener.
					e.printStackTrace();
				}
				
				// go to C perspective, on the UI thread that has the active window
				display.asyncExec(() -> replaceCurrentPerspective(Messages.PNaClWizard_CCPP));
				
				// finish work
				progress.done();
				return Status.OK_STATUS;
			}
		};
		
		// Add an action to the end of job for reporting result status.
		job.addJobChangeListener(new JobChangeAdapter() {
			// done() is not called on the UI thread, so the dialog is posted through the captured
			// display.
			@Override
			public void done(IJobChangeEvent event)
			{
				// Only interested in an error message
				if (errorMessage == null || errorMessage.isEmpty()) {
					return;
				}
				// Show a dialog asynchronously
				display.asyncExec(new ResultReporter(getShell(), errorMessage));
			}
		});
		
		// A user job shows its progress to the user.
		job.setUser(true);
		job.schedule();
		// Always true, so the wizard closes before the project exists. Creation errors arrive
		// later as a dialog.
		return true;
	}
	
	
	/**
	 * Store data from all wizard pages in one class instance.
	 * @see ProjectData
	 * @param projectData The output gather structure, which is passed also through the wizard pages.
	 * @return Whether all pages gave valid data.
	 */
	private boolean getDataFromDialogs(ProjectData projectData) {
		
		// Gather data from all the pages
		if ( !(pageProjectCreate.getData(projectData.basicProjectInfo) &&
				pageProjectContent.getData(projectData.contentData) &&
				pageProjectConfig.getData(projectData.configurationData)) ) {
			// Return immediately if any of the pages fails to give valid data.
			return false;
		}
		
		// Adjust some other data for other wizard methods to create project correctly.
		
		// File names differ in examples
		if (projectData.contentData.projectType != ProjectData.ProjectType.Example) {
			// Languages other than C and CPP keep the paths set by the content page.
			if (projectData.basicProjectInfo.language == NativeLanguage.C) {
				projectData.contentData.headerFilePath = "inc/plugin.h";
				projectData.contentData.sourceFilePath = "src/plugin.c";
			} else if (projectData.basicProjectInfo.language == NativeLanguage.CPP) {
				projectData.contentData.headerFilePath = "inc/plugin.hpp";
				projectData.contentData.sourceFilePath = "src/plugin.cpp";
			}
		}
		
		return true;
	} // end getDataFromDialogs

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// Nothing to remember here but really needed from interface
	}

	/** Called when the "Finish" button is pressed. Errors are presented to user. */
	@Override
	public boolean performFinish() {
		// Get data from all past wizard pages.
		if (!getDataFromDialogs(projectData)) {
			// Present a blocking dialog with an error
			MessageDialog.open(MessageDialog.ERROR, this.getShell(), Messages.PNaClWizard_Error, Messages.PNaClWizard_Error_CreateProjectConf, MessageDialog.ERROR);
			// Returning false keeps the wizard open so the user can correct the pages.
			return false;
		}
		
		// Create the project with these data
		return backgroundFinish();
	}
}
