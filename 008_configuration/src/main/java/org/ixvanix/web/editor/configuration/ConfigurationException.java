package org.ixvanix.web.editor.configuration;

/**
 * Thrown when a project's config.xml cannot be read or written
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String message) {
		super(message);
	}

	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
