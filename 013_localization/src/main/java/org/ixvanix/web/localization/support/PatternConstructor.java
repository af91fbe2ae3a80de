/*
 * Builds a java.util.regex Pattern from a wildcard pattern.
 */
package org.ixvanix.web.localization.support;

import java.util.regex.Pattern;

/**
 * Turns a wildcard pattern ('*' any text, '?' one character) into a regular expression.
 */
public class PatternConstructor {

	private PatternConstructor() {
	}

	public static Pattern createPattern(String pattern, boolean isCaseSensitive) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			if (c == '*') {
				regex.append(".*"); //$NON-NLS-1$
			} else if (c == '?') {
				regex.append('.');
			} else {
				// Every other character is quoted, so in "*.js" the dot matches only a dot, not
				// any character.
				regex.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return isCaseSensitive ? Pattern.compile(regex.toString())
				: Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}
}
