package org.ixvanix.common;

/**
 * Kinds of platform projects.
 */
public enum TizenProjectType {
	TIZEN_WEB_APPLICATION,
	TIZEN_WEB_UIFW_APPLICATION
}
