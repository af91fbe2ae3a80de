/*
 * Holds the project, device, binary name, package id, application id and project type of one
 * application, all fixed at construction. Also keeps the listeners registered on it.
 */
package org.ixvanix.common.app;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.resources.IProject;
import org.ixvanix.common.TizenProjectType;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.app.IApplication;
import org.ixvanix.sdblib.app.IApplicationListener;

/**
 * An application built from a workspace project, as it runs on a device.
 */
public class EclipseApplication implements IApplication {
	protected final IProject project;
	protected final IDevice device;
	protected final String binaryName;
	protected final String packageId;
	protected final String appId;
	protected final TizenProjectType projectType;
	/**
	 * Copy-on-write, so the list can be walked while other threads add listeners. Duplicates are
	 * kept, so a listener added twice is registered twice.
	 */
	protected final List<IApplicationListener> listeners = new CopyOnWriteArrayList<IApplicationListener>();

	public EclipseApplication(IProject project, IDevice device, String binaryName, String packageId, String appId,
			TizenProjectType projectType) {
		this.project = project;
		this.device = device;
		this.binaryName = binaryName;
		this.packageId = packageId;
		this.appId = appId;
		this.projectType = projectType;
	}

	@Override
	public String getAppId() {
		return appId;
	}

	@Override
	public void addListener(IApplicationListener listener) {
		listeners.add(listener);
	}
}
