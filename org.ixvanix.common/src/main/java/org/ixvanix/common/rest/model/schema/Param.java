/*
 * Model of a WADL param: its name, style and default value, with the id and href from WadlElement.
 */
package org.ixvanix.common.rest.model.schema;

/**
 * A WADL <code>param</code>.
 */
public class Param extends WadlElement {

	private String name;

	/**
	 * The PLAIN initializer is always overwritten by the constructor's style argument.
	 */
	private ParamStyle style = ParamStyle.PLAIN;

	private String defaultValue;

	public Param(String id, String href, String name, ParamStyle style, String defaultValue) {
		this.id = id;
		this.href = href;
		this.name = name;
		this.style = style;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	public ParamStyle getStyle() {
		return style;
	}

	public String getDefault() {
		return defaultValue;
	}

	@Override
	public String toString() {
		return name;
	}
}
