/*
 * Holds the web app being launched. The delegate fills its ids through LaunchUtil.readAppIds and
 * sets its package file, then wraps it with the device info in a ZimLaunchResource. The ids stay
 * null until they are set.
 */
package org.ixvanix.web.zimlaunch.resource;

import java.io.File;

import org.eclipse.core.resources.IProject;

/**
 * The web app of a launch: its project, ids and package file.
 */
public class TizenWebAppInfo {
	private final IProject project;
	private String appID;
	private String appPackageID;
	private String appGUID;
	/**
	 * Set by the delegate to the project's name plus ".wgt" in the project folder.
	 */
	private File appFile;

	public TizenWebAppInfo(IProject project) {
		this.project = project;
	}

	public IProject getProject() {
		return project;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppPackageID() {
		return appPackageID;
	}

	public void setAppPackageID(String appPackageID) {
		this.appPackageID = appPackageID;
	}

	public String getAppGUID() {
		return appGUID;
	}

	public void setAppGUID(String appGUID) {
		this.appGUID = appGUID;
	}

	public File getAppFile() {
		return appFile;
	}

	public void setAppFile(File appFile) {
		this.appFile = appFile;
	}
}
