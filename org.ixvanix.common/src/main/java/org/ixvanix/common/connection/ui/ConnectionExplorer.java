/*
 * Shows the devices the bridge reports in a single-selection table and passes each selection to
 * ConnectionPlugin as the current device. The context menu is built once, when the part is
 * created, from the extension registry. Each item creates a new IConnectionMenu from the element's
 * class attribute every time it runs, and is enabled only while a row is selected. The view
 * registers as a device change listener, and every connect, change or disconnect reloads the whole
 * device list; dispose unregisters it.
 */
package org.ixvanix.common.connection.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.IDeviceChangeListener;
import org.ixvanix.sdblib.SmartDevelopmentBridge;

/**
 * The device view: lists the connected devices; its context menu holds the IConnectionMenu items
 * of the extension point org.ixvanix.common.connectionMenu, run on the selected device.
 */
public class ConnectionExplorer extends ViewPart implements IDeviceChangeListener {
	public static final String ID = "org.ixvanix.common.connection.ui.ConnectionExplorer";
	private static final String MENU_EXTENSION_POINT = "org.ixvanix.common.connectionMenu";
	private static final Logger logger = LoggerFactory.getLogger(ConnectionExplorer.class);
	private TableViewer viewer;

	@Override
	public void createPartControl(Composite parent) {
		viewer = new TableViewer(parent, SWT.SINGLE | SWT.FULL_SELECTION);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((IDevice) element).getDeviceName();
			}
		});
		// An empty selection gives a null first element, so clearing the selection sets the
		// current device to null.
		viewer.addSelectionChangedListener(e -> ConnectionPlugin.getDefault()
				.setCurrentDevice((IDevice) ((IStructuredSelection) e.getSelection()).getFirstElement()));
		MenuManager menu = new MenuManager();
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(MENU_EXTENSION_POINT)) {
			menu.add(new Action(element.getAttribute("label")) {
				@Override
				public void run() {
					try {
						((IConnectionMenu) element.createExecutableExtension("class")).run();
					} catch (CoreException e) {
						logger.error(e.getMessage(), e);
					}
				}

				@Override
				public boolean isEnabled() {
					return !viewer.getSelection().isEmpty();
				}
			});
		}
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		SmartDevelopmentBridge.addDeviceChangeListener(this);
		refresh();
	}

	private void refresh() {
		// Runs the update on the UI thread through asyncExec, so listener callbacks from any
		// thread can call this. The disposed check skips the update when the view was closed
		// before it ran.
		Display.getDefault().asyncExec(() -> {
			if (!viewer.getControl().isDisposed()) {
				viewer.setInput(SmartDevelopmentBridge.getBridge().getDevices());
			}
		});
	}

	@Override
	public void setFocus() {
		viewer.getControl().setFocus();
	}

	@Override
	public void dispose() {
		SmartDevelopmentBridge.removeDeviceChangeListener(this);
		super.dispose();
	}

	@Override
	public void onConnected(IDevice device) {
		refresh();
	}

	@Override
	public void onChanged(IDevice device, int changeMask) {
		refresh();
	}

	@Override
	public void onDisconnected(IDevice device) {
		refresh();
	}
}
