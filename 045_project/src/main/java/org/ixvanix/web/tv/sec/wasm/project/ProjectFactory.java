/*
 * Creates a C or C++ Emscripten project in the Eclipse workspace from an IProjectData object,
 * entered only through createProject. createProject runs the steps in a fixed order:
 * createBaseProject makes and opens the project with its natures and make builder,
 * createProjectContent copies the sample files into its directory, the Emscripten cache and config
 * paths are stored as preferences, addManagedBuilder builds the CDT configurations, and a refresh
 * closes the run. addManagedBuilder hands each configuration's sample flags to addBuildOptions,
 * which merges them into tool options through newOptions and updateModuleExportName. All steps
 * share one 100-tick progress budget.
 */
package org.ixvanix.web.tv.sec.wasm.project;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.ixvanix.web.tv.sec.wasm.common.NativeLanguage;
import org.ixvanix.web.tv.sec.wasm.common.plugin.Messages;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;

/**
 * Project factory class for creating a new project resource.
 * <p>
 * Should be used through its static method createProject().
 */
public class ProjectFactory {
	/**
	 * Nature ids by language; only C and CPP have entries, and the C++ list is the C list plus the
	 * ccnature id.
	 */
	private static final Map<NativeLanguage, String[]> NATURES = Collections.unmodifiableMap(
			new HashMap<NativeLanguage, String[]>() {
				private static final long serialVersionUID = -2726305834663007861L;

				{
					put(NativeLanguage.C, new String[] {
							"org.ixvanix.web.tv.sec.wasm.common.plugin.WasmProjectNature",
							"org.eclipse.cdt.managedbuilder.core.managedBuildNature",
							"org.eclipse.cdt.managedbuilder.core.ScannerConfigNature",
							"org.eclipse.cdt.core.cnature" });
					put(NativeLanguage.CPP, new String[] {
							"org.ixvanix.web.tv.sec.wasm.common.plugin.WasmProjectNature",
							"org.eclipse.cdt.managedbuilder.core.managedBuildNature",
							"org.eclipse.cdt.managedbuilder.core.ScannerConfigNature",
							"org.eclipse.cdt.core.cnature",
							"org.eclipse.cdt.core.ccnature" });
				}
			});
	
	/**
	 * Creates and opens the project resource with its location, natures and build spec set, on a
	 * 100-tick monitor split 20/40/40.
	 */
	private static IProject createBaseProject(String projectName, String projectPath, NativeLanguage language,
			IProgressMonitor monitor) throws CoreException {
		SubMonitor progress = SubMonitor.convert(monitor, Messages.CreatingProject, 100);

		IProject newProject = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName); 
	    Assert.isNotNull(newProject);
		
		// An existing project of that name stops the run with a WARNING-severity CoreException
		// before anything is written.
		if (newProject.exists()) {
			throw new CoreException(new Status(Status.WARNING, ProjectFactory.class.getPackage().getName(),
					Messages.FailedToCreateProject
							+ projectName + Messages.ProjectAlreadyExists));
		}
		
		IProjectDescription description = newProject.getWorkspace().newProjectDescription(newProject.getName());
		// A null path puts the project in the workspace root, so name "demo" lands at
		// <workspace>/demo; otherwise at projectPath/demo.
		IPath projectLocation = projectPath != null ? new Path(projectPath).append(projectName)
				: ResourcesPlugin.getWorkspace().getRoot().getLocation().append(projectName);
		description.setLocation(projectLocation);
		description.setNatureIds(NATURES.get(language));

		// The builder command must be in the description before create so the project is made with
		// it.
		setBuildSpec(description);
	
