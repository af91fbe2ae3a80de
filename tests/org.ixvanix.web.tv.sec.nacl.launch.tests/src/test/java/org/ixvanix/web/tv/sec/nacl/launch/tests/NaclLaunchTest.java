/*
 * Runs the Chrome and device launch configurations of NaCl modules end to end and inspects what
 * they leave behind. Each test builds a host and module with NaclApps, fills in a configuration,
 * and launches it. The configuration is filled by hand, through ChromeLaunchInitializer, or
 * through a debug shortcut. Results are checked through the launch's processes and their consoles,
 * the device's command replies, and raw sockets on port 4014 that speak GDB's remote protocol. The
 * tests share the workspace and the first emulator, and each debug test terminates its launch at
 * the end.
 */
package org.ixvanix.web.tv.sec.nacl.launch.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.ui.console.TextConsole;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.web.tv.sec.nacl.adapter.launch.Emulator;
import org.ixvanix.web.tv.sec.nacl.debug.ChromeDebugShortcut;
import org.ixvanix.web.tv.sec.nacl.debug.DeviceDebugShortcut;
import org.ixvanix.web.tv.sec.nacl.launch.ChromeLaunchDelegate;
import org.ixvanix.web.tv.sec.nacl.launch.ChromeLaunchInitializer;
import org.ixvanix.web.tv.sec.nacl.launch.Constants;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;
import org.junit.jupiter.api.Test;

/**
 * NaCl run and debug: in Chrome (Debian's chromium, headless, behind the stand-in python server) and on the
 * stand-in TV device, the debug launches up to the stand-in nacl-gdb connected to the computed port.
 */
public class NaclLaunchTest {

	private static final String CHROME_TYPE = "org.ixvanix.web.tv.sec.nacl.launch.chromeLaunchConfigurationType";

	private static final String DEVICE_TYPE = "org.ixvanix.web.tv.sec.nacl.launch.deviceLaunchConfigurationType";

	/** The shortcuts' configuration factories. */
	static class ChromeDebug extends ChromeDebugShortcut {
		/**
		 * Makes the inherited createLaunchConfiguration callable from the tests, always with true
		 * as its second argument.
		 */
		ILaunchConfiguration create(IProject project) throws Exception {
			return createLaunchConfiguration(project, true);
		}
	}

	static class DeviceDebug extends DeviceDebugShortcut {
		ILaunchConfiguration create(IProject project) throws Exception {
			return createLaunchConfiguration(project, true);
		}
	}

	@Test
	public void chromeRunServesTheAppFolder() throws Exception {
		IProject host = NaclApps.host("crun_host");
		IProject module = NaclApps.module(host, "crun_mod");
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(CHROME_TYPE).newInstance(null, "crun");
		ChromeLaunchInitializer initializer = new ChromeLaunchInitializer(module);
		// The initializer fills in the project name, Chrome command, Chrome arguments and HTML
		// page; setDefaultHtmlFile's result reports whether a page was set.
		initializer.setProjectName(wc);
		initializer.setDefaultChromeCommand(wc);
		initializer.setDefaultChromeArguments(wc);
		assertTrue(initializer.setDefaultHtmlFile(wc));
		// Copied so that flags can be appended before the list is stored back.
		List<String> arguments = new ArrayList<>(wc.getAttribute(Constants.CHROME_ARGS, new ArrayList<String>()));
		// With --dump-dom, headless chromium prints the loaded page's DOM to standard output and
		// exits, so the launch ends on its own.
		arguments.add("--headless");
		arguments.add("--dump-dom");
		wc.setAttribute(Constants.CHROME_ARGS, arguments);

		// The third argument asks for a build before launching.
		ILaunch launch = wc.launch("run", new NullProgressMonitor(), true);
		// The server process comes first and chromium second.
		IProcess server = launch.getProcesses()[0];
		IProcess chrome = launch.getProcesses()[1];
		assertEquals("127.0.0.1", server.getAttribute(ChromeLaunchDelegate.SERVER_ATTR_HOST));
		assertTrue(NaclApps.waitFor(launch::isTerminated), "chrome ends, the launch with it");
		// chromium printed the page the server found in the module folder
		assertTrue(NaclApps.waitFor(() -> console(chrome).contains("Module crun_mod")), console(chrome));
		// The directory the delegate recorded for chromium is gone once the launch has ended.
		assertTrue(!new File(chrome.getAttribute(ChromeLaunchDelegate.CHROME_ATTR_DIR)).exists());
	}

