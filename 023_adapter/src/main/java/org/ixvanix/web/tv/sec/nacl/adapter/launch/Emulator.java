/*
 * Drives a device reported by the smart development bridge to deploy and run a widget package.
 * Each instance binds to one device at construction, either the current selection or a serial
 * lookup. It holds a command launcher and an SDB command runner that print to a shared console.
 * Operations read the application id from config.xml inside the package, derive the package id
 * from it, and build device commands through SecTVWRTCommandUtil. install chains a push, an
 * optional uninstall, the install, a cleanup and a query to confirm.
 */
package org.ixvanix.web.tv.sec.nacl.adapter.launch;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.osgi.util.NLS;
import org.ixvanix.common.TizenPlatformConstants;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.core.application.Version;
import org.ixvanix.common.sdb.command.SdbCommand;
import org.ixvanix.common.sdb.command.receiver.CommandOutputReceiver;
import org.ixvanix.common.sdb.command.receiver.PkgCmdReceiver;
import org.ixvanix.common.ui.view.console.ConsoleManager2;
import org.ixvanix.common.util.PlatformInformationUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.SmartDevelopmentBridge;
import org.ixvanix.sdblib.service.NullSyncProgressMonitor;
import org.ixvanix.sdblib.service.SyncResult;
import org.ixvanix.sdblib.service.SyncService;
import org.ixvanix.web.tv.sec.launch.util.SecTVWRTCommandUtil;
import org.ixvanix.web.zimlaunch.resource.TizenDeviceInfo;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.ixvanix.web.zimlaunch.util.CommandLauncher;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class for interacting with the emulator
 *
 */
public class Emulator {

	/**
	 * Set only by initialize. Both constructors either call it or throw, so instance methods can
	 * rely on device, launcher and sdbCommand being non-null.
	 */
	private IDevice device = null;
	private CommandLauncher launcher = null;

	private final SecTVWRTCommandUtil util = new SecTVWRTCommandUtil();

	private final ConsoleManager2 console = new ConsoleManager2(
			Messages.Emulator_launchConsole, true);
	/**
	 * Package command output is echoed into the launch console.
	 */
	private final CommandOutputReceiver receiver = new PkgCmdReceiver(console);
	private SdbCommand sdbCommand = null;

	/**
	 * List the available emulators
	 * @return emulator list
	 */
	public static List<EmulatorInfo> list() {
		List<EmulatorInfo> devices = new ArrayList<EmulatorInfo>();
		// No filtering is done: each device the bridge reports becomes an entry, serial first,
		// then name.
		for (IDevice dev : SmartDevelopmentBridge.getBridge().getDevices()) {
			String name = dev.getDeviceName();
			String serial = dev.getSerialNumber();
			devices.add(new EmulatorInfo(serial, name));
		}
		return devices;
	}

	/**
	 * Get the selected emulator
	 * @return selected emulator
	 */
	public static EmulatorInfo getSelectedEmulator() {
		// Returns null rather than throwing when no device is selected.
		IDevice dev = ConnectionPlugin.getDefault().getCurrentDevice();
		if (dev != null) {
			return new EmulatorInfo(dev.getSerialNumber(), dev.getDeviceName());
		}
		return null;
	}

	/**
	 * Reads the widget ID of an application package
	 * @param widget file
	 * @return widget ID
	 * @throws IOException
	 * @throws SAXException
	 */
	public static String getWidgetId(File widget) throws IOException,
			SAXException {
		try (ZipInputStream zis = new ZipInputStream(new FileInputStream(widget))) {
			// Find the configuration file
			ZipEntry entry = null;
			// The loop stops with the stream positioned at the config.xml entry, so the parser
			// below reads only that entry's bytes. Only an entry whose full name is exactly
			// config.xml matches.
			while ((entry = zis.getNextEntry()) != null) {
				if (entry.getName().equals("config.xml")) {
					break;
				}
			}

			// entry is null here only when the loop ran out of entries without a match.
			if (entry == null) {
				throw new IOException(Messages.Emulator_configNotFoundError);
			}

			// Parse the XML document
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setNamespaceAware(true);
			Document doc;
			try {
				// Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				factory.setExpandEntityReferences(false);
				doc = factory.newDocumentBuilder().parse(zis);
				Element root = doc.getDocumentElement();
				NodeList nodes = root.getElementsByTagNameNS(
						"http://ixvanix.org/ns/widgets", "application");
				// The first application element in the widgets namespace that has an id attribute
				// wins. Elements without an id are skipped.
				for (int i = 0, len = nodes.getLength(); i < len; ++i) {
					NamedNodeMap attrs = nodes.item(i).getAttributes();
					Node id = attrs.getNamedItem("id");

					if (id != null) {
						return id.getNodeValue();
					}
				}
			} catch (ParserConfigurationException e) {
				Logger.getGlobal().log(Level.SEVERE, e.getLocalizedMessage(), e);
			}
		}

		throw new IOException(Messages.Emulator_idNotFoundError);
	}

