package org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard;

import java.nio.file.Paths;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.ixvanix.web.tv.sec.wasm.project.EmscriptenConfigData;
import org.ixvanix.web.tv.sec.wasm.project.IProjectData;
import org.ixvanix.web.tv.sec.wasm.project.ProjectData;
import org.ixvanix.web.tv.sec.wasm.project.ProjectFactory;
import org.ixvanix.web.tv.sec.wasm.project.WasmModuleLayout;
import org.ixvanix.web.tv.sec.wasm.project.WasmSample;
import org.ixvanix.web.tv.sec.wasm.project.merger.WasmModuleInserter;

/**
 * Wizard adding a WASM module to the Tizen project selected in the Project Explorer.
 * If no WASM-enabled Tizen project is selected, an error message is shown
 * and no pages are added.
 */
public class AddWasmModule extends Wizard implements INewWizard {
	/**
	 * Module projects are created in this folder inside the Tizen project's location, e.g.
	 * <project>/wasm_modules.
	 */
	public static final String WASM_MODULES_DIR = "wasm_modules";
	public static final String SAMPLE_SELECTION_PAGE_NAME = "SamplePage";
	public static final String NAME_PAGE_NAME = "NamePage";
	public static final String LAYOUT_PAGE_NAME = "LayoutPage";

	/**
	 * The wizard pages for creating a WASM module
	 */
	private final SampleSelectionPage samplePage = new SampleSelectionPage( SAMPLE_SELECTION_PAGE_NAME);
	private final NameAndLayoutPage layoutPage = new NameAndLayoutPage( LAYOUT_PAGE_NAME);

	/**
	 * Project the wizard adds the module to.
	 * Non-null value is necessary to proceed in the wizard and the project has to be
	 * a Tizen Project with the WASM Nature.
	 * It is extracted from the current selection in the Project Explorer
	 */
	private IProject tizenProject = null;

	/**
	 * Main constructor
	 */
	public AddWasmModule() {
		super();
		this.setWindowTitle( Messages.AddWasmModule_AddWasmModule);

	}

	/**
	 * It adds all the necessary pages to the wizard
	 */
	@Override
	public void addPages() {
		// Without a WASM-enabled Tizen project, no pages are added, so the wizard shows only the
		// error from getStartingPage.
		if( tizenProject != null) {
			this.addPage( samplePage);
			this.addPage( layoutPage);
		}
	}

	/**
	 * Function encapsulates all the operations done in order to collect all the data
	 * for wasm project and fill ProjectData necessary for project creation
	 * @return ProjectData with necessary values for wasm project creation
	 */
	private IProjectData collectProjectData() {
		// get project path
		String projectPath = ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
		String emscriptenConfigPath = "";
		String emscriptenCachePath = "";
		try {
			if( tizenProject != null) {
				// Project-specific paths are read only here, so the catch below always has a
				// non-null tizenProject to name.
				projectPath = Paths.get(tizenProject.getLocation().toOSString(), WASM_MODULES_DIR).toString();
				emscriptenConfigPath = WasmPreferences.getEmscriptenConfigPath(tizenProject);
				emscriptenCachePath = WasmPreferences.getEmscriptenCachePath(tizenProject);
			}
		} catch (WasmPreferences.PreferencesOperationException e) {
			// If the config path lookup throws, the cache path lookup never runs. The finally
			// block then fills both from the global defaults.
			System.err.println("No toolchain binary path stored for the project: " + tizenProject.getName());
		} finally {
			// An empty string means "no project-specific value", whether none was stored, the
			// lookup failed or no project was selected.
			if( emscriptenConfigPath.isEmpty()) {
				emscriptenConfigPath = WasmPreferences.getEmscriptenConfigPath();
			}
			if( emscriptenCachePath.isEmpty()) {
				emscriptenCachePath = WasmPreferences.getEmscriptenCachePath();
			}
		}

		// By default, the layout is set on the second page, if user does not go
		// to the next page, we get the values here from the spinners (without the
		// spinners being modified)
		WasmModuleLayout moduleLayout = layoutPage.getModuleLayout();

		WasmSample selectedSample = samplePage.getSelectedSample();
		// A sample that brings its own layout keeps it, and the spinner values are ignored.
		if( selectedSample.getLayout() == null) {
			// If sample does not contain a layout (e.g., "Empty Module"), it is necessary
			// to add the values from module layout to the selected sample and put it to the
			// ProjectData constructor; otherwise, just put the selectedSample there
			selectedSample = new WasmSample( selectedSample, moduleLayout);
		}

		// The module name is the last one that made the layout page complete, not necessarily the
		// text currently typed.
		return new ProjectData(
			layoutPage.getModuleName(),
			projectPath,
			new EmscriptenConfigData( emscriptenConfigPath, emscriptenCachePath),
			selectedSample
		);
	}

