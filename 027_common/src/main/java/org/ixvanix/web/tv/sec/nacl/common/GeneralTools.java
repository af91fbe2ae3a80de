/*
 * Static helpers for file and path work: rewriting a file's text in place, reading and swapping
 * file extensions and names, reading a file to a string, and joining path lists.
 * getPathContributionsSet chains getFileContent, a regex scan and getDirectoryIfPathExists, which
 * uses toSystemPath and SystemInfo to adapt slashes on Windows. No method keeps state; the two
 * compiled patterns are shared constants.
 */
package org.ixvanix.web.tv.sec.nacl.common;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralTools {

  /**
   * Matches only the run of digits at the very end of the string, for parseLastInt.
   */
  private final static Pattern DIGIT_PATTERN = Pattern.compile("\\d+$");
  /**
   * Since '.' does not match line breaks, each match stays within one line; the greedy first group
   * takes text up to the last '=' on it, so a=b=c gives name a=b and value c.
   */
  private final static Pattern CONFIG_ITEM_PATTERN = Pattern.compile("(.+)=(.+)");

  /**
   * Replace strings in provided file.
   *
   * @param filePath         Path of the file.
   * @param textToSearchReplace Pairs to replace string.
   * @return True if success, false otherwise.
   */
  public static boolean replaceStringsInFile(String filePath, String[][] textToSearchReplace) {
    List<String> inputLines;
    Writer fileWriter;
    File file = new File(filePath);
    if (!file.exists()) {
      Logger.getGlobal().fine("File does not exist: " + filePath);
      return false;
    }
    try {
      // The whole file is read before the output stream truncates it. Opening the writer first
      // would lose the content.
      inputLines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
      fileWriter = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
    } catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    try (BufferedWriter bufferWriter = new BufferedWriter(fileWriter)) {
      for (String line : inputLines) {
        String putData = line;
        // Each pair is [search, replacement], applied in array order to the already changed line,
        // so a later pair can match text an earlier pair inserted.
        for (int i = 0; i < textToSearchReplace.length; ++i) {
          putData = putData.replace(textToSearchReplace[i][0], textToSearchReplace[i][1]);
        }
        // readAllLines strips line terminators, so every line is written back with the platform
        // separator, and a file without a final newline gains one.
        putData += System.getProperty("line.separator");
        bufferWriter.write(putData);
      }
    } catch (IOException e) {
      e.printStackTrace();
      Logger.getGlobal().severe("Failed to prepare: " + filePath);
      return false;
    }

    return true;
  }

  public static String getFileExtension(String filePath) {
    String fileName = Paths.get(filePath).getFileName().toString();
    if (fileName == null) {
      return "";
    }
    // Only the file name is searched, so dots in directory names are ignored:
    // dir.v2/archive.tar.gz gives gz, while name and name. both give an empty string.
    int lastDotIndex = fileName.lastIndexOf('.');
    String extension;
    if (lastDotIndex == -1) {
      extension = "";
    } else if (lastDotIndex == fileName.length() - 1) {
      extension = "";
    } else {
      extension = fileName.substring(lastDotIndex + 1);
    }
    return extension;
  }

  public static String replaceFileExtension(String filePath, String newExtension) {
    String extension = getFileExtension(filePath);

    if (extension.isEmpty()) {
      return filePath;
    }
    // The extension is the tail of the path, so its last occurrence starts just after the final
    // dot; for a/b.nexe and nmf the result is a/b.nmf, which means newExtension is passed without
    // a dot.
    int extPos = filePath.lastIndexOf(extension);

    if (extPos == -1) {
      return filePath;
    }

    return new StringBuffer(filePath.substring(0, extPos)).append(newExtension).toString();
  }

  public static String replaceFileNameInPath(String filePath, String newName) {
    Path path = Paths.get(filePath);
    Path parent = path.getParent();
    // A bare name has no parent, so the new name alone is returned: x.nexe with y.nmf gives y.nmf.
    if (parent == null) {
      return newName;
    }
    return Paths.get(parent.toString(), newName).toString();
  }

  public static int parseLastInt(String str) {
    Matcher m = DIGIT_PATTERN.matcher(str);
    // abc12 gives 12 and a string not ending in a digit gives -1; a digit run above
    // Integer.MAX_VALUE makes parseInt throw NumberFormatException.
    if (m.find()) {
      return Integer.parseInt(m.group());
    }
    return -1;
  }

  public static String[] deepCopy(String[] array) {
    if (array == null) {
      return null;
    }

    String[] copy = new String[array.length];
    for (int i = 0; i < array.length; ++i) {
      // A null element makes this constructor throw NullPointerException; only a null array is
      // passed through as null.
      copy[i] = new String(array[i]);
    }

    return copy;
  }

  @SuppressWarnings("unchecked")
  public static <T extends DeepCloneable> T[] deepCopy(T[] array) {
    if (array == null) {
      return null;
    }

    // clone keeps the caller's runtime component type, which is what makes the final cast to T[]
    // valid; each slot is then overwritten with its element's deepClone result.
    DeepCloneable[] copy = array.clone();
    for (int i = 0; i < array.length; ++i) {
      copy[i] = (DeepCloneable) array[i].deepClone();
    }

    return (T[]) copy;
  }

  public static String getFileContent(File file) {
    if (file == null) {
    	return null;
    }
    String content = null;
    try {
        content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    } catch (IOException e) {
      // On a read failure the trace is printed and null is returned, the same result as for a null
      // file.
      e.printStackTrace();
    }

    return content;
  }

  private static String toSystemPath(String path) {
    if (SystemInfo.isWindowsOs()) {
      // Forward slashes become the native separator before File is built; other systems get the
      // path unchanged.
      return path.replace('/', File.separatorChar);
    } else {
      return path;
    }
  }

  /**
   * @param pathToCheck File or folder to check.
   * @return Parent directory if provided path is a file, otherwise provided path.
   */
  public static String getDirectoryIfPathExists(String pathToCheck) {
    File path = new File(toSystemPath(pathToCheck));
    if (!path.exists()) {
      return null;
    }

    if (path.isDirectory()) {
      return path.toString();
    } else {
      return path.getParent();
    }
  }

  public static String composePath(String... items) {
    if (items == null) {
      System.err.println("composePath: null parameter passed");
      return null;
    }
    StringBuilder paths = new StringBuilder();
    boolean appendDelimiter = false;
    for (String path : items) {
      if (!path.isEmpty()) {
        if (appendDelimiter) {
          // This is the path-list separator (':' or ';'), not the directory separator: ("a", "",
          // "b") gives a:b on Linux, and a null item throws on isEmpty.
          paths.append(File.pathSeparatorChar);
        }
        paths.append(path);
        appendDelimiter = true;
      }
    }
    
    return paths.toString();
  }

  /**
   * Read provided config file and extract all paths to the separate folders
   * except TEMP_DIR.
   * @param file Full path to config file
   * @return Array of paths, or null if failed.
   */
  public static String[] getPathContributionsSet(String file) {
    String configStr = getFileContent(new File(file));
    if (configStr == null) {
      System.err.println("Failed to read content from file " + file);
      return null;
    }
    Matcher matcher = CONFIG_ITEM_PATTERN.matcher(configStr);
    // LinkedHashSet drops repeated directories and keeps first-seen order.
    Set<String> contributions = new LinkedHashSet<String>();
    while (matcher.find()) {
      String configItemName = matcher.group(1);
      String configItemValue = matcher.group(2);
      if ((null == configItemName) || (null == configItemValue)) {
        continue;
      }
      configItemName = configItemName.trim();
      // Any name that starts with TEMP_DIR is skipped, including longer names with that prefix.
      if (configItemName.startsWith("TEMP_DIR")) {
        continue;
      }
      // Single quotes are removed anywhere in the value, so 'C:/sdk' becomes C:/sdk; a path
      // missing on disk is dropped and a file path contributes its parent directory.
      configItemValue = configItemValue.trim().replace("'", "");
      String path = getDirectoryIfPathExists(configItemValue);
      if (path != null) {
        contributions.add(path);
      }
    }
    // String has not to be allocated in this case, only size of array.
    return contributions.toArray(new String[0]);
  }

  
}
