/**
 * Global functions of the ECMAScript 3 browser library.
 */

/** Parses a string as an integer of the given radix */
function parseInt(string, radix) {
	return 0;
}

/** Parses a string as a floating-point number */
function parseFloat(string) {
	return 0;
}

/** Tells whether a value is NaN */
function isNaN(number) {
	return false;
}

/** Tells whether a value is a finite number */
function isFinite(number) {
	return false;
}

/** Encodes a URI component */
function encodeURIComponent(uriComponent) {
	return "";
}

/** Decodes a URI component */
function decodeURIComponent(encodedURIComponent) {
	return "";
}
