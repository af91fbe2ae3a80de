/*
 * Model of a WADL representation: its media type and the params listed inside it, which the reader
 * fills.
 */
package org.ixvanix.common.rest.model.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A WADL <code>representation</code>.
 */
public class Representation extends WadlElement {

	private String mediaType;

	private final List<Param> param = new ArrayList<Param>();

	public Representation(String id, String href, String mediaType) {
		this.id = id;
		this.href = href;
		this.mediaType = mediaType;
	}

	public String getMediaType() {
		return mediaType;
	}

	public List<Param> getParam() {
		return param;
	}
}
