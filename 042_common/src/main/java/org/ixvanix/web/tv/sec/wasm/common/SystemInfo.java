/*
 * Classifies the running operating system into one of three short names. The os.name property is
 * read once and the result is cached in a static field, so later calls return the stored value.
 */
package org.ixvanix.web.tv.sec.wasm.common;

import java.util.Locale;

public abstract class SystemInfo {
	public final static String WINDOWS_OS_NAME = "win";
	public final static String LINUX_OS_NAME = "linux";
	public final static String MAC_OS_NAME = "mac";

	private static String osName=null;

   /**
    * @return one of values WINDOWS_OS_NAME, LINUX_OS_NAME or MAC_OS_NAME
    */
   public static String getOsName() {
	   if (osName != null)
		   return osName;

	   // Lowercasing with the English locale keeps the substring checks independent of the default
	   // locale.
	   final String fullOsName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
	   if (fullOsName.contains(WINDOWS_OS_NAME)) {
		   osName = WINDOWS_OS_NAME;
	   } else if (fullOsName.contains(MAC_OS_NAME)) {
		   osName = MAC_OS_NAME;
	   } else {
		   // Any system matching neither substring falls back to linux, not only Linux itself.
		   osName = LINUX_OS_NAME;
	   }
	   return osName;
   }

   public static boolean isWindowsOs() {
	   return getOsName().equals(WINDOWS_OS_NAME);
   }
}
