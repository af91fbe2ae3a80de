package org.ixvanix.web.tv.sec.wasm.common;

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
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class holds utility functions generally useful and not pertaining to specific domain
 * or project
 */
public class GeneralTools {
	/**
	 * Regular expression pattern for finding number in text
	 */
	private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d+$");

	/**
	 * Regular expression for config item consists of name=value
	 */
	private static final Pattern CONFIG_ITEM_PATTERN = Pattern.compile("(.+)=(.+)");

	/**
	 * Replace strings within file  - each item in toFindAndReplace consist of desired
	 * string to replace in position [0] and replacement in position [1]
	 * @param filePath - path to file which content must be modified
	 * @param toFindAndReplace - Array of [find], [replace]
	 * @return true - no exception while reading/writing, false - otherwise
	 */
	public static boolean replaceStringsInFile(final String filePath, final String[][] toFindAndReplace) {
		final File file = new File(filePath);
		if(file.exists() == false) {
			Logger.getLogger(LoggerInitializer.LOGGER_NAME).warning("File does not exist: " + filePath);
			return false;
		}
		try {
			// The whole file is read into memory first, because opening the output stream truncates
			// it.
			final List<String> lines = Files.readAllLines(Paths.get(filePath), StandardCharsets.UTF_8);
			final Writer fileWriter = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);

			// rewriting the content of file with new one
			try(BufferedWriter bufferWriter = new BufferedWriter(fileWriter)) {
				for(String line : lines) {
					String putData = line;

					// Pairs apply in array order, each to the result of the previous one, so a
					// later pair can rewrite text an earlier pair inserted.
					for(int replaceIndex = 0; replaceIndex < toFindAndReplace.length; replaceIndex++) {
						putData = putData.replace(toFindAndReplace[replaceIndex][0], toFindAndReplace[replaceIndex][1]);
					}
					// readAllLines strips separators, so every line, the last included, is written
					// with the platform separator.
					putData = putData + System.getProperty("line.separator");
					bufferWriter.write(putData);
				}
			} catch (IOException e) {
				e.printStackTrace();
				Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("Failed to prepare: " + filePath);
				return false;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}

	public static String getFileExtension(final String filePath) {
		final String fileName = Paths.get(filePath).getFileName().toString();
	    if (fileName == null)
	    	return "";

	    // Example: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc", while "name." and "README"
	    // give an empty string.
	    int lastDotIndex = fileName.lastIndexOf('.');

	    if (lastDotIndex == -1 || lastDotIndex == fileName.length() - 1)
	    	return "";

	    return fileName.substring(lastDotIndex + 1);
	}

	/**
	 * Replaces extension of file name
	 * @param filePath path to file
	 * @param newExtension new extension, without leading dot
	 * @return original String if file does not have extension or failed to replace, otherwise string with replaced extension
	 */
	public static String replaceFileExtension(final String filePath, final String newExtension) {
		// Extension after the last dot of the file name
		final String fileExtension = getFileExtension(filePath);
		if(fileExtension.isEmpty())
			return filePath;

		// The last occurrence is the one after the last dot: "a.b/c.txt" with "md" becomes
		// "a.b/c.md".
		final int extPos = filePath.lastIndexOf(fileExtension);
		if(extPos == -1)
			return filePath;

		return new StringBuffer(filePath.substring(0, extPos)).append(newExtension).toString();
	}

	/** Replace filename in path with newName
	 * @param filePath - path which filename must be modified
	 * @param newName - name to be inserted instead of original. Can be without extension
	 * @return path with replaced name
	 */
	public static String replaceFileNameInPath(final String filePath, final String newName) {
		// A bare name has no parent, so newName is returned unchanged; "dir/a.txt" with "b" gives
		// "dir" and "b" joined by the platform separator.
		final Path path = Paths.get(filePath);
		final Path parent = path.getParent();
		if (parent == null)
			return newName;
		return Paths.get(parent.toString(), newName).toString();
	}

	/**
	 * Returns -1 if no match found
	 */
	public static int parseLastInt(final String str) {
		// Matches only digits at the very end: "build12" gives 12, "12build" gives -1.
		final Matcher m = DIGIT_PATTERN.matcher(str);
        if (m.find())
           return Integer.parseInt(m.group());
        return -1;
	}

	/**
	 * Creates deep copy of string array
	 * @param array source array to deep copy
	 * @return created deep copy; null - invalid parameter
	 */
	public static String[] deepCopy(final String[] array) {
		if(array==null)
			return null;
		// Each element becomes a new String object, so the copy shares no instances with the
		// source.
		final String[] copy = new String[array.length];
		for(int i = 0; i < array.length; i++) {
			copy[i] = new String(array[i]);
		}
		return copy;
	}

	/**
	 * Creates deep copy of array of DeepCloneable objects
	 * @param other source array to deep copy
	 * @return created deep copy; null - invalid parameter
	 */
	@SuppressWarnings("unchecked")
	public static <T extends DeepCloneable<T>> T[] deepCopy(final T[] other) {
		if(other==null)
			return null;
		// clone() only supplies an array of the right runtime type; every slot is then overwritten
		// with its own deep copy.
		final T[] copy = (T[]) other.clone();
		for(int i = 0; i < other.length; i++) {
			copy[i] = other[i].deepClone();
		}
		return copy;
	}

	/**
	 * Returns content of the specified file
	 * @param file file from which read the content
	 * @return content of the file
	 */
	public static String getFileContent(final File file) {
		if(file == null)
			return null;
		// Stays null on a read error, so a null return means either a null file or a failed read.
		String content = null;
		try {
			content = new String (Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch(final IOException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Converts path to contribution item to system path. For current implementation
	 * means replacing all '/' to '\' for the windows OS
	 */
	private static String toSystemPath(final String path) {
		// Only Windows gets separators rewritten; elsewhere the path is returned unchanged.
		if(SystemInfo.isWindowsOs())
			return path.replace('/', File.separatorChar);
		return path;
	}

	/**
	 * Checks whether specified path exists
	 * @param pathToCheck string to path for checking existence
	 * @return null - path does not exist, otherwise the directory itself or the parent directory of the file
	 */
	public static String getDirectoryIfPathExists(final String pathToCheck) {
		final File path = new File(toSystemPath(pathToCheck));
		if(path.exists() == false)
			return null;

		// An existing file yields its parent directory, so several files in one folder map to the
		// same entry.
		if(path.isDirectory())
			return path.toString();
		return path.getParent();
	}

	/**
	 * Compose path from elements
	 * @param items paths to concatenate, zero length string ignored or null - return null
	 * @return path consist of concatenated elements with separator character in between
	 */
	public static String composePath(final String... items) {
		if(items==null) {
			System.err.println("composePath: null parameter passed");
			return null;
		}
		// Empty items are skipped without adding a separator: ("a", "", "b") gives "a" and "b"
		// joined by one File.pathSeparatorChar.
		final StringBuilder paths = new StringBuilder();
		boolean appendDelimiter = false;

		for (final String path : items) {
			if(path.isEmpty())
				continue;

			if(appendDelimiter)
				paths.append(File.pathSeparatorChar);
			paths.append(path);
			appendDelimiter=true;
		}
		return paths.toString();
	}

	/**
	 * Parse the file that holds configuration information and extracts set of file paths from
	 * each line
	 * @param configPath path to configuration file
	 * @return array of path to contribute
	 */
	public static String[] getPathContributionsSet(final String configPath) {
		final String configStr = getFileContent(new File(configPath));
		if(configStr==null) {
			System.err.println("Failed to read content from file " + configPath);
			return null;
		}

		// The dot does not match line breaks, so each match lies within one line; the greedy first
		// group splits at the last '=' that still leaves a value.
		final Matcher matcher = GeneralTools.CONFIG_ITEM_PATTERN.matcher(configStr);
		// Keeps only the first occurrence of each directory, in the order found.
		final Set<String> contributions = new LinkedHashSet<String>();

		while(matcher.find()) {
			String configItemName = matcher.group(1);
			String configItemValue = matcher.group(2);
			if(configItemName == null || configItemValue == null)
				continue;

			configItemName = configItemName.trim();

			// TEMP_DIR items are skipped
			if(configItemName.startsWith("TEMP_DIR"))
				continue;
			// Single quotes anywhere in the value are dropped, so 'dir' and dir resolve to the
			// same path.
			configItemValue = configItemValue.trim().replace("'", "");
			final String path = getDirectoryIfPathExists(configItemValue);

			// Values that do not name an existing path are dropped without notice.
			if(path!=null)
				contributions.add(path);
		}
		return contributions.toArray(new String[0]);
	}

	/**
	 * Saves string to the file
	 * @param filePath path to where string must be saved
	 * @param content content to save
	 */
	public static void saveContentToFile(final String filePath, final String content) {
		final Path path = Paths.get(filePath);
		// An existing file is overwritten; an IOException is raised to the caller.
		try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
			writer.write(content);
			writer.flush();
		} catch (final IOException e) {
		    throw new RuntimeException(e);
		}
	}
}
