/*
 * Stand-in for the device bridge client's application handle (the bridge client is not served).
 */
package org.ixvanix.sdblib.app;

public interface IApplication {
	String getAppId();

	void addListener(IApplicationListener listener);
}
