/*
 * Defines the FreeMarker template sources that generate JavaScript REST wrapper functions, the
 * keys they are registered under, and the placeholders that a data model fills. Each placeholder
 * is built as ${key}, so a model needs url, header, data, functionName and apiName entries to fill
 * them. GET, POST, PUT and DELETE share one template body. The file-upload template differs only
 * by passing an extra trailing argument.
 */
package org.ixvanix.web.rest.template;

public interface ITemplateConstants {
	/**
	 * Uses the host platform's separator, so generated code gets the host's line endings; on
	 * Windows, for example, each generated line ends with \r\n.
	 */
	public static final String LINE_FEED = System.getProperty("line.separator");
	public static final String VALUE_API_PREFIX = "rest";
	
	public static final String KEY_URL = "url";
	public static final String KEY_HEADER = "header";
	public static final String KEY_DATA = "data";
	public static final String KEY_FUNCTION_NAME = "functionName";
	public static final String KEY_API_NAME = "apiName";
	
	public static final String PLACE_HOLDER_PREFIX = "${"; //$NON-NLS-1$
	public static final String PLACE_HOLDER_SUFFIX = "}"; //$NON-NLS-1$
		
	/**
	 * For example, PLACE_HOLDER_URL becomes ${url}, which FreeMarker replaces with the model's url
	 * value.
	 */
	public static final String PLACE_HOLDER_URL = PLACE_HOLDER_PREFIX + KEY_URL + PLACE_HOLDER_SUFFIX;
	public static final String PLACE_HOLDER_DATA = PLACE_HOLDER_PREFIX + KEY_DATA + PLACE_HOLDER_SUFFIX;
	public static final String PLACE_HOLDER_HEADER = PLACE_HOLDER_PREFIX + KEY_HEADER + PLACE_HOLDER_SUFFIX;
	public static final String PLACE_HOLDER_FUNCTION_NAME = PLACE_HOLDER_PREFIX + KEY_FUNCTION_NAME + PLACE_HOLDER_SUFFIX;
	public static final String PLACE_HOLDER_API_NAME = PLACE_HOLDER_PREFIX + KEY_API_NAME + PLACE_HOLDER_SUFFIX;
	
	// Template keys
	public static final String TEMPLATE_KEY_FUNCTION_CALL = "TEMPLATE_KEY_FUNCTION_CALL"; //$NON-NLS-1$
	public static final String TEMPLATE_KEY_FUNCTION_GET = "TEMPLATE_KEY_FUNCTION_GET"; //$NON-NLS-1$
	public static final String TEMPLATE_KEY_FUNCTION_POST = "TEMPLATE_KEY_FUNCTION_POST"; //$NON-NLS-1$
	public static final String TEMPLATE_KEY_FUNCTION_PUT = "TEMPLATE_KEY_FUNCTION_PUT"; //$NON-NLS-1$
	public static final String TEMPLATE_KEY_FUNCTION_DELETE = "TEMPLATE_KEY_FUNCTION_DELETE"; //$NON-NLS-1$
	public static final String TEMPLATE_KEY_FUNCTION_POST_FILE = "TEMPLATE_KEY_FUNCTION_POST_FILE"; //$NON-NLS-1$
	/**
	 * Leaves out the call-statement key, because that template yields a one-line invocation rather
	 * than a function definition.
	 */
	public static final String[] TEMPLATE_KEYS_FUNCTION = new String[]{
		TEMPLATE_KEY_FUNCTION_GET,
		TEMPLATE_KEY_FUNCTION_POST,
		TEMPLATE_KEY_FUNCTION_PUT,
		TEMPLATE_KEY_FUNCTION_DELETE,
		TEMPLATE_KEY_FUNCTION_POST_FILE
	};
	
	// Template
	public static final String TEMPLATE_FUNCTION_CALL = PLACE_HOLDER_FUNCTION_NAME + "();";
	
	public static final String TEMPLATE_FUNCTION_GET = new StringBuilder()
	.append("function ").append(PLACE_HOLDER_FUNCTION_NAME).append("() {").append(LINE_FEED)
	.append("\t").append(PLACE_HOLDER_API_NAME).append("(").append(LINE_FEED)
	
	.append("\t\t").append("'").append(PLACE_HOLDER_URL).append("', ").append(LINE_FEED)
	.append("\t\t").append(PLACE_HOLDER_HEADER).append(", // TODO make header data with json.").append(LINE_FEED)
	.append("\t\t").append(PLACE_HOLDER_DATA).append(", // TODO make body contents data with json.").append(LINE_FEED)
	.append("\t\t").append("function(data, xhr) { ").append(LINE_FEED)
	.append("\t\t\t").append("// TODO success callback").append(LINE_FEED)
	.append("\t\t").append("},").append(LINE_FEED)
	
	.append("\t\t").append("function(data, xhr) { ").append(LINE_FEED)
	.append("\t\t\t").append("// TODO error callback").append(LINE_FEED)
	.append("\t\t").append("}").append(LINE_FEED)
	
	.append("\t").append(");").append(LINE_FEED)
	.append("}").append(LINE_FEED)
	.toString();

	
	/**
	 * POST, PUT and DELETE reuse the GET text, so their output differs only through model values
	 * such as apiName, and any edit to the GET template changes all four.
	 */
	public static final String TEMPLATE_FUNCTION_POST = TEMPLATE_FUNCTION_GET;
	
	public static final String TEMPLATE_FUNCTION_PUT = TEMPLATE_FUNCTION_GET;
	
	public static final String TEMPLATE_FUNCTION_DELETE = TEMPLATE_FUNCTION_GET;
		
	/**
	 * This matches the GET template except that the error callback ends with a comma and is
	 * followed by a bare fileElement argument. The generated function does not declare
	 * fileElement, so that name must be in scope where the generated code runs.
	 */
	public static final String TEMPLATE_FUNCTION_POST_FILE = new StringBuilder()
	.append("function ").append(PLACE_HOLDER_FUNCTION_NAME).append("() {").append(LINE_FEED)
	.append("\t").append(PLACE_HOLDER_API_NAME).append("(").append(LINE_FEED)
	
	.append("\t\t").append("'").append(PLACE_HOLDER_URL).append("', ").append(LINE_FEED)
	.append("\t\t").append(PLACE_HOLDER_HEADER).append(", // TODO make header data with json.").append(LINE_FEED)
	.append("\t\t").append(PLACE_HOLDER_DATA).append(", // TODO make body contents data with json.").append(LINE_FEED)
	.append("\t\t").append("function(data, xhr) { ").append(LINE_FEED)
	.append("\t\t\t").append("// TODO success callback").append(LINE_FEED)
	.append("\t\t").append("},").append(LINE_FEED)
	
	.append("\t\t").append("function(data, xhr) { ").append(LINE_FEED)
	.append("\t\t\t").append("// TODO error callback").append(LINE_FEED)
	.append("\t\t").append("},").append(LINE_FEED)
	.append("\t\t").append("fileElement").append(LINE_FEED)
	.append("\t").append(");").append(LINE_FEED)
	.append("}").append(LINE_FEED)
	.toString();
}
