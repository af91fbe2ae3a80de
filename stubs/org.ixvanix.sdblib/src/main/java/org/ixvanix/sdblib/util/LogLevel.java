/*
 * Stand-in for the device bridge client's log levels (the bridge client is not served).
 */
package org.ixvanix.sdblib.util;

public enum LogLevel {
	VERBOSE('V'), DEBUG('D'), INFO('I'), WARN('W'), ERROR('E'), FATAL('F');

	private final char letter;

	LogLevel(char letter) {
		this.letter = letter;
	}

	public char getLetter() {
		return letter;
	}

	/** Returns the level of a one-letter code, or null. */
	public static LogLevel getByLetter(String letter) {
		if (letter == null || letter.length() != 1) {
			return null;
		}
		for (LogLevel level : values()) {
			if (level.letter == letter.charAt(0)) {
				return level;
			}
		}
		return null;
	}
}
