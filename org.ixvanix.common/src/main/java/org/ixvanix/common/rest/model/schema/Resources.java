/*
 * Model of a WADL resources element: its base URI and top-level resources; toString shows the
 * base.
 */
package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A WADL <code>resources</code>: the base URI of its resources.
 */
public class Resources extends WadlElement {

	private String base;

	private final List<Resource> resource = new ArrayList<Resource>();

	/**
	 * base is "" rather than null when the attribute is absent, since the reader uses
	 * getAttribute.
	 */
	public Resources(String base) {
		this.base = base;
	}

	public String getBase() {
		return base;
	}

	public List<Resource> getResource() {
		return resource;
	}

	@Override
	public String toString() {
		return base;
	}
}
