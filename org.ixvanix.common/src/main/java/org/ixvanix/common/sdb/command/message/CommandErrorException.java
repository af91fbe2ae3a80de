package org.ixvanix.common.sdb.command.message;

/**
 * A device command reported an error.
 */
public class CommandErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public CommandErrorException(String message) {
		super(message);
	}
}
