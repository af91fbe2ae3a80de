package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in toolchain download server (stubs/toolchain-server) once for the test run and
 * points the preferences' service setting at it, before the preference code reads the setting.
 */
final class ToolchainServerProcess {

	private static String address;

	private ToolchainServerProcess() {
	}

	static synchronized String address() throws IOException {
		if (address == null) {
			File repository = new File(System.getProperty("ixvanix.sdk.root")).getParentFile().getParentFile();
			File serverHome = new File(repository, "stubs/toolchain-server");
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					new File(serverHome, "ToolchainServer.java").getPath(), "0", serverHome.getPath())
					.redirectError(ProcessBuilder.Redirect.INHERIT).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			address = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
			System.setProperty("ixvanix.nacl.shs.url", address);
		}
		return address;
	}
}