	@Test
	public void deviceRunInstallsAndStartsTheWidget() throws Exception {
		IProject host = NaclApps.host("drun_host");
		IProject module = NaclApps.module(host, "drun_mod");
		String serial = Emulator.list().get(0).serial;
		ILaunchConfigurationWorkingCopy wc = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType(DEVICE_TYPE).newInstance(null, "drun");
		wc.setAttribute(Constants.TIZEN_PROJECT_NAME, host.getName());
		wc.setAttribute(Constants.NACL_PROJECT_NAME, module.getName());
		wc.setAttribute(Constants.WIDGET_PATH, host.getLocation().append("drun_host.wgt").toString());
		// The launch itself packages the widget at WIDGET_PATH.
		wc.setAttribute(Constants.GENERATE_WIDGET, true);
		wc.setAttribute(Constants.EMULATOR_INSTANCE, serial);

		wc.launch("run", new NullProgressMonitor(), true);

		CommandLauncher device = new CommandLauncher(SmartDevelopmentBridge.getBridge().getDevices()[0]);
		// Queries the bridge's first device through its command line.
		device.runCommand("0 applist", false);
		// The application id appears quoted in the list, e.g. 'drun_host0.drun_host'.
		assertTrue(device.getResultString().contains("'" + NaclApps.pkg("drun_host") + ".drun_host'"));
		device.runCommand("0 runcheck " + NaclApps.pkg("drun_host"), false);
		// runcheck takes the package alone, here drun_host0.
		assertTrue(device.getResultString().contains(NaclApps.pkg("drun_host") + " is Running"));
	}

	@Test
	public void chromeDebugStartsGdbOnTheModuleAndPort() throws Exception {
		IProject host = NaclApps.host("cdbg_host");
		IProject module = NaclApps.module(host, "cdbg_mod");
		// The module is built before the shortcut makes its configuration.
		module.build(IncrementalProjectBuilder.FULL_BUILD, null);
		ILaunchConfigurationWorkingCopy wc = new ChromeDebug().create(module).getWorkingCopy();
		// the defaults are the launched project's, not the (empty) workbench selection's
		assertEquals("cdbg_mod", wc.getAttribute(Constants.NACL_PROJECT_NAME, ""));
		String program = wc.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", "");
		// The Chrome debug target is the x86-64 binary in the Debug-pnacl folder.
		assertEquals(module.getLocation().append("Debug-pnacl/cdbg_mod_x86-64.nexe").toOSString(), program);
		assertEquals("4014", wc.getAttribute("org.eclipse.cdt.dsf.gdb.PORT", ""));
		List<String> arguments = new ArrayList<>(wc.getAttribute(Constants.CHROME_ARGS, new ArrayList<String>()));
		// The shortcut's defaults already enable NaCl debugging; --headless is added only for the
		// test.
		assertTrue(arguments.contains("--enable-nacl-debug"));
		arguments.add("--headless");
		wc.setAttribute(Constants.CHROME_ARGS, arguments);

		// chromium has no NaCl debug stub: the test listens on its port
		try (ServerSocket stub = new ServerSocket(4014)) {
			// The socket is bound before the launch starts gdb, so gdb's connection lands here.
			// Closing it at the end of the block also ends the accept thread.
			AtomicReference<String> packet = accept(stub);
			// No build this time, since the module was built above.
			ILaunch launch = wc.launch("debug", new NullProgressMonitor(), false);
			// gdb is the launch's last process, and its label ends with the binary's file name.
			IProcess gdb = launch.getProcesses()[launch.getProcesses().length - 1];
			assertTrue(gdb.getLabel().endsWith(" cdbg_mod_x86-64.nexe"), gdb.getLabel());
			assertTrue(NaclApps.waitFor(() -> packet.get() != null), "gdb connects to the debug port");
			// GDB remote packets begin with $, so this tells a real packet apart from the empty
			// string left after a socket error.
			assertTrue(packet.get().contains("$"), packet.get());
			launch.terminate();
		}
	}

