package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.util.Date;

import org.ixvanix.sdblib.dlog.DlogInfo;

/**
 * A TV log line: the bridge's log fields plus the line's time and its device boot time in seconds.
 */
public class SecTVDlogInfo extends DlogInfo {
	private Date calendar;
	private long deviceBootTime;

	public void setCalendar(Date calendar) {
		this.calendar = calendar;
	}

	public Date getCalendar() {
		return calendar;
	}

	public void setDeviceBootTime(long deviceBootTime) {
		this.deviceBootTime = deviceBootTime;
	}

	public long getDeviceBootTime() {
		return deviceBootTime;
	}
}
