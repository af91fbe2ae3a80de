package org.ixvanix.common.rest.model.schema;

/**
 * The WADL <code>style</code> of a parameter.
 */
public enum ParamStyle {

	PLAIN("plain"), QUERY("query"), MATRIX("matrix"), HEADER("header"), TEMPLATE("template"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private final String value;

	ParamStyle(String value) {
		this.value = value;
	}

	public String value() {
		return value;
	}

	/** The style of the attribute value; plain when absent or unknown. */
	public static ParamStyle fromValue(String value) {
		for (ParamStyle style : values()) {
			if (style.value.equals(value)) {
				return style;
			}
		}
		return PLAIN;
	}
}
