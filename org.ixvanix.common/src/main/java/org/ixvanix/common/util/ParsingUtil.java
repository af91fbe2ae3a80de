package org.ixvanix.common.util;

/**
 * Parsing helpers.
 */
public class ParsingUtil {
	/**
	 * Parses a decimal integer, giving the default value when the text is no number.
	 */
	public static int parseInt(String text, int defaultValue) {
		try {
			return Integer.parseInt(StringUtil.trim(text));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
