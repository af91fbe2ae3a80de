/*
 * Checks command table lookup for devices built from capability maps, placeholder filling and
 * shell quoting, the two device menu dialogs, the app list parser and the launch command
 * preference page. device builds an IDevice whose only real data is its PlatformCapability; its
 * other methods return fixed or empty values, so only code that reads capabilities is exercised.
 * Tests that need a launched app go through TvFixture to create the project and launch
 * configuration first. The preference test sets the command back to wascmd at its end.
 */
package org.ixvanix.web.tv.sec.launch.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.sdblib.service.SyncService;
import org.ixvanix.web.tv.sec.launch.Activator;
import org.ixvanix.web.tv.sec.launch.command.SdbCmdSelector;
import org.ixvanix.web.tv.sec.launch.util.InstalledWebAppsListDlg;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.junit.jupiter.api.Test;

/** Command-table selection, placeholders, the device menu dialogs and the launch-command preference. */
public class TvCommandTest {

	/**
	 * The parameters fill, in order, the capability keys secure_protocol, product_version,
	 * platform_version, cpu_arch and sdbd_plugin_version.
	 */
	private static IDevice device(String secure, String product, String platform, String arch, String plugin) {
		Map<String, String> values = new HashMap<String, String>();
		values.put("secure_protocol", secure);
		values.put("product_version", product);
		values.put("platform_version", platform);
		values.put("cpu_arch", arch);
		values.put("sdbd_plugin_version", plugin);
		PlatformCapability capability = new PlatformCapability(values);
		return new IDevice() {
			public String getSerialNumber() { return "t"; }
			public String getDeviceName() { return "t"; }
			public String getIp() { return null; }
			public int getBasePort() { return 0; }
			public boolean isEmulator() { return false; }
			public PlatformCapability getPlatformCapability() { return capability; }
			public void executeShellCommand(String c, IShellOutputReceiver r) { }
			public void executeShellCommand(String c, IShellOutputReceiver r, int t) { }
			public void executeShellCommand(String c, IShellOutputReceiver r, int t, String s) { }
			public SyncService getSyncService() { return null; }
			public FileEntry getFileEntry(String p) { return null; }
			public void createForward(int l, int r) throws IOException { }
			public void removeForward(int l, int r) throws IOException { }
		};
	}

	/** The table follows secure protocol and product version; old armv7 sdbd plug-ins switch to pkgcmd. */
	@Test
	public void tableSelection() {
		// With secure protocol enabled on product 4.0 and x86, the run command is a 0-prefixed
		// was_execute call; %widgetID stays unfilled at this level.
		assertEquals("0 was_execute %widgetID",
				new SdbCmdSelector(device("enabled", "4.0", "4.0", "x86", "3.7.0")).getCmd("VD_RUN_LAUNCH_COMMAND", null));
		assertEquals("/usr/bin/app_launcher --start %widgetID --web-debug --timeout=%timeout",
				new SdbCmdSelector(device("disabled", "3.0", "3.0", "x86", "")).getCmd("DEBUG_LAUNCH_COMMAND", null));
		SdbCmdSelector pkgcmd = new SdbCmdSelector(device("disabled", "4.0", "4.0", "armv7l", "3.3.1"));
		// Secure protocol disabled on armv7l with plug-in 3.3.1 yields the pkgcmd forms, and
		// app.wgt is not put into %widgetPath here. In the enabled case below, a.tpk appears under
		// tmp/.
		assertEquals("/usr/bin/pkgcmd -i -t wgt -p %widgetPath -q -G", pkgcmd.getCmd("INSTALL_COMMAND", "app.wgt"));
		assertEquals("/usr/bin/pkgcmd -k -n %packageID", pkgcmd.getCmd("WAS_KILL_COMMAND", null));
		assertEquals("0 appinstall tpk tmp/a.tpk",
				new SdbCmdSelector(device("enabled", "4.0", "4.0", "armv7l", "3.3.1")).getCmd("INSTALL_COMMAND", "a.tpk"));
		// Product 4.1 with secure protocol enabled matches no table, so getSdbCmdObj returns null.
		SdbCmdSelector unknown = new SdbCmdSelector(device("enabled", "4.1", "4.0", "x86", "3.7.0"));
		assertNull(unknown.getSdbCmdObj());
	}

