/*
 * Streams a device's JS log into this manager's text console through a SecTVJsLogThread. Each
 * openConsole variant closes any running thread and sets the project on the document listener. It
 * then attaches itself and an identifier (package IDs or a pid) to the receiver, starts a new
 * thread and shows the console. Construction attaches a JsLogDocumentListener to the console
 * document and registers, once per class, a shared selection listener that shows the console of
 * the device owning a selected file entry.
 */
package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.io.IOException;

import org.eclipse.core.resources.IProject;
import org.eclipse.ui.console.TextConsole;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.ui.view.console.ConsoleManager2;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogConsoleUtil;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogDocumentListener;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogReceiver;

public class SecTVJsLogConsoleManager extends ConsoleManager2 {

	public final static Logger logger = LoggerFactory
			.getLogger(SecTVJsLogConsoleManager.class);

	/**
	 * Each manager holds at most one reader thread, and every openConsole replaces it.
	 */
	private SecTVJsLogThread secTVjsLogThread = null;

	private JsLogDocumentListener documentListener;

	/**
	 * Static and shared by all managers. It is registered with ConnectionPlugin once, under the
	 * class lock.
	 */
	private static SecTVJsLogConsoleSelectionListener selectionListener = null;

	public SecTVJsLogConsoleManager(String consoleName, boolean isFocus) {
		super(consoleName, isFocus);

		// Every openConsole dereferences documentListener. addListener always assigns it and
		// registers the shared selection listener only once.
		addListener();
	}

	public void openConsole(IProject project, IDevice device, String packageID,
			JsLogReceiver receiver) throws IOException {

		logger.trace("open console({})", JsLogConsoleUtil.getConsoleName(device));

		// The old thread is closed before a new one is created, so two readers never feed this
		// console at once.
		if (secTVjsLogThread != null) {
			secTVjsLogThread.close();
			secTVjsLogThread = null;
		}

		documentListener.setProject(project);

		receiver.setConsoleManager(this);
		receiver.setPackageID(packageID);

		secTVjsLogThread = new SecTVJsLogThread(device, receiver);
		secTVjsLogThread.start();

		show();
	}

	public void openConsole(IProject project, IDevice device, String packageID,
			String serviceID, String appID, SecTVJsLogReceiver receiver)
			throws IOException {

		logger.trace("open console({})", JsLogConsoleUtil.getConsoleName(device));

		if (secTVjsLogThread != null) {
			secTVjsLogThread.close();
			secTVjsLogThread = null;
		}

		documentListener.setProject(project);

		receiver.setConsoleManager(this);
		receiver.setPackageID(packageID);
		receiver.setServicePackageID(serviceID);
		receiver.setAppID(appID);

		if (secTVjsLogThread != null && secTVjsLogThread.getPackageID().equals(packageID)) {
			if (secTVjsLogThread.getPackageID().equals(packageID)) {
				secTVjsLogThread.reStart();
			}
		} else {
			secTVjsLogThread = new SecTVJsLogThread(device, receiver);
			secTVjsLogThread.start();
		}

		show();
	}

	public void openConsole(IProject project, IDevice device, int pid,
			SecTVJsLogReceiver receiver) throws IOException {

		logger.trace("open console({})", JsLogConsoleUtil.getConsoleName(device));

		if (secTVjsLogThread != null) {
			secTVjsLogThread.close();
			secTVjsLogThread = null;
		}

		documentListener.setProject(project);

		receiver.setConsoleManager(this);
		// This variant sets only the pid on the receiver, not any package ID.
		receiver.setPid(pid);

		secTVjsLogThread = new SecTVJsLogThread(device, receiver);
		secTVjsLogThread.start();

		show();
	}

	private void addListener() {
		// add selection listener if it is not exist
		synchronized (SecTVJsLogConsoleManager.class) {
			if (selectionListener == null) {
				SecTVJsLogConsoleSelectionListener combo = new SecTVJsLogConsoleSelectionListener();
				ConnectionPlugin.getDefault().addSelectionListener(combo);
				selectionListener = combo;
			}
		}

		// Each manager gets its own document listener on its own console's document. Only the
		// selection listener is shared.
		documentListener = new JsLogDocumentListener(this);
		((TextConsole) this.getConsole())
				.getDocument()
				.addDocumentListener(documentListener);
	}

	private static class SecTVJsLogConsoleSelectionListener implements
			ConnectionPlugin.ISelectionListener {
		@Override
		public void selectionChanged(FileEntry selEntry) {
			// A null entry is ignored. Because getConsoleManager creates a manager when absent,
			// selecting a file of a device without one creates and shows a console for it.
			if (selEntry != null) {
				IDevice device = selEntry.getDevice();
				SecTVJsLogConsoleManager jlcm = SecTVJsLogConsoleFactory
						.getConsoleManager(device);
				if (jlcm != null) {
					jlcm.show(false);
				}
			}
		}
	}

	/**
	 * Leaves the thread reference set. The next openConsole calls close on it again before
	 * replacing it.
	 */
	public void closeConsole() throws IOException {
		if (secTVjsLogThread != null)
			secTVjsLogThread.close();
	}

}
