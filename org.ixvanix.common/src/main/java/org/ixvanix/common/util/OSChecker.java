/*
 * Tells the running operating system by substring tests on the upper-cased os.name property;
 * getOSID tries Windows, then Mac, and calls anything else Linux.
 */
package org.ixvanix.common.util;

/**
 * Tells the operating system the IDE runs on
 * 
 */
public class OSChecker {

	public static final int OS_LINUX = 0;
	public static final int OS_WINDOWS = 1;
	public static final int OS_MAC = 2;

	private OSChecker() {
	}

	/**
	 * Returns {@link #OS_WINDOWS}, {@link #OS_MAC} or else {@link #OS_LINUX}
	 */
	public static int getOSID() {
		// Any other system, such as FreeBSD, also yields OS_LINUX, even though isLinux() is false
		// for it.
		return isWindows() ? OS_WINDOWS : isMAC() ? OS_MAC : OS_LINUX;
	}

	public static boolean isWindows() {
		return osName().indexOf("WINDOWS") >= 0;
	}

	public static boolean isLinux() {
		return osName().indexOf("LINUX") >= 0;
	}

	public static boolean isMAC() {
		return osName().indexOf("MAC OS") >= 0;
	}

	public static boolean isWindowsXP() {
		return osName().indexOf("WINDOWS XP") >= 0;
	}

	public static boolean isWindows7() {
		return osName().indexOf("WINDOWS 7") >= 0;
	}

	private static String osName() {
		// The English locale keeps the upper-casing fixed whatever the default locale is.
		return System.getProperty("os.name").toUpperCase(java.util.Locale.ENGLISH);
	}
}
