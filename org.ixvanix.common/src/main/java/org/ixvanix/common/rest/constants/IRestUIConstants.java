package org.ixvanix.common.rest.constants;

/**
 * Constants of the REST tooling UI.
 */
public interface IRestUIConstants {

	/** The HTTP methods a REST request can use. */
	public static final String[] DEFAULT_METHOD_COMBO_ITEMS = { "GET", "POST", "PUT", "DELETE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
}
