package org.ixvanix.common.core.command;

/**
 * Tells the user something
 * 
 */
public interface Prompter {
	/**
	 * Shows the message to the user
	 * 
	 * @param message
	 */
	public void notify(String message);
}
