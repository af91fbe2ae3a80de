package org.ixvanix.common.util;

/**
 * Tells the operating system the IDE runs on
 * 
 */
public class OSChecker {

	private OSChecker() {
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
		return System.getProperty("os.name").toUpperCase();
	}
}
