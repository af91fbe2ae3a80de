package org.ixvanix.web.rest.ui.model;

import org.ixvanix.common.rest.constants.IRestUIConstants;

public class RestAPIModel {
	private static final int DEFAULT_COUNT_PARAMETERS = 5;
	
	/**
	 * The number parameters is 'DEFAULT_COUNT_PARAMETERS + 1'.<br/>
	 * The extra parameter is an instance of the 'FILE'.
	 */
	private static final int DEFAULT_COUNT_PARAMETERS_ON_FILE_POST = (DEFAULT_COUNT_PARAMETERS + 1);
	
	/**
	 * The element name of this API.
	 * Its lower-cased prefix tells the method, like "get" or "post".
	 */
	private String elementName;
	
	/**
	 * All API have the same form.<br/>
	 * ex: "Method(" + n1 + n2 + n3 + n4 + n5 + ");"
	 */
	private String[] parameterNames;
	
	/**
	 * Whether this API takes the extra 'FILE' parameter.
	 */
	private boolean isFilePost;
	
	/**
	 * method is like POST or GET
	 */
	private String method;
	
	/**
	 * The signature of this API
	 */
	private String signature;
	
	/**
	 * Constructor
	 * @param elementName
	 * @param parameterNames
	 */
	public RestAPIModel(String elementName, String[] parameterNames) {
		// Both fields must be set before makeSignature runs, because it reads them rather than
		// taking arguments.
		this.elementName = elementName;
		this.parameterNames = parameterNames;
		
		this.method = extractMethod(this.elementName);
		this.signature = makeSignature();
		
		// Exactly six names marks a file post. Any other count, including five, leaves the flag
		// false.
		isFilePost = (parameterNames.length == DEFAULT_COUNT_PARAMETERS_ON_FILE_POST);
	}
	
	/**
	 * Make the signature of this API
	 * @return
	 */
	private String makeSignature() {
		StringBuffer buf = new StringBuffer();		
		buf.append(elementName + "(");
		
		int count = parameterNames.length;
		if (count > 0) {
			for (int i = 0; i<count; i++) {
				// Each name gets a leading space after the ", " separator, so names a and b give
				// "getX( a,  b);". An empty array gives "getX();".
				buf.append(" " + parameterNames[i]);
				if (i < count - 1) {
					buf.append(", ");
				}
			}

		}

		buf.append(");");
		
		return buf.toString();
	}
	
	/**
	 * Get 'METHOD' from the element name
	 * @param elementName
	 */
	private String extractMethod(String elementName) {
		String[] methods = IRestUIConstants.DEFAULT_METHOD_COMBO_ITEMS;
		for (String method : methods) {
			// Only the first three letters of each item, lower-cased, are compared, and the
			// comparison is case-sensitive: "POST" becomes "pos". The first match in array order
			// wins.
			if (elementName.startsWith(method.substring(0, 3).toLowerCase())) {
				return method;
			}
		}
		// When nothing matches, the method is empty and toString prints "[] " before the
		// signature.
		return "";
	}
	
	/**
	 * Get str like POST or GET
	 * @return
	 */
	public String getMethod() {
		return method;
	}
	
	/**
	 * Get element name
	 * @return
	 */
	public String getElementName() {
		return elementName;
	}
	
	/**
	 * Get method signature
	 * @return
	 */
	public String getSignature() {
		return signature;
	}
	
	/**
	 * Get all parameter names of this method
	 */
	public String[] getParameterNames() {
		// The signature and the file-post flag are computed once, so later changes to this array
		// do not update them.
		return parameterNames;
	}
	
	/**
	 * Get a flag that represents that this API has a file instance.
	 * @return
	 */
	public boolean isFilePost() {
		return isFilePost;
	}
	
	@Override
	public String toString() {
		return "["+ method +"] " + getSignature();
	}
}
