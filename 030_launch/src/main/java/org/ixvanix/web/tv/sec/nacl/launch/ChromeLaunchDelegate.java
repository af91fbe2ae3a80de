/*
 * Runs a NaCl web app in Chrome as an Eclipse launch. A Python HTTP server is started in the
 * folder that holds the configured HTML page, and its bound host and port are read back from a
 * file it writes. Chrome is then started on a URL built from them. Both processes join the same
 * ILaunch, and launchChrome finds the server by its process label, so launchServer must run first.
 * Before launching, finalLaunchCheck reads the newest .nmf manifest in the project's CurrentBin
 * folder and asks the user to confirm when it lists permissions containing "Samsung".
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.LaunchConfigurationDelegate;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.MessageConsole;

public class ChromeLaunchDelegate extends LaunchConfigurationDelegate {
	/**
	 * The Python server writes its bound host and port into this file inside the served directory.
	 * launchServer deletes it before starting and again after reading it, so a copy left by an
	 * earlier run is not taken for the new server's.
	 */
	private static final String SERVER_PARAMS_FILE = ".python_server";
	/**
	 * Python 2 one-liner (SimpleHTTPServer, SocketServer and the print statement) formatted with
	 * the port through %d. With port 0 the OS picks a free port, which is why the server reports
	 * the address it actually bound. It serves its working directory and then blocks in
	 * serve_forever.
	 */
	private static final String PYTHON_SERVER_COMMAND = "import SimpleHTTPServer;import SocketServer;import time;"+ 
			"httpd = SocketServer.TCPServer(('localhost', %d),"+
			"SimpleHTTPServer.SimpleHTTPRequestHandler);"+
			"host, port = httpd.server_address;"+
			"f = open('" + SERVER_PARAMS_FILE + "', 'w');"+
			"f.write(host + '\\n');"+
			"f.write(str(port) + '\\n');"+
			"f.close();print 'Server started at: ' + host + ':' + str(port); httpd.serve_forever()";
	/**
	 * Polling step and limit for waiting on the parameters file: at most 5000 / 50 = 100 waits of
	 * 50 ms each.
	 */
	private static final int  WAIT_INTERVAL_MS = 50;
	private static final int  WAIT_TIMEOUT_MS = 5000;

	
	/**
	 * Process attribute keys. Host and port are set on the server IProcess so launchChrome can
	 * build the URL, and CHROME_ATTR_DIR records the temporary Chrome profile directory on the
	 * Chrome process.
	 */
	public static final String SERVER_ATTR_HOST = "host";
	public static final String SERVER_ATTR_PORT = "port";
	public static final String CHROME_ATTR_DIR  = "chrome_user_dir";
	/**
	 * Used only for timed waits in launchServer. Nothing in this class calls notify on it, so each
	 * wait returns after WAIT_INTERVAL_MS and the loop works as a polling sleep.
	 */
	private final Object mutex = new Object();;

	@Override
	public void launch(ILaunchConfiguration configuration, String mode,
			ILaunch launch, IProgressMonitor monitor) throws CoreException {
		// The console stream carries launchChrome's status line and is closed in the finally block
		// whether or not a launch step throws.
		MessageConsole console = Utils.getConsole(Messages.Common_launchConsoleLabel);
		PrintStream out = Utils.getStreamFromConsole(console);
		try {
			String serveDir = getServeDirectory(configuration);
			// Port 0 lets the server bind any free port; the real port is read back and stored on
			// the server process.
			launchServer(launch, serveDir, 0);
			launchChrome(launch, configuration, out);
		} finally {
			Utils.closeStream(out);
		}
	}

	/**
	 * The served root is the folder containing the INDEX_HTML file, and the page is later
	 * requested by its bare file name at that root.
	 */
	private String getServeDirectory(ILaunchConfiguration configuration) throws CoreException {
		Path serveDir = Paths.get(configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.INDEX_HTML", ""))
							 .getParent();
		
		return serveDir.toString();
	}	
	
	private void launchServer(ILaunch launch, String serveDir, int port) throws CoreException {
		try {
			// Remove the old parameters file
			File serverParams = new File(serveDir, SERVER_PARAMS_FILE);
			if (serverParams.exists())
				serverParams.delete();
			
			// The -u flag makes Python's output unbuffered so the startup line reaches the process
			// console promptly. The working directory set below is both what gets served and where
			// the parameters file is written.
			ProcessBuilder pb = new ProcessBuilder("python","-u","-c", 
					String.format(PYTHON_SERVER_COMMAND, port)
					);
			pb.directory(new File(serveDir));
			Process process = pb.start();
			// Registering with DebugPlugin attaches the server to this launch, so it is terminated
			// together with the launch.
			IProcess serverProcess = DebugPlugin.newProcess(launch,process , Messages.ChromeLaunchDelegate_httpProcessLabel);
			// Block until server creates the parameters file or times out
			int timeout = WAIT_TIMEOUT_MS;
			synchronized (mutex) {
				// The loop ends when the file appears, when the server exits early (for example on
				// a Python error), or when the 100 polls run out. If the file is still missing,
				// the Scanner below throws FileNotFoundException and the catch turns it into a
				// CoreException.
				while (!serverParams.exists() && !serverProcess.isTerminated() && timeout > 0) {
					mutex.wait(WAIT_INTERVAL_MS);
					timeout -= WAIT_INTERVAL_MS;
				}
			}
		
			Scanner sc = new Scanner(serverParams);
			String host = sc.nextLine();
			port = sc.nextInt();
			sc.close();
			serverParams.delete();
		
			
			serverProcess.setAttribute(SERVER_ATTR_HOST, host);
			serverProcess.setAttribute(SERVER_ATTR_PORT, Integer.toString(port));
		} catch (Exception e) {
			e.printStackTrace();
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch", Messages.ChromeLaunchDelegate_serverLaunchError + " " + e.getMessage()));
		}
	}
	
	private void launchChrome(ILaunch launch,
			ILaunchConfiguration configuration, PrintStream out) throws CoreException {
		IProcess serverProcess = null;
		// Matching is by the label given in launchServer, so that label must stay distinct from
		// the labels of this launch's other processes.
		for(IProcess process : launch.getProcesses())
		{
			if (process.getLabel().equals(Messages.ChromeLaunchDelegate_httpProcessLabel))
			{
				serverProcess = process;
				break;
			}
		}
		
		if(serverProcess == null)
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch", Messages.ChromeLaunchDelegate_httpNotLaunched));

		String index= Paths.get(configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.INDEX_HTML", "")).getFileName().toString();
		try {
			URL url= new URL("http",//$NON-NLS-1$
					serverProcess.getAttribute(SERVER_ATTR_HOST),
					Integer.valueOf(serverProcess.getAttribute(SERVER_ATTR_PORT)),
				"/"+ index);//$NON-NLS-1$
			out.println(NLS.bind(Messages.ChromeLaunchDelegate_launchingNaclApp, url.toString()));		
			Map<String,String> attributes = new HashMap<String,String>();
			List<String> command = constructChromeCommand(configuration,  url,attributes);
			ProcessBuilder pb = new ProcessBuilder(command);
			// The attributes map is filled by addTempDirectory when a profile directory is
			// created, and it is attached to the Chrome process.
			DebugPlugin.newProcess(launch, pb.start(), Messages.ChromeLaunchDelegate_chromeProcessLabel,attributes);
		} catch (IOException e) {
			// Terminating the launch here also stops the server process that is already running.
			if(launch.canTerminate())
				launch.terminate();
			e.printStackTrace();
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch", NLS.bind(Messages.ChromeLaunchDelegate_chromeLaunchError, e.getMessage()), e));
		}
	}
	
	/**
	 * Builds the command in a fixed order: the Chrome executable, the user's CHROME_ARGS, a
	 * --user-data-dir entry if none was given, and last the page URL. An empty CHROME_PATH, as
	 * ChromeLaunchInitializer stores on Windows when no default install exists, stops the launch
	 * with the not-found error.
	 */
	private List<String> constructChromeCommand(ILaunchConfiguration configuration, URL url,Map<String,String> chromeAttributes) throws CoreException {
		List<String> command = new ArrayList<String>();
		String chromePath  = configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_PATH", "");
		if(chromePath.isEmpty())
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch", Messages.ChromeLaunchDelegate_chromeNotFound));
		command.add(chromePath);
		List<String> chromeArgs  = configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_ARGS", new ArrayList<String>());
		if(!chromeArgs.isEmpty())
			command.addAll(chromeArgs);
		try {
			addTempDirectory(command, chromeAttributes);
			command.add(url.toString());
			return command;
		} catch (IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch", NLS.bind(Messages.ChromeLaunchDelegate_chromeLaunchError, e.getMessage()), e));
		}
	}

	private void addTempDirectory(List<String> command,
			Map<String, String> attributes) throws IOException {
		//If not specified by the user add a temporary user directory, so that nacl cache and other chrome settings do not influence the launch
		for (String argument : command) {
			// The prefix check covers every entry already in the command, so any CHROME_ARGS entry
			// starting with --user-data-dir keeps the user's own profile.
			if (argument.startsWith("--user-data-dir"))
				return;
		}
			
		// Creates a new directory under the system temp location with the name prefix "nacl-sdk",
		// so each launch gets its own profile directory.
		Path tmpDir = Files.createTempDirectory("nacl-sdk");
		String dirPath = tmpDir.toString();
		command.add("--user-data-dir=" + dirPath);
		attributes.put(CHROME_ATTR_DIR, dirPath);
	}
	
	/**
	 * Returning null when no project is configured makes the base delegate skip the pre-launch
	 * build; otherwise only the named project is built.
	 */
	@Override
	protected IProject[] getBuildOrder(ILaunchConfiguration configuration,
			String mode) throws CoreException {
		String projName = configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", "");
		if(projName.isEmpty())
			return null;
		IProject[] projects = new IProject[] {ResourcesPlugin.getWorkspace().getRoot().getProject(projName)};
		return projects;
	}
	
	@Override
	public boolean finalLaunchCheck(ILaunchConfiguration configuration,
			String mode, IProgressMonitor monitor) throws CoreException {
		// The base class check runs first, and a false result there ends the check without reading
		// any manifest.
		boolean canLaunch = super.finalLaunchCheck(configuration, mode, monitor);
		if (!canLaunch)
			return false;

		final String projName = configuration.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", "");
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projName);
		// An empty list, which also covers a CurrentBin folder with no .nmf file, lets the launch
		// go ahead without a prompt.
		List<String> samsungInterfaces = getSamsungInterfacesFromManifest(project);
		if (!samsungInterfaces.isEmpty()) {
			StringBuilder sb = new StringBuilder();
			sb.append(Messages.ChromeLaunchDelegate_samsungInterfacesMessage);
			for(String iface : samsungInterfaces) {
				sb.append(iface).append("\n");
			}
			sb.append(Messages.ChromeLaunchDelegate_functionalityWarning);
			sb.append("\n");
			sb.append(Messages.ChromeLaunchDelegate_doProceed);

			// MessageDialog must run on the SWT UI thread, and this check may run on another
			// thread. open() hands run() to Display.syncExec, which blocks until the dialog
			// closes, so result holds the user's answer when it is returned.
			final class Prompter implements Runnable {
				private final String title;
				private final String message;
				private boolean result = false;
				public Prompter(String title, String message) {
					this.title = title;
					this.message = message;
				}

				public boolean open() {
					Display.getDefault().syncExec(this);
					return result;
				}

				@Override
				public void run() {

					// openQuestion returns true for Yes and false for No; the null shell gives the
					// dialog no parent window.
					this.result = MessageDialog.openQuestion(null,
							title, message);
				}
			}	
			
			Prompter prompter = new Prompter(Messages.ChromeLaunchDelegate_samsungInterfacesTitle, sb.toString());
			canLaunch = prompter.open();
		}
		return canLaunch;
	}
	
	private List<String> getSamsungInterfacesFromManifest(IProject project) throws CoreException {
		List<String> interfaces = new ArrayList<>();
		final ManifestVisitor visitor = new ManifestVisitor();
		// DEPTH_ONE visits CurrentBin and its direct children only, so manifests in subfolders are
		// ignored. A missing CurrentBin folder makes accept throw a CoreException.
		project.getFolder("CurrentBin").accept(visitor, IResource.DEPTH_ONE, IResource.NONE);
		final IPath manifestPath = visitor.getManifestPath();
		if (manifestPath == null)
			return interfaces;

		ObjectMapper mapper = new ObjectMapper();
		try {
			JsonNode root = mapper.readTree(manifestPath.toFile());
			// path() gives a missing node rather than null when "permissions" is absent, and
			// iterating that node yields nothing. The match is a case-sensitive substring test on
			// each entry's text.
			for (final JsonNode permission : root.path("permissions")) {
				final String permString = permission.asText();
				if (permString.contains("Samsung"))
					interfaces.add(permString);
			}
		} catch (IOException e) {
			Logger.getGlobal().log(Level.SEVERE, e.getMessage(), e);
			throw new CoreException(new Status(IStatus.ERROR, "org.ixvanix.web.tv.sec.nacl.launch", Messages.ChromeLaunchDelegate_manifestReadError, e));
		}

		return interfaces;
	}
	
	/**
	 * Keeps the .nmf file with the latest local timestamp. For example, a.nmf at 100 and b.nmf at
	 * 200 yield b.nmf in either visit order, and when timestamps are equal the first file seen
	 * stays.
	 */
	private static class ManifestVisitor implements IResourceProxyVisitor {
		private IResource manifest = null;
		
		IPath getManifestPath() {
			// Null means no .nmf file was visited, and the caller then reports no interfaces.
			if (manifest == null)
				return null;
			else
				return manifest.getLocation();
		}
		@Override
		public boolean visit(IResourceProxy proxy) throws CoreException {
			if(proxy.getType() == IResource.FILE && proxy.getName().endsWith(".nmf")) {
				IResource resource = proxy.requestResource();
				if (manifest == null
						|| manifest.getLocalTimeStamp() < resource.getLocalTimeStamp()) {
					manifest = resource;
					// Returning false only stops descent below this resource, which has no effect
					// for a file; its siblings are still visited.
					return false;
				}
			}
			return true;
		}
	}
}
