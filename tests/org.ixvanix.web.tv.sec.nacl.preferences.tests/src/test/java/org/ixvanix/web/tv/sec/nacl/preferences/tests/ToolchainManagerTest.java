package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.IToolchain;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.NaClToolchain;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * N17: the NaCl preference page lists the toolchains of the download service (the stand-in server
 * on this machine, named by "ixvanix.nacl.shs.url"), downloads one into the SDK root and removes it.
 */
public class ToolchainManagerTest {

	private static String address;

	@BeforeAll
	static void startServer() throws Exception {
		address = ToolchainServerProcess.address();
	}

	@Test
	void listsDownloadsAndRemovesAToolchain(@TempDir Path sdkRoot) {
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root", sdkRoot.toString());
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(
				PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
				"org.ixvanix.web.tv.sec.nacl.preferences.naclpreferencepage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		UiTestSupport.answerMessageBoxes("Yes");
		try {
			Table table = UiTestSupport.find(dialog.getShell(), Table.class);
			assertTrue(UiTestSupport.waitFor(() -> toolchain() != null
					&& toolchain().getUrl().toString().equals(address + "/files/pepper_49.zip"), 20000),
					"the server's list is shown");
			assertEquals(NaClToolchain.Status.NOT_INSTALLED, toolchain().getStatus());
			select(table);

			UiTestSupport.findButton(dialog.getShell(), "Download").notifyListeners(SWT.Selection, new Event());
			File compiler = sdkRoot.resolve("pepper_49/toolchain/linux_pnacl/bin/pnacl-clang++").toFile();
			assertTrue(UiTestSupport.waitFor(() -> compiler.isFile()
					&& toolchain().getStatus() == NaClToolchain.Status.INSTALLED, 30000), "installed and verified");
			assertTrue(UiTestSupport.waitFor(() -> !sdkRoot.resolve("pepper_49.zip").toFile().exists(), 10000),
					"the archive is deleted when the user agrees");
			assertEquals("pepper_49", table.getItem(0).getText(0));

			select(table);
			UiTestSupport.findButton(dialog.getShell(), "Remove").notifyListeners(SWT.Selection, new Event());
			assertTrue(UiTestSupport.waitFor(() -> !sdkRoot.resolve("pepper_49").toFile().exists(), 20000), "removed");
			assertFalse(toolchain().isInstalled());
		} finally {
			UiTestSupport.stopAnswering();
			dialog.close();
		}
	}

	private static IToolchain toolchain() {
		return NaclPreferenceActivator.getDefault().getNaClToolchainsManager().getToolchains().get("pepper_49");
	}

	private static void select(Table table) {
		TableItem item = table.getItem(0);
		table.setSelection(item);
		Event event = new Event();
		event.item = item;
		table.notifyListeners(SWT.Selection, event);
	}
}
