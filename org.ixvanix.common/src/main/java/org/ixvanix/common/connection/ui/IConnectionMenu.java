package org.ixvanix.common.connection.ui;

/**
 * An item of the device view's context menu, contributed through the extension point
 * org.ixvanix.common.connectionMenu.
 */
public interface IConnectionMenu {
	void run();
}
