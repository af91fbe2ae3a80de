package org.ixvanix.web.common.app;

import org.ixvanix.common.TizenProjectType;
import org.ixvanix.common.app.EclipseApplication;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.app.IApplication;

/**
 * A web app on a device together with the service apps of its hybrid package.
 */
public class WebApplication extends EclipseApplication {
	private final IApplication[] serviceApps;

	public WebApplication(IDevice device, String name, String packageId, String appId, TizenProjectType projectType,
			IApplication[] serviceApps) {
		super(null, device, name, packageId, appId, projectType);
		this.serviceApps = serviceApps;
	}

	public IApplication[] getServiceApps() {
		return serviceApps;
	}
}
