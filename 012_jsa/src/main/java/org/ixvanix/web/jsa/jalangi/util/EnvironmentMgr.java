package org.ixvanix.web.jsa.jalangi.util;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.jsa.jalangi.actions.JalangiActionDelegate;
import org.ixvanix.web.jsa.safe.bugdetecter.preferences.OSChecker;

/**
 * Paths and commands of the Stale Object Checker: the MemInsight driver under the SDK's tools,
 * node, the browser, and the project selected in the workbench.
 */
public class EnvironmentMgr {

	public static boolean isWindows = OSChecker.isWindows();

	/** Where instrumented projects go: under the workspace on Windows, else this folder. */
	public static String INSTRUMENT_OUTPUT = isWindows ? "jsa_instrument"
			: System.getProperty("java.io.tmpdir") + File.separator + "jsa_instrument";

	private static final String JALANGI_DIR_NAME = "jalangi";
	private static final String DRIVER = "drivers" + File.separator + "meminsight.js";
	private static final String NODE = isWindows ? "node.exe" : "node";

	public static class Commands {
		public static final String CLI_SCRIPT_NAME = isWindows ? "cli.bat" : "cli.sh";
		public static final String EXECUTE_MLD_INSTRUMENT = "node drivers/meminsight.js instrument --outputDir ";
		public static final String EXECUTE_MLD_RUN = "node drivers/meminsight.js run ";
		public static final String EXECUTE_MLD_RUN_CLIENT = "node drivers/meminsight.js runclient ";
		public static final String EXECUTE_MLD_INSPECT = "node drivers/meminsight.js inspect ";
		private static final String BROWSER = "chromium --no-sandbox --no-first-run --disable-dev-shm-usage --user-data-dir="
				+ System.getProperty("java.io.tmpdir") + File.separator + "jsa_chrome ";
		public static final String LAUNCH_APP_ON_BROWSER = BROWSER + "http://localhost:8888/";
		public static final String LAUNCH_RESULT_VIEW = BROWSER + "http://localhost:9000/";
	}

	public static String getJalangiDir() {
		return InstallPathConfig.getToolsPath() + File.separator + JALANGI_DIR_NAME;
	}

	/**
	 * @return the name of the project selected in the active window, or of the file in its
	 *         active editor; null without one
	 */
	public static String getCurrentProjectName() {
		IProject project = getCurrentProject();
		return project == null ? null : project.getName();
	}

	public static IProject getCurrentProject() {
		// the workbench answers on its UI thread only, and the check's job asks from its own
		final IProject[] project = new IProject[1];
		SWTUtil.syncExec(() -> project[0] = findCurrentProject());
		return project[0];
	}

	private static IProject findCurrentProject() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window == null) {
			return null;
		}
		ISelection selection = window.getSelectionService().getSelection();
		if (selection instanceof IStructuredSelection && !selection.isEmpty()) {
			IResource resource = Adapters.adapt(((IStructuredSelection) selection).getFirstElement(), IResource.class);
			if (resource != null) {
				return resource.getProject();
			}
		}
		IEditorPart editor = window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
		if (editor != null) {
			IResource resource = Adapters.adapt(editor.getEditorInput(), IResource.class);
			if (resource != null) {
				return resource.getProject();
			}
		}
		return null;
	}

	public static String getWorkspacePath() {
		return ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString();
	}

	public static File getTizenIdeCliDir() {
		return new File(InstallPathConfig.getToolsPath(), "ide" + File.separator + "bin");
	}

	/**
	 * @return the device bridge of the SDK, or null when it is not installed
	 */
	public static String getSdbPath() {
		File sdb = new File(InstallPathConfig.getToolsPath(), isWindows ? "sdb.exe" : "sdb");
		return sdb.exists() ? sdb.getAbsolutePath() : null;
	}

	/**
	 * @return whether the serial is an IPv4 address, with or without a port
	 */
	public static boolean isIp(String serial) {
		return serial != null && serial.matches("\\d{1,3}(\\.\\d{1,3}){3}(:\\d+)?");
	}

	/**
	 * Checks that node, the MemInsight driver and a selected project are there; shows an error
	 * and returns false otherwise.
	 */
	public static boolean checkSettings() {
		String error = null;
		if (findNode() == null) {
			error = "Node.js is not installed. Please install node and put it on the PATH.";
		} else if (!new File(getJalangiDir(), DRIVER).exists()) {
			error = "MemInsight is not installed: " + new File(getJalangiDir(), DRIVER) + " is missing.";
		} else if (getCurrentProject() == null) {
			error = "Please select a web project.";
		}
		if (error != null) {
			MessageDialog.openError(JalangiActionDelegate.getShell(), "Stale Object Checker", error);
			return false;
		}
		return true;
	}

	private static File findNode() {
		String path = System.getenv("PATH");
		if (path == null) {
			return null;
		}
		for (String dir : path.split(File.pathSeparator)) {
			File node = new File(dir, NODE);
			if (node.canExecute()) {
				return node;
			}
		}
		return null;
	}
}
