package org.ixvanix.common.sdb.command.message;

/**
 * Reads the error of package manager output ("key[error] val[<code>]") into a message.
 */
public class PkgcmdErrorType {
	/**
	 * Returns the error message of one output line, or null when the line reports no error.
	 */
	public String getErrorMessage(String line) {
		int key = line.indexOf("key[error] val[");
		if (key < 0) {
			return null;
		}
		String code = line.substring(key + "key[error] val[".length()).replace("]", "").trim();
		switch (code) {
		case "-1":
			return "Package not found (" + code + ")";
		case "-2":
			return "Package file not found (" + code + ")";
		case "-22":
			return "Invalid package (" + code + ")";
		default:
			return "Package manager error (" + code + ")";
		}
	}
}
