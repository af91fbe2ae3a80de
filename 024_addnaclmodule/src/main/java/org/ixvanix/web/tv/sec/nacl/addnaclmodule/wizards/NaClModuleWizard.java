/*
 * Runs a three-page wizard that adds a NaCl module project to a selected Tizen web TV project,
 * with a template page, then a name page, then a size page. init records the selection and keeps
 * the project only if it qualifies, and getStartingPage refuses to open without it. A page-change
 * listener pushes the template choice into the later pages as they appear. On finish the pages'
 * data is copied into a ProjectData, and a workspace job creates the module project, references it
 * from the parent, inserts it and schedules a full build, reporting failures back on the UI
 * thread.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards;

import java.awt.Point;
import java.io.File;
import java.util.LinkedList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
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
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.NaClModuleInserter;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PNaClProjectProvider;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PluginConfig;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ResultReporter;

public class NaClModuleWizard extends Wizard implements INewWizard {
	public NaClModuleWizard() {
		super();
		setNeedsProgressMonitor(true);
		setWindowTitle("NaCl Module Wizard");
	}

	public static final String DEFAULT_WIZARD_PAGE_NAME = "wizardPage";

	private NaclTemplateWizardPage templatePage;
	private NaclSizeWizardPage sizePage;
	private NaclNameWizardPage namePage;
	private ISelection selection;
	/**
	 * Parent project; stays null unless init accepted the selection, and performFinish
	 * dereferences it, which getStartingPage guards against.
	 */
	private IProject project;
	/**
	 * Written by the background job on failure and read by its done listener; reset at the start
	 * of each finish.
	 */
	private String errorMessage;

	/**
	 * Recomputes page state each time a later page is shown, so a template or language change on
	 * the first page is picked up even after going back and forth.
	 */
	private final IPageChangedListener listener = new IPageChangedListener() {
		@Override
		public void pageChanged(PageChangedEvent event) {
			if (event.getSelectedPage() == sizePage) {
				sizePage.actionOnSampleChange(templatePage.getData().projectType.equals(ProjectData.ProjectType.Example.toString()));
			}
			else if (event.getSelectedPage() == namePage) {
				namePage.actionOnSampleChange(templatePage.getData().projectType.equals(ProjectData.ProjectType.Example.toString()));
				namePage.updateModuleFilesPaths(templatePage.getData().language, true);
			}
		}
	};

	/**
	 * Pages appear in addPage order (template, name, size), not creation order; the name page gets
	 * whatever selection init stored.
	 */
	public void addPages() {
		sizePage = new NaclSizeWizardPage();
		templatePage = new NaclTemplateWizardPage();
		namePage = new NaclNameWizardPage(selection);
		addPage(templatePage);
		addPage(namePage);
		addPage(sizePage);
	}


	@Override
	public boolean canFinish() {
		// Finish is enabled only while the size page, the last one, is showing.
		return sizePage.isCurrentPage();
	}

	public void setNamePage(NaclNameWizardPage namePage) {
		this.namePage = namePage;
	}

	@Override
	public boolean performFinish() {

		NaclNameWizardPage.Data nameData = namePage.getData();
		NaclTemplateWizardPage.Data templateData = templatePage.getData();

		final ProjectData projectData = new ProjectData();

		projectData.basicProjectInfo.hasToolchainPath = false;
		projectData.basicProjectInfo.itsDefaultPath = false;
		// Any language string other than the CPP one maps to C.
		projectData.basicProjectInfo.language = templateData.language.equals(NativeLanguage.CPP.toString()) ? NativeLanguage.CPP : NativeLanguage.C;
		projectData.basicProjectInfo.projectName = nameData.moduleName;
		// Example: parent location /ws/app and module foo give /ws/app/nacl_modules/foo with a
		// slash separator.
		projectData.basicProjectInfo.projectPath = project.getLocation().toString() + File.separator + "nacl_modules" + File.separator + nameData.moduleName;


		final INaclPreferences preferences = NaclPreferenceActivator.getDefault().getNaclPreferences();
		projectData.basicProjectInfo.toolchain = preferences.getNaClToolchain(project);
		// Replaces the false set above with this project's preference.
		projectData.basicProjectInfo.hasToolchainPath = preferences.isCustomNaClToolchainSet(project);



		NaclSizeWizardPage.Data sizeData = sizePage.getData();

		projectData.configurationData.isPluginHidden = !sizeData.moduleVisible;
		projectData.configurationData.pluginHeight = sizeData.canvasSize.y;
		projectData.configurationData.pluginWidth = sizeData.canvasSize.x;
		// (-1,-1) marks that no absolute position was chosen.
		projectData.configurationData.pluginPosition = sizeData.absolutePositionSet ? sizeData.absolutePosition: new Point(-1,-1);
		projectData.configurationData.screenResolutionIndex = 2;

		projectData.contentData.listTemplates = new LinkedList<PluginConfig.ETemplateInterfaces>();
		for(String selectedInterface : templateData.selectedInterfaces) {
			projectData.contentData.listTemplates.add((PluginConfig.ETemplateInterfaces.toEnumValue(selectedInterface)));
		}
		// Examples use the sample as source; other types start empty and take the header and
		// source paths from the name page.
		if(templateData.projectType.equals(ProjectData.ProjectType.Example.toString())) {
			projectData.contentData.projectSource = templateData.sampleName;
		}
		else {
			projectData.contentData.projectSource = "";
			projectData.contentData.headerFilePath = nameData.headerFilePath;
			projectData.contentData.sourceFilePath = nameData.sourceFilePath;
		}

		// Maps the page's type string back to the enum; if none matches, the field keeps whatever
		// ProjectData set.
		for (ProjectData.ProjectType projectType : ProjectData.ProjectType.values()) {
			if (projectType.toString().equals(templateData.projectType)) {
				projectData.contentData.projectType = projectType;
			}
		}

		// For non-example types the lookup key is the empty source string.
		projectData.contentData.requiredLibraries = PluginConfig.getInstance().getRequiredLibrariesForExample(projectData.contentData.projectSource);



		return backgroundFinish(projectData);
	}

	/**
	 * Always returns true, so the dialog closes before the module exists; failures surface later
	 * through the done listener.
	 */
	private boolean backgroundFinish(final ProjectData projectData) {

		errorMessage = null;

		// Captured here on the UI thread, because the job's code runs on a worker thread.
		final Display display = Display.getCurrent();
		final Job job = new Job(Messages.NaClModuleWizard_CreatingProject) {

			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					// The 100 units split into 50 for provider setup, 20 for references, 10 for
					// refresh and 20 once the build job is scheduled.
					SubMonitor progress = SubMonitor.convert(monitor, Messages.NaClModuleWizard_CreatingProject, 100);
					PNaClProjectProvider provider = PNaClProjectProvider.create(projectData.contentData.projectType, progress.newChild(50));
					final IProject naClProject;
					naClProject = provider.createProject(projectData);
					ProjectUtils.addReferencedProjects(project, new IProject[]{ naClProject }, progress.newChild(20));
					NaClModuleInserter.insertModule(naClProject, project);
					project.refreshLocal(IResource.DEPTH_INFINITE, progress.newChild(10));

					final IProject naclProjectToBuild = naClProject;
					// Scheduled as a separate job at build priority; a build failure is only
					// printed and that job still returns OK.
					Job buildJob = new Job("Build project: " + naClProject.getName()) {
						@Override
						protected IStatus run(final IProgressMonitor monitor) {
							if (naclProjectToBuild != null) {
								try {
									naclProjectToBuild.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
								}
								catch (CoreException e) {
									e.printStackTrace();
								}
							}
							return Status.OK_STATUS;
						}
					};
					buildJob.setPriority(Job.BUILD);
					buildJob.schedule();

					progress.worked(20);

				}
				catch (CoreException | RuntimeException e) {
					e.printStackTrace();
					errorMessage = "Adding NaCl module failed.";
				}

				return Status.OK_STATUS;
			}

		};

		job.addJobChangeListener(new JobChangeAdapter() {
			@Override
			public void done(final IJobChangeEvent event) {
				if (errorMessage != null && !errorMessage.isEmpty()) {
					// done runs off the UI thread, so the report is posted to the display.
					display.asyncExec(new ResultReporter(getShell(), errorMessage));
				}
			}
		});
		// Locks the whole workspace root while the module is created and inserted, serialising
		// with other workspace changes.
		job.setRule(ResourcesPlugin.getWorkspace().getRoot());
		job.setPriority(Job.INTERACTIVE);
		job.schedule();
		return true;
	}


	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		// project is set only for a Tizen web TV project with the PNaCl nature; otherwise, or if
		// the nature check throws, it stays null.
		this.selection = selection;
		IProject selectedProject = ProjectUtils.getCurrentProject(selection);
		try {
			if (selectedProject == null || !ProjectUtils.isWebTvTizenProject(selectedProject) ||
					!selectedProject.hasNature("org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature")) {
				return;
			}
			project = selectedProject;
		}
		catch (CoreException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IWizardPage getStartingPage() {
		if (project == null) {
			MessageDialog.openError(getShell(), Messages.NaClModuleWizard_NoParentProjectSelected, Messages.NaClModuleWizard_SelectTizenProject);
			return null;
		}
		else {
			return super.getStartingPage();
		}
	}

	@Override
	public void createPageControls(Composite pageContainer) {
		// Assumes the container is a WizardDialog; the listener is attached before the page
		// controls are created.
		WizardDialog dialog = (WizardDialog) getContainer();
		dialog.addPageChangedListener(listener);
		super.createPageControls(pageContainer);
	}
}
