/*
 * Checks SourceGeneratorRunner as the add-message dialog uses it, and one behaviour of
 * MessageDialog itself. A dialog implementation hands the runner file paths and C++ as the
 * language, and reads its message list back from the runner, so the messages added with addMessage
 * are the ones generated. The tests generate into a bare module project, and into wizard-made
 * modules whose header sits on the include path and which must still build. They also check that
 * missing or equal paths are refused. The last test drives MessageDialog's widgets from a timer
 * while the dialog's own event loop runs.
 */
package org.ixvanix.web.tv.sec.nacl.mtwizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.JsMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.NaClMessage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SimpleMessageData;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PNaClProjectProvider;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PluginConfig;
import org.ixvanix.web.tv.sec.nacl.project_wizards.ProjectData;
import org.junit.jupiter.api.Test;

/**
 * N16: the add-message dialog's data generated into a NaCl module project through the runner.
 */
class SourceGeneratorRunnerTest {

	/**
	 * The dialog's inputs as {@link AddMessageDialog} hands them to the runner.
	 */
	private static IAddMessageDialog dialog(String js, String cpp, SourceGeneratorRunner runner) {
		// Implements the dialog interface with fixed values: no shell, and C++ as the only
		// language.
		return new IAddMessageDialog() {
			public Shell getShell() {
				return null;
			}

			public String getJsFilePath() {
				return js;
			}

			public String getCFilePath() {
				return cpp;
			}

			public ISourceGenerator.NativeLanguage getLanguage() {
				return ISourceGenerator.NativeLanguage.CPP;
			}

			public Collection<Message> getMessages() {
				// Read from the runner at each call, so the dialog reports whatever messages the
				// runner holds.
				return runner.getMessages().values();
			}

			public String getNaClModuleName() {
				return "nacl_module";
			}
		};
	}

