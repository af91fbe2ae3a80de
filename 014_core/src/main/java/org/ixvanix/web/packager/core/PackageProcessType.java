package org.ixvanix.web.packager.core;

/**
 * Type of package process
 * 
 */
public enum PackageProcessType {
	/**
	 * Release mode
	 */
	RELEASE, 
	/**
	 * Run mode
	 */
	RUN,
	/**
	 * Debug mode
	 */
	DEBUG;
}
