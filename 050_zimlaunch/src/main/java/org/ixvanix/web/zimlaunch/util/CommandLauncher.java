package org.ixvanix.web.zimlaunch.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.receiver.MultiLineReceiver;
import org.ixvanix.web.zimlaunch.resource.ZimLaunchResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs launcher commands on the device and reads their output: the launch result
 * ("... launched pid = N"), the debug port ("port: N") and the exit status that a
 * status-printing command adds as its last line.
 */
public class CommandLauncher {
	protected static final Logger logger = LoggerFactory.getLogger(CommandLauncher.class);
	private static final Pattern LAUNCHED = Pattern.compile(".*\\blaunched\\b.*pid\\s*=\\s*(\\d+).*");
	private static final Pattern PORT = Pattern.compile("\\s*port\\s*:\\s*(\\d+)\\s*");
	private static final Pattern INSPECTOR = Pattern.compile("\\s*inspector\\s*:\\s*(\\S+)\\s*");

	protected IDevice device;
	protected int timeout;
	private final List<String> resultLines = new ArrayList<String>();

	public CommandLauncher() {
		this(ConnectionPlugin.getDefault().getCurrentDevice());
	}

	public CommandLauncher(IDevice device) {
		this.device = device;
		this.timeout = 300;
	}

	/**
	 * Runs the command. With parseExitCode the last output line is the exit status: it is
	 * returned and left out of the result; otherwise 0 is returned.
	 */
	public int runCommand(String command, boolean parseExitCode) throws Exception {
		resultLines.clear();
		logger.debug("run: {}", command);
		MultiLineReceiver receiver = new MultiLineReceiver() {
			@Override
			public void processNewLines(String[] lines) {
				for (String line : lines) {
					resultLines.add(line);
				}
			}
		};
		// the lines are kept as the device prints them: list parsers rely on their indentation
		receiver.setTrimLines(false);
		device.executeShellCommand(command, receiver, timeout);
		while (!resultLines.isEmpty() && resultLines.get(resultLines.size() - 1).trim().isEmpty()) {
			resultLines.remove(resultLines.size() - 1);
		}
		if (!parseExitCode) {
			return 0;
		}
		if (resultLines.isEmpty()) {
			return -1;
		}
		String status = resultLines.remove(resultLines.size() - 1).trim();
		try {
			return Integer.parseInt(status);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getResultString() {
		return String.join(System.getProperty("line.separator"), resultLines);
	}

	public String[] getResultLineStrings() {
		return resultLines.toArray(new String[resultLines.size()]);
	}

	private String find(Pattern pattern) {
		for (String line : resultLines) {
			Matcher m = pattern.matcher(line);
			if (m.matches()) {
				return m.group(1);
			}
		}
		return null;
	}

	/** True when the last command reported that the app was launched. */
	public boolean isLaunched() {
		return find(LAUNCHED) != null;
	}

	/** The debug port the last (debug) launch reported, or 0. */
	public int getRemotePort() {
		String port = find(PORT);
		return port == null ? 0 : Integer.parseInt(port);
	}

	/** The inspector page path the last debug launch reported; the root page when none. */
	public String getInspectorPath() {
		String path = find(INSPECTOR);
		return path == null ? "/" : path;
	}

	public int getTimeout() {
		return timeout;
	}

	public IDevice getDevice() {
		return device;
	}

	public boolean isInstalled(ZimLaunchResource res) throws Exception {
		return false;
	}

	public boolean isRunningWidget(ZimLaunchResource res) throws Exception {
		return false;
	}

	public String getCheckTempDirCommand(String dir) {
		return "mkdir -p " + dir + ";echo $?";
	}

	public String getCreateCmdOutputMessageFileDirCommand(String dir) {
		return getCheckTempDirCommand(dir);
	}

	protected boolean checkWRTType(String wrtCommand) throws Exception {
		return runCommand("ls " + wrtCommand + ";echo $?", true) == 0;
	}

	/** Forwards the local port to the app's debug port on the device. */
	public void createForward(String appId, int localPort, int remotePort) throws Exception {
		logger.debug("forward {} tcp:{} -> tcp:{}", appId, localPort, remotePort);
		device.createForward(localPort, remotePort);
	}

	public void removeForward(String appId, int localPort, int remotePort) throws Exception {
		device.removeForward(localPort, remotePort);
	}
}