	@Test
	void generatesTheMessagesIntoTheModuleProject() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("module");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// Only the PNaCl module nature, with no CDT build setup.
		description.setNatureIds(new String[] { PNaClProjectNature.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		// The same C++ and script sources as the standalone generator tests, placed at
		// src/plugin.cpp and scripts/app.js.
		project.getFile("src/plugin.cpp").create(new ByteArrayInputStream(
				FileMessageGeneratorTest.CPP.getBytes(StandardCharsets.UTF_8)), true, null);
		project.getFolder("scripts").create(true, true, null);
		project.getFile("scripts/app.js").create(new ByteArrayInputStream(
				FileMessageGeneratorTest.JS.getBytes(StandardCharsets.UTF_8)), true, null);

		// The runner works on file-system paths, not workspace paths.
		String cpp = project.getFile("src/plugin.cpp").getLocation().toOSString();
		String js = project.getFile("scripts/app.js").getLocation().toOSString();

		SourceGeneratorRunner runner = new SourceGeneratorRunner();
		JsMessage play = new JsMessage("play");
		// A String parameter is read with AsString in the generated handler.
		play.addData(new SimpleMessageData("url", SimpleMessageData.Type.String.toString(), "media url"));
		runner.addMessage(play);
		// A message with no data, sent from the module.
		runner.addMessage(new NaClMessage("ended"));
		// Runs on the test's display; the glue is written into the given files in place.
		Result result = runner.parseAddMessageDialogData(dialog(js, cpp, runner), Display.getDefault(), null);

		assertEquals(Result.Success, result);
		String code = Files.readString(Paths.get(cpp));
		assertTrue(code.contains("void HandleMessage_play(const play_Data& data)"), code);
		assertTrue(code.contains("data.url = dict.Get(pp::Var(\"url\")).AsString();"), code);
		assertTrue(code.contains("PostMessage_ended"), code);
		String script = Files.readString(Paths.get(js));
		assertTrue(script.contains("function send_play(arg_url)"), script);
		// A parameterless message gets a receiver with no arguments.
		assertTrue(script.contains("function onReceive_ended()"), script);
	}

	/**
	 * C++ modules of the add-module wizard (template, empty) include their header, inc/NAME.hpp, through the
	 * include path of their build; the runner finds it there, and the glue builds.
	 */
	@Test
	void generatesIntoTheHeaderOnTheIncludePathOfCppModules() throws Exception {
		// Project creation and the build need the SDK's nacl_sdk folder.
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root",
				new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk").getPath());
		IProject host = ResourcesPlugin.getWorkspace().getRoot().getProject("host");
		host.create(null);
		host.open(null);
		// Both wizard types are checked, each in its own project under host/nacl_modules.
		for (ProjectData.ProjectType type : List.of(ProjectData.ProjectType.Template, ProjectData.ProjectType.Empty)) {
			String name = "mod" + type;
			ProjectData data = new ProjectData();
			data.basicProjectInfo.projectName = name;
			data.basicProjectInfo.projectPath = host.getLocation().append("nacl_modules/" + name).toOSString();
			data.basicProjectInfo.language = NativeLanguage.CPP;
			data.basicProjectInfo.toolchain = "pepper_49";
			data.configurationData.pluginPosition = new Point(-1, -1);
			data.contentData.projectType = type;
			data.contentData.listTemplates = List.of(PluginConfig.ETemplateInterfaces.AUDIO);
			// The header lives in inc/ and the source in src/, so the source reaches its header
			// only through the build's include path.
			data.contentData.headerFilePath = "inc/" + name + ".hpp";
			data.contentData.sourceFilePath = "src/" + name + ".cpp";
			// Created on another thread while the UI thread keeps dispatching events below, so any
			// work the creation posts to the display can run instead of waiting on a blocked UI
			// thread.
			CompletableFuture<IProject> created = CompletableFuture.supplyAsync(() -> {
				try {
					return PNaClProjectProvider.create(type, new NullProgressMonitor()).createProject(data);
				} catch (Exception e) {
					// Wrapped because the supplier cannot throw checked exceptions; get() then
					// rethrows it inside an ExecutionException.
					throw new IllegalStateException(e);
				}
			});
			// Spins without sleeping until the creation finishes.
			while (!created.isDone()) {
				Display.getCurrent().readAndDispatch();
			}
			IProject module = created.get();
			SourceGeneratorRunner runner = new SourceGeneratorRunner();
			JsMessage volume = new JsMessage("setVolume");
			volume.addData(new SimpleMessageData("level", SimpleMessageData.Type.Int.toString(), "volume"));
			runner.addMessage(volume);
			runner.addMessage(new NaClMessage("ready"));
			String cpp = module.getLocation().append(data.contentData.sourceFilePath).toOSString();
			// The script the wizard project holds at scripts/communication.js.
			String js = module.getLocation().append("scripts/communication.js").toOSString();

			assertEquals(Result.Success, runner.parseAddMessageDialogData(dialog(js, cpp, runner), Display.getDefault(), null));
			// The ready declaration must appear in the header on the include path, not in the
			// source.
			String header = Files.readString(module.getLocation().append(data.contentData.headerFilePath).toFile().toPath());
			assertTrue(header.contains("void PostMessage_ready();"), header);
			module.build(IncrementalProjectBuilder.FULL_BUILD, null);
			// The nmf in CurrentBin shows that the full build succeeded with the generated glue.
			assertTrue(module.getLocation().append("CurrentBin/" + name + ".nmf").toFile().exists());
		}
	}

	@Test
	void refusesMissingOrEqualPaths() {
		SourceGeneratorRunner runner = new SourceGeneratorRunner();
		Display display = Display.getDefault();

		// The runner has no messages here; an empty script path is refused even though a native
		// path is given.
		assertEquals(Result.JsFileNameEmpty, runner.parseAddMessageDialogData(dialog("", "a.cpp", runner), display, null));
		assertEquals(Result.CppFileNameEmpty, runner.parseAddMessageDialogData(dialog("a.js", "", runner), display, null));
		// The same path in both fields is refused.
		assertEquals(Result.JsAndCppFilesPathIsTheSame,
				runner.parseAddMessageDialogData(dialog("a.cpp", "a.cpp", runner), display, null));
	}

	/** In the message dialog a dictionary deleted by key frees its name; after Delete, Update and Delete do nothing. */
	@Test
	void messageDialogForgetsTheDeletedParameter() {
		Display display = Display.getDefault();
		MessageDialog dialog = new MessageDialog(new Shell(display), SWT.NONE);
		// One-element arrays carry results out of the timer lambda. left starts at -1, so a timer
		// that never ran fails the last assertion.
		String[] readded = new String[1];
		int[] left = { -1 };
		// Runs 500 ms later, inside the event loop of open, once the dialog's widgets are in
		// place.
		display.timerExec(500, () -> {
			try {
				// The parameter group is the fifth child of the dialog's shell. Inside it, the
				// tree, the name text and the type combo come first, in that order.
				Composite group = (Composite) dialog.shlNaClMessageProperties.getChildren()[4];
				Tree tree = (Tree) group.getChildren()[0];
				Runnable addDictionary = () -> {
					((Text) group.getChildren()[1]).setText("d");
					((Combo) group.getChildren()[2]).setText("Dictionary");
					press(group, "Add");
				};
				addDictionary.run();
				Event select = new Event();
				select.item = tree.getItem(0);
				// Selecting the item first makes it the one the Delete key removes.
				tree.notifyListeners(SWT.Selection, select);
				Event key = new Event();
				key.character = SWT.DEL;
				tree.notifyListeners(SWT.KeyDown, key);
				// Adding the same name again succeeds only if the key deletion freed it; the
				// resulting tree text is recorded.
				addDictionary.run();
				readded[0] = tree.getItem(0).getText();
				select.item = tree.getItem(0);
				tree.notifyListeners(SWT.Selection, select);
				// Delete removes the dictionary; the Update and second Delete that follow must
				// leave the tree empty.
				press(group, "Delete");
				press(group, "Update");
				press(group, "Delete");
				left[0] = tree.getItemCount();
			} finally {
				// Disposing the shell in finally ends open even if a step threw.
				dialog.shlNaClMessageProperties.dispose();
			}
		});
		// Closing by disposal, not through OK, makes open return CANCEL.
		assertEquals(SWT.CANCEL, dialog.open());
		assertEquals("d", readded[0]);
		assertEquals(0, left[0]);
	}

	private static void press(Composite parent, String label) {
		// Fires Selection on every button whose label matches exactly; with no match, nothing
		// happens.
		for (Control control : parent.getChildren()) {
			if (control instanceof Button && label.equals(((Button) control).getText())) {
				control.notifyListeners(SWT.Selection, new Event());
			}
		}
	}
}
