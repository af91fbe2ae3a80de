package org.ixvanix.web.zimlaunch.exception;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.zimlaunch.Activator;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;

/**
 * General exception class for Tizen Web IDE
 */
public class TizenWebIDEException extends Exception {

	private static final long serialVersionUID = -2718256272172535526L;
	private static final String DEFAULT_MESSAGE = "An exception occurred";

	public TizenWebIDEException() {
		super();
	}

	public TizenWebIDEException(String message) {
		super(StringUtil.trim(message));
	}

	/**
	 * A code with no matching constant appends "Unknown Error". For example, code 30 appends the
	 * SDB_EXEC_SHELL_CMD_TIMEOUT description after a newline.
	 */
	public TizenWebIDEException(String message, int exceptionCode) {
		super(StringUtil.trim(message) + "\n"
				+ TizenWebIDEExceptionCode.getDescriptionforCode(exceptionCode));
	}

	/**
	 * exceptionCode must be non-null; its description follows the trimmed message on a new line.
	 */
	public TizenWebIDEException(String message,
			TizenWebIDEExceptionCode exceptionCode) {
		super(StringUtil.trim(message) + "\n"
				+ exceptionCode.getDescription());
	}

	/**
	 * Notifies each notifier of the failure, then throws a CoreException
	 * with error status.
	 * 
	 * @param message
	 * @param cause
	 * @param notififiers
	 * @throws CoreException always
	 */
	public static void abort(final String message,
							 final Throwable cause,
							 final TizenWebNotifier... notififiers) 
							throws CoreException {
		
		Status status = new Status(IStatus.ERROR,
									Activator.getUniqueIdentifier(),
									message,
									cause);

		if (notififiers != null && notififiers.length > 0) {
			// the message is carried over from one notifier to the next
			String msg = message;
			for (TizenWebNotifier notifier : notififiers) {
				// With an empty message this notifier gets only notifyEnd, and later notifiers see
				// DEFAULT_MESSAGE in parentheses.
				if (StringUtil.isEmpty(msg)) {
					msg = DEFAULT_MESSAGE;
				} else {
					// Nests the text again each time. "x" becomes "An exception occurred\n(x)" for
					// the first notifier and is wrapped once more for the second.
					msg = DEFAULT_MESSAGE + "\n(" + msg + ")";
					notifier.notifyContents(msg, 0);
				}
				notifier.notifyEnd(DEFAULT_MESSAGE, null);
			}
		}

		// Thrown even when there are no notifiers; the status keeps the original message and
		// cause.
		throw new CoreException(status);
	}

	/**
	 * Notifies each notifier of the failure along with the call stack of the
	 * cause, then throws a CoreException with error status.
	 * 
	 * @param message
	 * @param cause
	 * @param notififiers
	 * @throws CoreException always
	 */
	public static void abortAndStack(final String message,
			final Throwable cause,
			final TizenWebNotifier... notififiers) throws CoreException {

		StringBuilder sb = new StringBuilder();

		if (cause != null) {
			sb.append(cause.getMessage()).append("\nCall Stack");
			for (StackTraceElement e : cause.getStackTrace()) {
				sb.append("\n").append(e.toString());
			}
		}
		String stack = sb.toString();

		// The cause is replaced by a new exception holding the rendered stack text; a null cause
		// gives empty text.
		Status status = new Status(IStatus.ERROR,
				Activator.getUniqueIdentifier(), message,
				new TizenWebIDEException(stack));

		if (notififiers != null && notififiers.length > 0) {
			// the message is carried over from one notifier to the next
			String msg = message;
			for (TizenWebNotifier notifier : notififiers) {
				if (StringUtil.isEmpty(msg)) {
					msg = DEFAULT_MESSAGE;
				} else {
					msg = DEFAULT_MESSAGE + "\n(" + msg + ")" + "\n" + stack;
				}
				// Unlike abort, contents are sent even when the message is empty.
				notifier.notifyContents(msg, 0);
				notifier.notifyEnd(DEFAULT_MESSAGE, null);
			}
		}

		throw new CoreException(status);
	}
}
