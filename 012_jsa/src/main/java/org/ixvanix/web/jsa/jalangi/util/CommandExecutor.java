package org.ixvanix.web.jsa.jalangi.util;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.web.jsa.JsaPlugin;

/**
 * Runs a command line and waits for its end. The output (standard error joined) goes to the
 * handler, or is dropped without one.
 */
public class CommandExecutor {

	public interface InputStreamHandler {
		void handler(InputStream is);
	}

	/** Processes still running, so that a new check can end those of the last one. */
	static final List<Process> processes = new ArrayList<Process>();

	public static void exec(String cmdLine, File workDir, InputStreamHandler handler) {
		ProcessBuilder builder = new ProcessBuilder(cmdLine.trim().split("\\s+"));
		builder.directory(workDir);
		builder.redirectErrorStream(true);
		if (handler == null) {
			builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		}
		try {
			Process process = builder.start();
			synchronized (processes) {
				processes.add(process);
			}
			try {
				if (handler != null) {
					handler.handler(process.getInputStream());
				}
				process.waitFor();
			} finally {
				synchronized (processes) {
					processes.remove(process);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			JsaPlugin.printErrorToConsole(e);
			throw new RuntimeException(e);
		} catch (Exception e) {
			JsaPlugin.printErrorToConsole(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Ends the running processes whose command is the given program.
	 */
	static void kill(String program) {
		synchronized (processes) {
			for (Process process : processes) {
				String command = process.info().command().orElse("");
				if (new File(command).getName().startsWith(program)) {
					process.descendants().forEach(ProcessHandle::destroy);
					process.destroy();
				}
			}
		}
	}
}
