package org.ixvanix.common.ui.wizards;

/**
 * A template or one of its files cannot be read
 */
public class TizenTemplateException extends Exception {

	private static final long serialVersionUID = 1L;

	public TizenTemplateException(String message, Throwable cause) {
		super(message, cause);
	}
}
