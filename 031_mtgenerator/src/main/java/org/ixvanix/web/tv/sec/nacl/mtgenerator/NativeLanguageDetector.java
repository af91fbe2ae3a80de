package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.NativeLanguage;

/**
 * Detector of native language based on file extension.
 *
 */
public class NativeLanguageDetector {

  private final static Set<String> cfileExtensions = new HashSet<>(Arrays.asList("c"));

  private final static Set<String> cppfileExtensions = new HashSet<>(Arrays.asList("cpp", "cxx",
    "cc"));

  private static Logger logger = Logger.getLogger(NativeLanguageDetector.class.getPackage().getName());

  /**
   * Detects programming language based on file extension.
   * @param filePath path to file which type we want to establish
   * @return NativeLanguage
   */
  public static NativeLanguage detectLanguageFromFilePath(String filePath) {
    final int dotIndex = filePath.lastIndexOf(".");

    if (dotIndex == -1) {
      logger.warning("No dot character found in the passed file path: " + filePath
        + " - no extension detected.");
      return NativeLanguage.UNKNOWN;
    }

    final String extension = filePath.substring(dotIndex + 1, filePath.length());

    if (cfileExtensions.contains(extension)) {
      return NativeLanguage.C;
    } else if (cppfileExtensions.contains(extension)) {
      return NativeLanguage.CPP;
    }

    return NativeLanguage.UNKNOWN;
  }
}
