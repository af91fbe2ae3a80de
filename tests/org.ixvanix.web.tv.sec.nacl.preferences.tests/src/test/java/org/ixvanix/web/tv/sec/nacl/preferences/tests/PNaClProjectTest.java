/*
 * Checks PNaCl project creation end to end. One test drives the New PNaCl Project wizard's
 * widgets, and the others fill a ProjectData and hand it to PNaClProjectProvider on a pool thread.
 * The tests then inspect the natures, the stored toolchain, the generated files, the page as
 * headless chromium renders it, and a full build's outputs. addMessages writes four messages
 * through SourceGenerator into a script and a native file before a rebuild. assertStopsAtEntry
 * runs gdb in batch mode against the device debug launch configuration. Each test deletes its
 * project in finally, so the project names can be reused on the next run.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature;
import org.ixvanix.web.tv.sec.nacl.debug.DeviceDebugShortcut;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.JsMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.NaClMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.PluginImplementationFileFinder;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SimpleMessageData;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceGenerator;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PNaClProjectProvider;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PluginConfig;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData;
import org.junit.jupiter.api.Test;

/**
 * N18: File > New > PNaCl Project makes an empty project with the installed toolchain; a PNaCl
 * project made from the template with one interface is a CDT managed-build project of
 * the NaCl build definitions, with the chosen toolchain, the template's sources, the interface's
 * messages generated into them, and the page settings written into its scripts and config.xml.
 * N16: Add Messages proposes the variable that the project's script sets to the module, and the source file
 * of C++ template and empty projects, where it generates the glue.
 */
public class PNaClProjectTest {

