/*
 * Holds the fixed set of privilege URIs that the tool recognizes. The set is wrapped as
 * unmodifiable, so callers can test membership but any attempt to add or remove entries throws
 * UnsupportedOperationException. Membership checks through contains compare whole strings exactly,
 * so a URI differing in case or by a trailing slash is not recognized. Because the backing set is
 * a HashSet, iteration order is unspecified and need not follow the order in which the entries are
 * written.
 */
package org.ixvanix.web.tv.sec.wasm.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The class is abstract and has only static members, so callers reach everything through the class
 * name without creating an instance.
 */
public abstract class TizenPrivileges {
	/**
	 * This privilege is kept as its own constant so that it can be referenced by name, and the
	 * same constant is also placed in PRIVILEGES.
	 */
	public static final String APP_MANAGER_CERTIFICATE = "http://ixvanix.org/privilege/appmanager.certificate";

	/**
	 * Set of all recognized privileges.
	 */
	public static final Set<String> PRIVILEGES = Collections.unmodifiableSet( new HashSet<String>(
			Arrays.asList(
					"http://ixvanix.org/privilege/alarm", "http://ixvanix.org/privilege/application.info",
					"http://ixvanix.org/privilege/application.launch", APP_MANAGER_CERTIFICATE,
					"http://ixvanix.org/privilege/appmanager.kill", "http://ixvanix.org/privilege/content.read",
                "http://ixvanix.org/privilege/content.write", "http://ixvanix.org/privilege/download",
                "http://ixvanix.org/privilege/filesystem.read", "http://ixvanix.org/privilege/filesystem.write",
                "http://ixvanix.org/privilege/package.info", "http://ixvanix.org/privilege/packagemanager.install",
                "http://ixvanix.org/privilege/system", "http://ixvanix.org/privilege/systemmanager",
                "http://ixvanix.org/privilege/tv.audio", "http://ixvanix.org/privilege/tv.channel",
                "http://ixvanix.org/privilege/tv.display", "http://ixvanix.org/privilege/tv.inputdevice",
                "http://ixvanix.org/privilege/tv.window", "http://ixvanix.org/privilege/websetting",
                "http://ixvanix.org/privilege/fullscreen", "http://developer.samsung.com/privilege/adstreamingfw",
                "http://developer.samsung.com/privilege/allshare", "http://developer.samsung.com/privilege/avplay",
                "http://developer.samsung.com/privilege/drminfo", "http://developer.samsung.com/privilege/network.public",
                "http://developer.samsung.com/privilege/productinfo", "http://developer.samsung.com/privilege/widgetdata",
                "http://developer.samsung.com/privilege/microphone", "http://developer.samsung.com/privilege/sso.partner",
                "http://developer.samsung.com/privilege/epg", "http://developer.samsung.com/privilege/audiorecorder",
				"http://ixvanix.org/privilege/internet",
				"http://ixvanix.org/privilege/mediacapture", "http://ixvanix.org/privilege/unlimitedstorage",
				"http://ixvanix.org/privilege/notification", "http://ixvanix.org/privilege/location"))
			);
}
