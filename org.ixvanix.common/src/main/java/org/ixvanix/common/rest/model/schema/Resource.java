package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A WADL <code>resource</code>: its path, parameters, methods and sub-resources.
 */
public class Resource extends WadlElement {

	private String path;

	private final List<Param> param = new ArrayList<Param>();

	private final List<Object> methodOrResource = new ArrayList<Object>();

	public Resource(String id, String path) {
		this.id = id;
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public List<Param> getParam() {
		return param;
	}

	/** The methods and sub-resources in document order. */
	public List<Object> getMethodOrResource() {
		return methodOrResource;
	}

	@Override
	public String toString() {
		return path;
	}
}
