/*
 * Turns raw device log lines into SecTVDlogInfo records. parseForSecTV gets the line pattern from
 * LogPatternProvider. getSecTVDlogInfos then splits each non-empty line with StringUtil.split and
 * uses the platform version and the number of captured groups to choose one of two layouts. Each
 * record gets a sort key derived from the time field, along with the tag, level, pid and message.
 * Lines whose split returns null or yields an unexpected group count are dropped.
 */
package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.core.application.Version;
import org.ixvanix.common.util.PlatformInformationUtil;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.util.LogLevel;
import org.ixvanix.sdblib.util.StringUtil;

public class SecTVDlogTimeParser {

	public PlatformCapability platformCapabilityChecker;

	/**
	 * Returns an empty array when no line matches or when the platform version query throws.
	 */
	public SecTVDlogInfo[] parseForSecTV(String... lines) {
		Pattern logPattern = LogPatternProvider.getLogPattern();

		List<SecTVDlogInfo> items = getSecTVDlogInfos(logPattern, lines);

		return items.toArray(new SecTVDlogInfo[items.size()]);
	}

	private List<SecTVDlogInfo> getSecTVDlogInfos(Pattern pattern,
			String... lines) {

		// Tag suffix that marks plain console messages. Any other suffix has its text before the
		// first dot shown in brackets.
		String msgType = "ConsoleMessage";

		List<SecTVDlogInfo> items = new ArrayList<SecTVDlogInfo>();
		// If the version query throws, the loop never runs and whatever has been collected, here
		// nothing, is returned.
		try {

			/** Check following Platform Capability Checking Features. */
			Version v = new Version(PlatformInformationUtil
					.getPlatformVersion(ConnectionPlugin.getDefault()
							.getCurrentDevice()));

			SecTVDlogInfo item = null;
			for (String line : lines) {
				if (line.length() > 0) {
					// The capture groups drive the layout. Four groups are read as time, tag, pid
					// and message. Five groups are read as time, an unread group 1, level letter,
					// pid and message.
					String[] matches = StringUtil.split(line, pattern);
					if (matches != null) {
						item = new SecTVDlogInfo();

						// A version-3 line with five groups falls through to the older layout
						// below. Any other group count is skipped without adding an item.
						if (v.isSameOrBiggerThanVersion3()
								&& matches.length == 4) {
							try {
								// The log time carries no year, so "1-" is prepended to fit
								// "y-MM-dd HH:mm:ss". For example, "03-02 10:05:07" parses with a
								// year of 1. On ParseException the calendar stays unset and the
								// item is still added.
								SimpleDateFormat ft = new SimpleDateFormat(
										"y-MM-dd HH:mm:ss");

								Date dt = ft.parse("1-" + matches[0]);
								item.setCalendar(dt);
							} catch (ParseException e) {

							}

							long deviceBootTime = getTizen30DeviceBootTimeInLog(matches[0]);
							item.setDeviceBootTime(deviceBootTime);

							// A non-numeric pid throws NumberFormatException, which none of the
							// catches handle, so it leaves parseForSecTV.
							item.setPid(Integer.parseInt(matches[2]));

							String tagStr = matches[1];
							// Both the tag and the level come from the text before "/". For
							// example, "I/ConsoleMessage" gives the tag "I" and the level for
							// letter I.
							String[] splitMsg = tagStr.split("/");

							item.setTag(splitMsg[0]);
							item.setLogLevel(LogLevel.getByLetter(splitMsg[0]));

							// The text after "/" is compared with "ConsoleMessage".
							// "I/ConsoleMessage" keeps the message as it is, while "I/Foo.bar"
							// gives "[Foo] message". A tag without "/" throws
							// ArrayIndexOutOfBoundsException.
							if (msgType.equals(splitMsg[1])) {
								item.setCommand(matches[3]);
							} else {
								String[] split2 = splitMsg[1].split("\\.");

								String newCmd = "[" + split2[0] + "] "
										+ matches[3];

								item.setCommand(newCmd);
							}
							items.add(item);
						} else if (matches.length == 5) {
							// In the older layout, the key is every digit of the time field joined
							// together. A time field with no digits makes parseLong throw
							// NumberFormatException.
							long deviceBootTime = Long
									.parseLong(getTizen24DeviceBootTimeInLog(matches[0]));
							item.setDeviceBootTime(deviceBootTime);

							// Both the level and the tag come from group 2, as in the version-3
							// branch.
							item.setLogLevel(LogLevel.getByLetter(matches[2]));
							item.setTag(matches[2]);
							item.setPid(Integer.parseInt(matches[3]));
							item.setCommand(matches[4]);

							items.add(item);
						}
					}
				}
			}
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return items;
	}

	/**
	 * It generate unique Device Boot Time to identify each dlog string by one
	 * precisely.
	 */
	private String getTizen24DeviceBootTimeInLog(String logText) {
		// Appends each digit in the order found and drops every separator. For example, "12-31
		// 23:59:59.123" becomes "1231235959123".
		String deviceBootTime = "";

		Pattern pattern = Pattern.compile("\\d");
		Matcher match = pattern.matcher(logText);

		while (match.find()) {
			deviceBootTime += match.group(0);
		}

		return deviceBootTime.trim();
	}

	/**
	 * It generate unique Device Boot Time to identify each dlog string by one
	 * precisely. According to multiple string group from Tizen30Pattern
	 * Expression, It defines 'month', 'day', 'hour', 'min', 'sec' and convert
	 * to Long type of information to extract Device Boot Time.
	 */
	private long getTizen30DeviceBootTimeInLog(String logText) {
		// Stays 0 when the text contains no month-day time match. If the text matches more than
		// once, each match adds onto the same total.
		long deviceBootTimeNumber = 0;

		Pattern pattern = Pattern
				.compile("(0[0-9]|1[0-2])-(0[1-9]|[1-2][0-9]|3[0-1]) (0[0-9]|1[0-9]|2[0-3]):([0-5][0-9]):([0-5][0-9])");
		Matcher match = pattern.matcher(logText);

		int oneDaySec = 60 * 60 * 24;
		int twentySevenDaySec = (27 * 60 * 60 * 24);
		int twentyNineDaySec = (29 * 60 * 60 * 24);
		int thirtyDaySec = (30 * 60 * 60 * 24);
		int oneHourSec = 60 * 60;
		int oneMinSec = 60;

		// Entries 0 and 1 are zero, and the loop below starts at index 2. For each month from 2 up
		// to the parsed month, it adds that entry plus one extra day.
		int[] monthSec = new int[] { 0, 0, thirtyDaySec, twentySevenDaySec,
				thirtyDaySec, twentyNineDaySec, thirtyDaySec, twentyNineDaySec,
				thirtyDaySec, thirtyDaySec, twentyNineDaySec, thirtyDaySec,
				twentyNineDaySec, thirtyDaySec };

		while (match.find()) {
			String monthStr = match.group(1);
			String dayStr = match.group(2);
			String hourStr = match.group(3);
			String minStr = match.group(4);
			String secStr = match.group(5);

			// The regex limits the month to 00-12, so the index stays inside the 14-entry table.
			// For "03-02 10:05:07": 5097600 + 86400 + 3600 + 300 + 7 = 5187907.
			int month = Integer.parseInt(monthStr);
			for (int i = 2; i <= month; i++)
				deviceBootTimeNumber += monthSec[i] + oneDaySec;

			// Day 01 adds nothing. The regex excludes day 00, so dayPlus is never negative.
			int dayPlus = Integer.parseInt(dayStr) - 1;
			if (dayPlus > 0)
				deviceBootTimeNumber += (oneDaySec * dayPlus);

			// Hours are offset by 9, so an hour before 09 subtracts. For example, hour 03 adds -6
			// × 3600 = -21600.
			int hourPlus = Integer.parseInt(hourStr) - 9;
			deviceBootTimeNumber += (oneHourSec * hourPlus);

			deviceBootTimeNumber += (oneMinSec * Integer.parseInt(minStr));

			deviceBootTimeNumber += Integer.parseInt(secStr);
		}

		return deviceBootTimeNumber;
	}
}
