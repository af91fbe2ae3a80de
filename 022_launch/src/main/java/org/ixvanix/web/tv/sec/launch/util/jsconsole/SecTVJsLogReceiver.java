package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.ui.CommonColor;
import org.ixvanix.common.ui.view.console.ConsoleManager2;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.sdblib.dlog.DlogFormat;
import org.ixvanix.sdblib.receiver.DlogReceiver;
import org.ixvanix.sdblib.util.LogLevel;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogInfo;

/**
 * javascript log receiver for sectv<br/><br/>
 */
public class SecTVJsLogReceiver extends DlogReceiver {

	/**
	 * Logger.<br/><br/>
	 */
	protected Logger logger = LoggerFactory.getLogger(this.getClass());

	/** Console manager. */
	protected ConsoleManager2 consoleManager;

	/** Package ID. */
	private String packageID = "";
	private String appID = "";
	private String servicePackageID = "";

	/** Debuggable application's PID. */
	private int pid = 0;

	/** Whether stop receiving. */
	private volatile boolean isClosed = false;
	private Calendar calendar;
	private String deviceBootTime;

	/**
	 * Delegates with PID 0 and the BRIEF format, so lines are filtered by package ID in
	 * parseJsLogForSecTV.
	 */
	public SecTVJsLogReceiver(boolean pidMode) {
		this(0);
	}

	public SecTVJsLogReceiver() {
		this("", DlogFormat.TIME);
	}

	/**
	 * Instantiates a new - logcat - receiver.
	 * 
	 * @param packageID
	 *            the Package ID
	 */
	public SecTVJsLogReceiver(String packageID) {
		this(packageID, DlogFormat.TIME);
	}

	/**
	 * Instantiates a new - logcat - receiver.
	 * 
	 * @param packageID
	 *            the Package ID
	 * @param dlogFormat
	 *            the dlog format
	 */
	public SecTVJsLogReceiver(String packageID, DlogFormat dlogFormat) {
		super(dlogFormat);
		setTrimLines(false);
		setPackageID(packageID);
	}

	/**
	 * Instantiates a new - logcat - receiver.
	 * 
	 * @param pid
	 *            the PID
	 */
	public SecTVJsLogReceiver(int pid) {
		this(pid, DlogFormat.BRIEF);
	}

	/**
	 * Instantiates a new - logcat - receiver.
	 * 
	 * @param dlogFormat
	 *            the dlog format
	 */
	public SecTVJsLogReceiver(DlogFormat dlogFormat) {
		this(0, dlogFormat);
	}

	/**
	 * Instantiates a new - logcat - receiver.
	 * 
	 * @param pid
	 *            the PID
	 * @param dlogFormat
	 *            the dlog format
	 */
	public SecTVJsLogReceiver(int pid, DlogFormat dlogFormat) {
		super(dlogFormat);
		setTrimLines(false);
		setPid(pid);
	}

	/**
	 * Clears the closed flag so processNewLines accepts lines again after an earlier close.
	 */
	public void init() {
		isClosed = false;
	}

	/**
	 * Setter - package id.<br/><br/>
	 * 
	 * @param packageID
	 *            the Package ID
	 */
	public void setPackageID(String packageID) {
		this.packageID = packageID;
		logger.debug("Receiver's package id: {}", packageID);

	}

	public void setServicePackageID(String servicePackageID) {
		this.servicePackageID = servicePackageID;
		logger.debug("Receiver's service package id: {}", servicePackageID);

	}

	public void setAppID(String appID) {
		this.appID = appID;
		logger.debug("Receiver's app id: {}", appID);

	}

	/**
	 * Getter - package id.<br/><br/>
	 * 
	 * @return the package id
	 */
	public String getPackageID() {
		return packageID;
	}

	public String getServicePackageID() {
		return servicePackageID;
	}

	public String getAppID() {
		return appID;
	}