	/**
	 * Uses the bound device, so it must only be called after initialize.
	 */
	private ZimLaunchResource resourceFromWidget(File widget) throws IOException, SAXException {
		TizenDeviceInfo devInfo = new TizenDeviceInfo(device);

		TizenWebAppInfo appInfo = new TizenWebAppInfo(null);
		appInfo.setAppFile(widget);

		String id = getWidgetId(widget);
		// The package id is the part before the first dot: "abc123.Player" gives "abc123". An id
		// with no dot is used whole.
		int dotPos = id.indexOf(".");
		if (dotPos < 0) {
			dotPos = id.length();
		}
		String packageId = id.substring(0, dotPos);
		appInfo.setAppID(id);
		appInfo.setAppPackageID(packageId);
		
		ZimLaunchResource resource = new ZimLaunchResource(devInfo, appInfo, "run");
		return resource;
	}
	
	/**
	 * Constructs an emulator handler from the currently selected emulator
	 * @throws Exception
	 */
	public Emulator() throws Exception {
		IDevice dev = ConnectionPlugin.getDefault().getCurrentDevice();
		if (dev == null) {
			throw new Exception(Messages.Emulator_errorConnecting);
		}
		initialize(dev);
	}

	/**
	 * Constructs an emulator handler from a specified emulator serial
	 * @param serial of the emulator to interface with
	 * @throws Exception
	 */
	public Emulator(String serial) throws Exception {
		// Serials are compared exactly, and the first matching device is bound.
		for (IDevice dev : SmartDevelopmentBridge.getBridge().getDevices()) {
			if (dev.getSerialNumber().equals(serial)) {
				initialize(dev);

				return;
			}
		}

		throw new Exception(Messages.Emulator_errorConnecting);
	}

	private void initialize(IDevice dev) throws Exception {
		this.device = dev;
		this.launcher = new CommandLauncher(dev);
		this.sdbCommand = new SdbCommand(dev, console, receiver);

		// The version is only logged here; getAppId queries it again on each call.
		String versionStr = PlatformInformationUtil.getPlatformVersion(device);
		Logger.getGlobal().fine("Platform version: " + versionStr);
	}

	/**
	 * Pushes an application widget to the emulator
	 * @param source widget file
	 * @param desc destination dir
	 * @return success
	 * @throws Exception
	 */
	public boolean push(File source, String desc) throws Exception {
		if (!source.exists()) {
			throw new FileNotFoundException();
		}

		final ZimLaunchResource resource = resourceFromWidget(source);
		// The destination directory is created first so the sync push has a target. The widget id
		// is parsed before this, so a file that is not a valid package fails before any transfer.
		String cmd = util.getCommand("MK_DIR_COMMAND", desc, resource);
		sdbCommand.runCommand(cmd);

		console.print(Messages.Emulator_uploadingWidget);

		SyncService service = device.getSyncService();
		SyncResult result = service.push(new File[] { source },
				device.getFileEntry(desc),
				NullSyncProgressMonitor.getInstance(),
				launcher.getTimeout());

		// A failed transfer is reported as false rather than thrown; install turns that into its
		// own error.
		if (!result.isOk()) {
			console.println(Messages.Emulator_failed);
			return false;
		}

		console.println(Messages.Emulator_success);
		return true;
	}

	/**
	 * Push and install a widget file to an emulator
	 * @param file
	 * @return id
	 * @throws Exception
	 */
	public String install(File file) throws Exception {
		if (!file.exists()) {
			throw new FileNotFoundException();
		}

		String destDir = TizenPlatformConstants.getAppTmpDirectory(device);
		// Reading the id before pushing rejects an invalid package before anything reaches the
		// device.
		String id = getWidgetId(file);
		if (!push(file, destDir)) {
			throw new Exception(NLS.bind(
					Messages.Emulator_widgetTransferError,
					device.getDeviceName()));
		}

		final ZimLaunchResource resource = resourceFromWidget(file);
		// An existing install is removed first so the new package replaces it.
		if (isInstalled(resource)) {
			String cmd = util.getCommand("UNINSTALL_COMMAND", "", resource);
			sdbCommand.runCommand(cmd);
		}

		String cmd = util.getCommand("INSTALL_COMMAND", "", resource);
		sdbCommand.runCommand(cmd);

		// Deletes the uploaded copy from the temporary directory once the install command has run.
		String widgetFilePath = destDir + File.separator + file.getName();
		String rmcmd = util.getCommand("RM_FILE_COMMAND", widgetFilePath, resource);
		console.println("Removing the widget file: " + widgetFilePath);
		sdbCommand.runCommand(rmcmd);

		// Success is judged only by querying afterwards, not by the install command's output.
		if (!isInstalled(resource)) {
			throw new Exception(Messages.Emulator_installFailedError);
		}

		return id;
	}

