package org.ixvanix.common.util;

import java.io.IOException;

import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;

/**
 * Platform facts of a connected device.
 */
public class PlatformInformationUtil {
	/**
	 * Returns the platform version the device reports, e.g. "4.0".
	 */
	public static String getPlatformVersion(IDevice device)
			throws TimeoutException, SdbCommandRejectedException, IOException {
		return device.getPlatformCapability().getPlatformVersion();
	}
}