		// These 20 ticks are consumed with no work attached, leaving 40 for create and 40 for
		// open.
		progress.split(20);
		newProject.create(description, progress.split(40));
		if (!newProject.isOpen()) {
			newProject.open(progress.split(40));
		}
		return newProject;
	}
	
	/**
	 * Copies one sample resource to a file on disk, making any missing parent directories first.
	 */
	private static void copyFile(URL source, File destination) throws IOException {
		// A URL whose file part ends in "/" is a directory entry and has no content to copy.
		if (source.getFile().endsWith("/")) return;
		destination.getParentFile().mkdirs();
		try (ReadableByteChannel inputChannel = Channels.newChannel(source.openStream());
			 FileOutputStream targetStream = new FileOutputStream(destination)) {
			// Long.MAX_VALUE as the count makes the call copy everything the stream still holds.
			targetStream.getChannel().transferFrom(inputChannel, 0, Long.MAX_VALUE);
		}
	}
	
	/**
	 * Copies each sample file to <base>/<name>/<relative destination>, one progress tick per file.
	 */
	private static void createProjectContent(IProjectData projectData, IProgressMonitor monitor) {
		WasmSamples.FilePaths[] filesPaths = projectData.getSampleData().getSampleFilesPaths();
		SubMonitor progress = SubMonitor.convert(monitor, Messages.CreatingContent, filesPaths.length);
		for (WasmSamples.FilePaths filePaths: filesPaths) {
			// Uses the same null-path fallback as createBaseProject, so files land inside the
			// project directory just created.
			String basePath = projectData.getPath() != null ? projectData.getPath()
					: ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
			File destination = Paths.get(basePath, projectData.getName(), filePaths.getRelativeDestinationPath()).toFile();
			try {
				// Files named settings.json still count a tick but are not copied.
				if (filePaths.getUrl().getFile().endsWith("settings.json")) {
					progress.split(1);
				}
				else {
					copyFile(filePaths.getUrl(), destination);
					progress.split(1);
				}
			} catch (IOException e) {
				// A failed copy is only printed, so the remaining files are still copied and no
				// exception reaches createProject.
				e.printStackTrace();
			}
		}
	}

	/**
	 * For each configuration of the Wasm toolchain project type, creates a managed configuration,
	 * applies the sample's flags for the configuration of the same name, and registers a CDT
	 * configuration description; the description is saved once, after the loop.
	 */
	private static void addManagedBuilder(IProject project, IProjectData projectData, IProgressMonitor monitor) throws CoreException, BuildException {
		SubMonitor progress = SubMonitor.convert(monitor, Messages.CreatingBuildConfigurations, 100);
		ICProjectDescription description = CoreModel.getDefault().createProjectDescription(project, true);
		IProjectType projType = ManagedBuildManager
				.getExtensionProjectType("org.ixvanix.web.tv.sec.wasm.builder.toolchain");
		ManagedBuildManager.createBuildInfo(project);
		IManagedProject managedProject = ManagedBuildManager.createManagedProject(project, projType);

		for (IConfiguration icf : projType.getConfigurations()) {
			String id = ManagedBuildManager.calculateChildId(icf.getId(), null);
			IConfiguration config = managedProject.createConfiguration(icf, id);
			// The artifact name is the ${ProjName} macro, so the output follows the project name.
			config.setArtifactName("${ProjName}");
			IBuilder builder = config.getEditableBuilder();
			if (builder != null) {
				builder.setManagedBuildOn(true);
			}
			// A sample without a configuration of this name gives null, and addBuildOptions then
			// leaves the options unchanged.
			WasmSample.BuildConfiguration wasmBuildConfig = projectData.getSampleData().getBuildConfiguration(config.getName());
			addBuildOptions(config, wasmBuildConfig);
			ICConfigurationDescription cconfig = description.createConfiguration(
					"org.eclipse.cdt.managedbuilder.core.configurationDataProvider", config.getConfigurationData());
			try {
				ProjectUtils.resetEmscriptenConfig(cconfig, projectData.getEmscriptenConfigData().getConfigFilePath(), projectData.getEmscriptenConfigData().getCacheDirPath());
			} catch (CoreException e) {
				// If the Emscripten config can't be applied, the half-built project is
				// force-deleted before the error is rethrown with the config path in its message.
				project.delete(true, progress);
				throw new CoreException(new Status(Status.ERROR, ProjectFactory.class.getPackage().getName(),
						Messages.FailedToCreateProject + project.getName()
								+ "\". " + Messages.FailedToReadEmscriptenConfig + projectData.getEmscriptenConfigData().getConfigFilePath()));
			}
		}
		ICProjectDescriptionManager mgr = CoreModel.getDefault().getProjectDescriptionManager();
		ICProjectDescriptionWorkspacePreferences prefs = mgr.getProjectDescriptionWorkspacePreferences(true);
		prefs.setConfigurationRelations(2);
		mgr.setProjectDescriptionWorkspacePreferences(prefs, true, null);
		// Saving the description only after every configuration exists records them all together.
		CoreModel.getDefault().setProjectDescription(project, description);
		progress.split(100);
	}
	
	/**
	 * Returns the option's value with the flags appended: a String[] for list options, a String
	 * for string options, and null for other types, which the caller then skips.
	 */
	private static Object newOptions(IOption option, String[] optionsToAppend) throws BuildException {
		if (option.getValueType() == IOption.STRING_LIST) {
			String[] existingOptions = option.getStringListValue();
			String[] newOptions = Stream.concat(Arrays.stream(existingOptions), Arrays.stream(optionsToAppend)).toArray(String[]::new);
			return newOptions;
		}
		else if (option.getValueType() == IOption.STRING) {
			String existingOptions = option.getStringValue();
			// The reduce starts each flag with a space, so "-O2" plus {"-g", "-s"} gives "-O2  -g
			// -s".
			String newOptions = existingOptions + " " + Arrays.stream(optionsToAppend).reduce("", (a, b) -> a + " " + b);
			return newOptions;
		}
		return null;
	}

	/**
	 * Replaces "ModuleName" in the first flag containing "EXPORT_NAME=" and stops there; e.g. "-s
	 * EXPORT_NAME=ModuleName" with name "demo" becomes "-s EXPORT_NAME=demo". The array is changed
	 * in place.
	 */
	private static void updateModuleExportName(String name, String[] linkerOptions) {
		int index = 0;
		for (String option : linkerOptions) {
			if (option.contains("EXPORT_NAME=")) {
				linkerOptions[index] = option.replace("ModuleName", name);
				break;
			}
			index++;
		}
	}

	/**
	 * Tries the four known option ids on every tool; a tool lacking an id returns null and is
	 * passed over.
	 */
	private static void addBuildOptions(IConfiguration config, WasmSample.BuildConfiguration wasmBuildConfig) {
		if (config == null || wasmBuildConfig == null) {
			return;
		}
		for (ITool tool : config.getTools()) {
			for (String optionId : new String[] {WasmSample.WASM_C_COMPILER_OTHER_OPTION_ID, WasmSample.GNU_C_LINKER_FLAGS_OPTION_ID,
					WasmSample.WASM_CPP_COMPILER_OTHER_OPTION_ID, WasmSample.GNU_CPP_LINKER_FLAGS_OPTION_ID}) {
				IOption option = tool.getOptionById(optionId);
				if (option != null) {
					String[] optionsToAppend = wasmBuildConfig.getFlagsForCdtToolOptionId(optionId);
					// Empty flag arrays are skipped, so the tool's defaults stay as they are.
					if (optionsToAppend.length != 0) {
						if (optionId.equals(WasmSample.GNU_C_LINKER_FLAGS_OPTION_ID) || optionId.equals(WasmSample.GNU_CPP_LINKER_FLAGS_OPTION_ID)) {
							// The array from getFlagsForCdtToolOptionId is the sample's own
							// linkerFlags array, so this rename is written into the sample data.
							updateModuleExportName(config.getOwner().getName(), optionsToAppend);
						}

						try {
							Object newOptions = newOptions(option, optionsToAppend);
							if (newOptions != null) {
								if (newOptions instanceof String) {
									ManagedBuildManager.setOption(config, tool, option, (String) newOptions);
								}
								else if (newOptions instanceof String[]) {
									ManagedBuildManager.setOption(config, tool, option, (String[]) newOptions);
								}
							}
						} catch (BuildException e) {
							System.err.println("Error when trying to get option " + optionId + " value type.");
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	/**
	 * Adds the CDT make builder to the description when it is absent, with auto-build off and
	 * clean, full and incremental builds on.
	 */
	private static void setBuildSpec(IProjectDescription desc) {
		ICommand[] commandsArray = desc.getBuildSpec();
		// Check the presence of the CDT managed builder, add if not present.
		Stream<ICommand> commands = Arrays.stream(commandsArray);
		if (!commands.anyMatch(cmd -> cmd.getBuilderName().equals("org.eclipse.cdt.managedbuilder.core.genmakebuilder"))) {
			ICommand command = desc.newCommand();
			command.setBuilderName("org.eclipse.cdt.managedbuilder.core.genmakebuilder");
			command.setBuilding(IncrementalProjectBuilder.CLEAN_BUILD, true);
			command.setBuilding(IncrementalProjectBuilder.FULL_BUILD, true);
			command.setBuilding(IncrementalProjectBuilder.INCREMENTAL_BUILD, true);
			command.setBuilding(IncrementalProjectBuilder.AUTO_BUILD, false);
			// The new command goes first, ahead of any builders already in the spec.
			ICommand[] newCommands = Stream.concat(Arrays.stream(new ICommand[] {command}), Arrays.stream(commandsArray)).toArray(ICommand[]::new);
			desc.setBuildSpec(newCommands);
		}
	}

	/**
	 * Create the actual Emscripten WASM project as a resource in the workspace by using the project data in
	 * the <code>IProjectData</code> object.
	 * <p>
	 * The new project resource is created on the file system under the specified path in the project data.
	 * <p>
	 * The supported languages are 'C' and 'C++'.
	 * 
	 * @param projectData Contains all necessary data to produce the new project resource.
	 * @param monitor A progress monitor, or null if progress reporting is not desired
	 * @throws CoreException if the creation of the resource fails.
	 * @throws BuildException if the creation of the build configuration fails.
	 * @return The project resource.
	 */
	public static IProject createProject(IProjectData projectData, IProgressMonitor monitor)
			throws CoreException, BuildException {
		// The splits 45+10+5+5+25+10 use the full 100 ticks.
		SubMonitor progress = SubMonitor.convert(monitor, Messages.CreatingWasmProject, 100);
	
		IProject project = createBaseProject(projectData.getName(),
				projectData.getPath(),
				projectData.getSampleData().getLanguage(),
				progress.split(45));
		createProjectContent(projectData, progress.split(10));
		WasmPreferences.storeEmscriptenCachePath(project, projectData.getEmscriptenConfigData().getCacheDirPath(), progress.split(5));
		WasmPreferences.storeEmscriptenConfigPath(project, projectData.getEmscriptenConfigData().getConfigFilePath(), progress.split(5));
		// The builder step runs after the preferences are stored; if it fails, the project it
		// created is deleted.
		addManagedBuilder(project, projectData, progress.split(25));
		
		// Sample files were written with java.io, outside the workspace API, so the workspace sees
		// them only after this refresh.
		project.refreshLocal(IResource.DEPTH_INFINITE, progress.split(10));
		return project;
	}
}
