/*
 * Caches the lowercase OS name and a "-32" or "-64" architecture suffix from system properties at
 * class load. The platform checks pass straight through to OSChecker.
 */
package org.ixvanix.web.tv.sec.util;

import java.util.Locale;
import java.util.Properties;

import org.ixvanix.common.util.OSChecker;

public class OSUtil {
	static String osName;
	static String osArch;
	
	static {
		Properties prop = System.getProperties();
		
		osName = prop.getProperty("os.name");
		osName = (osName == null ? null : osName.toLowerCase(Locale.ENGLISH));
		
		osArch = prop.getProperty("os.arch");
		if (osArch != null) {
			// Any architecture name containing "64", such as "amd64", maps to "-64", and every
			// other name maps to "-32".
			osArch = osArch.contains("64") ? "-64" : "-32";
		}
	}
	
	public static String osName() {
		// Gives, for example, "linux-64". A missing property concatenates as "null".
		return osName+osArch;
	}
	
	public static boolean isWindows() {
        return OSChecker.isWindows();
    }

    public static boolean isMAC() {
        return OSChecker.isMAC();
    }

    public static boolean isWindowsXP() {
        return OSChecker.isWindowsXP();
    }

    public static boolean isWindows7() {
        return OSChecker.isWindows7();
    }

    public static boolean isLinux() {
        return OSChecker.isLinux();
    }

}
