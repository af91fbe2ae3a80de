package org.ixvanix.common.core.command;

/**
 * What commands reach while they run: the prompter that talks to the user
 * 
 */
public class ExecutionContext {
	private final Prompter prompter;

	/**
	 * Constructor
	 * 
	 * @param prompter
	 */
	public ExecutionContext(Prompter prompter) {
		this.prompter = prompter;
	}

	/**
	 * Returns the prompter
	 * 
	 * @return
	 */
	public Prompter getPrompter() {
		return prompter;
	}
}