	@Test
	void wizardCreatesAnEmptyProject() throws Exception {
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root",
				new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk").getPath());
		// The wizard is looked up by id in the workbench's new-wizard registry, the same way File
		// > New finds it.
		IWizard wizard = PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("org.ixvanix.web.tv.sec.nacl.project_wizards.PNaClWizard").createWizard();
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		// The first Text control in the shell is the project name field.
		UiTestSupport.find(shell, Text.class).setText("pnaclEmpty");
		// Calling setSelection on a radio button does not clear the other buttons in its group, so
		// "Example projects" is cleared by hand; only "Empty project" gets a Selection event.
		UiTestSupport.findButton(shell, "Example projects").setSelection(false);
		Button empty = UiTestSupport.findButton(shell, "Empty project");
		empty.setSelection(true);
		empty.notifyListeners(SWT.Selection, new Event());
		assertTrue(wizard.canFinish());
		// Creation runs in jobs after Finish, so the test waits, for up to 60 seconds, until the
		// job manager is idle and config.xml exists on disk.
		UiTestSupport.findButton(shell, "Finish").notifyListeners(SWT.Selection, new Event());

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("pnaclEmpty");
		try {
			// The project uses the default location: the workspace root's folder plus the project
			// name.
			Path root = ResourcesPlugin.getWorkspace().getRoot().getLocation().append("pnaclEmpty").toFile().toPath();
			assertTrue(UiTestSupport.waitFor(() -> Job.getJobManager().isIdle() && Files.isRegularFile(root.resolve("config.xml")), 60000));
			assertTrue(project.hasNature(PNaClProjectNature.NATURE_ID));
			assertTrue(project.hasNature("org.eclipse.cdt.core.ccnature"));
			// Here the wizard stores the bare toolchain name, whereas the other test classes
			// expect a full folder path.
			assertEquals("pepper_49", NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
			assertTrue(Files.readString(root.resolve("src/plugin.cpp")).startsWith("#include \"plugin.hpp\""));
			assertTrue(Files.readString(root.resolve("scripts/project.js")).contains("CurrentBin/pnaclEmpty.nmf"));
			// "Absolute position" unticked
			String page = loadedPage(root.resolve("index.html"));
			// loadedPage returns the DOM after the page has loaded, so elements added by the
			// page's scripts are included; no "position" is expected because no absolute position
			// was chosen.
			assertTrue(page.contains("id=\"nacl_module\"") && !page.contains("position"), page);
			assertBuilds(project);
		} finally {
			project.delete(true, null);
		}
	}

	/**
	 * The examples (C and C++) build: their Pepper headers come from the stand-in SDK, also after Add Messages
	 * generated glue into them. N15: the device debug launch of the C example stops at its entry symbol, before
	 * and after.
	 */
	@Test
	void examplesBuild() throws Exception {
		for (String example : new String[] { "hello_world", "hello_world_cpp" }) {
			// The language comes from the suffix: "hello_world_cpp" becomes CPP and "hello_world"
			// becomes C.
			ProjectData data = projectData(example, example.endsWith("cpp") ? NativeLanguage.CPP : NativeLanguage.C);
			data.contentData.projectType = ProjectData.ProjectType.Example;
			data.contentData.projectSource = example;
			IProject project = create(data);
			try {
				assertBuilds(project);
				// Only the C example is debugged, once before and once after messages are added;
				// the C++ example is checked for how it routes messages.
				if (data.basicProjectInfo.language == NativeLanguage.C) {
					assertStopsAtEntry(project);
					addMessages(project, "scripts/example.js", "src/hello_world.c", ISourceGenerator.NativeLanguage.C);
					assertBuilds(project);
					assertStopsAtEntry(project);
				} else {
					addMessages(project, "scripts/example.js", "src/hello_world_cpp.cpp", ISourceGenerator.NativeLanguage.CPP);
					assertBuilds(project);
					// the page's plain string 'hello' has no message id, so it selects no generated case
					String source = Files.readString(project.getLocation().append("src/hello_world_cpp.cpp").toFile().toPath());
					assertTrue(source.contains("getMessageId(const pp::Var& var_message) {\n  if (!validateMessage(var_message)) {\n    return -1;"), source);
				}
			} finally {
				project.delete(true, null);
			}
		}
	}

	/**
	 * N16 on C++ projects (the template with two interfaces, the empty project): the dialog's proposed source
	 * file, without include search paths, takes the messages and the glue builds.
	 */
	@Test
	void addMessagesOnCppTemplateAndEmptyProjects() throws Exception {
		// Both projects use the same plugin header and source paths; the template project carries
		// two interfaces and the empty project carries none.
		ProjectData template = projectData("cppTemplate", NativeLanguage.CPP);
		template.contentData.projectType = ProjectData.ProjectType.Template;
		template.contentData.listTemplates = List.of(PluginConfig.ETemplateInterfaces.MOUSE_LOCK,
				PluginConfig.ETemplateInterfaces.FILE_IO);
		ProjectData empty = projectData("cppEmpty", NativeLanguage.CPP);
		empty.contentData.projectType = ProjectData.ProjectType.Empty;
		for (ProjectData data : List.of(template, empty)) {
			data.contentData.headerFilePath = "inc/plugin.hpp";
			data.contentData.sourceFilePath = "src/plugin.cpp";
			IProject project = create(data);
			try {
				// The finder must propose, as an absolute OS path, the same src/plugin.cpp that
				// the project data named.
				assertEquals(project.getLocation().append("src/plugin.cpp").toOSString(),
						new PluginImplementationFileFinder(project).findPluginTranslationUnitPath());
				addMessages(project, "scripts/communication.js", "src/plugin.cpp", ISourceGenerator.NativeLanguage.CPP);
				assertBuilds(project);
			} finally {
				project.delete(true, null);
			}
		}
	}

	@Test
	void addMessagesProposesTheModuleVariableOfTheScript() throws Exception {
		ProjectData data = projectData("hellocpp", NativeLanguage.CPP);
		data.contentData.projectType = ProjectData.ProjectType.Example;
		data.contentData.projectSource = "hello_world_cpp";
		IProject project = create(data);
		try {
			// Selecting the project in the Project Explorer gives the Add Messages command its
			// target.
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			((ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER))
					.selectReveal(new StructuredSelection(project));
			// A one-element array lets the timer's lambda hand the value back, because a lambda
			// cannot assign a local variable.
			String[] moduleName = new String[1];
			Display display = Display.getCurrent();
			// The dialog is modal, so executeCommand does not return while it is open; the timer
			// fires one second later inside the dialog's loop, reads the proposed module variable
			// and disposes the shell.
			display.timerExec(1000, () -> {
				for (Shell shell : display.getShells()) {
					if ("Add Messages".equals(shell.getText())) {
						moduleName[0] = UiTestSupport.find(shell, Text.class).getText();
						shell.dispose();
					}
				}
			});
			PlatformUI.getWorkbench().getService(IHandlerService.class)
					.executeCommand("org.ixvanix.web.tv.sec.nacl.mtwizard.addMessages", null);
			String script = Files.readString(project.getLocation().append("scripts/example.js").toFile().toPath());
			// If the timer found no dialog, moduleName[0] stays null and the check looks for "null
			// = document.getElementById(", which fails.
			assertTrue(script.contains(moduleName[0] + " = document.getElementById("), moduleName[0]);
		} finally {
			project.delete(true, null);
		}
	}

	@Test
	void templateProjectHasTheChosenInterfaceAndSettings() throws Exception {
		ProjectData data = projectData("pnaclTemplate", NativeLanguage.C);
		data.contentData.projectType = ProjectData.ProjectType.Template;
		data.contentData.listTemplates = List.of(PluginConfig.ETemplateInterfaces.MOUSE_LOCK,
				PluginConfig.ETemplateInterfaces.FILE_IO);
		data.contentData.headerFilePath = "inc/plugin.h";
		data.contentData.sourceFilePath = "src/plugin.c";
		// (50, 30) must appear as left: 50px and top: 30px in an absolute style; projectData
		// defaults to (-1, -1).
		data.configurationData.pluginPosition = new Point(50, 30);
		IProject project = create(data);
		try {
			assertTrue(project.hasNature(PNaClProjectNature.NATURE_ID));
			assertTrue(project.hasNature("org.eclipse.cdt.managedbuilder.core.managedBuildNature"));
			assertEquals("pepper_49", NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
			assertTrue(ManagedBuildManager.getBuildInfo(project).getManagedProject().getConfigurations().length > 0);

			Path root = project.getLocation().toFile().toPath();
			String source = Files.readString(root.resolve("src/plugin.c"), StandardCharsets.UTF_8);
			assertTrue(source.startsWith("#include \"plugin.h\""), source);
			assertTrue(source.contains("mouseLock"), source);
			assertTrue(Files.readString(root.resolve("scripts/communication.js")).contains("send_mouseLock"));
			String script = Files.readString(root.resolve("scripts/project.js"));
			// '640' is pluginWidth from projectData; config.xml's width 1280 is what
			// screenResolutionIndex 1 yields here.
			assertTrue(script.contains("CurrentBin/pnaclTemplate.nmf") && script.contains("'640'"), script);
			String page = loadedPage(root.resolve("index.html"));
			assertTrue(page.contains("style=\"position: absolute; left: 50px; top: 30px;\""), page);
			String config = Files.readString(root.resolve("config.xml"));
			assertTrue(config.contains("<name>pnaclTemplate</name>") && config.contains("width=\"1280\""), config);
			// The generated C glue of both interfaces, and of messages added later, compiles.
			addMessages(project, "scripts/communication.js", "src/plugin.c", ISourceGenerator.NativeLanguage.C);
			assertBuilds(project);
		} finally {
			project.delete(true, null);
		}
	}

	/** A header path without a folder puts the header in the project's root; the project is still made. */
	@Test
	void templateProjectWithTheHeaderInTheProjectRoot() throws Exception {
		ProjectData data = projectData("pnaclRootHeader", NativeLanguage.C);
		data.contentData.projectType = ProjectData.ProjectType.Template;
		data.contentData.listTemplates = List.of(PluginConfig.ETemplateInterfaces.MOUSE_LOCK);
		// A header path with no folder must still produce a file at the project root and an
		// include line without a folder.
		data.contentData.headerFilePath = "plugin.h";
		data.contentData.sourceFilePath = "src/plugin.c";
		IProject project = create(data);
		try {
			assertTrue(project.getFile("plugin.h").exists());
			String source = Files.readString(project.getLocation().append("src/plugin.c").toFile().toPath());
			assertTrue(source.startsWith("#include \"plugin.h\"") && source.contains("mouseLock"), source);
		} finally {
			project.delete(true, null);
		}
	}

	/**
	 * Shared defaults: default location, toolchain "pepper_49" by name, resolution index 1, a 640
	 * by 480 plugin and position (-1, -1); each test overrides only what it checks.
	 */
	private static ProjectData projectData(String name, NativeLanguage language) {
		ProjectData data = new ProjectData();
		data.basicProjectInfo.projectName = name;
		data.basicProjectInfo.projectPath = ResourcesPlugin.getWorkspace().getRoot().getLocation().append(name)
				.toOSString();
		data.basicProjectInfo.itsDefaultPath = true;
		data.basicProjectInfo.language = language;
		data.basicProjectInfo.toolchain = "pepper_49";
		data.configurationData.screenResolutionIndex = 1;
		data.configurationData.pluginPosition = new Point(-1, -1);
		data.configurationData.pluginWidth = 640;
		data.configurationData.pluginHeight = 480;
		return data;
	}

	private static IProject create(ProjectData data) throws Exception {
		// The wizard creates the project in a job, off the UI thread.
		CompletableFuture<IProject> created = CompletableFuture.supplyAsync(() -> {
			try {
				return PNaClProjectProvider.create(data.contentData.projectType, new NullProgressMonitor())
						.createProject(data);
			} catch (CoreException e) {
				// A Supplier cannot throw checked exceptions, so CoreException is wrapped; get()
				// then rethrows it inside an ExecutionException.
				throw new IllegalStateException(e);
			}
		});
		assertTrue(UiTestSupport.waitFor(created::isDone, 60000));
		return created.get();
	}

	/** The page's document after its load event, as headless chromium prints it. */
	private static String loadedPage(Path page) throws Exception {
		// Each run gets a fresh temporary profile directory, --dump-dom prints the serialized DOM
		// once the page has loaded, and stderr is discarded so only the DOM is read.
		Process chromium = new ProcessBuilder("chromium", "--headless", "--no-sandbox", "--disable-gpu",
				"--disable-background-networking", "--user-data-dir=" + Files.createTempDirectory("chromium"),
				"--dump-dom", page.toUri().toString()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		// readAllBytes reads until chromium closes its stdout, so the call returns only after
		// chromium has printed the whole DOM.
		return new String(chromium.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/**
	 * Generates a message each way with data, and one each way without, into the project's files, as the Add
	 * Messages dialog's runner does; the post function of a message without data takes no parameter.
	 */
	private static void addMessages(IProject project, String script, String nativeFile,
			ISourceGenerator.NativeLanguage language) throws Exception {
		// setVolume goes from JS to native with an int level, status goes from native to JS with a
		// bool, and reset and ready carry no data; ready is the case behind the parameterless
		// PostMessage_ready() check.
		JsMessage volume = new JsMessage("setVolume");
		volume.addData(new SimpleMessageData("level", SimpleMessageData.Type.Int.toString(), "volume"));
		NaClMessage status = new NaClMessage("status");
		status.addData(new SimpleMessageData("ok", SimpleMessageData.Type.Bool.toString(), "done"));
		String js = project.getLocation().append(script).toOSString();
		String cFile = project.getLocation().append(nativeFile).toOSString();
		// "nacl_module" is passed as the module variable that the generated JS posts through.
		assertEquals(Result.Success, new SourceGenerator().addMessages(js, cFile, language, "nacl_module",
				List.<Message> of(volume, status, new JsMessage("reset"), new NaClMessage("ready")), null));
		assertTrue(Files.readString(Path.of(js)).contains("function send_setVolume(arg_level)"));
		String nativeCode = Files.readString(Path.of(cFile));
		assertTrue(nativeCode.contains("PostMessage_ready() {"), nativeCode);
	}

	/** N15: gdb sets the device debug launch's entry breakpoint in the module that the launch debugs. */
	private static void assertStopsAtEntry(IProject project) throws Exception {
		// DeviceDebug exposes createLaunchConfiguration with true as its second argument.
		ILaunchConfiguration config = new DeviceDebug().create(project);
		// The command is the debugger named by DEBUG_NAME, a temporary breakpoint on the
		// stop-at-main symbol, and the program named by PROGRAM_NAME; a missing attribute becomes
		// an empty string.
		Process gdb = new ProcessBuilder(config.getAttribute("org.eclipse.cdt.dsf.gdb.DEBUG_NAME", ""), "-batch",
				"-ex", "tbreak " + config.getAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL", ""),
				config.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "")).redirectErrorStream(true).start();
		String out = new String(gdb.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(out.contains("Temporary breakpoint 1 at") && out.contains("hello_world.c"), out);
		config.delete();
	}

	/** The device debug shortcut's configuration factory. */
	static class DeviceDebug extends DeviceDebugShortcut {
		ILaunchConfiguration create(IProject project) throws Exception {
			return createLaunchConfiguration(project, true);
		}
	}

	/** N10: the project builds to its portable module, a module per architecture and its manifest. */
	private static void assertBuilds(IProject project) throws Exception {
		// The SDK root is set again here so every build sees the same SDK, whichever test ran
		// first.
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root",
				new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk").getPath());
		// A full build with no monitor; the output checks below run after it returns.
		project.build(IncrementalProjectBuilder.FULL_BUILD, null);
		File out = project.getLocation().append("Debug-pnacl").toFile();
		String name = project.getName();
		// On failure, the message lists what Debug-pnacl does contain.
		assertTrue(new File(out, name + ".pexe").exists(), Arrays.toString(out.list()));
		for (String arch : new String[] { "x86-64", "i686", "armv7" }) {
			assertTrue(new File(out, name + "_" + arch + ".nexe").exists(), arch);
		}
		assertTrue(project.getLocation().append("CurrentBin/" + name + ".nmf").toFile().exists());
		// N14/N15: Debug-pnacl compiles with debug information, each translation names one architecture
		for (File object : Files.walk(out.toPath()).map(Path::toFile).filter(f -> f.getName().endsWith(".o")).toList()) {
			assertTrue(new String(Files.readAllBytes(object.toPath()), StandardCharsets.ISO_8859_1).contains(".debug_info"),
					object.getPath());
		}
		for (String line : Files.readAllLines(new File(out, "makefile").toPath())) {
			// With limit -1, split keeps trailing empty strings, so it yields exactly 2 parts when
			// "-arch " occurs once; for example "pnacl-translate -arch x86-64 a.pexe" gives 2
			// parts and a line with two -arch flags gives 3.
			assertTrue(!line.contains("pnacl-translate") || line.split("-arch ", -1).length == 2, line);
		}
	}
}
