/**
 * The widget of the running application (W3C widget interface).
 */
var widget = {
	/** The author named by the configuration document */
	author : "",
	/** The description of the configuration document */
	description : "",
	/** The name of the widget */
	name : "",
	/** The short name of the widget */
	shortName : "",
	/** The version of the widget */
	version : "",
	/** The id of the widget */
	id : "",
	/** The e-mail address of the author */
	authorEmail : "",
	/** The home page of the author */
	authorHref : "",
	/** The preferences (a Storage) of the widget */
	preferences : {},
	/** The height of the viewport, in CSS pixels */
	height : 0,
	/** The width of the viewport, in CSS pixels */
	width : 0
};
