/*
 * Names the HTML tags, attributes and values used for script elements in a page, plus the prefix
 * that marks event-handler attribute names.
 */
package org.ixvanix.web.rest.template;

public interface IDocumentConstants {

	public static final String TAG_NAME_HTML = "html"; //$NON-NLS-1$
	public static final String TAG_NAME_HEAD = "head"; //$NON-NLS-1$
	public static final String TAG_NAME_SCRIPT = "script"; //$NON-NLS-1$
	
	public static final String ATTR_NAME_ID = "id"; //$NON-NLS-1$
	public static final String ATTR_NAME_TYPE = "type"; //$NON-NLS-1$
	public static final String ATTR_NAME_SRC = "src"; //$NON-NLS-1$
	
	public static final String ATTR_VALUE_TYPE_JAVASCRIPT = "text/javascript"; //$NON-NLS-1$
	
	/**
	 * Event-handler attribute names begin with this prefix; for example, onclick begins with on.
	 */
	public static final String PREFIX_EVENT_ATTR = "on"; //$NON-NLS-1$

}
