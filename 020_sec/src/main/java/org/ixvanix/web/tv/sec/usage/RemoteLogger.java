/*
 * Reads a log-server address once, when the class loads, from log-server.conf in the tools
 * directory. It then records a start time and a stop time. On stop, it sends the elapsed whole
 * minutes and a fixed SDK type to that server's log script as an HTTP GET. The start and stop
 * times are static state shared by every caller, so sendStart must come before sendStop. Both
 * times are set back to zero after each stop, whether the request was sent, skipped or failed.
 */
package org.ixvanix.web.tv.sec.usage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.util.IOUtil;

public class RemoteLogger {

	protected final static Logger logger = LoggerFactory
			.getLogger(RemoteLogger.class);

	private final static String START = "start";
	private final static String STOP = "stop";

	private final static String LOG_SCRIPT_PATH = "/cgi-bin/idelog.pl";
	private final static String URL_TITLE = "URL: ";
	/**
	 * Computed during static initialisation, which is why logger is declared above it:
	 * getLogScriptURL may log a warning while this field is being set.
	 */
	private final static String LOG_SCRIPT_URL = getLogScriptURL();
	private static long START_TIME = 0;
	private static long STOP_TIME = 0;

	private final static String SDK_TYPE = "public";

	private static String getLogScriptURL() {
		String path = InstallPathConfig.getToolsPath() + File.separator + "log-server.conf";

		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(path));
			// no "URL: " line leaves the URL empty, so nothing is sent
			path = "";
			String sCurrentLine;
			while ((sCurrentLine = br.readLine()) != null) {
				if (sCurrentLine.startsWith(URL_TITLE)) {
					path = new String(sCurrentLine.substring(URL_TITLE
							.length()));
					int from = 0;
					from = path.indexOf("//");
					// keep only scheme and host, drop any path after it
					if ((from = path.indexOf('/', from + 2)) >= 0) {
						path = path.substring(0, from);
					}
					path += LOG_SCRIPT_PATH;
					break;
				}
			}
		}  catch (java.io.IOException e) {
			path = "";
			logger.warn(e.getMessage());
			
		} catch (IndexOutOfBoundsException e) {
			path = "";
			logger.warn(e.getMessage());

		} finally {
			IOUtil.tryClose(br);
		}

		return path;
	}

	private static void log(String msg) {
		// START only stamps the time. STOP stamps the time and sends the request. Any other
		// message does nothing.
		if ( msg.equals(START) ) {
			START_TIME = System.currentTimeMillis();
		} else if ( msg.equals(STOP) ) {
			STOP_TIME = System.currentTimeMillis();
			InputStreamReader in = null;
			BufferedReader br = null;
			HttpURLConnection conn = null;
			URL url = null;

			try {
				// This early return still runs the finally block below, so the timestamps are
				// reset even when nothing is sent.
				if (LOG_SCRIPT_URL.equals("")) { 
					return;
				}

				// For example, a stop 150 seconds after the start sends "?d=2&c=public", because
				// getRuntimeDuration truncates to whole minutes.
				url = new URL( LOG_SCRIPT_URL + "?d=" + // duration in minutes
						getRuntimeDuration() + "&c=" + // SDK type
						SDK_TYPE );

				conn = (HttpURLConnection) url.openConnection();
				StringBuffer sb = new StringBuffer();
				in = new InputStreamReader((InputStream) conn.getContent());
				br = new BufferedReader(in);

				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line).append("\n");
				}

			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				try {
					if (br != null) {
						br.close();
					}
					if (in != null) {
						in.close();
					}
					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Resetting here clears the start time, so the next sendStop measures only from
				// the next sendStart.
				START_TIME = 0;
				STOP_TIME = 0;
			}
		}
	}
	
	public static void sendStart() {
		log(START);
	}
	
	public static void sendStop() {
		log(STOP);
	}

	/**
	 * @return whole minutes between start and stop, never negative
	 */
	public static int getRuntimeDuration() {
		int minute = 0;

		// Integer division truncates at each step: 125000 ms gives 125 s, which gives 2 minutes.
		long duration = (STOP_TIME - START_TIME) / 1000; // seconds
		minute = (int) (duration / 60); 
		
		// A negative value arises when this is called after sendStart but before sendStop:
		// STOP_TIME is still 0 while START_TIME is set.
		if(minute < 0) minute = 0;

		return minute;
	}
}
