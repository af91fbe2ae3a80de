/*
 * Contract for a toolchain that can be installed, removed, verified and cancelled under a progress
 * monitor, reports its locations and status, and is ordered against other toolchains through
 * Comparable.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public interface IToolchain extends Comparable<IToolchain> {
	String getName();
	URL getUrl();
	File getLocation();
	File getPath();
	File getTargetFile();

	NaClToolchain.Status getStatus();
	IStatus install(IProgressMonitor monitor, boolean isAutomatical, boolean force);
	IStatus remove(IProgressMonitor monitor);
	void cancelOperation();
	IStatus verify(IProgressMonitor monitor) throws IOException, NoSuchAlgorithmException;

	boolean isInstalled();
}
