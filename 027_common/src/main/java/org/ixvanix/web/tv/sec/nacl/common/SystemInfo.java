/*
 * Reports host bitness and OS family from JVM system properties. Bitness is computed once in the
 * static initializer and never changes; the OS family is worked out on the first getOsName call
 * and cached in osName, which isWindowsOs and GeneralTools rely on.
 */
package org.ixvanix.web.tv.sec.nacl.common;

import java.util.Locale;

public abstract class SystemInfo {

  public static enum MachineWordBitness {
    BIT32,
    BIT64
  }

  public static final String DATA_MODEL_PROPERTY_NAME = "sun.arch.data.model";
  public static final String STRING_32 = "32";
  public static final String WINDOWS_OS_NAME = "win";
  public static final String LINUX_OS_NAME = "linux";
  public static final String MAC_OS_NAME = "mac";
  private static String osName = null;
  private static final MachineWordBitness bitness;

  static {
    bitness = initializeMachineWordBitness();
  }

  public static boolean is64Bit() {
    if (bitness == MachineWordBitness.BIT64)
      return true;
    else
      return false;
  }

  public static boolean is32Bit() {
    if (bitness == MachineWordBitness.BIT32)
      return true;
    else
      return false;
  }

  public static MachineWordBitness getMachineWordBitness() {
    return bitness;
  }

  public static String getOsName() {
    if (osName != null) {
        return osName;
    }
    String fullOsName = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
    // Checks run in order, win first and then mac, and every other OS is reported as linux, not
    // only Linux itself.
    if (fullOsName.contains(WINDOWS_OS_NAME)) {
        osName = WINDOWS_OS_NAME;
    } else if (fullOsName.contains(MAC_OS_NAME)) {
        osName = MAC_OS_NAME;
    } else {
        osName = LINUX_OS_NAME;
    }
    return osName;
  }

  public static boolean isWindowsOs() {
    return getOsName().equals(WINDOWS_OS_NAME) ? true : false;
  }

  /**
   * A missing sun.arch.data.model property, or a SecurityException while reading it, counts as
   * 64-bit; only the exact value 32 gives BIT32.
   */
  private static MachineWordBitness initializeMachineWordBitness() {
    try {
      String dataModel = System.getProperty(DATA_MODEL_PROPERTY_NAME);
      if (dataModel == null) {
        return MachineWordBitness.BIT64;
      }
      boolean bit32 = dataModel.equals(STRING_32);

      if (bit32) {
        return MachineWordBitness.BIT32;
      } else {
        return MachineWordBitness.BIT64;
      }
    } catch (SecurityException e) {
      return MachineWordBitness.BIT64;
    }
  }
}
