/*
 * Creates and configures Eclipse CDT projects for PNaCl plugins: an empty project, a template or
 * an example, with a concrete subclass chosen by the create factory. createProject runs the steps
 * in a fixed order: make the workspace project, store the Pepper version in its preferences, set
 * up the managed build configurations, add compiler and linker options, copy the bundled files,
 * edit config.xml, run the subclass step and finally open the plugin source in an editor.
 * Subclasses supply the file list and the type-specific step through the two abstract methods, and
 * they share the progress monitor with the helpers.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.cdt.codan.core.CodanRuntime;
import org.eclipse.cdt.codan.core.model.ICheckersRegistry;
import org.eclipse.cdt.codan.core.model.IProblem;
import org.eclipse.cdt.codan.internal.core.CodanPreferencesLoader;
import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsEditableProvider;
import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider;
import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvidersKeeper;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsManager;
import org.eclipse.cdt.core.language.settings.providers.ScannerDiscoveryLegacySupport;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.cdt.core.settings.model.WriteAccessException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuilder;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractBuiltinSpecsDetector;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.nacl.common.EditXML;
import org.ixvanix.web.tv.sec.nacl.common.FileToCopy;
import org.ixvanix.web.tv.sec.nacl.common.GeneralTools;
import org.ixvanix.web.tv.sec.nacl.common.LoggerInitializer;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.CodeGeneratorHelper;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.PluginImplementationFileFinder;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData.CompilerType;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData.CompilersOptions;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData.ProjectType;

/**
 * Abstract class which is used to create PNaCl project.
 *
 */
public abstract class PNaClProjectProvider {

	/**
	 * Default destinations of the plugin header and source inside the project; copyFilesToProject
	 * matches them as prefixes, so the C paths also match the C++ ones, and for non-example
	 * projects it redirects those files to user-chosen paths.
	 */
	public static final String NACL_PLUGIN_DEFAULT_HEADER_PATH_C = "inc/plugin.h";
	public static final String NACL_PLUGIN_DEFAULT_HEADER_PATH_CPP = "inc/plugin.hpp";
	public static final String NACL_PLUGIN_DEFAULT_SOURCE_PATH_C = "src/plugin.c";
	public static final String NACL_PLUGIN_DEFAULT_SOURCE_PATH_CPP = "src/plugin.cpp";
	/**
	 * Matched as a substring of tool ids, so an id containing "toolchain.linker.cpp" also matches.
	 */
	private static final String LINKER_NACL_C_CPP_ID = "toolchain.linker.c";
	/**
	 * Ids of the linker options that hold library lists; required libraries are appended to each
	 * of these options that a matched linker tool has.
	 */
	private static final String[] LINKER_LIBS = {
			"org.ixvanix.web.tv.sec.nacl.builder.toolchain.linker.cpp.glibc.libs",
			"org.ixvanix.web.tv.sec.nacl.builder.toolchain.linker.cpp.libs",
			"org.ixvanix.web.tv.sec.nacl.builder.toolchain.linker.c.glibc.libs",
			"org.ixvanix.web.tv.sec.nacl.builder.toolchain.linker.c.libs" };

	private static final String GCC_BUILTIN_SPECS_DETECTOR_NAME = "org.eclipse.cdt.managedbuilder.core.GCCBuiltinSpecsDetector"; //$NON-NLS-1$
	/**
	 * Discovery command given to the copied GCC built-in specs detector for configurations whose
	 * name contains "pnacl".
	 */
	private static final String BUILTIN_COMPILER_SETTINGS_COMMAND_PNACL = "${COMMAND}${PNACL_TOOLS_POSTFIX} ${FLAGS} -E -v -dD -xc++ \"${INPUTS}\""; //$NON-NLS-1$
	private static final String INCLUDE_OPTION_ID = "org.ixvanix.web.tv.sec.nacl.builder.toolchain.compiler.include";
	/**
	 * Used by createProject to report progress, so it must be set before createProject is called.
	 */
	protected SubMonitor progress;

	/**
	 * Built once, when the class loads; the log file setup is tried first and a failure there
	 * still leaves this logger usable.
	 */
	private static final Logger logger = initializeLogger();

	/**
	 * Build output folder; getNmfPath puts the manifest under it.
	 */
	private final String buildDir = "CurrentBin";

