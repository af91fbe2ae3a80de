/*
 * Part of the stand-in for CDT's managed build: the build console (org.eclipse.cdt.core.resources.IConsole). The output
 * of make goes to the IDE's standard output and error (the -consoleLog console) and stays readable from the streams.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.IOException;
import java.io.PrintStream;

import org.eclipse.cdt.core.ConsoleOutputStream;
import org.eclipse.cdt.core.resources.IConsole;
import org.eclipse.core.resources.IProject;

public class BuildConsole implements IConsole {

	private static class Stream extends ConsoleOutputStream {
		private final PrintStream target;

		Stream(PrintStream target) {
			this.target = target;
		}

		@Override
		public synchronized void write(byte[] b, int off, int len) throws IOException {
			super.write(b, off, len);
			target.write(b, off, len);
		}

		@Override
		public synchronized void write(int c) throws IOException {
			super.write(c);
			target.write(c);
		}
	}

	private final ConsoleOutputStream out = new Stream(System.out);

	private final ConsoleOutputStream err = new Stream(System.err);

	public BuildConsole(IProject project) {
		start(project);
	}

	@Override
	public void start(IProject project) {
	}

	@Override
	public ConsoleOutputStream getOutputStream() {
		return out;
	}

	@Override
	public ConsoleOutputStream getInfoStream() {
		return out;
	}

	@Override
	public ConsoleOutputStream getErrorStream() {
		return err;
	}
}
