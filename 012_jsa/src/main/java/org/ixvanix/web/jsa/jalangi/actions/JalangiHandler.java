/*
 * Command handler that prepares the console, checks the settings, and for either browser command
 * ID starts the memory-leak check in browser mode; it returns null in every case.
 */
package org.ixvanix.web.jsa.jalangi.actions;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.ixvanix.web.jsa.JsaPlugin;
import org.ixvanix.web.jsa.jalangi.util.EnvironmentMgr;

/**
 *   Jalangi Handler Class.
  */
public class JalangiHandler extends AbstractHandler implements IHandler {
	private static final String COMMAND_ID_BROWSER = "org.ixvanix.web.jsa.jalangi.actions.browser";
	private static final String COMMAND_ID_BROWSER_TOOLBAR = "org.ixvanix.web.jsa.jalangi.actions.browser.toolbar";	

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Runs before the settings check, so the console and its Stop button appear even when the
		// check fails.
		JsaPlugin.redefineJSAConsole();
		String id = event.getCommand().getId();

		if (!EnvironmentMgr.checkSettings())
			return null;

		if (id.equals(COMMAND_ID_BROWSER) || id.equals(COMMAND_ID_BROWSER_TOOLBAR)) {
			JalangiActionDelegate.startMemoryLeakOnBrowser();
		}

		return null;
	}
}
