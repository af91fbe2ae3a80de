package org.ixvanix.common.ui.view.console;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A named console in the Console view that prints coloured lines.
 */
public class ConsoleManager2 {
	private static final Logger logger = LoggerFactory.getLogger(ConsoleManager2.class);
	private final MessageConsole console;
	private final boolean isFocus;
	private final Map<Integer, Map<RGB, MessageConsoleStream>> styledStreams = new HashMap<Integer, Map<RGB, MessageConsoleStream>>();

	public ConsoleManager2(String name, boolean isFocus) {
		this.isFocus = isFocus;
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		MessageConsole found = null;
		for (IConsole c : manager.getConsoles()) {
			if (c instanceof MessageConsole && name.equals(c.getName())) {
				found = (MessageConsole) c;
			}
		}
		if (found == null) {
			found = new MessageConsole(name, null);
			manager.addConsoles(new IConsole[] { found });
		}
		console = found;
	}

	public IConsole getConsole() {
		return console;
	}

	public void show() {
		show(isFocus);
	}

	/**
	 * Brings the console to the front of the Console view; with focus it also activates the view.
	 */
	public void show(boolean focus) {
		IConsoleManager manager = ConsolePlugin.getDefault().getConsoleManager();
		if (focus) {
			manager.showConsoleView(console);
		} else {
			console.activate();
		}
	}

	public void clear() {
		console.clearConsole();
	}

	/**
	 * Prints one line in the given SWT font style and colour.
	 */
	public void println(String text, int style, RGB rgb) {
		print(text + System.lineSeparator(), style, rgb);
	}

	/**
	 * Prints text in the given SWT font style and colour, without ending the line.
	 */
	public synchronized void print(String text, int style, RGB rgb) {
		Map<RGB, MessageConsoleStream> byColour = styledStreams.computeIfAbsent(style, k -> new HashMap<RGB, MessageConsoleStream>());
		MessageConsoleStream stream = byColour.get(rgb);
		if (stream == null) {
			final MessageConsoleStream newStream = console.newMessageStream();
			newStream.setFontStyle(style);
			Display display = Display.getDefault();
			display.asyncExec(() -> newStream.setColor(new Color(display, rgb)));
			byColour.put(rgb, newStream);
			stream = newStream;
		}
		try {
			stream.write(text);
		} catch (IOException e) {
			logger.debug(e.getMessage(), e);
		}
	}

	/**
	 * Prints text without ending the line.
	 */
	public void print(String text) {
		print(text, 0, new RGB(0, 0, 0));
	}

	public void println(String text) {
		println(text, 0, new RGB(0, 0, 0));
	}
}
