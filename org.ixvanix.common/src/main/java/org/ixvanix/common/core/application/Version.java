/*
 * Parses a dotted version into integer parts and orders versions part by part, treating missing
 * parts as zero, so "3" equals "3.0".
 */
package org.ixvanix.common.core.application;

/**
 * A dotted version number such as "2.4" or "4.0".
 */
public class Version implements Comparable<Version> {
	private final int[] parts;

	public Version(String version) {
		String[] texts = version == null ? new String[0] : version.trim().split("\\.");
		parts = new int[texts.length];
		for (int i = 0; i < texts.length; i++) {
			try {
				// Keeps only the leading digits of each part, so "2b" gives 2. A part with no
				// leading digits, such as "beta", fails to parse and becomes 0.
				parts[i] = Integer.parseInt(texts[i].replaceAll("\\D.*$", ""));
			} catch (NumberFormatException e) {
				parts[i] = 0;
			}
		}
	}

	public boolean isSameOrBiggerThanVersion3() {
		return compareTo(new Version("3.0")) >= 0;
	}

	@Override
	public int compareTo(Version other) {
		int n = Math.max(parts.length, other.parts.length);
		for (int i = 0; i < n; i++) {
			int a = i < parts.length ? parts[i] : 0;
			int b = i < other.parts.length ? other.parts[i] : 0;
			if (a != b) {
				return a < b ? -1 : 1;
			}
		}
		return 0;
	}
}