	/** Placeholders are filled from the launch resource and quoted for the shell; an empty app id aborts. */
	@Test
	public void placeholders() throws Exception {
		ZimLaunchResource resource = TvFixture.resource(TvFixture.project("tvcmd", ""), "run");
		SecTVWRTCommandUtil util = new SecTVWRTCommandUtil();
		// The expected command holds the quoted app id and a device path built from the project
		// name.
		assertEquals("0 vd_appinstall \"tvcmd00000.tvcmd\" \"/opt/usr/apps/tmp/tvcmd.wgt\"",
				util.getCommand("INSTALL_COMMAND", null, resource));
		resource.getAppinfo().setAppID("a$b\"c");
		// The app id a$b"c comes back inside double quotes with $ and " each preceded by a
		// backslash.
		assertEquals("0 was_kill \"a\\$b\\\"c\"", util.getCommand("WAS_KILL_COMMAND", null, resource));
		resource.getAppinfo().setAppID("");
		// An empty app id makes getCommand throw CoreException instead of returning a command.
		assertThrows(CoreException.class, () -> util.getCommand("KILL_COMMAND", null, resource));
	}

	/** V5, V6: the device menu dialogs read the capability values and the installed apps from the device. */
	@Test
	public void deviceMenuDialogs() throws Exception {
		TvFixture.config(TvFixture.project("tvlist", "console.log('x');\n")).launch("run", null);
		InstalledWebAppsListDlg dlg = new InstalledWebAppsListDlg(Display.getCurrent().getActiveShell());
		// Joining the lines with newlines lets the regex match each field line; the WAS id may be
		// any W followed by word characters.
		String list = String.join("\n", dlg.getWASInstalledWebAppList());
		assertTrue(list.matches("(?s).*App Name\\s+:\\s+tvlist\\n.*App Version\\s+:\\s+1\\.0\\.0\\n.*App ID - WAS\\s+:\\s+W\\w+\\n"
				+ ".*App ID - Tizen\\s+:\\s+tvlist0000\\.tvlist\\n.*"), list);

		org.ixvanix.web.tv.sec.launch.util.DeviceCapabilityValueDlg cap = new org.ixvanix.web.tv.sec.launch.util.DeviceCapabilityValueDlg(
				Display.getCurrent().getActiveShell());
		// Opening without blocking lets the test inspect the shell and close it in the finally
		// block.
		cap.setBlockOnOpen(false);
		cap.open();
		try {
			org.eclipse.swt.widgets.List items = find(cap.getShell());
			// Items are read by position, index 3 for profile_name and index 7 for
			// product_version, so the dialog's listing order is part of the check.
			assertEquals("product_version : 4.0", items.getItem(7));
			assertEquals("profile_name : tv", items.getItem(3));
		} finally {
			cap.close();
		}
	}

	/** A line with three quoted values still ends its entry, so the apps after it are listed too. */
	@Test
	public void appListKeepsEntriesAfterAThreeValueLine() {
		StringBuilder out = new StringBuilder();
		InstalledWebAppsListDlg dlg = new InstalledWebAppsListDlg(Display.getCurrent().getActiveShell()) {
			@Override
			public void setWRTResult(String result) {
				out.append(result);
			}
		};
		// The first line carries three quoted values; the next entry is split across two lines and
		// must still be reported as entry 2 named b.
		dlg.getMultiLineReceiverForVer30Higher().processNewLines(new String[] { " 'a' 'a.id' 'x'", " 'b'", " 'b.id'" });
		assertTrue(out.toString().contains("[ 2 - b]"), out.toString());
	}

	/**
	 * Searches depth first and returns the first SWT List found, or null.
	 */
	private static org.eclipse.swt.widgets.List find(org.eclipse.swt.widgets.Composite parent) {
		for (org.eclipse.swt.widgets.Control c : parent.getChildren()) {
			if (c instanceof org.eclipse.swt.widgets.List) {
				return (org.eclipse.swt.widgets.List) c;
			}
			if (c instanceof org.eclipse.swt.widgets.Composite) {
				org.eclipse.swt.widgets.List l = find((org.eclipse.swt.widgets.Composite) c);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** V7: OK on the page without a click keeps the stored command. */
	@Test
	public void launchCommandPageKeepsTheStoredChoice() {
		Activator.setWebAppLaunchCommand("app_launcher");
		PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
				"org.ixvanix.web.tv.sec.launch.preference.SecTVLaunchCommandPreferencePage", null, null);
		dialog.setBlockOnOpen(false);
		dialog.open();
		((PreferencePage) dialog.getSelectedPage()).performOk();
		dialog.close();
		assertEquals("app_launcher", InstanceScope.INSTANCE.getNode("org.ixvanix.web.tv.sec.launcher")
				.get("WEBAPP_LAUNCH_CMD", null));
		assertEquals("app_launcher", Activator.getWebAppLaunchCommand());
		// Sets the command back to wascmd so later tests do not inherit app_launcher.
		Activator.setWebAppLaunchCommand("wascmd");
	}
}
