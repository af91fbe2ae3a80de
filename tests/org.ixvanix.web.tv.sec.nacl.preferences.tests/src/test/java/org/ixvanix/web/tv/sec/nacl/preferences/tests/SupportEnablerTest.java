/*
 * Runs the NaCl support command handler directly. toggle builds an evaluation context whose
 * current selection is the project and calls AddRemoveNaclNatureHandler.execute; the tests then
 * read the project's nature and stored toolchain. tvWebProject makes a minimal project with an
 * empty .tproject and a config.xml holding only a widget element. When no toolchain is set, a
 * timer works the modal toolchain dialog while execute is blocked in it.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISources;
import org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.supportenabler.AddRemoveNaclNatureHandler;
import org.ixvanix.web.tv.sec.nacl.supportenabler.NaClToolchainDialog;
import org.junit.jupiter.api.Test;

/**
 * N19: the Enable/Disable NaCl Support command toggles the NaCl nature of the selected TV web
 * project; with a toolchain already set for the project no toolchain dialog is asked for, without
 * one the toolchain dialog stores the chosen installed toolchain's folder.
 */
public class SupportEnablerTest {

	@Test
	void enablingAsksForTheToolchainWhenNoneIsSet() throws Exception {
		ToolchainServerProcess.address();
		File sdk = new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk");
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root", sdk.getPath());
		IProject project = tvWebProject("tvWebAppNoToolchain");
		Display display = Display.getCurrent();
		// The dialog is modal: its table is worked while it is open. The installed pepper_49 is
		// chosen once the server's list has verified it, and OK is enabled then.
		display.timerExec(500, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.getData() instanceof NaClToolchainDialog) {
						Table table = UiTestSupport.find(shell, Table.class);
						if (table.getItemCount() > 0 && "pepper_49".equals(table.getItem(0).getText(0))) {
							table.setSelection(0);
							Event event = new Event();
							event.item = table.getItem(0);
							table.notifyListeners(SWT.Selection, event);
						}
						Button ok = UiTestSupport.findButton(shell, "OK");
						if (ok != null && ok.isEnabled()) {
							ok.notifyListeners(SWT.Selection, new Event());
							return;
						}
					}
				}
				display.timerExec(500, this);
			}
		});
		try {
			toggle(project);
			assertTrue(project.hasNature(TizenProjectPNaClNature.NATURE_ID));
			// The dialog stores the absolute folder of the chosen toolchain.
			assertEquals(new File(sdk, "pepper_49").getAbsolutePath(),
					NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
		} finally {
			project.delete(true, null);
		}
	}

	@Test
	void commandTogglesTheNaClNature() throws Exception {
		IProject project = tvWebProject("tvWebApp");
		String pepper = new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk/pepper_49").getPath();
		// The toolchain is stored before toggling, so enabling opens no dialog and no timer is
		// needed.
		NaclPreferenceActivator.getDefault().getNaclPreferences().setNaClToolchain(project, pepper, true);
		try {
			toggle(project);
			assertTrue(project.hasNature(TizenProjectPNaClNature.NATURE_ID));
			// The second toggle on the same selection removes the nature that the first one added.
			toggle(project);
			assertFalse(project.hasNature(TizenProjectPNaClNature.NATURE_ID));
		} finally {
			project.delete(true, null);
		}
	}

	private static IProject tvWebProject(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		// Both files are created with force; config.xml holds just "<widget/>".
		project.getFile(".tproject").create(new ByteArrayInputStream(new byte[0]), true, null);
		project.getFile("config.xml").create(new ByteArrayInputStream("<widget/>".getBytes()), true, null);
		return project;
	}

	private static void toggle(IProject project) throws Exception {
		// The selection is supplied under ACTIVE_CURRENT_SELECTION_NAME, the variable that
		// HandlerUtil.getCurrentSelection reads; the event has no command and no trigger.
		EvaluationContext context = new EvaluationContext(null, new Object());
		context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project));
		new AddRemoveNaclNatureHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
	}
}
