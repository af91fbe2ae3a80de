/*
 * Reads the active signing profile name from the instance-scope preferences node; the result is
 * null when no value is stored.
 */
package org.ixvanix.common.sign.util;

import org.eclipse.core.runtime.preferences.InstanceScope;

/**
 * Reads the active signing profile.
 */
public class SigningProfileUtil {
	public static final String NODE = "org.ixvanix.common.sign";
	public static final String KEY_ACTIVE_PROFILE = "activeProfile";

	public static String getActiveProfileName() {
		return InstanceScope.INSTANCE.getNode(NODE).get(KEY_ACTIVE_PROFILE, null);
	}
}
