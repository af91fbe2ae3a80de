package org.ixvanix.web.tv.sec.nacl.launch.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;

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

/** The cheat sheet steps open a file of the current project and select what they name. */
public class CheatSheetTest {

	@Test
	public void stepsSelectTheNthTextAndTheCodeDefinition() throws Exception {
		IProject host = NaclApps.host("cs_host");
		IProject module = NaclApps.module(host, "cs_mod");
		NaclApps.write(module, "notes.txt", "ab ab ab\n");
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IDE.openEditor(page, module.getFile("notes.txt"));

		// Help > Cheat Sheets... opens the example's sheet; its first step selects the module's embed element
		IDE.setDefaultEditor(module.getFile("index.html"), "org.eclipse.ui.DefaultTextEditor");
		new OpenCheatSheetAction("org.ixvanix.web.tv.sec.nacl.cheatsheets.helloWorld").run();
		CheatSheetView view = (CheatSheetView) page.findView("org.eclipse.ui.cheatsheets.views.CheatSheetView");
		((CheatSheet) view.getCheatSheetViewer().getCheatSheet()).getItems().get(0).getExecutable()
				.execute(new CheatSheetManager(view.getContent()));
		assertEquals("index.html", page.getActiveEditor().getEditorInput().getName());
		ITextSelection embed = (ITextSelection) ((ITextEditor) page.getActiveEditor()).getSelectionProvider()
				.getSelection();
		assertEquals(new String(module.getFile("index.html").getContents().readAllBytes(), StandardCharsets.UTF_8)
				.indexOf("<embed"), embed.getOffset());
		IDE.openEditor(page, module.getFile("notes.txt"));

		new TextGoTo().run(new String[] { "notes.txt", "ab", "3" }, null);
		ITextSelection selection = (ITextSelection) ((ITextEditor) page.getActiveEditor()).getSelectionProvider()
				.getSelection();
		assertEquals(6, selection.getOffset());
		assertEquals(2, selection.getLength());

		new CodeGoTo().run(new String[] { "CreateModule", "Definitions", "Function" }, null);
		ITextEditor editor = (ITextEditor) page.getActiveEditor();
		assertEquals("cs_mod.cpp", editor.getEditorInput().getName());
		selection = (ITextSelection) editor.getSelectionProvider().getSelection();
		assertEquals(NaclApps.SOURCE.indexOf("CreateModule()"), selection.getOffset());
	}
}
