/*
 * Plug-in activator that, on start, opens a local WebSocket server and sets up a named message
 * console with a Stop Record toolbar action. Static print methods write text and error stack
 * traces to that console's streams while the plug-in is running, and capture a debug URL when a
 * line announces one. redefineJSAConsole colours the error stream, shows the console view and adds
 * the Stop action to its toolbar at most once. Pressed, the action either sends an end-of-trace
 * signal to every connected browser client or opens a client to a second local port.
 * initializeJSAConsole must run before any print or toolbar call, since those use the streams and
 * action it creates.
 */
package org.ixvanix.web.jsa;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collection;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IConsoleManager;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft_17;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.ixvanix.web.jsa.jalangi.actions.JalangiActionDelegate;
import org.ixvanix.web.jsa.jalangi.socket.JalangiSocketClient;
import org.ixvanix.web.jsa.jalangi.socket.JalangiSocketServer;
import org.ixvanix.web.jsa.jalangi.util.CommandExecutor;
import org.ixvanix.web.jsa.jalangi.util.EnvironmentMgr;
import org.ixvanix.web.jsa.safe.bugdetecter.preferences.Settings;

/**
 * The activator class controls the plug-in life cycle
 */
@SuppressWarnings("restriction")
public class JsaPlugin extends AbstractUIPlugin {
	// The plug-in ID
	public static final String PLUGIN_ID = "org.ixvanix.web.jsa";

	// The shared instance
	private static JsaPlugin plugin;

	/**
	 * findConsole matches on this name, so repeated calls reuse one console instead of adding
	 * duplicates.
	 */
	public static final String CONSOLE_NAME = "Stale Object Checker Console";

	private MessageConsoleStream mConsoleStream;

	/**
	 * Static so the static error printers can reach it; it is null until initializeJSAConsole
	 * runs.
	 */
	private static MessageConsoleStream mConsoleErrorStream;

	/**
	 * Written by printToStream, possibly from several threads; it holds the URL from the last
	 * matching line and stays empty until one arrives.
	 */
	public static volatile String debugUrl = "";

	// Stop Record button in the console toolbar
	public static Action actionStopRecord;
	/**
	 * Text sent to each connected browser client to end tracing.
	 */
	private static final String TRACE_SIGNAL = "endTracing";
	/**
	 * Serves as the button text and as the key redefineJSAConsole uses to tell whether the button
	 * is already on the toolbar.
	 */
	private static final String STOP_TEXT_LABEL = "Stop Record";
	private static final String SHOW_TEXT_LABEL = "Show Result";

	/**
	 * The server binds to the loopback address, so only local clients can connect on this port.
	 */
	private static final String CLIENT_IP = "127.0.0.1";
	private static final int PORT = 8085;
	private JalangiSocketServer socketServer;
	private JalangiSocketClient socketClient;

	/**
	 * The constructor
	 */
	public JsaPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// getDefault and the static printers return null or do nothing until this is set.
		plugin = this;
		// The server starts before the console exists; the Stop action reads socketServer only
		// when pressed.
		startSocketServer();
		initializeJSAConsole();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared first so static print calls return at once during shutdown.
		plugin = null;
		socketServer.stop();
		super.stop(context);
		// Cancels JSA-family jobs and kills the SDB and Node processes after the plug-in has
		// stopped.
		JalangiActionDelegate.clearExecutionEnvironment();
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static JsaPlugin getDefault() {
		return plugin;
	}