	/**
	 * Factory method which should be used to create new project
	 * 
	 * @param projectType
	 *            type of project to make
	 * @param monitor
	 * @return instances of the project class
	 */
	public static PNaClProjectProvider create(ProjectType projectType,
			IProgressMonitor monitor) {
		// All 100 ticks go to the new provider's child monitor, which createProject later narrows
		// step by step.
		SubMonitor progress = SubMonitor.convert(monitor,
				"Create project", 100);
		PNaClProjectProvider retObject = null;

		switch (projectType) {
		case Empty:
			retObject = new CreateProjectEmpty(progress.newChild(100));
			break;

		case Template:
			retObject = new CreateProjectTemplate(progress.newChild(100));
			break;

		case Example:
			retObject = new CreateProjectExample(progress.newChild(100));
			break;

		// Unknown types are logged and give null, so callers must check the result.
		default:
			Logger.getGlobal()
					.severe("Unknown project type. Can't create project. "
							+ projectType);
			break;
		}

		return retObject;
	}

	/**
	 * Generates 10-char package id
	 * 
	 * @return
	 */
	private static String generatePackageId() {
		// Choose a Character random from this String
		final String ALPHA_UPPER_CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
		// 62 possible characters, so a 10-character id has 62^10 possible values.
		char[] charset = ALPHA_UPPER_CHARACTERS.toCharArray();

		char[] result = new char[10];

		// SecureRandom keeps separately generated ids hard to predict and unlikely to repeat.
		Random rand = new SecureRandom();

		for (int loop = 0; loop < result.length; loop++) {
			// Pick a random index for an array of characters
			int randomCharIndex = rand.nextInt(charset.length);
			result[loop] = charset[randomCharIndex];
		}

		return new String(result);
	}

	/**
	 * Gets PNaCl toolchain version for passed project
	 * 
	 * @param project
	 *            {@link org.eclipse.core.resources.IProject IProject} instance
	 * @return PNaCl toolchain version set for passed project
	 */
	private static int getPepperVersion(final IProject project)
			throws IllegalArgumentException {
		// Throws instead of returning -1, so the caller can tell a null project apart from a
		// project that has no preferences.
		if (project == null)
			throw new IllegalArgumentException(
					"Null value passed");

		INaclPreferences preferences = NaclPreferenceActivator.getDefault()
				.getNaclPreferences();
		// No preference node means no version can be read, so -1 is returned; addManagedBuilder
		// then treats this as a version below 47.
		Preferences node = preferences.getProjectPreferences(project);
		if (node == null)
			return -1;

		// An unset key gives an empty string, which goes to parseLastInt like any other stored
		// value.
		String pepperVersionStr = node.get("pepperVersion", ""); //$NON-NLS-1$
		return GeneralTools.parseLastInt(pepperVersionStr);
	}

	/**
	 * Writes the log to the system temp folder, which the %t token names, at INFO level; an I/O or
	 * security failure is only printed.
	 */
	private static Logger initializeLogger() {
		try {
			// %u forces unique file name
			LoggerInitializer.initialize("%t/pnacl_project_provider%u.log",
					Level.INFO);
		} catch (SecurityException | IOException ex) {
			System.err.println("Could not initialize the logger");
			ex.printStackTrace();
		}
		return Logger.getLogger(PNaClProjectProvider.class
				.getPackage().getName());
	}

	/**
	 * Appends the required libraries to the library options of every linker tool in every
	 * configuration, and saves the build info only if at least one option changed.
	 */
	private void addAdditionalLibsToLink(final IProject project,
			List<String> requiredLibraries) {

		boolean modified = false;

		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		IConfiguration[] configs = info.getManagedProject().getConfigurations();

		if (configs == null)
			return;

		try {
			for (IConfiguration conf : configs) {

				ITool[] tools = conf.getTools();
				String tmpToolId;

				for (int j = 0; j < tools.length; j++) {
					tmpToolId = tools[j].getId();

					// A substring match on the id, so the C++ linker tools are included as well as
					// the C ones.
					if (tmpToolId.contains(LINKER_NACL_C_CPP_ID)) {
						if (addLinkIncludeInConfig(conf, tools[j].getOptions(),
								tools[j], requiredLibraries)) {
							modified = true;
						}
					}
				}
			}
		} catch (BuildException be) {
			// A BuildException stops the loop, but any options already changed are still saved
			// below.
			System.out.println(be.toString());
		}

		if (modified) {
			ManagedBuildManager.saveBuildInfo(project, true);
		}
	}

