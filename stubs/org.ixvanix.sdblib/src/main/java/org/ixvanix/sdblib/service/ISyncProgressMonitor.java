/*
 * Stand-in for the device bridge client's transfer progress monitor (the bridge client is not served).
 */
package org.ixvanix.sdblib.service;

public interface ISyncProgressMonitor {
}
