package org.ixvanix.common.builder.error;

import java.util.Objects;

import org.ixvanix.common.file.IResource;

/**
 * Position of a build error in a resource
 * 
 */
public class Location {
	private final IResource resource;
	private final int line;
	private final int column;

	/**
	 * Constructor
	 * 
	 * @param resource
	 * @param line
	 * @param column
	 *            -1 when unknown
	 */
	public Location(IResource resource, int line, int column) {
		this.resource = resource;
		this.line = line;
		this.column = column;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Location)) {
			return false;
		}
		Location other = (Location) obj;
		return line == other.line && column == other.column && Objects.equals(resource, other.resource);
	}

	@Override
	public int hashCode() {
		return Objects.hash(resource, line, column);
	}
}
