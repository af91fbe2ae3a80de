package org.ixvanix.common.core.command;

/**
 * A unit of work the executor runs; its outcome is kept as the result
 * 
 */
public abstract class Command {

	private Object result;

	/**
	 * Does the work of this command
	 * 
	 * @param context
	 * @throws Exception
	 */
	public abstract void run(ExecutionContext context) throws Exception;

	/**
	 * Returns the outcome of the last run
	 * 
	 * @return
	 */
	public Object getResult() {
		return result;
	}

	protected void setResult(Object result) {
		this.result = result;
	}
}
