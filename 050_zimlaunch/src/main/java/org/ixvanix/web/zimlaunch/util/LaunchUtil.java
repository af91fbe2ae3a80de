package org.ixvanix.web.zimlaunch.util;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.zimlaunch.constants.TizenWebLaunchConstants;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Helpers for web launch configurations.
 */
public class LaunchUtil {
	/**
	 * Returns the open project the configuration names, or null.
	 */
	public static IProject getProject(ILaunchConfiguration config) throws CoreException {
		String name = config.getAttribute(TizenWebLaunchConstants.ATTR_PROJECT_NAME, "");
		if (StringUtil.isEmpty(name)) {
			return null;
		}
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		return project.isOpen() ? project : null;
	}

	/**
	 * Names the selected device, which the launch runs on, in the configuration; nothing when no device is selected.
	 */
	public static void setDevice(ILaunchConfigurationWorkingCopy config) {
		IDevice device = ConnectionPlugin.getDefault().getCurrentDevice();
		if (device != null) {
			config.setAttribute(TizenWebLaunchConstants.ATTR_DEVICE_NAME, device.getDeviceName());
			config.setAttribute(TizenWebLaunchConstants.ATTR_DEVICE_SERIAL_NO, device.getSerialNumber());
		}
	}

	/**
	 * A web project can run when it has a config.xml.
	 */
	public static boolean canRun(IProject project) {
		return project != null && project.getFile("config.xml").exists();
	}

	/**
	 * Sets the app id and package id of config.xml's tizen:application element.
	 */
	public static void readAppIds(IProject project, TizenWebAppInfo appInfo) throws Exception {
		IFile config = project.getFile("config.xml");
		NodeList apps = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(config.getLocation().toFile()).getElementsByTagName("tizen:application");
		if (apps.getLength() > 0) {
			Element app = (Element) apps.item(0);
			appInfo.setAppID(app.getAttribute("id"));
			appInfo.setAppPackageID(app.getAttribute("package"));
		}
	}
}