	public void initializeJSAConsole() {

		MessageConsole myConsole = findConsole();
		// Two streams on one console, so the error stream can be coloured red without changing
		// normal output.
		mConsoleStream = myConsole.newMessageStream();
		mConsoleErrorStream = myConsole.newMessageStream();

		actionStopRecord = new Action() {
			public void run() {
				Collection<WebSocket> con = socketServer.connections();
				// The action disables itself before sending, so a second press cannot resend the
				// signal.
				actionStopRecord.setEnabled(false);
				if (JalangiActionDelegate.isBrowserMode) {
					// Locks the collection while iterating, so the loop sees a stable set of
					// connections.
					synchronized (con) {
						for (WebSocket c : con) {
							c.send(TRACE_SIGNAL);
						}
						if (con.isEmpty()) {
							printErrorToConsole("[Error] Can't find application client.");
						}
					}
				} else {
					// Outside browser mode, connecting to this second local port ends recording;
					// any failure is printed to standard error, not to the console.
					try {
						// Finish Recording
						socketClient = new JalangiSocketClient(new URI(
								"ws://127.0.0.1:8082"),
								JalangiSocketClient.DRAFT);
						socketClient.connect();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		actionStopRecord.setText(STOP_TEXT_LABEL);
		actionStopRecord.setToolTipText(STOP_TEXT_LABEL);
		actionStopRecord
				.setImageDescriptor(PlatformUI.getWorkbench()
						.getSharedImages()
						.getImageDescriptor(ISharedImages.IMG_ELCL_STOP));

		actionStopRecord
				.setDisabledImageDescriptor(PlatformUI
						.getWorkbench()
						.getSharedImages()
						.getImageDescriptor(ISharedImages.IMG_ELCL_STOP_DISABLED));
		// Starts disabled and stays so until setConsoleToolbarStop(true) is called.
		actionStopRecord.setEnabled(false);

	}

	@Override
	public void initializeDefaultPreferences(IPreferenceStore store) {
		// Read before setDefault below, so an unset key still yields an empty string here rather
		// than the checker list.
		String checkers = store.getString("SELECTED_RULE_CHECKER");
		// The default is always set, so Restore Defaults finds it. The config file is written
		// only while the stored value is empty and the file is not already set.
		store.setDefault("SELECTED_RULE_CHECKER", 
				"30,31,32,33,34,36,38,39,51,52,50,53,54,55,56,57,58,59,"
				+ "67,68,69,61,63,60,62,64" 
				);  
		if (Settings.isEmpty(checkers)) {
			if (!Settings.isSetConfigFile()) {
				Settings.writeConfigFile();	
			}
		}
	}

	public MessageConsole findConsole() {
		ConsolePlugin plugin = ConsolePlugin.getDefault();
		IConsoleManager conMan = plugin.getConsoleManager();
		IConsole[] existing = conMan.getConsoles();
		// Linear search by name; the first match is cast to MessageConsole.
		for (int i = 0; i < existing.length; i++)
			if ((CONSOLE_NAME).equals(existing[i].getName()))
				return (MessageConsole) existing[i];
		// no console found, so create a new one
		MessageConsole myConsole = new MessageConsole(CONSOLE_NAME, null);
		// Registered with the console manager so the console view can display it.
		conMan.addConsoles(new IConsole[] { myConsole });

		return myConsole;
	}

	public static void printErrorToConsole(Throwable e) {
		if (plugin == null)
			return;

		String eInfo = getErrorInfo(e);
		printErrorToConsole(eInfo);
	}

	public static void printErrorToConsole(String eInfo) {
		if (plugin == null)
			return;
		printToStream(mConsoleErrorStream, "", eInfo);
	}

	public static void printToConsole(String str) {
		if (plugin == null)
			return;

		printToStream(plugin.mConsoleStream, "", str);
	}

	/**
	 * Synchronized on the class so lines printed from different threads do not interleave within a
	 * stream.
	 */
	public static synchronized void printToStream(MessageConsoleStream stream,
			String tag, String str) {
		if (plugin == null)
			return;

		if (str.startsWith("DEBUG URL: ")
				&& (str.indexOf("http:") != -1)) {
			debugUrl = str.substring(str.indexOf("http:"), str.length());

		}

		// Each call prints exactly one line, ending in a newline.
		str += "\n";
		stream.print(str);
	}

	public static String getErrorInfo(Throwable t) {
		try {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			t.printStackTrace(pw);
			// The trace is wrapped in blank lines to set it apart from surrounding console output;
			// if writing it fails, a fixed message is returned instead.
			String msg = "\n" + sw.toString() + "\n";
			return msg;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "fail to get stack trace info";
	}

	public static void redefineJSAConsole() {
		// Uses the error stream made by initializeJSAConsole, so that must have run first.
		mConsoleErrorStream.setColor(Display.getDefault().getSystemColor(
				SWT.COLOR_RED));
		IViewPart viewpart;
		try {
			// showView opens the console view when it is closed, where findView gives null; it
			// leaves the active part, whose selection names the project to check
			viewpart = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.showView("org.eclipse.ui.console.ConsoleView", null, IWorkbenchPage.VIEW_VISIBLE);
		} catch (PartInitException e) {
			printErrorToConsole(e);
			return;
		}
		IToolBarManager toolbarMgr = viewpart.getViewSite().getActionBars()
				.getToolBarManager();
		// If an action labelled Stop Record is already on the toolbar, nothing is added, so
		// repeated commands leave one button.
		for (IContributionItem item : toolbarMgr.getItems()) {
			if (item instanceof ActionContributionItem) {
				IAction action = ((ActionContributionItem) item).getAction();
				String text = action.getText();
				if (text.equals(STOP_TEXT_LABEL)) {
					return;
				}
			}
		}
		// Both go before "launchGroup", so the order becomes action, separator, launch group.
		toolbarMgr.insertBefore("launchGroup", actionStopRecord);
		toolbarMgr.insertBefore("launchGroup", new Separator());
		// Refreshes the view's action bars so the new items show at once.
		viewpart.getViewSite().getActionBars().updateActionBars();
	}

	public static void setConsoleToolbarStop(Boolean enabled) {
		actionStopRecord.setEnabled(enabled);
	}

	private Image createImage(String file) {
		Bundle bundle = FrameworkUtil.getBundle(JsaPlugin.class);
		URL url = FileLocator.find(bundle, new Path("icons/" + file), null);
		ImageDescriptor image = ImageDescriptor.createFromURL(url);
		return image.createImage();
	}

	private void startSocketServer() {
		// Draft_17 selects the RFC 6455 WebSocket handshake.
		socketServer = new JalangiSocketServer(new InetSocketAddress(
				CLIENT_IP, PORT), new Draft_17());
		socketServer.start();
	}

	private void stopSocket() {
		if (!JalangiActionDelegate.isBrowserMode) {
			socketClient.close();
		}
	}

	private class Show extends Thread {
		@Override
		public void run() {
			CommandExecutor.exec(EnvironmentMgr.Commands.LAUNCH_RESULT_VIEW,
					null, null);
		}
	}

}
