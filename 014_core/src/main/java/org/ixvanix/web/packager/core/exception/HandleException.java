package org.ixvanix.web.packager.core.exception;

import java.util.ArrayList;
import java.util.List;

import org.ixvanix.common.builder.error.BuildErrorInfo;

public class HandleException extends Exception {
	private static final long serialVersionUID = 5844488109843776996L;
	/**
	 * Starts empty for every constructor, so getErrors never returns null even when no error info
	 * was added.
	 */
	private List<BuildErrorInfo> errList = new ArrayList<BuildErrorInfo>();

	/**
	 * Constructor
	 * 
	 * @param e
	 */
	public HandleException(Exception e) {
		super(e);
	}

	/**
	 * Constructor
	 * 
	 * @param e
	 * @param message
	 */
	public HandleException(Exception e, String message) {
		super(message, e);
	}

	/**
	 * Constructor
	 * 
	 * @param message
	 */
	public HandleException(String message) {
		super(message);
	}

	/**
	 * Add build error information
	 * 
	 * @param errInfo
	 */
	public void addErrorInfo(BuildErrorInfo errInfo) {
		this.errList.add(errInfo);
	}

	/**
	 * Returns build error information list
	 * 
	 * @return
	 */
	public List<BuildErrorInfo> getErrors() {
		// Returns the live list, not a copy; caller changes alter this exception's errors.
		return this.errList;
	}
}
