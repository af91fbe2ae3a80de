/*
 * Drives the hello_world example cheat sheet against a module project and checks where each step
 * leaves the caret. NaclApps builds a host and a module, the example's three files are copied into
 * the module unchanged, and the sheet's items are executed in order. After each item, the active
 * editor's name and selection offset are compared with the file name and the first index of the
 * text that step names. TextGoTo and CodeGoTo are then run directly, on a small text file and on
 * the module's C++ source.
 */
package org.ixvanix.web.tv.sec.nacl.launch.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.cheatsheets.OpenCheatSheetAction;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.internal.cheatsheets.data.CheatSheet;
import org.eclipse.ui.internal.cheatsheets.views.CheatSheetManager;
import org.eclipse.ui.internal.cheatsheets.views.CheatSheetView;
import org.eclipse.ui.texteditor.ITextEditor;
import org.ixvanix.web.tv.sec.nacl.cheatsheets.CodeGoTo;
import org.ixvanix.web.tv.sec.nacl.cheatsheets.TextGoTo;
import org.junit.jupiter.api.Test;

/** N11: the cheat sheet steps open a file of the current project, made from the C example, and select what they name. */
public class CheatSheetTest {

	@Test
	public void stepsSelectTheNthTextAndTheCodeDefinition() throws Exception {
		IProject host = NaclApps.host("cs_host");
		IProject module = NaclApps.module(host, "cs_mod");
		NaclApps.write(module, "notes.txt", "ab ab ab\n");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IDE.openEditor(page, module.getFile("notes.txt"));

		// the files of the C example that the sheet names
		Path example = Path.of(System.getProperty("ixvanix.sdk.root"), "../../035_projectwizards/templates/examples/hello_world");
		// The paths are relative to the module root, and the same list fixes the order of the
		// sheet's items, so item n is expected to open files[n].
		String[] files = { "index.html", "src/hello_world.c", "scripts/example.js" };
		for (String file : files) {
			// Copied unchanged, so offsets computed from the example file on disk equal offsets in
			// the module's copy.
			NaclApps.write(module, file, Files.readString(example.resolve(file)));
		}

		// Help > Cheat Sheets... opens the example's sheet; each step opens its file and selects what it names
		IDE.setDefaultEditor(module.getFile("index.html"), "org.eclipse.ui.DefaultTextEditor");
		new OpenCheatSheetAction("org.ixvanix.web.tv.sec.nacl.cheatsheets.helloWorld").run();
		CheatSheetView view = (CheatSheetView) page.findView("org.eclipse.ui.cheatsheets.views.CheatSheetView");
		// Each entry is expected at its first occurrence in the matching file, which is the index
		// indexOf returns.
		String[] selected = { "<embed", "Messaging_HandleMessage(PP_Instance", "addEventListener('message'" };
		for (int step = 0; step < files.length; step++) {
			((CheatSheet) view.getCheatSheetViewer().getCheatSheet()).getItems().get(step).getExecutable()
					.execute(new CheatSheetManager(view.getContent()));
			// Only the last path segment is compared: src/hello_world.c must open an editor titled
			// hello_world.c.
			assertEquals(Path.of(files[step]).getFileName().toString(), page.getActiveEditor().getEditorInput().getName());
			ITextSelection selection = (ITextSelection) ((ITextEditor) page.getActiveEditor()).getSelectionProvider()
					.getSelection();
			assertEquals(Files.readString(example.resolve(files[step])).indexOf(selected[step]), selection.getOffset());
		}
		IDE.openEditor(page, module.getFile("notes.txt"));

		// The count is 1-based. In "ab ab ab" the matches start at 0, 3 and 6, so the third one is
		// selected at offset 6 with the length of "ab", which is 2.
		new TextGoTo().run(new String[] { "notes.txt", "ab", "3" }, null);
		ITextSelection nth = (ITextSelection) ((ITextEditor) page.getActiveEditor()).getSelectionProvider()
				.getSelection();
		assertEquals(6, nth.getOffset());
		assertEquals(2, nth.getLength());

		new CodeGoTo().run(new String[] { "CreateModule", "Definitions", "Function" }, null);
		ITextEditor editor = (ITextEditor) page.getActiveEditor();
		assertEquals("cs_mod.cpp", editor.getEditorInput().getName());
		// SOURCE holds "CreateModule()" only once, at its definition, and NaclApps.module wrote it
		// to src/cs_mod.cpp.
		assertEquals(NaclApps.SOURCE.indexOf("CreateModule()"),
				((ITextSelection) editor.getSelectionProvider().getSelection()).getOffset());
	}
}
