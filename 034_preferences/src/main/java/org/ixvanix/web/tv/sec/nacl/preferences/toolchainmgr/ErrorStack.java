/*
 * Keeps a stack of error messages and mirrors the newest one into an SWT Label. pushError puts an
 * error on top and shows it; clearError drops every entry equal to the given one and shows
 * whatever is now on top, or empty text. Access to the deque is synchronized on the deque itself.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import java.util.ArrayDeque;
import java.util.Deque;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Label;

/**
 * Keeps a stack of errors and shows the topmost one in a Label
 */
public class ErrorStack {

	public static class Error {
		private final String message;

		public Error(final String message) {
			this.message = message;
		}

		@Override
		public String toString() {
			return message;
		}

		/**
		 * Errors compare by message text, so clearError removes every pushed copy of a message
		 * wherever it sits.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (obj instanceof Error) {
				return message.equals(((Error) obj).message);
			}

			return false;
		}

		@Override
		public int hashCode() {
			return message.hashCode();
		}
	}

	private final Deque<Error> errors = new ArrayDeque<>();
	private final Label label;

	public ErrorStack(final Label label) {
		this.label = label;
	}

	private void setLabelText(final Error error) {
		try {
			synchronized (label) {
				label.setText(error != null ? error.toString() : ""); //$NON-NLS-1$
			}
		} catch (SWTException | IllegalArgumentException e) {
			// ignore
		}
	}

	public void pushError(final Error error) {
		synchronized (errors) {
			errors.push(error);
		}

		setLabelText(error);
	}

	public void clearError(final Error error) {
		synchronized (errors) {
			while (errors.remove(error))
				;
		}

		Error newErrorOnTop = null;

		synchronized (errors) {
			newErrorOnTop = errors.peek();
		}

		setLabelText(newErrorOnTop);
	}
}
