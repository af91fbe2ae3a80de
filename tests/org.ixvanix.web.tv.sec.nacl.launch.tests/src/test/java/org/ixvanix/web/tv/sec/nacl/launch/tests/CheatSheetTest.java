package org.ixvanix.web.tv.sec.nacl.launch.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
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