	/**
	 * Gives the configuration the legacy default language settings providers plus an editable copy
	 * of the workspace GCC built-in specs detector, with the PNaCl discovery command set on it for
	 * PNaCl configurations. A configuration that cannot hold providers, a missing workspace
	 * detector or a copy that is not allowed ends the method with a warning and no change.
	 */
	private void addBuiltinSpecsDetectorProvider(
			final ICConfigurationDescription cfgDes) {
		if (!(cfgDes instanceof ILanguageSettingsProvidersKeeper)) {
			logger.log(
					Level.WARNING,
					"Passed configuration description is not of ILanguageSettingsProvidersKeeper instance");
			return;
		}
		boolean isPnaclConfiguration = cfgDes.getName().toLowerCase()
				.contains("pnacl");

		ILanguageSettingsProvider builtinProvider = LanguageSettingsManager
				.getWorkspaceProvider(GCC_BUILTIN_SPECS_DETECTOR_NAME);
		if (builtinProvider == null) {
			logger.log(
					Level.WARNING,
					"Could not find the language settings provider: "
							+ GCC_BUILTIN_SPECS_DETECTOR_NAME);
			return;
		}
		AbstractBuiltinSpecsDetector rawProvider = (AbstractBuiltinSpecsDetector) LanguageSettingsManager
				.getRawProvider(builtinProvider);
		// Copying the raw provider gives this configuration its own instance, so setting its
		// command does not change the shared workspace provider.
		AbstractBuiltinSpecsDetector editableProvider = (AbstractBuiltinSpecsDetector) LanguageSettingsManager
				.getProviderCopy((ILanguageSettingsEditableProvider) rawProvider, false);
		if (editableProvider == null) {
			logger.log(
					Level.WARNING,
					"Copying of the language settings provider is not allowed: "
							+ GCC_BUILTIN_SPECS_DETECTOR_NAME);
			return;
		}

		if (isPnaclConfiguration) {
			editableProvider
					.setCommand(BUILTIN_COMPILER_SETTINGS_COMMAND_PNACL);
		}

		String[] defaultIds = ScannerDiscoveryLegacySupport
				.getDefaultProviderIdsLegacy(cfgDes);
		((ILanguageSettingsProvidersKeeper) cfgDes)
				.setDefaultLanguageSettingsProvidersIds(defaultIds);
		List<ILanguageSettingsProvider> providers = LanguageSettingsManager
				.createLanguageSettingsProviders(defaultIds);

		// When the default list already holds an equal provider, that list instance is kept and
		// given the PNaCl command again, because the copy made above would otherwise be dropped
		// along with its command.
		if (providers.contains(editableProvider)) {
			editableProvider = (AbstractBuiltinSpecsDetector) providers
					.get(providers.indexOf(editableProvider));

			if (isPnaclConfiguration) {
				editableProvider
						.setCommand(BUILTIN_COMPILER_SETTINGS_COMMAND_PNACL);
			}

		} else {
			providers.add(editableProvider);
		}

		((ILanguageSettingsProvidersKeeper) cfgDes)
				.setLanguageSettingProviders(providers);
	}

	/**
	 * For each option whose id is one of LINKER_LIBS, builds a new list of the existing libraries
	 * followed by the required ones and sets it on the configuration. For example, existing [m]
	 * and required [ppapi, pthread] give [m, ppapi, pthread]; duplicates are not removed. Returns
	 * true if any option was set.
	 */
	private boolean addLinkIncludeInConfig(IConfiguration conf,
			IOption[] options, ITool tool, List<String> requiredLibraries)
			throws BuildException {
		boolean added = false;
		IOption option;

		for (int i = 0; i < options.length; i++) {
			option = options[i];
			String tmpOptionName = option.getId();

			if (Arrays.stream(LINKER_LIBS).anyMatch(
					(libsOptId) -> tmpOptionName.equals(libsOptId))) {
				String[] libraries = option.getBasicStringListValue();
				// Convert List to Array
				String[] newLibs = new String[requiredLibraries.size()];
				newLibs = requiredLibraries.toArray(newLibs);

				String[] updatedLibs = new String[libraries.length
						+ newLibs.length];
				System.arraycopy(libraries, 0, updatedLibs, 0, libraries.length);
				System.arraycopy(newLibs, 0, updatedLibs, libraries.length,
						newLibs.length);

				ManagedBuildManager
						.setOption(conf, tool, option, updatedLibs);
				added = true;
			}
		}

		return added;
	}