	private String getQueryCommand(ZimLaunchResource resource) throws Exception {
		return util.getCommand("QUERY_COMMAND", "", resource);
	}

	private String getAppId(ZimLaunchResource resource)
			throws Exception {
		// On platform version 3 or later, returns the full app id in single quotes, e.g.
		// 'abc123.Player'. Earlier versions get the bare package id abc123. isInstalled and the
		// port forwards both use this form.
		Version version = new Version(PlatformInformationUtil.getPlatformVersion(device));
		if (version.isSameOrBiggerThanVersion3()) {
			return "'" + resource.getAppinfo().getAppID() + "'";
		} else {
			return resource.getAppinfo().getAppPackageID();
		}
	}

	private boolean isInstalled(ZimLaunchResource resource) throws Exception {
		String cmd = getQueryCommand(resource);
		launcher.runCommand(cmd, false);
		String result = launcher.getResultString();
		// Output is split on whitespace and each token is compared exactly, so the id must appear
		// as a whole token; a substring does not count.
		String[] parts = result.split("\\s+");
		String appId = getAppId(resource);
		for (String str : parts) {
			if (appId.equals(str)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Launches an application on the emulator
	 * @param widget file
	 * @throws Exception
	 */
	public void launch(File widget) throws Exception {
		final ZimLaunchResource resource = resourceFromWidget(widget);
		// A running instance is killed first so the launch starts a fresh copy.
		if (isRunning(resource)) {
			String cmd = util.getCommand("KILL_COMMAND", "", resource);
			sdbCommand.runCommand(cmd);
		}

		String cmd = util.getCommand("VD_RUN_LAUNCH_COMMAND", "", resource);
		sdbCommand.runCommand(cmd);
	}

	private boolean isRunning(ZimLaunchResource resource) throws Exception {
		String cmd = util.getCommand("RUN_CHECK_COMMAND", null, resource);
		launcher.runCommand(cmd, false);
		String output = launcher.getResultString();

		// Detection relies on the output containing the package id followed by " is Running", e.g.
		// "abc123 is Running".
		String str = resource.getAppinfo().getAppPackageID() + " is Running";
		return output.contains(str);
	}

	/**
	 * Enables or disables debug mode on the emulator
	 * @param enabled
	 * @throws Exception
	 */
	public void setDebugMode(boolean enabled) throws Exception {
		Logger.getGlobal().info("Running, setting nacl debug flag to " + enabled);

		// Sends either "0 naclDebugOn" or "0 naclDebugOff" through the launcher without checking
		// the result.
		String cmd = "0 naclDebug" + (enabled ? "On" : "Off");
		launcher.runCommand(cmd, false);
	}

	/**
	 * Creates a port forward
	 * @param widget
	 * @param localPort
	 * @param remotePort
	 * @throws IOException
	 * @throws SAXException
	 * @throws Exception
	 */
	public void createForward(File widget, int localPort, int remotePort)
			throws IOException, SAXException, Exception {
		final ZimLaunchResource resource = resourceFromWidget(widget);
		// Forwards are keyed by the same app id form that the install query uses, so the key
		// depends on the platform version.
		String appId = getAppId(resource);
		launcher.createForward(appId, localPort, remotePort);
	}

	/**
	 * Removes a port forward
	 * @param widget
	 * @param localPort
	 * @param remotePort
	 * @throws Exception
	 */
	public void removeForward(File widget, int localPort, int remotePort)
			throws Exception {

		final ZimLaunchResource resource = resourceFromWidget(widget);
		String appId = getAppId(resource);
		launcher.removeForward(appId, localPort, remotePort);
	}

	/**
	 * Emulator basic info
	 *
	 */
	public static class EmulatorInfo {

		/**
		 * Unique device serial
		 */
		public final String serial;
		/**
		 * Human-readable name
		 */
		public final String name;

		/**
		 * Private, so only Emulator creates instances.
		 */
		private EmulatorInfo(String serial, String name) {
			this.serial = serial;
			this.name = name;
		}
	}
}
