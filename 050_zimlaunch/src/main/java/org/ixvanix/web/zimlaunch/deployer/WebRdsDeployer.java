/*
 * Pushes single changed files of a web project into its installed app folder on the device instead
 * of reinstalling the package. The constructor seeds the inherited delta list from
 * FastDeployListener. Callers then fill the interest and ignore lists, may set a notifier and a
 * work share, and call deploy. A local marker file, one per package id, records whether resource
 * info exists. cleanDeltaInfo drops both the inherited deltas and the listener's deltas.
 */
package org.ixvanix.web.zimlaunch.deployer;

import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.ixvanix.common.launch.FastDeployListener;
import org.ixvanix.common.rds.DeltaResourceInfo;
import org.ixvanix.common.rds.RdsDeployer;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.web.zimlaunch.Activator;
import org.ixvanix.web.zimlaunch.notification.TizenWebConsole;
import org.ixvanix.web.zimlaunch.notification.TizenWebNotifier;

/**
 * Deploys only the changed files of a web project into its installed app on the device.
 */
public class WebRdsDeployer extends RdsDeployer implements Closeable {
	/**
	 * Device root of installed apps; deploy appends the package id and each file's remote path to
	 * it.
	 */
	private static final String APPS = "/opt/usr/apps/";
	private final IProject project;
	private final IDevice device;
	private final TizenWebConsole console;
	private final String pkgId;
	private final List<DeltaResourceInfo> interestList = new ArrayList<DeltaResourceInfo>();
	private final List<DeltaResourceInfo> ignoreList = new ArrayList<DeltaResourceInfo>();
	private TizenWebNotifier notifier;
	/**
	 * Progress units that deploy reports to the notifier once every file has been pushed.
	 */
	private int work;

	public WebRdsDeployer(IProject project, IDevice device, TizenWebConsole console, String type, String pkgId,
			String appId, String profile) {
		this.project = project;
		this.device = device;
		this.console = console;
		this.pkgId = pkgId;
		delta.addAll(FastDeployListener.getDeltas(project));
	}

	@Override
	public void cleanDeltaInfo() {
		super.cleanDeltaInfo();
		// Also clears the listener's copy; otherwise the next deployer built for this project
		// would take the same deltas again.
		FastDeployListener.clearDeltas(project);
	}

	private File resInfoFile() {
		// For example, package id "abc" gives a file named "rds-abc" in this plug-in's working
		// area of the project.
		return project.getWorkingLocation(Activator.PLUGIN_ID).append("rds-" + pkgId).toFile();
	}

	public void removeResInfoFile() {
		resInfoFile().delete();
	}

	public boolean hasOldResourceInfo() {
		return resInfoFile().exists();
	}

	public void pushResInfoFile() {
		try {
			resInfoFile().createNewFile();
		} catch (java.io.IOException e) {
			console.println(e.getMessage());
		}
	}

	public void reInstall() throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, "Reinstall needs the full install steps"));
	}

	public boolean isDeltaChanged(String name) {
		for (DeltaResourceInfo info : delta) {
			// Matches a suffix after a slash, so "config.xml" matches "/app/config.xml" but not
			// "/app/myconfig.xml".
			if (info.getFullPath() != null && info.getFullPath().endsWith("/" + name)) {
				return true;
			}
		}
		return false;
	}

	public void setInterestList(List<DeltaResourceInfo> list) {
		interestList.clear();
		interestList.addAll(list);
	}

	public void appendInterestList(List<DeltaResourceInfo> list) {
		interestList.addAll(list);
	}

	public void setIgnoreList(List<DeltaResourceInfo> list) {
		ignoreList.clear();
		ignoreList.addAll(list);
	}

	public void appendIgnoreList(List<DeltaResourceInfo> list) {
		ignoreList.addAll(list);
	}

	public void setNotifier(TizenWebNotifier notifier) {
		this.notifier = notifier;
	}

	public void setWork(int work) {
		this.work = work;
	}

	/**
	 * Pushes each file of the interest list that is not ignored to its place in the app folder.
	 */
	public boolean deploy() throws CoreException {
		try {
			int pushed = 0;
			for (DeltaResourceInfo info : interestList) {
				if (isIgnored(info)) {
					continue;
				}
				File local = new File(project.getLocation().toFile(), info.getFullPath());
				// Deleted files and folders fail this test and are skipped without being counted.
				if (local.isFile()) {
					String remote = APPS + pkgId + info.getRemotePath();
					// For example, remote path "/res/index.html" with package "abc" gives
					// "/opt/usr/apps/abc/res/index.html", which is pushed into the folder
					// "/opt/usr/apps/abc/res".
					String dir = remote.substring(0, remote.lastIndexOf('/'));
					if (!device.getSyncService().push(new File[] { local }, device.getFileEntry(dir))) {
						// The first failed push ends the loop; later files are not pushed and no
						// progress is reported.
						return false;
					}
					pushed++;
				}
			}
			if (notifier != null) {
				notifier.notifyContents(pushed + " files", work);
			}
			return true;
		} catch (java.io.IOException e) {
			throw new CoreException(new Status(IStatus.ERROR, Activator.PLUGIN_ID, e.getMessage(), e));
		}
	}

	private boolean isIgnored(DeltaResourceInfo info) {
		for (DeltaResourceInfo ignore : ignoreList) {
			if (ignore.getFullPath() != null && ignore.getFullPath().equals(info.getFullPath())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void close() {
	}
}