	/**
	 * Setter - PID.<br/><br/>
	 * 
	 * @param pid
	 *            the PID
	 */
	public void setPid(int pid) {
		this.pid = pid;
		logger.debug("Receiver's pid: {}", pid);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public boolean isCancelled() {
		return isClosed;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void close() throws IOException {
		isClosed = true;
	}

	/**
	 * Setter - console manager.<br/><br/>
	 * 
	 * @param consoleManager
	 *            the Console manager
	 */
	public void setConsoleManager(ConsoleManager2 consoleManager) {
		this.consoleManager = consoleManager;
	}

	public void setCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	/**
	 * Keeps the first space-delimited token of clockTime, rounded to whole units. For example,
	 * "1234.56 789.01" is stored as "1235". An empty string throws NoSuchElementException, and a
	 * non-numeric token throws NumberFormatException.
	 */
	public void setDeviceBootTime(String clockTime) {
		String deviceBootTime = "0";
		double deviceBootTimeDouble = 0;
		long deviceBootTimeLong = 0;

		java.util.Scanner scanner = createScanner(clockTime).useDelimiter(" ");
		deviceBootTime = scanner.next();

		deviceBootTimeDouble = Double.parseDouble(deviceBootTime);
		deviceBootTimeLong = Long
				.parseLong(String.valueOf(Math.round(deviceBootTimeDouble)));
		deviceBootTime = Long.toString(deviceBootTimeLong);
		this.deviceBootTime = deviceBootTime;
	}

	private Scanner createScanner(String str) {
		return new Scanner(str);
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public synchronized void processNewLines(String[] lines) {
		if (isClosed) {
			return;
		}

		logger.trace("Process new lines({})", lines.length);
		for (String line : lines) {
			logger.trace("line: {}", line);
		}

		printJsLog(parseJsLogForSecTV(lines));
	}

	/**
	 * Prints the JS log into console.<br/>
	 * <br/>
	 * 
	 * @param logMessageList
	 *            the log message list
	 */
	protected void printJsLog(List<JsLogInfo> logMessageList) {
		// With no console or a null list nothing is printed, and the list is left as is.
		if (consoleManager == null || null == logMessageList) {
			return;
		}

		Iterator<JsLogInfo> itr = logMessageList.iterator();
		while (itr.hasNext()) {
			JsLogInfo jsLogInfo = itr.next();

			LogLevel level = jsLogInfo.getDlogInfo().getLogLevel();
			// Entries whose level could not be parsed are skipped.
			if (level == null) {
				continue;
			}

			String consoleMessage = jsLogInfo.toString();
			// Warnings print dark goldenrod, errors red, and all other levels black.
			if ('W' == level.getLetter()) {
				consoleManager.println(consoleMessage, SWT.NONE,
						CommonColor.DARK_GOLDENROD);
			} else if ('E' == level.getLetter()) {
				consoleManager.println(consoleMessage, SWT.NONE, CommonColor.RED);
			} else {
				consoleManager.println(consoleMessage, SWT.NONE,
						CommonColor.BLACK);
			}

		} // while

		// Empties the caller's list after printing, so the same list never prints twice.
		logMessageList.clear();
	}

	/**
	 * Parses log for TV.<br/>
	 * 
	 * @param lines
	 *            the lines
	 * 
	 * @return JS Log Info
	 */
	protected List<JsLogInfo> parseJsLogForSecTV(String[] lines) {
		if (lines == null) {
			return null;
		}

		ArrayList<JsLogInfo> jsLogInfos = null;
		SecTVDlogInfo[] dlogInfos = getDlogInfosForSecTV(getDlogFormat(), lines);

		if (dlogInfos == null) {
			logger.debug("Dlog's information list is null");
			return null;
		}

		// PID 0 selects package filtering; any other PID selects PID filtering.
		if (pid != 0) { // PID
			jsLogInfos = getJSLogInfosByPID(dlogInfos);
		} else { // Package
			jsLogInfos = getJSLogInfos(dlogInfos);
		}

		return jsLogInfos;
	}

	public SecTVDlogInfo[] getDlogInfosForSecTV(DlogFormat format, String[] logs) {

		SecTVDlogTimeParser parser = new SecTVDlogTimeParser();

		SecTVDlogInfo[] infos = parser.parseForSecTV(logs);

		return infos;
	}

	/**
	 * Collects the JS logs of the receiver's PID.
	 */
	private ArrayList<JsLogInfo> getJSLogInfosByPID(SecTVDlogInfo[] dlogInfos) {
		ArrayList<JsLogInfo> jsLogInfos = new ArrayList<JsLogInfo>();

		for (SecTVDlogInfo info : dlogInfos) {
			// A negative PID passes every entry through.
			if (0 >= pid || pid == info.getPid()) { // PID.
				JsLogInfo jsLogInfo = createJsLogInfoForSecTV(info);
				if (jsLogInfo != null) {
					jsLogInfos.add(jsLogInfo);
				}
			}
		}

		return jsLogInfos;
	}

	/**
	 * Collects the JS logs of the receiver's package, skipping logs older
	 * than the device boot time.
	 */
	private ArrayList<JsLogInfo> getJSLogInfos(SecTVDlogInfo[] dlogInfos) {
		ArrayList<JsLogInfo> jsLogInfos = new ArrayList<JsLogInfo>();

		for (SecTVDlogInfo info : dlogInfos) {

			String pkgID = "";

			try {

				// Substring match on the command. The package match is recorded before the
				// boot-time lookup, so if that lookup throws, the entry is still kept when it
				// matched.
				if (info.getCommand().contains(packageID)) {
					pkgID = packageID;
				}

				// Throws NumberFormatException if setDeviceBootTime was never called. The catch
				// below then skips the boot-time filter for this entry.
				long deviceBootTime = getDeviceBootTimeByLong();
				long bootTimeOfDlog = getBootTimeOfDlog(info);

				// Drops entries stamped earlier than the device boot time. A stamp of zero or less
				// is treated as unknown and kept.
				if (bootTimeOfDlog > 0 && deviceBootTime > bootTimeOfDlog)

					continue;

			} catch (Exception e) {

			}

			// An empty package ID accepts every entry, including ones whose command is null.
			if (packageID.equals("") || packageID.equals(pkgID)) {

				JsLogInfo jsLogInfo = createJsLogInfoForSecTV(info);
				if (jsLogInfo != null) {
					jsLogInfos.add(jsLogInfo);
				}
			}
		}

		return jsLogInfos;
	}

	public long getDeviceBootTimeByLong() {

		return Long.parseLong(getDeviceBootTime());
	}

	public String getDeviceBootTime() {
		return deviceBootTime;
	}

	private long getBootTimeOfDlog(SecTVDlogInfo info) {
		long bootTimeOfDlog = 0;

		bootTimeOfDlog = info.getDeviceBootTime();

		return bootTimeOfDlog;
	}

	/**
	 * Creates the JS log info from a dlog entry.
	 * 
	 * @param info
	 *            the dlog info
	 * @return the JS log info, or null if the line is ignored
	 */
	private JsLogInfo createJsLogInfoForSecTV(SecTVDlogInfo info) {
		// Returns null only for livereload.js lines. Callers drop null results.
		JsLogInfo jsLogInfo = new JsLogInfo(info);
		String command = info.getCommand();
		if (command == null) {
			return jsLogInfo;
		}

		try {
			String[] parts = StringUtil.split(command,
					Pattern.compile("(^.*?):(\\d*):(.*)"));
			if (parts == null) { // No js console log style.
				jsLogInfo.msg = command;
				return jsLogInfo;
			}

			// The whole command must parse as a URL; otherwise only the raw command is kept as the
			// message. Protocols other than http and file set the line and message but leave the
			// source name unset.
			URL url = new URL(command);
			if ("http".equals(url.getProtocol())) {
				// ignore livereload.js
				if (parts[2].contains("livereload.js")) { // ignore this line.
					return null;
				}

				jsLogInfo.sourceName = parts[0];
				// Drops any query after "?" and a leading "/".
				jsLogInfo.sourceName = StringUtil.split(jsLogInfo.sourceName,
						"?")[0];
				if (jsLogInfo.sourceName.startsWith("/")) {
					jsLogInfo.sourceName = jsLogInfo.sourceName.substring(1);
				}
			} else if ("file".equals(url.getProtocol())) {
				jsLogInfo.sourceName = getSourceName(parts[0]);
			}

			jsLogInfo.line = parts[1];
			jsLogInfo.msg = parts[2];

		} catch (MalformedURLException e) {
			jsLogInfo.msg = command;
			logger.debug(e.getMessage());
		}

		return jsLogInfo;
	}

	/**
	 * Extracts the Source name.<br/>
	 * <br/>
	 * 
	 * @param message
	 *            the Log message
	 * 
	 * @return the source name
	 */
	protected String getSourceName(String message) {
		if (StringUtil.isEmpty(message)) {
			return "";
		}

		StringBuilder name = new StringBuilder();
		// keeps the path segments following ".../res/wgt/"
		String[] temp = StringUtil.split(message, "/");
		// Appends the segment right after "res/wgt" and then every later segment, joined by "/".
		// For example, ".../res/wgt/js/a.js" yields "js/a.js". Without "res/wgt" the result is
		// empty.
		for (int i = 3; i < temp.length; i++) {
			if ("res".equals(temp[i - 2]) && "wgt".equals(temp[i - 1])) {
				name.append(temp[i]);
			} else if (!StringUtil.isEmpty(name)) {
				name.append("/");
				name.append(temp[i]);
			}
		}

		return name.toString();
	}

}
