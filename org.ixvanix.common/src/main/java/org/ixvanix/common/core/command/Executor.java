package org.ixvanix.common.core.command;

/**
 * Runs commands in an execution context
 * 
 */
public class Executor {
	private final ExecutionContext context;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public Executor(ExecutionContext context) {
		this.context = context;
	}

	/**
	 * Returns the context the commands run in
	 * 
	 * @return
	 */
	public ExecutionContext getContext() {
		return context;
	}

	/**
	 * Runs the commands in order in the context; the first failure stops the run
	 * 
	 * @param commands
	 * @throws Exception
	 */
	public void execute(Command[] commands) throws Exception {
		for (Command command : commands) {
			command.run(context);
		}
	}
}
