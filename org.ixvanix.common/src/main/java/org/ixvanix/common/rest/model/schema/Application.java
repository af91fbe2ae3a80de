package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WADL <code>application</code> read from a file or URL. Keeps the elements that carry an
 * <code>id</code>, so that "#id" references resolve.
 */
public class Application extends WadlElement {

	private String location;

	private final List<Resources> resources = new ArrayList<Resources>();

	private final Map<String, WadlElement> ids = new HashMap<String, WadlElement>();

	public Application(String location) {
		this.location = location;
	}

	public String getLocation() {
		return location;
	}

	public List<Resources> getResources() {
		return resources;
	}

	public void register(WadlElement element) {
		if (element.getId() != null && !element.getId().isEmpty()) {
			ids.put(element.getId(), element);
		}
	}

	public WadlElement getElement(String id) {
		return ids.get(id);
	}

	@Override
	public String toString() {
		return location;
	}
}
