/*
 * Installs a newly pushed package over an installed app, using the same install command, check and
 * context update as InstallStep; it differs only in failure code and step name.
 */
package org.ixvanix.web.zimlaunch.step;

import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;

/**
 * Installs the pushed package over the installed app.
 */
public class UpdateStep extends InstallStep {
	public final static String name = Messages.UPDATE_PACKAGE;

	/**
	 * InstallStep's executeStep calls this method, so update failures carry their own code.
	 */
	@Override
	protected TizenWebIDEExceptionCode getFailCode() {
		return TizenWebIDEExceptionCode.WEB_IDE_STEPUPDATE_FAIL;
	}

	@Override
	public String getStepName() {
		return name;
	}
}
