/*
 * Model of a WADL request: its params and representations, both live lists that the reader fills.
 */
package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A WADL <code>request</code>.
 */
public class Request extends WadlElement {

	private final List<Param> param = new ArrayList<Param>();

	private final List<Representation> representation = new ArrayList<Representation>();

	public List<Param> getParam() {
		return param;
	}

	public List<Representation> getRepresentation() {
		return representation;
	}
}
