/*
 * Stand-in for the device manager's extension API (the device manager, a host program, is not
 * served): the profile types of devices; a device's profile name (e.g. "tv") names its type.
 */
package org.ixvanix.device.manager.extension;

public enum DeviceProfileType {
	TV
}
