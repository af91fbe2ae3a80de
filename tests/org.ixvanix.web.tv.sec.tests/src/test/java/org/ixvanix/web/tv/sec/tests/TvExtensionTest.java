/*
 * Covers three features of the TV extension: the About dialog's version fields, the two site
 * commands, and the usage ping sent when logging stops. The About test walks every control of the
 * open dialog, taking the last Text as the SDK version and the last List's items as the version
 * lines. The site-command test reads the pages from RecordingBrowserSupport's static OPENED list,
 * in call order. The ping test takes the port from the SDK's log-server.conf, listens once on
 * loopback, and captures the first request line.
 */
package org.ixvanix.web.tv.sec.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.web.tv.sec.TvPlugin;
import org.ixvanix.web.tv.sec.commands.SDFGuideWebSiteCommandHandler;
import org.ixvanix.web.tv.sec.commands.SDFWebSiteCommandHandler;
import org.ixvanix.web.tv.sec.ui.StvSDKAboutUI;
import org.ixvanix.web.tv.sec.usage.RemoteLogger;
import org.junit.jupiter.api.Test;

/** The TV extension's About dialog, site commands and usage ping. */
public class TvExtensionTest {

	/** T1: the About dialog shows the versions of the SDK's version files and emulator images. */
	@Test
	public void aboutShowsTheVersionsOfTheSdkFiles() {
		// The dialog is parented on the active shell and opened without blocking so its controls
		// can be read.
		StvSDKAboutUI dialog = new StvSDKAboutUI(Display.getCurrent().getActiveShell());
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			// collect adds the shell itself, then every descendant depth-first.
			List<Control> controls = new ArrayList<>();
			collect(dialog.getShell(), controls);
			String sdkVersion = null;
			String versions = null;
			for (Control control : controls) {
				if (control instanceof Text) {
					// If several Text controls exist, the last one found is the one checked.
					sdkVersion = ((Text) control).getText();
				} else if (control instanceof org.eclipse.swt.widgets.List) {
					// Fully qualified because java.util.List is also imported.
					versions = String.join("\n", ((org.eclipse.swt.widgets.List) control).getItems());
				}
			}
			assertEquals("3.1.2", sdkVersion);
			assertTrue(versions.contains("plugin version     : 2.4.7"), versions);
			assertTrue(versions.contains("resources version : 2.4.3"), versions);
			assertTrue(versions.contains("Simulator version      : 1.5.2"), versions);
			// Expected lines are matched with their exact spacing as the dialog formats them.
			assertTrue(versions.contains(" - tv-5.0 : 5.0.12"), versions);
		} finally {
			dialog.close();
		}
	}

	private static void collect(Control control, List<Control> controls) {
		controls.add(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, controls);
			}
		}
	}

	/** T2: the site commands ask the workbench's browser support for an external browser on their pages. */
	@Test
	public void siteCommandsOpenThePagesInTheExternalBrowser() throws Exception {
		// OPENED is static and shared, so it is cleared before recording.
		RecordingBrowserSupport.OPENED.clear();
		new SDFWebSiteCommandHandler().execute(null);
		new SDFGuideWebSiteCommandHandler().execute(null);
		// Each entry is the style, a space and the URL, here AS_EXTERNAL for the site page first
		// and the guide page second.
		assertEquals(Arrays.asList(IWorkbenchBrowserSupport.AS_EXTERNAL + " " + TvPlugin.DEVELOPER_WEB_SITE_URL,
				IWorkbenchBrowserSupport.AS_EXTERNAL + " " + TvPlugin.DEVELOPER_GUIDE_WEB_SITE_URL),
				RecordingBrowserSupport.OPENED);
	}

	/** T3: on stop the usage ping asks the log server of the SDK's log-server.conf for its script. */
	@Test
	public void usagePingReachesTheConfiguredServer() throws Exception {
		String conf = Files.readString(new File(InstallPathConfig.getToolsPath(), "log-server.conf").toPath());
		int port = Integer.parseInt(conf.replaceAll("(?s).*127\\.0\\.0\\.1:(\\d+).*", "$1"));
		String[] request = new String[1];
		// Backlog 1 and bound to loopback only, matching the one request expected;
		// try-with-resources closes it after the wait.
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
			Thread thread = new Thread(() -> {
				// Accepts a single connection and reads only its request line.
				try (Socket socket = server.accept()) {
					request[0] = new BufferedReader(
							new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
					OutputStream out = socket.getOutputStream();
					// A minimal HTTP/1.0 reply whose 2-byte body "ok" matches Content-Length.
					out.write("HTTP/1.0 200 OK\r\nContent-Length: 2\r\n\r\nok".getBytes(StandardCharsets.US_ASCII));
					out.flush();
				} catch (Exception e) {
					// The exception text becomes the captured value, so the assertion shows why
					// the exchange failed.
					request[0] = e.toString();
				}
			});
			thread.start();
			RemoteLogger.sendStart();
			RemoteLogger.sendStop();
			// Waits at most 10 s; if the server thread has not stored a line by then, the
			// assertion below fails.
			thread.join(10000);
		}
		assertEquals("GET /cgi-bin/idelog.pl?d=0&c=public HTTP/1.1", request[0]);
	}
}
