/*
 * Enumerates native source languages, each carrying the display string that its toString returns.
 */
package org.ixvanix.web.tv.sec.wasm.common;

public enum NativeLanguage {
	C("C"),
	CPP("C++"),
	UNKNOWN("Unknown");

	private final String language;

	NativeLanguage(final String language) {
		this.language=language;
	}

	/**
	 * Matching is exact and case-sensitive, so "c++" yields UNKNOWN, and a null argument throws
	 * NullPointerException.
	 */
	public static NativeLanguage toEnumValue(final String language) {
		if(language.equals(C.toString()))
			return C;
		if(language.equals(CPP.toString()))
			return CPP;
		return UNKNOWN;
	}

	public String toString() {
		return language;
	}
}
