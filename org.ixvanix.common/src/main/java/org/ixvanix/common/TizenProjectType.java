package org.ixvanix.common;

/**
 * The kinds of projects.
 */
public enum TizenProjectType {
	TIZEN_WEB_APPLICATION, TIZEN_WEB_UI_FRAMEWORK, TIZEN_NATIVE_APPLICATION, TIZEN_NATIVE_SERVICE, TIZEN_WEB_UIFW_APPLICATION
}
