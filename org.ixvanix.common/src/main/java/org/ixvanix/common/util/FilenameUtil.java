package org.ixvanix.common.util;

/**
 * File name and path helpers.
 */
public class FilenameUtil {

	private FilenameUtil() {
	}

	/**
	 * Returns the characters a file name may not hold on the operating system (an
	 * {@link OSChecker} id).
	 */
	public static String getInvalidCharacters(int osId) {
		return osId == OSChecker.OS_WINDOWS ? "\\ / : * ? \" < > |" : "/"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Checks a file name for the operating system: 0 when valid, 1 when it holds an invalid
	 * character, 2 when it is null or empty, 3 when it is blank.
	 */
	public static int isVaildName(String name, int osId) {
		if (name == null || name.isEmpty()) {
			return 2;
		}
		if (name.trim().isEmpty()) {
			return 3;
		}
		for (String c : getInvalidCharacters(osId).split(" ")) { //$NON-NLS-1$
			if (name.contains(c)) {
				return 1;
			}
		}
		return 0;
	}

	/**
	 * Returns the name without surrounding white space.
	 */
	public static String getEscapedName(String name) {
		return name == null ? null : name.trim();
	}

	/**
	 * Returns the last segment of a path.
	 */
	public static String getName(String path) {
		if (path == null) {
			return null;
		}
		String p = path.replace('\\', '/');
		return p.substring(p.lastIndexOf('/') + 1);
	}

	/**
	 * Returns the path that leads from the folder <code>from</code> to <code>to</code>; both are
	 * '/'-separated and relative to the same root. For example, from "pages/index.html" to
	 * "css/a.css" gives "../../css/a.css" (index.html counts as a folder).
	 */
	public static String getRelativePath(String from, String to) {
		String[] fromSegments = trim(from).split("/"); //$NON-NLS-1$
		String[] toSegments = trim(to).split("/"); //$NON-NLS-1$
		int common = 0;
		while (common < fromSegments.length && common < toSegments.length
				&& fromSegments[common].equals(toSegments[common]) && !fromSegments[common].isEmpty()) {
			common++;
		}
		StringBuilder path = new StringBuilder();
		for (int i = common; i < fromSegments.length; i++) {
			if (!fromSegments[i].isEmpty()) {
				path.append("../"); //$NON-NLS-1$
			}
		}
		for (int i = common; i < toSegments.length; i++) {
			path.append(toSegments[i]);
			if (i < toSegments.length - 1) {
				path.append('/');
			}
		}
		return path.toString();
	}

	private static String trim(String path) {
		String trimmed = path.replace('\\', '/');
		while (trimmed.startsWith("/")) { //$NON-NLS-1$
			trimmed = trimmed.substring(1);
		}
		return trimmed;
	}
}
