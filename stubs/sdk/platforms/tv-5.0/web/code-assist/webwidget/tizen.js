/**
 * The platform's API root object.
 */
var tizen = {
	/**
	 * Application management
	 */
	application : {
		/** Returns the current application */
		getCurrentApplication : function() {
			return new Application();
		},
		/** Launches the application with the given id */
		launch : function(id, successCallback, errorCallback) {
		}
	}
};

/**
 * A running application.
 */
function Application() {
}

/** Exits the application */
Application.prototype.exit = function() {
};

/** Hides the application */
Application.prototype.hide = function() {
};
