package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.ToolchainVerifier;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * S3: "ToolchainVerifier <hash> <dir>" prints true for the stand-in SDK's pepper_49 and the hash the
 * toolchain list gives it, false once a file of a copy changes; the version file is not counted.
 */
public class ToolchainVerifierTest {

	private static final String PEPPER_49_HASH = "6485c280a8dba67b5790e690fcb079c58a115133";

	@Test
	void printsWhetherTheToolchainMatchesItsHash(@TempDir Path copyRoot) throws Exception {
		File pepper = new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk/pepper_49");
		assertEquals("true", run(PEPPER_49_HASH, pepper.getPath()));

		Path copy = copyRoot.resolve("pepper_49");
		for (Path source : (Iterable<Path>) Files.walk(pepper.toPath())::iterator) {
			Files.copy(source, copy.resolve(pepper.toPath().relativize(source).toString()));
		}
		Files.writeString(copy.resolve(".version"), "49.0");
		assertEquals("true", run(PEPPER_49_HASH, copy.toString()));

		Files.writeString(copy.resolve("include/README"), "changed");
		assertEquals("false", run(PEPPER_49_HASH, copy.toString()));
	}

	/** Runs the verifier, keeping what this thread prints; other threads' lines go on to standard output. */
	private static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		Thread verifierThread = Thread.currentThread();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) {
				if (Thread.currentThread() == verifierThread) {
					buffer.write(b);
				} else {
					out.write(b);
				}
			}
		}, true, StandardCharsets.UTF_8));
		try {
			ToolchainVerifier.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString(StandardCharsets.UTF_8).trim();
	}
}
