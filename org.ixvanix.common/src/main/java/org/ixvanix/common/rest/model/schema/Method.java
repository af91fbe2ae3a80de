/*
 * Model of a WADL method: its name, id, href and the request read for it.
 */
package org.ixvanix.common.rest.model.schema;

/**
 * A WADL <code>method</code>: the HTTP method name and its request.
 */
public class Method extends WadlElement {

	private String name;

	private Request request;

	public Method(String id, String href, String name) {
		this.id = id;
		this.href = href;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	@Override
	public String toString() {
		// Falls back to href when there is no name attribute.
		return name != null ? name : href;
	}
}
