package org.ixvanix.common;

/**
 * Build facts of a native application project.
 */
public interface IApplicationConfiguration {
	String getBinaryName();
}