	/**
	 * Builds the CDT project description and a managed project from the toolchain's project type,
	 * with one configuration per toolchain configuration that is allowed. Every failure is printed
	 * and gives false, and createProject then turns that into a CoreException.
	 */
	private boolean addManagedBuilder(final IProject project) {

		ICProjectDescription des;
		try {
			des = CoreModel.getDefault().createProjectDescription(project, true);
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}

		IProjectType projType = ManagedBuildManager
				.getExtensionProjectType("org.ixvanix.web.tv.sec.nacl.builder.toolchain"); //$NON-NLS-1$
		ManagedBuildManager.createBuildInfo(project);
		IManagedProject managedProject = null;
		try {
			managedProject = ManagedBuildManager.createManagedProject(project,
					projType);
		} catch (BuildException e) {
			e.printStackTrace();
			return false;
		}

		IConfiguration[] buildConfigs = projType.getConfigurations();
		int pepperVersion = -1;
		try {
			// This reads the preferences that createProject stored just before; if that fails, the
			// version stays -1.
			pepperVersion = PNaClProjectProvider.getPepperVersion(project);
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (IConfiguration icf : buildConfigs) {
			// Configurations whose name contains "glibc" are created only when the Pepper version
			// is 47 or higher; for example, version 46 or an unknown version of -1 skips them and
			// keeps all the others.
			if (pepperVersion >= 47
					|| !icf.getName().toLowerCase().contains("glibc")) {
				String id = ManagedBuildManager.calculateChildId(icf.getId(),
						null);
				IConfiguration config = managedProject.createConfiguration(icf,
						id);
				// The artifact is named after the project, through the ${ProjName} variable.
				config.setArtifactName("${ProjName}"); //$NON-NLS-1$

				IBuilder builder = config.getEditableBuilder();
				try {
					if (builder != null) {
						builder.setManagedBuildOn(true);
					}

					// Each managed configuration is mirrored as a CDT configuration description
					// backed by the managed build data provider, and that description is the one
					// that gets the language settings providers.
					ICConfigurationDescription cfgDes = des
							.createConfiguration(
									"org.eclipse.cdt.managedbuilder.core.configurationDataProvider",
									config.getConfigurationData());
					addBuiltinSpecsDetectorProvider(cfgDes);
				} catch (WriteAccessException | CoreException e) {
					e.printStackTrace();
					return false;
				}

			}
		}
		try {
			ICProjectDescriptionManager mgr = CoreModel.getDefault()
					.getProjectDescriptionManager();
			ICProjectDescriptionWorkspacePreferences prefs = mgr
					.getProjectDescriptionWorkspacePreferences(true);
			// Changes a workspace-wide preference, not only one for this project, before the
			// description is saved.
			prefs.setConfigurationRelations(2);
			mgr.setProjectDescriptionWorkspacePreferences(prefs, true, null);

			// Nothing is saved to the project until all configurations were created; a failure
			// earlier returns before this line.
			CoreModel.getDefault().setProjectDescription(project, des);
		} catch (CoreException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Example projects get the per-compiler options that the plugin config lists for their source;
	 * other projects get the folder of the plugin header added to the include path. An example
	 * with no options, or a missing or empty header path, leaves the build unchanged.
	 */
	private void addToolchainsOptions(final IProject newProject,
			ProjectData projectData) {
		if (projectData.contentData.projectType == ProjectType.Example) {
			CompilersOptions options = PluginConfig.getInstance()
					.getCompilersOptionsForExample(
							projectData.contentData.projectSource);
			if (options.isEmpty())
				return;

			for (CompilerType compilerType : CompilerType.values()) {
				if (options.containsKey(compilerType)) {
					addToolOption(newProject, compilerType.getId(),
							options.get(compilerType));
				}
			}
		} else {
			/*
			 * Add the folder of the plugin header to the include path.
			 */
			if (null == projectData.contentData.headerFilePath
					|| projectData.contentData.headerFilePath.isEmpty()) {
				return;
			}

			// For project "demo" and header "inc/plugin.h" this gives
			// "${workspace_loc:/demo/inc}"; a header with no parent folder gives
			// "${workspace_loc:/demo/}".
			StringBuilder includePathForPluginHeader = new StringBuilder(
					"${workspace_loc:/").append(newProject.getName())
					.append("/")
					.append(Objects.toString(new File(projectData.contentData.headerFilePath)
							.getParent(), "")).append("}");
			addToolOption(newProject, INCLUDE_OPTION_ID, new ArrayList<String>(
					Arrays.asList(includePathForPluginHeader.toString())));
		}
	}

	/**
	 * Appends the given values to the option with this id in every tool of every configuration
	 * that has it, and saves the build info once at the end if any option was set. Null arguments,
	 * a project without build info and an empty collection all return without a change.
	 */
	private void addToolOption(final IProject newProject, final String optionId,
			final Collection<String> optionString) {
		if (newProject == null || optionId == null || optionString == null)
			return;

		IManagedBuildInfo buildInfo = ManagedBuildManager
				.getBuildInfo(newProject);
		if (buildInfo == null)
			return;

		if (optionString.isEmpty())
			return;

		boolean needsUpdate = false;
		List<String> newOptions, existingOptions;
		for (IConfiguration config : buildInfo.getManagedProject()
				.getConfigurations()) {
			for (ITool tool : config.getTools()) {
				IOption option = tool.getOptionById(optionId);
				if (option != null) {
					try {
						switch (option.getValueType()) {
						case IOption.INCLUDE_PATH:
							existingOptions = Arrays.asList(option
									.getIncludePaths());
							break;
						case IOption.STRING_LIST:
							existingOptions = Arrays.asList(option
									.getStringListValue());
							break;
						default:
							// other value types are skipped
							continue;
						}

						// The new values follow the existing ones; for example, existing [a] plus
						// [b] gives [a, b].
						newOptions = new ArrayList<String>(existingOptions);
						newOptions.addAll(optionString);

						// toArray returns a new array of the right size when this one is too
						// small, so sizing it by the existing list still yields every value.
						String[] newOptionsArray = new String[existingOptions
								.size()];
						ManagedBuildManager.setOption(config, tool, option,
								newOptions.toArray(newOptionsArray));
						needsUpdate = true;
					} catch (BuildException e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (needsUpdate) {
			ManagedBuildManager.saveBuildInfo(newProject, true);
		}
	}

	/**
	 * Copies each bundle entry listed by the subclass into the project folder and returns false if
	 * any copy throws. For non-example projects the default plugin source and header go to the
	 * user's paths instead, and the source gets an include of the header as its first line.
	 */
	private boolean copyFilesToProject(ProjectData projectData) {

		/** Data about files to copy */
		List<FileToCopy> filesToCopy = new ArrayList<FileToCopy>();

		boolean result = true;
		getFilesToCopy(projectData, filesToCopy);

		for (FileToCopy currentFile : filesToCopy) {
			boolean isPluginSource = false;
			FileToCopy fileToCopy = currentFile;
			if (projectData.contentData.projectType != ProjectType.Example) {
				// A prefix test, so both the C and the C++ default source paths match.
				if (currentFile.getDestination().startsWith(
						NACL_PLUGIN_DEFAULT_SOURCE_PATH_C)) {
					fileToCopy = new FileToCopy(currentFile.getSource(),
							projectData.contentData.sourceFilePath);
					isPluginSource = true;
				}
				if (currentFile.getDestination().startsWith(
						NACL_PLUGIN_DEFAULT_HEADER_PATH_C)) {
					fileToCopy = new FileToCopy(currentFile.getSource(),
							projectData.contentData.headerFilePath);
				}
			}
			String destPathName = projectData.basicProjectInfo.projectPath
					+ File.separator + fileToCopy.getDestination();
			long bytesCopied = 0;
			try {

				// Sources are entry paths inside this plugin's bundle, not file system paths.
				URL temp = Activator.getDefault().getBundle()
						.getEntry(fileToCopy.getSource());
				try (InputStream srcStream = temp.openStream()) {
					// Create the new directory and copy the file to it
					Files.createDirectories(Paths.get(destPathName));
					bytesCopied = Files.copy(srcStream, Paths.get(destPathName),
							StandardCopyOption.REPLACE_EXISTING);
				}

				// For header "inc/my.h" the line inserted at offset 0 is #include "my.h", since
				// only the file name is used.
				if (isPluginSource) {
					CodeGeneratorHelper
							.insertTextIntoFile(
									destPathName,
									0L,
									"#include \""
											+ new File(
													projectData.contentData.headerFilePath)
													.getName() + "\""
											+ System.lineSeparator());
				}

			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			}

			Logger.getGlobal().finer(
					"Copied file: " + fileToCopy.getDestination() + ", bytes "
							+ bytesCopied);
			result = (result && bytesCopied >= 0) ? true : false;
		}

		return result;
	}

	/**
	 * Creates and opens a new workspace project at the given path, or at the default location when
	 * the path is null or equals the workspace root. Returns null if a project with that name
	 * already exists or creation fails.
	 */
	private IProject createBaseProject(String projectName, String projectPath,
			NativeLanguage language) {

		IProject newProject = ResourcesPlugin.getWorkspace().getRoot()
				.getProject(projectName);
		Assert.isNotNull(newProject);

		if (!newProject.exists()) {
			IProjectDescription desc = newProject.getWorkspace()
					.newProjectDescription(newProject.getName());
			URI uriProjectLocation = null;
			if (projectPath != null) {
				uriProjectLocation = Paths.get(projectPath).toUri();
				URI uriWorkspaceRoot = ResourcesPlugin.getWorkspace().getRoot()
						.getLocationURI();
				// A location equal to the workspace root becomes null, which gives the project the
				// default location.
				if (Objects.equals(uriProjectLocation, uriWorkspaceRoot)) {
					uriProjectLocation = null;
				}
			}

			desc.setLocationURI(uriProjectLocation);
			desc.setNatureIds(PluginConfig.getInstance().getNatureIDs(language));
			desc.setBuildConfigs(PluginConfig.getInstance()
					.getBuildConfigs());
			// Adds the managed make builder to the build spec before the project is created.
			setBuildSpec(desc);

			try {
				newProject.create(desc, null);
				if (!newProject.isOpen()) {
					newProject.open(null);
				}

			} catch (CoreException e) {
				e.printStackTrace();
				newProject = null;
			}

		} else {
			Logger.getGlobal()
					.log(Level.SEVERE,
							"Can't create project. Project with name "
									+ projectName
									+ " is already in workspace.");
			newProject = null;
		}

		return newProject;
	}

	/**
	 * Runs the project creation steps in order and throws a CoreException with a status message at
	 * the first step that fails. Preferences must be stored before addManagedBuilder, and the
	 * build info must exist before options and libraries are added. The progress monitor's
	 * remaining work goes down from 90 to 50 as the steps finish.
	 */
	public IProject createProject(ProjectData projectData) throws CoreException {
		Assert.isNotNull(projectData.basicProjectInfo.projectName);
		Assert.isTrue(!projectData.basicProjectInfo.projectName.trim()
				.isEmpty());

		// A project in the default location gets a null path, which createBaseProject resolves to
		// the workspace default.
		final String projPath = (projectData.basicProjectInfo.itsDefaultPath) ? null
				: projectData.basicProjectInfo.projectPath;

		final IProject newProject = createBaseProject(
				projectData.basicProjectInfo.projectName, projPath,
				projectData.basicProjectInfo.language);
		progress.setWorkRemaining(90);

		if (newProject == null)
			throw new CoreException(new Status(IStatus.ERROR,
					"org.ixvanix.web.tv.sec.nacl.project_wizards",
					Messages.PNaClProjectProvider_FailedToCopyFiles));

		// Save to project preferences before addManagedBuilder(), which
		// reads the Pepper version from them.
		Preferences preferences = PluginConfig.getInstance().getPreferences(
				newProject);
		preferences.put("pepperVersion",
				projectData.basicProjectInfo.toolchain);
		preferences.putBoolean("customPepperPath",
				projectData.basicProjectInfo.hasToolchainPath);
		try {
			// A failed flush is only printed; addManagedBuilder may then find no Pepper version
			// and skip glibc configurations.
			preferences.flush();
		} catch (BackingStoreException e1) {
			e1.printStackTrace();
		}

		if (!addManagedBuilder(newProject)) {
			throw new CoreException(new Status(IStatus.ERROR,
					"org.ixvanix.web.tv.sec.nacl.project_wizards",
					"Failed to set up the managed build for the project"));
		}
		progress.setWorkRemaining(80);
		addToolchainsOptions(newProject, projectData);
		progress.setWorkRemaining(70);

		if (!copyFilesToProject(projectData)) {
			throw new CoreException(new Status(IStatus.ERROR,
					"org.ixvanix.web.tv.sec.nacl.project_wizards",
					Messages.PNaClProjectProvider_FailedToCopyFiles));
		}

		// Its result is not checked, so a config.xml that cannot be opened does not stop creation.
		prepareConfigXml(projectData);
		progress.setWorkRemaining(60);
		String error = prepareForProjectType(projectData);
		progress.setWorkRemaining(50);

		// The refresh runs before the error check so files written straight to disk appear in the
		// workspace even when the subclass step failed.
		newProject.refreshLocal(IResource.DEPTH_INFINITE,
				progress.newChild(5));

		// Subclasses report failure as a non-empty message; an empty string means success.
		if (!error.isEmpty()) {
			throw new CoreException(new Status(IStatus.ERROR,
					"org.ixvanix.web.tv.sec.nacl.project_wizards", error));
		}

		// Add libraries
		if (projectData.contentData.requiredLibraries != null
				&& !projectData.contentData.requiredLibraries.isEmpty()) {
			addAdditionalLibsToLink(newProject,
					projectData.contentData.requiredLibraries);
		}

		// Open the plugin implementation file
		openFileInEditor(getPluginImplFile(newProject));

		// Processing is done.
		progress.done();

		return newProject;
	}

	@SuppressWarnings("nls")
	private void disableCodan(final IProject project) {

		ProjectScope ps = new ProjectScope(project);

		// Project-scoped store for the Codan preferences
		ScopedPreferenceStore sps = new ScopedPreferenceStore(ps,
				"org.eclipse.cdt.codan.core");
		sps.setValue("useParentScope", false);

		ICheckersRegistry registry = CodanRuntime.getInstance()
				.getCheckersRegistry();
		CodanPreferencesLoader defaults = new CodanPreferencesLoader(
				registry.getDefaultProfile());
		for (IProblem problem : defaults.getProblems()) {
			String id = problem.getId();
			String val = defaults.getProperty(id);
			if (!val.startsWith("-")) {
				val = '-' + val;
			}
			sps.setValue(id, val);
		}

		try {
			sps.save();
		} catch (IOException ex) {
			Logger.getGlobal().log(Level.SEVERE, ex.getLocalizedMessage(), ex);
		}
	}

	protected abstract boolean getFilesToCopy(final ProjectData projectData,
			List<FileToCopy> filesToCopy);

	/**
	 * For project "demo" this returns "CurrentBin/demo.nmf", a path relative to the project.
	 */
	protected String getNmfPath(ProjectData projectData) {
		return buildDir + "/" + projectData.basicProjectInfo.projectName
				+ ".nmf";
	}

	/**
	 * Asks the finder for the plugin translation unit path and turns it into a workspace-relative
	 * path with "/" separators to look up the file. Returns null when nothing is found or the
	 * finder throws, and openFileInEditor then does nothing.
	 */
	private IFile getPluginImplFile(final IProject project) {
		try {
			PluginImplementationFileFinder pluginFinder = new PluginImplementationFileFinder(
					project);

			String strFilePath = pluginFinder.findPluginTranslationUnitPath();
			// A null or empty path means no plugin implementation was found, so nothing is opened.
			if (strFilePath == null || strFilePath.isEmpty())
				return null;

			String projFolder = PluginConfig.getInstance().getWorkspaceFolder();
			// Removes every occurrence of the workspace folder string, not only a leading one.
			strFilePath = strFilePath.replace(projFolder, "");
			strFilePath = strFilePath.replace(File.separator, "/");
			return PluginConfig.getInstance().findProjectFile(strFilePath,
					project);

		} catch (CoreException e) {
			Logger.getGlobal().severe(
					String.format("File with plugin implementation not found"));
		}

		return null;
	}

	/**
	 * For example, "My-App 2" becomes "MyApp2"; a name with no letters or digits becomes empty.
	 */
	private String normalizeToPackageName(String name) {
		// Replace all characters different than: A-Z, a-z, 0-9
		return name.replaceAll("[^A-Za-z0-9]", "");
	}

	/**
	 * Opens the file in its default editor in the active workbench page and returns true; a null
	 * or missing file, no active window or page, or an editor that fails to start gives false.
	 */
	private boolean openFileInEditor(IFile projectFileToOpen) {
		if (projectFileToOpen == null || !projectFileToOpen.exists()) {
			return false;

		}

		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();

		if (window != null) {
			IWorkbenchPage page = window.getActivePage();
			if (page != null) {
				IEditorDescriptor desc = PlatformUI.getWorkbench()
						.getEditorRegistry()
						.getDefaultEditor(projectFileToOpen.getName());
				try {
					page.openEditor(new FileEditorInput(projectFileToOpen),
							desc.getId());
				} catch (PartInitException e) {
					e.printStackTrace();
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * Fills config.xml in the project folder with a new package id, an application id of the form
	 * "<package id>.MyApp2" built from the normalized project name, the project name and the
	 * chosen screen size. Returns false when the file cannot be opened; otherwise it returns the
	 * result of closeFile.
	 */
	private boolean prepareConfigXml(ProjectData projectData) {
		final EditXML editXml = new EditXML();

		final Point resulution = PluginConfig.getInstance()
				.getWidgetScreenResolution(
						projectData.configurationData.screenResolutionIndex);
		if (editXml.openFile(projectData.basicProjectInfo.projectPath
				+ File.separator + "config.xml", false)) {

			// A new random id on each call, so each created project gets its own package id.
			String packageName = generatePackageId();

			// Edit tizen:application parameters
			editXml.edit("id", packageName + "."
					+ normalizeToPackageName(projectData.basicProjectInfo.projectName), "tizen:application");

			editXml.edit("package", packageName, "tizen:application");

			editXml.edit("name", projectData.basicProjectInfo.projectName, null);

			// Edit widget parameters
			editXml.edit("width", Integer.toString(resulution.x), "widget");
			editXml.edit("height", Integer.toString(resulution.y), "widget");

			return editXml.closeFile();
		}

		return false;
	}

	protected abstract String prepareForProjectType(ProjectData projectData);

	/**
	 * Replaces the placeholders in the given JavaScript file with the manifest path and the plugin
	 * position and size. A missing path or a directory counts as nothing to do and returns true;
	 * otherwise the result of the replacement is returned.
	 */
	protected boolean prepareProjectJs(final ProjectData projectData,
			String nmfPath, String jsPath) {

		File file = new File(jsPath);

		if (!file.exists() || file.isDirectory()) {
			// we cannot find the file
			return true;
		}

		String[][] toFindAndReplace = {
				{ "<nmf_file>", nmfPath },

				{ "<left>",
						Integer.toString(projectData.configurationData.pluginPosition.x) },
				{ "<top>",
						Integer.toString(projectData.configurationData.pluginPosition.y) },
				{ "<width>",
						Integer.toString(projectData.configurationData.pluginWidth) },
				{ "<height>",
						Integer.toString(projectData.configurationData.pluginHeight) } };

		return GeneralTools.replaceStringsInFile(jsPath, toFindAndReplace);
	}

	/**
	 * Makes sure the managed make builder is in the description's build spec. Missing builders are
	 * put in front of the existing commands, which are shifted right by the number missing. It
	 * returns true in every case.
	 */
	private boolean setBuildSpec(IProjectDescription desc) {

		String[] buildCommands = {
				"org.eclipse.cdt.managedbuilder.core.genmakebuilder" };
		boolean[] foundCommand = new boolean[buildCommands.length];
		Arrays.fill(foundCommand, false);

		// Counts down as each required builder is found, so what is left tells how many slots to
		// add at the front.
		int missingCommands = buildCommands.length;

		ICommand[] commands = desc.getBuildSpec();

		for (int i = 0; i < commands.length; ++i) {
			for (int requiredCmd = 0; requiredCmd < buildCommands.length; ++requiredCmd) {
				if (commands[i].getBuilderName().equals(
						buildCommands[requiredCmd])) {
					foundCommand[requiredCmd] = true;
					--missingCommands;
					break;
				}
			}
		}

		if (missingCommands > 0) {

			ICommand[] newCommands = new ICommand[commands.length
					+ missingCommands];

			if (commands.length > 0) {
				System.arraycopy(commands, 0, newCommands, missingCommands,
						commands.length);
			}

			for (int requiredCmd = 0; requiredCmd < buildCommands.length; ++requiredCmd) {
				if (!foundCommand[requiredCmd]) {
					ICommand command = desc.newCommand();
					command.setBuilderName(buildCommands[requiredCmd]);

					// Clean builds are enabled only for the managed make builder, while full and
					// incremental builds run and auto build stays off.
					command.setBuilding(IncrementalProjectBuilder.CLEAN_BUILD,
							buildCommands[requiredCmd]
									.equals("org.eclipse.cdt.managedbuilder.core.genmakebuilder"));
					command.setBuilding(IncrementalProjectBuilder.FULL_BUILD,
							true);
					command.setBuilding(IncrementalProjectBuilder.INCREMENTAL_BUILD,
							true);
					command.setBuilding(IncrementalProjectBuilder.AUTO_BUILD,
							false);

					newCommands[requiredCmd] = command;
				}
			}

			desc.setBuildSpec(newCommands);
			return true;
		}

		return true;
	}

	/**
	 * Name of the scripts folder, for use by subclasses.
	 */
	protected final String scriptsDir = "scripts";
}
