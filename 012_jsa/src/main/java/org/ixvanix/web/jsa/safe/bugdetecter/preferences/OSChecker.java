/*
 * Classifies the running operating system by upper-casing the os.name system property and
 * searching it for a fixed substring; the three checks are independent, so an unrecognized name
 * makes all return false.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.preferences;

public class OSChecker {
	
	public static boolean isWindows() {
		// The English locale keeps upper-casing stable under locales such as Turkish, where "i"
		// would not become "I".
		String curOSName = System.getProperty("os.name").toUpperCase(java.util.Locale.ENGLISH);
		if( curOSName.indexOf("WINDOWS") >= 0 ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean isLinux() {
		String curOSName = System.getProperty("os.name").toUpperCase(java.util.Locale.ENGLISH);
		if( curOSName.indexOf("LINUX") >= 0 ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public static boolean isMac() {
		String curOSName = System.getProperty("os.name").toUpperCase(java.util.Locale.ENGLISH);
		if( curOSName.indexOf("MAC OS") >= 0 ) {
			return true;
		}
		else {
			return false;
		}
	}


}
