package org.ixvanix.common.sdb.command;

import java.io.IOException;

import org.ixvanix.common.sdb.command.message.CommandErrorException;
import org.ixvanix.common.sdb.command.message.PkgcmdErrorType;
import org.ixvanix.common.sdb.command.receiver.CommandOutputReceiver;
import org.ixvanix.common.ui.view.console.ConsoleManager2;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.ShellCommandUnresponsiveException;
import org.ixvanix.sdblib.exception.TimeoutException;

/**
 * Runs a device command, echoing its output to a console and checking it for errors.
 */
public class SdbCommand {
	private final IDevice device;
	private final ConsoleManager2 console;
	private final CommandOutputReceiver receiver;

	public SdbCommand(IDevice device, ConsoleManager2 console, CommandOutputReceiver receiver) {
		this.device = device;
		this.console = console;
		this.receiver = receiver;
	}

	/**
	 * Runs the command until its output ends, checking it for package manager errors.
	 */
	public void runCommand(String command) throws TimeoutException, SdbCommandRejectedException,
			ShellCommandUnresponsiveException, CommandErrorException, IOException {
		runCommand(command, new PkgcmdErrorType(), 0);
	}

	/**
	 * Runs the command; throws CommandErrorException when an output line reports an error.
	 */
	public void runCommand(String command, PkgcmdErrorType errorType, int timeoutMs) throws TimeoutException,
			SdbCommandRejectedException, ShellCommandUnresponsiveException, CommandErrorException, IOException {
		if (console != null) {
			console.println("$ " + command);
		}
		int earlierLines = receiver.getLines().size();
		device.executeShellCommand(command, receiver, (timeoutMs + 999) / 1000);
		for (String line : receiver.getLines()) {
			if (earlierLines > 0) {
				earlierLines--;
				continue;
			}
			String error = errorType.getErrorMessage(line);
			if (error != null) {
				throw new CommandErrorException(error);
			}
		}
	}
}
