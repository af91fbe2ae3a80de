/*
 * Maps numeric rule identifiers to localized description text. The static initializer runs
 * NLS.initializeMessages once, when the class is loaded, and fills each public static String field
 * from the bundle key with exactly the same name. So renaming a field without renaming its key
 * breaks that lookup. getRuleDescription then parses a number string and picks one of these fields
 * through a switch.
 */
package org.ixvanix.web.jsa.safe.bugdetecter.preferences;

import org.eclipse.osgi.util.NLS;

public class Description extends NLS {
	/**
	 * Base name of the properties bundle, resolved in this package by NLS, with locale variants
	 * where present.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.web.jsa.safe.bugdetecter.preferences.description"; //$NON-NLS-1$

	public static String DESCRIPTION_RULE_WEBAPI_30;
	public static String DESCRIPTION_RULE_WEBAPI_31;
	public static String DESCRIPTION_RULE_WEBAPI_32;
	public static String DESCRIPTION_RULE_WEBAPI_33;
	public static String DESCRIPTION_RULE_WEBAPI_34;
	/**
	 * No field or case exists for 35 or 37, so those numbers fall through the switch and get the
	 * empty string.
	 */
	public static String DESCRIPTION_RULE_WEBAPI_36;
	public static String DESCRIPTION_RULE_WEBAPI_38;
	public static String DESCRIPTION_RULE_WEBAPI_39;

	/**
	 * Coding rules take the contiguous numbers 50 to 69, and each has its own case below.
	 */
	public static String DESCRIPTION_RULE_CODING_50;
	public static String DESCRIPTION_RULE_CODING_51;
	public static String DESCRIPTION_RULE_CODING_52;
	public static String DESCRIPTION_RULE_CODING_53;
	public static String DESCRIPTION_RULE_CODING_54;
	public static String DESCRIPTION_RULE_CODING_55;
	public static String DESCRIPTION_RULE_CODING_56;
	public static String DESCRIPTION_RULE_CODING_57;
	public static String DESCRIPTION_RULE_CODING_58;
	public static String DESCRIPTION_RULE_CODING_59;
	public static String DESCRIPTION_RULE_CODING_60;
	public static String DESCRIPTION_RULE_CODING_61;
	public static String DESCRIPTION_RULE_CODING_62;
	public static String DESCRIPTION_RULE_CODING_63;
	public static String DESCRIPTION_RULE_CODING_64;
	public static String DESCRIPTION_RULE_CODING_65;
	public static String DESCRIPTION_RULE_CODING_66;
	public static String DESCRIPTION_RULE_CODING_67;
	public static String DESCRIPTION_RULE_CODING_68;
	public static String DESCRIPTION_RULE_CODING_69;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Description.class);
	}

	/**
	 * Integer.valueOf throws NumberFormatException for null, blank, padded or non-numeric input,
	 * so callers must pass a plain decimal string. The value is unboxed for the switch. For
	 * example "52" returns DESCRIPTION_RULE_CODING_52, while "40" matches no case and returns "".
	 */
	public static String getRuleDescription(String num){

		// Stays the result for any number outside the listed cases.
		String des = "";
		switch(Integer.valueOf(num)){
			case 30:
				des=DESCRIPTION_RULE_WEBAPI_30;
				break;
			case 31:
				des=DESCRIPTION_RULE_WEBAPI_31;
				break;
			case 32:
				des=DESCRIPTION_RULE_WEBAPI_32;
				break;
			case 33:
				des=DESCRIPTION_RULE_WEBAPI_33;
				break;
			case 34:
				des=DESCRIPTION_RULE_WEBAPI_34;
				break;
			case 36:
				des=DESCRIPTION_RULE_WEBAPI_36;
				break;
			case 38:
				des=DESCRIPTION_RULE_WEBAPI_38;
				break;
			case 39:
				des=DESCRIPTION_RULE_WEBAPI_39;
				break;
			case 50:
				des=DESCRIPTION_RULE_CODING_50;
				break;
			case 51:
				des=DESCRIPTION_RULE_CODING_51;
				break;
			case 52:
				des=DESCRIPTION_RULE_CODING_52;
				break;
			case 53:
				des=DESCRIPTION_RULE_CODING_53;
				break;
			case 54:
				des=DESCRIPTION_RULE_CODING_54;
				break;
			case 55:
				des=DESCRIPTION_RULE_CODING_55;
				break;
			case 56:
				des=DESCRIPTION_RULE_CODING_56;
				break;
			case 57:
				des=DESCRIPTION_RULE_CODING_57;
				break;
			case 58:
				des=DESCRIPTION_RULE_CODING_58;
				break;
			case 59:
				des=DESCRIPTION_RULE_CODING_59;
				break;
			case 60:
				des=DESCRIPTION_RULE_CODING_60;
				break;
			case 61:
				des=DESCRIPTION_RULE_CODING_61;
				break;
			case 62:
				des=DESCRIPTION_RULE_CODING_62;
				break;
			case 63:
				des=DESCRIPTION_RULE_CODING_63;
				break;
			case 64:
				des=DESCRIPTION_RULE_CODING_64;
				break;
			case 65:
				des=DESCRIPTION_RULE_CODING_65;
				break;
			case 66:
				des=DESCRIPTION_RULE_CODING_66;
				break;
			case 67:
				des=DESCRIPTION_RULE_CODING_67;
				break;
			case 68:
				des=DESCRIPTION_RULE_CODING_68;
				break;
			case 69:
				des=DESCRIPTION_RULE_CODING_69;
				break;
		}

		return des;
	}
}
