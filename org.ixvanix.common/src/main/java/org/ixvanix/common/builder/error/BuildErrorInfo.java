package org.ixvanix.common.builder.error;

import java.util.Objects;

/**
 * A build error or warning found in a resource
 * 
 */
public class BuildErrorInfo {
	private final Location location;
	private final int severity;
	private final String message;

	/**
	 * Constructor
	 * 
	 * @param location
	 * @param severity
	 *            1 for a warning, 2 for an error
	 * @param message
	 */
	public BuildErrorInfo(Location location, int severity, String message) {
		this.location = location;
		this.severity = severity;
		this.message = message;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof BuildErrorInfo)) {
			return false;
		}
		BuildErrorInfo other = (BuildErrorInfo) obj;
		return severity == other.severity && Objects.equals(location, other.location)
				&& Objects.equals(message, other.message);
	}

	@Override
	public int hashCode() {
		return Objects.hash(location, severity, message);
	}
}
