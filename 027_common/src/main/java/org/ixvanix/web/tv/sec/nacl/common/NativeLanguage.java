/*
 * Maps language display names to enum values; toEnumValue matches only the exact, case-sensitive
 * strings C and C++, returns UNKNOWN otherwise and throws on null.
 */
package org.ixvanix.web.tv.sec.nacl.common;

public enum NativeLanguage {
	
	C("C"),
	CPP("C++"),
	UNKNOWN("Unknown");
	
	private final String language;
	
	private NativeLanguage(String language) {
		this.language = language;
	}
	
	public static NativeLanguage toEnumValue(String language) {
		if (language.equals(C.toString())) {
			return C;
		} else if (language.equals(CPP.toString())) {
			return CPP;
		} else {
			return UNKNOWN;
		}
	}
	
	@Override
	public String toString() {
		return this.language;
	}
}
