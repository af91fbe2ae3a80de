/*
 * Exposes localized dialog strings as static fields, which are filled from the messages property
 * bundle when the class is first loaded.
 */
package org.ixvanix.web.rest;

import org.eclipse.osgi.util.NLS;

public class RestWebUIMessages extends NLS {
	private static final String BUNDLE_NAME ="org.ixvanix.web.rest.messages"; //$NON-NLS-1$
	
	/**
	 * NLS binds values by field name, so each field here must match a key in the bundle exactly.
	 */
	public static String RestFunctionSelectionDialog_title;
	public static String RestFunctionSelectionDialog_tree_label;
	public static String RestFunctionSelectionDialog_apiInfo_group_label;
	public static String RestFunctionSelectionDialog_url_label;
	public static String RestFunctionSelectionDialog_method_label;
	public static String RestFunctionSelectionDialog_param_table_label;
	public static String RestFunctionSelectionDialog_function_table_label;
	public static String RestFunctionSelectionDialog_eventName_label;
	public static String RestFunctionSelectionDialog_callName_label;
	public static String RestFunctionSelectionDialog_checkEventNameEnabled_label;
	public static String RestFunctionSelectionDialog_checkEventNameEnabled_tooltip;
	
	static {
	    // This runs once when the class loads, so the fields are filled before any outside code
	    // reads them.
	    NLS.initializeMessages(BUNDLE_NAME, RestWebUIMessages.class);
	}	
}
