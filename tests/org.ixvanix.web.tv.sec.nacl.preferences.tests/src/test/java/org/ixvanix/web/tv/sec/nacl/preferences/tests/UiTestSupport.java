/*
 * Offers helpers for UI tests that run on the display thread, since each method relies on
 * Display.getCurrent. waitFor spins the event loop until a condition holds or a deadline passes.
 * answerMessageBoxes starts a 200 ms timer chain that presses a labelled button in every
 * MessageDialog shell; the volatile answer field is shared with stopAnswering, which ends the
 * chain. find and findButton walk a widget tree depth-first and return the first match.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import java.util.function.BooleanSupplier;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Event-loop helpers: waiting on a condition and answering the message boxes the jobs open. */
final class UiTestSupport {

	/**
	 * Read at every timer tick; null means stop answering and lets the chain end.
	 */
	private static volatile String answer;

	private UiTestSupport() {
	}

	/** Runs the event loop until the condition holds; false after the timeout. */
	static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
		Display display = Display.getCurrent();
		// The condition is checked before the deadline, so a condition already true returns true
		// even with a timeout of 0.
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// When no event is pending, an empty 50 ms timer makes sure sleep wakes up again, so
			// the condition and the deadline are re-checked even if nothing else happens.
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> {
				});
				display.sleep();
			}
		}
		return true;
	}

	/** Presses the button of that label in every open message box, now and every 200 ms after. */
	static void answerMessageBoxes(String buttonLabel) {
		// Set before the first tick is scheduled; a second call starts another chain that reads
		// the same field.
		answer = buttonLabel;
		Display display = Display.getCurrent();
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				// Returning without re-arming ends the chain; a later answerMessageBoxes call
				// starts a new one.
				if (answer == null) {
					return;
				}
				for (Shell shell : display.getShells()) {
					// JFace dialogs store themselves as their shell's data, which is how message
					// boxes are told apart from other shells.
					if (shell.getData() instanceof MessageDialog) {
						Button button = findButton(shell, answer);
						if (button != null) {
							button.notifyListeners(SWT.Selection, null);
						}
					}
				}
				display.timerExec(200, this);
			}
		});
	}

	static void stopAnswering() {
		answer = null;
	}

	static Button findButton(Composite parent, String label) {
		for (Control child : parent.getChildren()) {
			// The mnemonic marker "&" is dropped, so "&Yes" matches "Yes".
			if (child instanceof Button && label.equals(((Button) child).getText().replace("&", ""))) {
				return (Button) child;
			}
			if (child instanceof Composite) {
				Button button = findButton((Composite) child, label);
				if (button != null) {
					return button;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends Control> T find(Composite parent, Class<T> type) {
		for (Control child : parent.getChildren()) {
			// A child is tested before its own descendants, and siblings in order, so the first
			// match in that depth-first order wins.
			if (type.isInstance(child)) {
				return (T) child;
			}
			if (child instanceof Composite) {
				T found = find((Composite) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
