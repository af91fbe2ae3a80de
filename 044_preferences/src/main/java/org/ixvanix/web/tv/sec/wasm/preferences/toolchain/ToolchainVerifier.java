/*
 * Checks that a directory holds working emcc and em++ binaries. Each one must exist and, when run
 * with --version, exit with status 0 within one second. Any failure returns false.
 */
package org.ixvanix.web.tv.sec.wasm.preferences.toolchain;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

public class ToolchainVerifier {
	private static final String[] binaries = { "emcc", "em++" };//$NON-NLS-1$ //$NON-NLS-2$

	public static boolean verify(String path) {

		for (String str : binaries) {
			String execPath = path + File.separator + str;
			if (Files.notExists(Paths.get(execPath))) {
				return false;
			}

			if (isExecutableFile(new String[]{execPath, "--version"}) == false) { //$NON-NLS-1$
				return false;
			}
		}

		return true;
	}

	private static boolean isExecutableFile(String[] args) {
		Runtime runtime = Runtime.getRuntime();
		Process process;
		try {
			process = runtime.exec(args);
			// A timeout kills the process and counts as failure.
			boolean wait = process.waitFor(1, TimeUnit.SECONDS);

			if (wait == false) {
				// a killed process may not have exited yet, so exitValue() could throw
				process.destroyForcibly();
				return false;
			}

			// A nonzero exit, an exec error or an interrupt all fall through to false.
			if (process.exitValue() == 0)
				return true;

		} catch (IOException | InterruptedException e) {
		}

		return false;
	}
}
