/*
 * Stand-in for the device bridge client's connection to one device (the bridge client is not
 * served). It talks to the stand-in device over a local socket: each request is one header line
 * ("capability", "shell:<command>", "push:<path>:<length>" followed by the bytes,
 * "forward:<local>:<remote>", "unforward:<local>") and the device answers until it closes.
 */
package org.ixvanix.sdblib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.ShellCommandUnresponsiveException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.IShellOutputReceiver;
import org.ixvanix.sdblib.service.FileEntry;
import org.ixvanix.sdblib.service.SyncService;

public class Device implements IDevice {
	private final String serial;
	private final int port;

	public Device(String serial, int port) {
		this.serial = serial;
		this.port = port;
	}

	private Socket open(String header) throws IOException {
		Socket socket = new Socket(InetAddress.getLoopbackAddress(), port);
		OutputStream out = socket.getOutputStream();
		out.write((header + "\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
		return socket;
	}

	@Override
	public String getSerialNumber() {
		return serial;
	}

	@Override
	public String getDeviceName() {
		return serial;
	}

	/** The stand-in device listens on this machine only. */
	@Override
	public String getIp() {
		return InetAddress.getLoopbackAddress().getHostAddress();
	}

	@Override
	public int getBasePort() {
		return port;
	}

	@Override
	public boolean isEmulator() {
		return serial.startsWith("emulator-");
	}

	@Override
	public PlatformCapability getPlatformCapability() throws TimeoutException, SdbCommandRejectedException, IOException {
		Map<String, String> values = new LinkedHashMap<String, String>();
		try (Socket socket = open("capability");
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			String line;
			while ((line = in.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					values.put(line.substring(0, colon), line.substring(colon + 1));
				}
			}
		}
		return new PlatformCapability(values);
	}

	@Override
	public void executeShellCommand(String command, IShellOutputReceiver receiver)
			throws TimeoutException, SdbCommandRejectedException, ShellCommandUnresponsiveException, IOException {
		executeShellCommand(command, receiver, 0);
	}

	@Override
	public void executeShellCommand(String command, IShellOutputReceiver receiver, int timeout) throws IOException {
		try (Socket socket = open("shell:" + command)) {
			socket.setSoTimeout(200);
			InputStream in = socket.getInputStream();
			byte[] buffer = new byte[4096];
			long silentSince = System.currentTimeMillis();
			while (!receiver.isCancelled()) {
				int count;
				try {
					count = in.read(buffer);
				} catch (SocketTimeoutException e) {
					if (timeout > 0 && System.currentTimeMillis() - silentSince > timeout * 1000L) {
						break;
					}
					continue;
				}
				if (count < 0) {
					break;
				}
				silentSince = System.currentTimeMillis();
				receiver.addOutput(buffer, 0, count);
			}
		}
		receiver.flush();
	}

	@Override
	public void executeShellCommand(String command, IShellOutputReceiver receiver, int timeout, String shell) throws IOException {
		executeShellCommand(command, receiver, timeout);
	}

	/** Sends one file to a path on the device. */
	public boolean push(File file, String remotePath) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		try (Socket socket = open("push:" + remotePath + ":" + data.length)) {
			socket.getOutputStream().write(data);
			socket.getOutputStream().flush();
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			return "OKAY".equals(in.readLine());
		}
	}

	@Override
	public SyncService getSyncService() {
		return new SyncService(this);
	}

	@Override
	public FileEntry getFileEntry(String path) {
		return new FileEntry(this, path);
	}

	private void request(String header) throws IOException {
		try (Socket socket = open(header)) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
			String answer = in.readLine();
			if (!"OKAY".equals(answer)) {
				throw new IOException(header + ": " + answer);
			}
		}
	}

	@Override
	public void createForward(int localPort, int remotePort) throws IOException {
		request("forward:" + localPort + ":" + remotePort);
	}

	@Override
	public void removeForward(int localPort, int remotePort) throws IOException {
		request("unforward:" + localPort);
	}

	@Override
	public String toString() {
		return serial;
	}
}
