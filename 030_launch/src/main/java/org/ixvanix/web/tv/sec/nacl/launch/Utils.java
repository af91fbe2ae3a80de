package org.ixvanix.web.tv.sec.nacl.launch;

import java.io.PrintStream;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;

/**
 * Utility functions supporting PNaCl device launcher.
 */
public class Utils {	
	/**
	 * Gets console instance for particular product device.
	 * 
	 * @param productName console name
	 * @return existing or newly created message console.
	 */
	public static MessageConsole getConsole(final String productName) {
		final ConsolePlugin plugin = ConsolePlugin.getDefault();
		final IConsoleManager conMan = plugin.getConsoleManager();
		
		// Consoles are matched by exact name, and the first match wins.
		for (final IConsole existing : conMan.getConsoles())
			if (existing.getName().equals(productName)) {
				if(existing instanceof MessageConsole) {
					return (MessageConsole) existing;
				} else {
					// A console of another type that already uses this name is an unchecked error,
					// not a silent replacement.
					throw new RuntimeException(Messages.DeviceLaunchDelegate_consoleExists + " " + productName);
				}
			}
		//unable to find existing console -> create one
		final MessageConsole newConsole = new MessageConsole(productName, null);
		conMan.addConsoles(new IConsole[]{newConsole});
		
		return newConsole;
	}
	
	/**
	 * Creates message stream for provided message console.
	 * 
	 * @param console
	 * @return message stream.
	 */
	public static PrintStream getStreamFromConsole(final MessageConsole console) {
		// Outside a running workbench, output goes to standard output instead of a console.
		if (PlatformUI.isWorkbenchRunning())
			return new PrintStream(console.newMessageStream());
		else
			return System.out;
	}
	
	/**
	 * Closes the provided stream unless it is the standard output.
	 * 
	 * @param stream stream to close.
	 */
	public static void closeStream(final PrintStream stream) {
		// Standard output is never closed here, because that would silence the whole process; a
		// null stream is not accepted.
		if (stream != System.out)
			stream.close();
	}
}
