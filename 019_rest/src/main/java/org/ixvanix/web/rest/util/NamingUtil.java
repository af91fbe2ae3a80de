package org.ixvanix.web.rest.util;

public class NamingUtil {
	public static enum CALLBACK_TYPE {
		CALLBACK_TYPE_SUCCESS,
		CALLBACK_TYPE_ERROR
	}
	
	/**
	 * Generate element name for the REST API
	 * @param rootName
	 * @param attrName
	 * @return
	 */
	public static String generateFunctionName(String rootName, String attrName) {
		// A null attribute yields the root name alone. Otherwise "get" and "name" give "getName".
		if (attrName == null) {
			attrName = "";
		} else {
			attrName = NamingUtil.toUpperCaseAtFirstChar(attrName);
		}
		String funcName = rootName + attrName;
		return funcName;
	}
	
	/**
	 * Generate element name for the REST API
	 * @param id
	 * @param tagName
	 * @param attrName
	 * @return
	 */
	public static String generateFunctionName(String id, String tagName, String attrName) {
		String rootName = generateNamePrefix(id, tagName);
		return generateFunctionName(rootName, attrName);
	}
	
	/**
	 * Generate name for the REST API
	 * @param id
	 * @param tagName
	 * @return the id, or the tag name if the id is null or empty
	 */
	public static String generateNamePrefix(String id, String tagName) {
		// An empty id also falls back to the tag name, which may itself be null.
		return ((id != null && id.length() > 0) ? id : tagName);
	}
	
	/**
	 * Convert the first character of the source to upper-case
	 * @param source
	 * @return converted String object
	 */
	public static String toUpperCaseAtFirstChar(String source) {
		if (source.length() == 0) {
			return source;
		}
		// Only the first character changes, so "fooBar" becomes "FooBar". A null source throws at
		// the length check.
		String tmp = source.substring(0, 1).toUpperCase();
		source = tmp + source.substring(1);
		return source;
	}
}