	@Test
	public void deviceDebugKeepsTheChosenDeviceAndForwardsGdb() throws Exception {
		IProject host = NaclApps.host("ddbg_host");
		IProject module = NaclApps.module(host, "ddbg_mod");
		module.build(IncrementalProjectBuilder.FULL_BUILD, null);
		String serial = Emulator.list().get(0).serial;
		ILaunchConfiguration config = new DeviceDebug().create(module);
		// The shortcut keeps the chosen emulator, here the first one listed.
		assertEquals(serial, config.getAttribute(Constants.EMULATOR_INSTANCE, ""));
		// On the device, the i686 binary is debugged instead.
		assertEquals(module.getLocation().append("Debug-pnacl/ddbg_mod_i686.nexe").toOSString(),
				config.getAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", ""));

		ILaunch launch = config.launch("debug", new NullProgressMonitor(), true);
		IProcess gdb = launch.getProcesses()[launch.getProcesses().length - 1];
		assertTrue(gdb.getLabel().endsWith(" ddbg_mod_i686.nexe"), gdb.getLabel());
		// gdb connects to localhost:4014, which the launch forwards to the device.
		assertEquals("localhost", config.getAttribute("org.eclipse.cdt.dsf.gdb.HOST", ""));
		assertEquals("4014", config.getAttribute("org.eclipse.cdt.dsf.gdb.PORT", ""));
		// the forwarded port reaches the device's NaCl debug stub (once the launch has turned it on), also after
		// connections that close at once, as the launch's probe of the port does
		for (int i = 0; i < 100; i++) {
			// Each probe connects with a 2 s timeout and closes at once when its try block ends.
			try (Socket probe = new Socket()) {
				probe.connect(new InetSocketAddress("localhost", 4014), 2000);
			}
		}
		assertTrue(NaclApps.waitFor(NaclLaunchTest::stubAnswers), "the debug stub answers through the forward");
		// a process of another launch ends: the forward stays
		AtomicBoolean ended = new AtomicBoolean();
		// compareAndSet from false latches the flag. It turns true at the first event set whose
		// first event is the termination of a process from a launch other than this one, and later
		// events cannot reset it.
		IDebugEventSetListener seen = events -> ended.compareAndSet(false, events[0].getKind() == DebugEvent.TERMINATE
				&& events[0].getSource() instanceof IProcess && ((IProcess) events[0].getSource()).getLaunch() != launch);
		DebugPlugin.getDefault().addDebugEventListener(seen);
		// A process of a fresh launch runs true, which exits at once and so fires a terminate
		// event.
		DebugPlugin.newProcess(new Launch(null, "run", null), new ProcessBuilder("true").start(), "other");
		assertTrue(NaclApps.waitFor(ended::get));
		DebugPlugin.getDefault().removeDebugEventListener(seen);
		assertTrue(stubAnswers(), "the forward outlives another launch's process");
		CommandLauncher device = new CommandLauncher(SmartDevelopmentBridge.getBridge().getDevices()[0]);
		// The debugged widget is still running on the device after all of the above.
		device.runCommand("0 runcheck " + NaclApps.pkg("ddbg_host"), false);
		assertTrue(device.getResultString().contains(NaclApps.pkg("ddbg_host") + " is Running"));
		launch.terminate();
	}

	/**
	 * Sends GDB's ? packet, whose checksum 3f is the byte value of ?, and expects the +
	 * acknowledgement as the first byte back. A refused connection, a 2 s read timeout or the end
	 * of the stream all count as no answer.
	 */
	private static boolean stubAnswers() {
		try (Socket debug = new Socket("localhost", 4014)) {
			debug.setSoTimeout(2000);
			debug.getOutputStream().write("$?#3f".getBytes(StandardCharsets.US_ASCII));
			return debug.getInputStream().read() == '+';
		} catch (IOException e) {
			return false;
		}
	}

	/** What the process printed, as its console shows it. */
	private static String console(IProcess process) {
		TextConsole console = (TextConsole) DebugUITools.getConsole(process);
		// Empty when the process has no console.
		return console == null ? "" : console.getDocument().get();
	}

	/** What the first client that sends a GDB packet sends, up to its first packet. */
	private static AtomicReference<String> accept(ServerSocket server) {
		// A daemon thread accepts clients one at a time and reads each one up to its first # or
		// the end of its stream. Clients whose text has no $, such as bare connect probes, are
		// dropped and the next one is awaited. An exception, such as the server socket closing,
		// leaves an empty string if nothing was recorded, so a waiting test stops early.
		AtomicReference<String> first = new AtomicReference<>();
		Thread thread = new Thread(() -> {
			try {
				while (first.get() == null) {
					try (Socket client = server.accept()) {
						InputStream in = client.getInputStream();
						StringBuilder sent = new StringBuilder();
						int c;
						while ((c = in.read()) >= 0 && c != '#') {
							sent.append((char) c);
						}
						if (sent.indexOf("$") >= 0) {
							first.set(sent.toString());
						}
					}
				}
			} catch (Exception e) {
				first.compareAndSet(null, "");
			}
		});
		thread.setDaemon(true);
		thread.start();
		return first;
	}
}