	/**
	 * Function is called when the user clicks on Finish.
	 * It is responsible for calling the main routine for creating the WASM module and integrating it
	 * to the Tizen project.
	 * All the work is done in a Job; therefore, the return value basically
	 * only signalizes if user used Finish or Cancel in the wizard
	 * @return boolean value signalizing if the user used (true) Finish or else (false)
	 */
	@Override
	public boolean performFinish() {
		// Collected here on the UI thread because it reads page widgets; the job runs on a worker
		// thread, where SWT widget access throws.
		IProjectData pData = collectProjectData();
		Job job = new Job( Messages.AddWasmModule_AddingWasmModule) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Six ticks are split 3 for project creation, 1 for adding the reference and 2 for
				// insertion; changing one split means changing this total.
				SubMonitor subMonitor = SubMonitor.convert( monitor, Messages.AddWasmModule_CreatingWasmProject, 6);

				// The anonymous Job subclass lives in this package, so the id is
				// "org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard".
				String PLUGIN_ID = this.getClass().getPackage().getName();

				try {
					// Create the wasm module
					IProject newModule = ProjectFactory.createProject( pData, subMonitor.split( 3));
					// It goes here only if the tizenProject is non-null
					if( tizenProject != null ) {
						// Add the wasm module project as referenced to the tizen project
						ProjectUtils.addReferencedProjects(
								tizenProject,
								new IProject[]{ newModule },
								subMonitor.split(1)
						);

						// It inserts the wasm module to the tizen project
						WasmModuleInserter.insertWasmModule( pData, tizenProject, subMonitor.split(2));
					}

				} catch (CoreException | BuildException e) {
					// A failure in any step ends the job here. Steps that already completed, such
					// as project creation, are not rolled back.
					return new Status(
						IStatus.ERROR,
						PLUGIN_ID,
						Messages.AddWasmModule_FailedToAddWasmModule,
						e
					);
				}
				return new Status(
						IStatus.OK,
						PLUGIN_ID,
						Messages.AddWasmModule_AddingModuleSucceeded
				);
			}
		};
		// A user job shows its progress and its ERROR status to the user, which is the only
		// failure report from this wizard.
		job.setUser( true);
		job.schedule();
		// Returns before the job runs, so the wizard closes even if adding the module fails later.
		return true;
	}

	/**
	 * The function is called right at the beginning of the wizard workflow,
	 * It uses ProjectUtils to figure out if User selected the Tizen project
	 * with WASM nature in the Project Explorer when starting the wizard
	 * Depending on the result, it sets the tizenProject member variable
	 * @param workbench
	 * @param selection - the selection variable from Project Explorer
	 */
	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		IProject selectedProject = ProjectUtils.getCurrentProject(selection);
		try {
			// The null check short-circuits before hasNature, which throws CoreException for a
			// missing or closed project; either way tizenProject stays null.
			if(selectedProject != null
				&& ProjectUtils.isWebTvTizenProject(selectedProject)
				&& selectedProject.hasNature("org.ixvanix.web.tv.sec.wasm.common.plugin.TizenProjectWasmNature")
			) {
				this.tizenProject = selectedProject;
			}
		} catch (CoreException e) {
			System.err.println("No WASM-enabled Tizen project selected");
			e.printStackTrace();
		}
	}

	@Override
	public IWizardPage getStartingPage() {
		if( tizenProject == null) {
			// With no pages added, super.getStartingPage() returns null after this dialog.
			MessageDialog.openError(
				this.getShell(),
				Messages.AddWasmModule_NoParentProjectSelected,
				Messages.AddWasmModule_SelectTizenProject
			);
		}
		return super.getStartingPage();
	}

	/**
	 * Get the Tizen Project Reference this wizard operates on
	 * @return actual value of the tizenProject member variable
	 */
	public IProject getTizenProject() {
		return tizenProject;
	}
}
