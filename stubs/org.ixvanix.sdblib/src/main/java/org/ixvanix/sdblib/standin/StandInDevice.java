/*
 * Stand-in for the TV device or emulator behind the device bridge (no device is served). A plain
 * stand-in on this machine: it listens only on 127.0.0.1, keeps its file system in a folder, and
 * answers the command lines of the launcher's command tables for one product version (4.0), in
 * the secure-protocol verb form ("0 applist", "1 runcheck ...") and in the plain shell form
 * ("/usr/bin/app_launcher -l", "...;echo $?"). Installing unpacks a real .wgt under
 * /opt/usr/apps/<package id>; running an app gives it a process id and emits one log line for
 * each console.log/warn/error call with a string literal in the app's scripts.
 * With "naclDebugOn" the device's NaCl debug stub listens on device port 4014 (a plain stand-in: it
 * acknowledges each GDB remote packet, answers the stop-reason query "?" with an exited process, as no
 * module runs here, and any other packet empty, unsupported); forwards reach device ports opened this way,
 * other device ports are this machine's.
 * Settings: -Dixvanix.device.secure=enabled|disabled (default enabled).
 */
package org.ixvanix.sdblib.standin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StandInDevice {
	private static final String APPS = "/opt/usr/apps";
	private static final Pattern CONSOLE_CALL = Pattern
			.compile("console\\.(log|info|warn|error)\\(\\s*(['\"])(.*?)\\2");

	private final File root;
	private final ServerSocket server;
	private final long bootMillis = System.currentTimeMillis();
	private final Map<String, Integer> running = new ConcurrentHashMap<String, Integer>();
	private final List<String> logBuffer = new CopyOnWriteArrayList<String>();
	private final Map<Integer, ServerSocket> forwards = new ConcurrentHashMap<Integer, ServerSocket>();
	/** Device ports served by the device itself, with the local port that serves each. */
	private final Map<Integer, Integer> devicePorts = new ConcurrentHashMap<Integer, Integer>();
	private int nextPid = 1000;

	private StandInDevice(File root, int port) throws IOException {
		this.root = root;
		new File(root, APPS + "/tmp").mkdirs();
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	/** Starts a device whose file system is the given folder; port 0 picks a free port. */
	public static StandInDevice start(File root, int port) throws IOException {
		final StandInDevice device = new StandInDevice(root, port);
		Thread thread = new Thread("StandInDevice") {
			@Override
			public void run() {
				device.serve();
			}
		};
		thread.setDaemon(true);
		thread.start();
		return device;
	}

	public static void main(String[] args) throws Exception {
		StandInDevice device = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("stand-in device on 127.0.0.1:" + device.getPort());
		Thread.currentThread().join();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	private void serve() {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				Thread handler = new Thread("StandInDevice-request") {
					@Override
					public void run() {
						handle(socket);
					}
				};
				handler.setDaemon(true);
				handler.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void handle(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			String header = readLine(in);
			PrintStream out = new PrintStream(s.getOutputStream(), true, "UTF-8");
			if ("capability".equals(header)) {
				capability(out);
			} else if (header.startsWith("shell:")) {
				shell(header.substring(6), out);
			} else if (header.startsWith("push:")) {
				int colon = header.lastIndexOf(':');
				byte[] data = new byte[Integer.parseInt(header.substring(colon + 1))];
				in.readFully(data);
				File target = file(header.substring(5, colon));
				target.getParentFile().mkdirs();
				Files.write(target.toPath(), data);
				out.println("OKAY");
			} else if (header.startsWith("forward:")) {
				String[] ports = header.substring(8).split(":");
				forward(Integer.parseInt(ports[0]), Integer.parseInt(ports[1]));
				out.println("OKAY");
			} else if (header.startsWith("unforward:")) {
				ServerSocket relay = forwards.remove(Integer.parseInt(header.substring(10)));
				if (relay != null) {
					relay.close();
				}
				out.println("OKAY");
			} else {
				out.println("FAIL unknown request");
			}
		} catch (IOException e) {
			// the IDE closed the connection
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) >= 0 && c != '\n') {
			sb.append((char) c);
		}
		return new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private File file(String devicePath) {
		return new File(root, devicePath);
	}

	private void capability(PrintStream out) {
		out.println("secure_protocol:" + System.getProperty("ixvanix.device.secure", "enabled"));
		out.println("product_version:4.0");
		out.println("platform_version:4.0");
		out.println("cpu_arch:x86");
		out.println("sdbd_plugin_version:3.7.0");
		out.println("sdk_toolpath:/home/owner/share/tmp/sdk_tools");
		out.println("profile_name:tv");
		out.println("vendor_name:stand-in");
		out.println("can_launch:tv");
		out.println("appcmd_support:enabled");
	}

	/** Splits a command line into words, removing the double quotes and backslash escapes. */
	static List<String> words(String line) {
		List<String> words = new ArrayList<String>();
		StringBuilder word = null;
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\\' && i + 1 < line.length()) {
				word = word == null ? new StringBuilder() : word;
				word.append(line.charAt(++i));
			} else if (c == '"') {
				word = word == null ? new StringBuilder() : word;
				quoted = !quoted;
			} else if (Character.isWhitespace(c) && !quoted) {
				if (word != null) {
					words.add(word.toString());
					word = null;
				}
			} else {
				word = word == null ? new StringBuilder() : word;
				word.append(c);
			}
		}
		if (word != null) {
			words.add(word.toString());
		}
		return words;
	}

	private void shell(String line, PrintStream out) throws IOException {
		boolean echoStatus = false;
		if (line.endsWith(";echo $?")) {
			echoStatus = true;
			line = line.substring(0, line.length() - ";echo $?".length());
		}
		List<String> w = words(line);
		if (!w.isEmpty() && ("0".equals(w.get(0)) || "1".equals(w.get(0)))) {
			echoStatus = "1".equals(w.get(0));
			w = w.subList(1, w.size());
		} else {
			w = plainToVerb(w);
		}
		// An empty word list gets status 127 with no output. That covers both an empty line, where
		// sh would give 0, and any plain command plainToVerb does not map, where a device shell
		// would run it.
		int status = w.isEmpty() ? 127 : verb(w.get(0), w.subList(1, w.size()), out);
		if (echoStatus) {
			out.println(status);
		}
	}

	/** Maps the plain shell form of a command onto the verb that does the same. */
	private List<String> plainToVerb(List<String> w) {
		List<String> v = new ArrayList<String>();
		String cmd = w.isEmpty() ? "" : w.get(0);
		String opt = w.size() > 1 ? w.get(1) : "";
		String arg = w.size() > 2 ? w.get(2) : "";
		if (cmd.endsWith("app_launcher") || cmd.endsWith("wrt-launcher")) {
			if ("-l".equals(opt)) {
				v.add("applist");
			} else if ("--start".equals(opt)) {
				v.add(w.contains("--web-debug") || w.contains("--debug") ? "debug" : "execute");
				v.add(arg);
			}
		} else if (cmd.endsWith("wascmd")) {
			String[] verbs = { "-l", "vd_applist", "-i", "vd_appinstall", "-u", "vd_appuninstall", "-r", "was_execute",
					"-t", "was_kill" };
			for (int i = 0; i < verbs.length; i += 2) {
				if (verbs[i].equals(opt)) {
					v.add(verbs[i + 1]);
				}
			}
			if (!v.isEmpty() && w.size() > 2) {
				v.add(arg);
				if (w.size() > 4) {
					v.add(w.get(4));
				}
			}
		} else if (cmd.endsWith("pkgcmd")) {
			if ("-i".equals(opt)) {
				v.add("appinstall");
				v.add(w.get(w.indexOf("-t") + 1));
				v.add(w.get(w.indexOf("-p") + 1));
			} else {
				v.add("-u".equals(opt) ? "appuninstall" : "-k".equals(opt) ? "kill" : "runcheck");
				if (w.size() > 3) {
					v.add(w.get(3));
				}
			}
		} else if ("mkdir".equals(cmd)) {
			// The path is taken from the third word, as in "mkdir -p <path>". A bare "mkdir
			// <path>" leaves the path empty, which resolves to the root folder and so reports
			// status 0, where the mkdir command would create that path.
			v.add("mkdir");
			v.add(arg);
		} else if ("rm".equals(cmd)) {
			v.add("rmfile");
			v.add(arg);
		} else if ("ps".equals(cmd)) {
			v.add("psinfo");
		} else if (cmd.endsWith("dlogutil")) {
			v.add("showlog");
			v.add(arg);
		} else if ("date".equals(cmd)) {
			v.add("getdate");
		} else if ("cat".equals(cmd) && "/proc/uptime".equals(opt)) {
			v.add("clock_gettime");
		} else if ("uname".equals(cmd)) {
			v.add("uname");
		} else if ("ls".equals(cmd) && opt.endsWith("_launcher")) {
			v.add("launchercheck");
		}
		return v;
	}

	private int verb(String verb, List<String> args, PrintStream out) throws IOException {
		String arg = args.isEmpty() ? "" : args.get(0);
		switch (verb) {
		case "applist":
			out.println("\tApplication List for user 5001");
			out.println("\tUser's Application ");
			for (App app : apps()) {
				out.println(" '" + app.name + "'");
				out.println(" '" + app.appId + "'");
			}
			return 0;
		case "vd_applist":
			for (App app : apps()) {
				out.println("app_id = " + app.wasId());
				out.println("app_title = " + app.name);
				out.println("app_version = " + app.version);
				out.println("app_tizen_id = " + app.appId);
			}
			return 0;
		case "vd_appinstall":
			return install(file(args.size() > 1 ? args.get(1) : ""), out);
		case "appinstall": {
			String path = args.size() > 1 ? args.get(1) : "";
			return install(path.startsWith("/") ? file(path) : file(APPS + "/" + path), out);
		}
		case "appuninstall":
		case "vd_appuninstall":
			return uninstall(arg, out);
		case "execute":
		case "execute_log":
		case "was_execute":
			return launch(arg, false, out);
		case "debug":
			return launch(arg, true, out);
		case "kill":
		case "was_kill":
			for (App app : apps()) {
				if (args.isEmpty() || app.matches(arg)) {
					running.remove(app.appId);
				}
			}
			out.println("spid[" + nextPid + "] key[end] val[ok]");
			return 0;
		case "runcheck":
			for (App app : apps()) {
				if (app.matches(arg)) {
					out.println(app.pkgId + (running.containsKey(app.appId) ? " is Running" : " is Not running"));
					return running.containsKey(app.appId) ? 0 : 1;
				}
			}
			return 1;
		case "mkdir":
			return file(arg).mkdirs() || file(arg).isDirectory() ? 0 : 1;
		case "rmfile":
			// File.delete removes only a file or an empty folder and gives status 1 otherwise,
			// where rm with -r would remove a folder together with its contents.
			return file(arg).delete() ? 0 : 1;
		case "naclDebugOn":
			if (!devicePorts.containsKey(NACL_DEBUG_PORT)) {
				devicePorts.put(NACL_DEBUG_PORT, naclDebugStub());
			}
			return 0;
		case "naclDebugOff":
			return 0;
		case "launchercheck":
		case "chsmack":
		case "setRWIAppID":
			return 0;
		case "psinfo":
			// The table is fixed apart from the rows of running apps. Any ps options are ignored,
			// and every row shows the same start time and CPU time, where ps would report each
			// process as it is.
			out.println("UID        PID  PPID  C STIME TTY          TIME CMD");
			out.println("root         1     0  0 09:00 ?        00:00:01 /sbin/init");
			for (App app : apps()) {
				Integer pid = running.get(app.appId);
				if (pid != null) {
					out.println("app       " + pid + "     1  0 09:00 ?        00:00:00 /usr/bin/wrt-client " + app.appId);
				}
			}
			return 0;
		case "showlog":
		case "showlog_level":
		case "showlog_service":
			// The command's arguments are ignored, so a requested format or filter has no effect
			// here. Each line keeps the one form emitLogs built.
			streamLog(out);
			return 0;
		case "getdate":
			out.println(deviceTime("yyyy-MM-dd HH:mm:ss"));
			return 0;
		case "clock_gettime":
			// Both fields are the uptime, where the second field of the Linux /proc/uptime is the
			// idle time.
			out.println(String.format("%.2f %.2f", uptime(), uptime()));
			return 0;
		case "uname":
			// The machine name is printed for any options, where uname with no option prints the
			// kernel name.
			out.println("i686");
			return 0;
		case "getduid":
			out.println("STANDIN" + Integer.toHexString(root.getAbsolutePath().hashCode()).toUpperCase());
			return 0;
		case "getappinstallpath":
			out.println(APPS);
			return 0;
		case "getvmname":
			out.println("0");
			return 0;
		default:
			out.println("/bin/sh: " + verb + ": command not found");
			return 127;
		}
	}

	private double uptime() {
		return (System.currentTimeMillis() - bootMillis) / 1000.0;
	}

	/** The device clock starts at 01-01 09:00 (the epoch, shown at UTC+9) when the device boots. */
	private String deviceTime(String format) {
		SimpleDateFormat ft = new SimpleDateFormat(format);
		ft.setTimeZone(TimeZone.getTimeZone("GMT+09:00"));
		return ft.format(new Date(System.currentTimeMillis() - bootMillis));
	}

	private int install(File wgt, PrintStream out) throws IOException {
		int spid = nextPid++;
		out.println("spid[" + spid + "] key[start] val[install]");
		if (!wgt.isFile()) {
			out.println("spid[" + spid + "] key[error] val[-2]");
			out.println("spid[" + spid + "] key[end] val[fail]");
			return 2;
		}
		File staging = file(APPS + "/tmp/.unpack-" + spid);
		try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(wgt.toPath()))) {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				File target = new File(staging, "res/wgt/" + entry.getName());
				if (!target.toPath().normalize().startsWith(staging.toPath().normalize())) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					target.getParentFile().mkdirs();
					Files.copy(zip, target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		App app = App.read(staging);
		if (app == null) {
			deleteTree(staging);
			out.println("spid[" + spid + "] key[error] val[-22]");
			out.println("spid[" + spid + "] key[end] val[fail]");
			return 22;
		}
		File target = file(APPS + "/" + app.pkgId);
		running.remove(app.appId);
		deleteTree(target);
		Files.move(staging.toPath(), target.toPath());
		out.println("spid[" + spid + "] key[install_percent] val[100]");
		out.println("spid[" + spid + "] key[end] val[ok]");
		return 0;
	}

	private int uninstall(String id, PrintStream out) {
		int spid = nextPid++;
		out.println("spid[" + spid + "] key[start] val[uninstall]");
		for (App app : apps()) {
			if (app.matches(id)) {
				running.remove(app.appId);
				deleteTree(app.dir);
				out.println("spid[" + spid + "] key[end] val[ok]");
				return 0;
			}
		}
		out.println("spid[" + spid + "] key[error] val[-1]");
		out.println("spid[" + spid + "] key[end] val[fail]");
		return 1;
	}

	private int launch(String id, boolean debug, PrintStream out) throws IOException {
		for (App app : apps()) {
			if (app.matches(id)) {
				int pid = nextPid++;
				running.put(app.appId, pid);
				out.println("... successfully launched pid = " + pid + " with debug " + (debug ? 1 : 0));
				if (debug) {
					out.println("port: " + inspectorPort(app));
				}
				emitLogs(app, pid);
				return 0;
			}
		}
		out.println("... launch failed: " + id + " is not installed");
		return 1;
	}

	/** Serves a small page for the app's web inspector on a port of this machine. */
	private int inspectorPort(final App app) throws IOException {
		final ServerSocket inspector = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread("StandInDevice-inspector") {
			@Override
			public void run() {
				try {
					while (true) {
						try (Socket s = inspector.accept()) {
							readLine(s.getInputStream());
							String body = "<html><body><h1>Web inspector (stand-in device)</h1><p>" + app.appId
									+ "</p></body></html>";
							OutputStream o = s.getOutputStream();
							o.write(("HTTP/1.0 200 OK\r\nContent-Type: text/html\r\nContent-Length: " + body.length()
									+ "\r\n\r\n" + body).getBytes(StandardCharsets.UTF_8));
						}
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return inspector.getLocalPort();
	}

	private static final int NACL_DEBUG_PORT = 4014;

	/** Starts the NaCl debug stub; returns its local port. */
	private int naclDebugStub() throws IOException {
		final ServerSocket stub = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		Thread thread = new Thread("StandInDevice-nacl-debug") {
			@Override
			public void run() {
				try {
					while (true) {
						final Socket client = stub.accept();
						Thread session = new Thread("StandInDevice-nacl-debug-session") {
							@Override
							public void run() {
								try (Socket s = client) {
									InputStream in = s.getInputStream();
									OutputStream out = s.getOutputStream();
									StringBuilder packet = null;
									int c;
									while ((c = in.read()) >= 0) {
										if (c == '$') {
											packet = new StringBuilder();
										} else if (c == '#' && packet != null) {
											// The two checksum characters are read and not
											// checked. In the GDB remote protocol a packet with a
											// bad checksum is answered with '-', which this stub
											// never sends.
											in.read();
											in.read();
											String reply = "?".equals(packet.toString()) ? "+$W00#b7" : "+$#00";
											out.write(reply.getBytes(StandardCharsets.US_ASCII));
											out.flush();
											packet = null;
										} else if (packet != null) {
											packet.append((char) c);
										}
									}
								} catch (IOException e) {
									// closed
								}
							}
						};
						session.setDaemon(true);
						session.start();
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
		return stub.getLocalPort();
	}

	/** Relays connections to a local port onto the given device port. */
	private void forward(int localPort, final int remotePort) throws IOException {
		final ServerSocket relay = new ServerSocket(localPort, 5, InetAddress.getLoopbackAddress());
		forwards.put(localPort, relay);
		Thread thread = new Thread("StandInDevice-forward") {
			@Override
			public void run() {
				try {
					while (true) {
						Socket client = relay.accept();
						try {
							Socket target = new Socket(InetAddress.getLoopbackAddress(),
									devicePorts.getOrDefault(remotePort, remotePort));
							InputStream fromClient = client.getInputStream(), fromTarget = target.getInputStream();
							OutputStream toTarget = target.getOutputStream(), toClient = client.getOutputStream();
							pipe(fromClient, toTarget, target);
							pipe(fromTarget, toClient, client);
						} catch (IOException e) {
							client.close();
						}
					}
				} catch (IOException e) {
					// closed
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	private static void pipe(final InputStream in, final OutputStream out, final Socket closeWhenDone) {
		Thread thread = new Thread("StandInDevice-pipe") {
			@Override
			public void run() {
				try {
					in.transferTo(out);
				} catch (IOException e) {
					// closed
				} finally {
					try {
						closeWhenDone.close();
					} catch (IOException e) {
						// ignored
					}
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** Adds one console line per console call with a string literal in the app's scripts. */
	private void emitLogs(App app, int pid) throws IOException {
		File wgt = new File(app.dir, "res/wgt");
		List<File> scripts = new ArrayList<File>();
		collect(wgt, scripts);
		for (File script : scripts) {
			List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
			String url = "file://" + APPS + "/" + app.pkgId + "/res/wgt/"
					+ wgt.toPath().relativize(script.toPath()).toString().replace('\\', '/');
			for (int i = 0; i < lines.size(); i++) {
				Matcher m = CONSOLE_CALL.matcher(lines.get(i));
				while (m.find()) {
					String level = "warn".equals(m.group(1)) ? "W" : "error".equals(m.group(1)) ? "E" : "I";
					logBuffer.add(deviceTime("MM-dd HH:mm:ss.SSS") + "+0900 " + level + "/ConsoleMessage( " + pid
							+ "): " + url + ":" + (i + 1) + ":" + m.group(3));
				}
			}
		}
	}

	private static void collect(File dir, List<File> scripts) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collect(f, scripts);
			} else if (f.getName().endsWith(".js") || f.getName().endsWith(".html")) {
				scripts.add(f);
			}
		}
	}

	/** Sends the log buffer, then follows it until the IDE closes the connection. */
	private void streamLog(PrintStream out) {
		int sent = 0;
		while (!out.checkError()) {
			while (sent < logBuffer.size()) {
				out.println(logBuffer.get(sent++));
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				return;
			}
			out.print("");
			out.flush();
		}
	}

	private List<App> apps() {
		List<App> apps = new ArrayList<App>();
		File[] dirs = file(APPS).listFiles();
		if (dirs != null) {
			for (File dir : dirs) {
				App app = dir.getName().startsWith("tmp") ? null : App.read(dir);
				if (app != null) {
					apps.add(app);
				}
			}
		}
		return apps;
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	/** An installed app, read from the config.xml of its unpacked package. */
	static class App {
		private static final Pattern APPLICATION = Pattern.compile("<tizen:application\\s[^>]*>");
		File dir;
		String appId;
		String pkgId;
		String name = "";
		String version = "";

		static App read(File dir) {
			File config = new File(dir, "res/wgt/config.xml");
			if (!config.isFile()) {
				return null;
			}
			try {
				String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
				Matcher m = APPLICATION.matcher(xml);
				if (!m.find()) {
					return null;
				}
				App app = new App();
				app.dir = dir;
				app.appId = attribute(m.group(), "id");
				app.pkgId = attribute(m.group(), "package");
				Matcher widget = Pattern.compile("<widget\\s[^>]*>").matcher(xml);
				app.version = widget.find() ? attribute(widget.group(), "version") : "";
				Matcher name = Pattern.compile("<name[^>]*>([^<]*)</name>").matcher(xml);
				app.name = name.find() ? name.group(1).trim() : app.appId;
				return app.appId.isEmpty() || app.pkgId.isEmpty() ? null : app;
			} catch (IOException e) {
				return null;
			}
		}

		private static String attribute(String tag, String name) {
			Matcher m = Pattern.compile("\\s" + name + "\\s*=\\s*\"([^\"]*)\"").matcher(tag);
			return m.find() ? m.group(1) : "";
		}

		/** The id the web app service knows the app by. */
		String wasId() {
			return "W" + Integer.toHexString(appId.hashCode() & 0x7fffffff).toUpperCase();
		}

		boolean matches(String id) {
			return appId.equals(id) || pkgId.equals(id) || wasId().equals(id);
		}
	}
}
