/*
 * Chooses the regular expressions used to split device log lines, based on the platform version
 * and capability of the current device from ConnectionPlugin. Both methods query the device, build
 * a Version and pick a Tizen30Pattern or Tizen24Pattern getter. If the query throws one of the
 * three caught exceptions, the stack trace is printed and the version-3 pattern is returned. Each
 * call also overwrites the shared static platformCapabilityChecker.
 */
package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.io.IOException;
import java.util.regex.Pattern;

import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.core.application.Version;
import org.ixvanix.common.util.PlatformInformationUtil;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;

public class LogPatternProvider {

	/**
	 * Public and static, and overwritten by every getLogPattern and getLogMsgPattern call, so it
	 * holds the capability of whichever device was current at the last call.
	 */
	public static PlatformCapability platformCapabilityChecker;

	public static Pattern getLogPattern() {
		// This default is returned when the device query fails, and also when no branch matches,
		// such as a version below 3 other than 2.4 on a device that is not the x86 "1.0" product.
		Pattern logPattern = Tizen30Pattern.getTVLogPattern();

		try {
			/** Check whether Tizen 3.0 or 2.4, then do select pattern. */
			platformCapabilityChecker = ConnectionPlugin.getDefault()
					.getCurrentDevice().getPlatformCapability();
			/** Check following Platform Capability Checking Features. */
			Version v = new Version(PlatformInformationUtil
					.getPlatformVersion(ConnectionPlugin.getDefault()
							.getCurrentDevice()));
			// Branch order matters here. Version 3 or later is tested first. The x86 and product
			// "1.0" test comes before the exact 2.4 comparison, so such a device gets the emulator
			// pattern even when its version is 2.4.
			if (v.isSameOrBiggerThanVersion3()) {
				// Tizen 3.0
				logPattern = Tizen30Pattern.getTVLogPattern();
			} else if (platformCapabilityChecker.getCpuArch().equals("x86")
					&& platformCapabilityChecker.getProductVersion().equals(
							"1.0")) {
				// Tizen 2.4 Emulator
				logPattern = Tizen24Pattern.getEmulatorLogPattern();
			} else if (v.compareTo(new Version("2.4")) == 0) {
				// Tizen 2.4
				logPattern = Tizen24Pattern.getTVLogPattern();
			}

		} catch (TimeoutException e) {
			// Failures are only printed, so the caller cannot tell the default pattern from a real
			// choice.
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return logPattern;
	}

	public static Pattern getLogMsgPattern() {
		// Unlike getLogPattern, every version below 3 here selects the 2.4 message pattern, and
		// there is no emulator case.
		Pattern logMsgPattern = Tizen30Pattern.getLogMsgPattern();

		try {
			/** Check whether Tizen 3.0 or 2.4, then do select pattern. */
			platformCapabilityChecker = ConnectionPlugin.getDefault()
					.getCurrentDevice().getPlatformCapability();
			/** Check following Platform Capability Checking Features. */
			Version v = new Version(PlatformInformationUtil
					.getPlatformVersion(ConnectionPlugin.getDefault()
							.getCurrentDevice()));
			if (v.isSameOrBiggerThanVersion3()) {
				// Tizen 3.0
				logMsgPattern = Tizen30Pattern.getLogMsgPattern();
			} else {
				logMsgPattern = Tizen24Pattern.getLogMsgPattern();
			}

		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return logMsgPattern;
	}
}
