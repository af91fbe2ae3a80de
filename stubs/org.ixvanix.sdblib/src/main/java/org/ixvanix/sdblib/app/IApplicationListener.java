/*
 * Stand-in for the device bridge client's application listener (the bridge client is not served).
 */
package org.ixvanix.sdblib.app;

public interface IApplicationListener {
	void onStarted(IApplication application);
}
