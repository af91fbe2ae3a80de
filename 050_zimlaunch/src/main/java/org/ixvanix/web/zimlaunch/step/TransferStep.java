/*
 * Pushes the local package file to the device. It first makes sure the device's temporary app
 * folder exists, then copies the file into it through the sync service. A missing local file or a
 * failed push aborts the step.
 */
package org.ixvanix.web.zimlaunch.step;

import java.io.File;

import org.eclipse.osgi.util.NLS;
import org.ixvanix.common.TizenPlatformConstants;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;

/**
 * Creates the device's package folder and pushes the package into it.
 */
public class TransferStep extends ContextStep {
	public final static String name = Messages.TRANSFER_PACKAGE;

	/**
	 * The device command that creates the folder.
	 */
	protected String makeCreateCommand(String dirPKG) {
		// "-p" creates missing parent folders and does not fail when the folder already exists.
		return "mkdir -p " + dirPKG;
	}

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		File appFile = resource.getAppinfo().getAppFile();
		// Catches both an unset app file and one that was removed or is a folder; String.valueOf
		// turns a null file into the text "null" for the message.
		if (appFile == null || !appFile.isFile()) {
			TizenWebIDEException.abort(Messages.getFailMessage(name), new TizenWebIDEException(
					String.valueOf(appFile), TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_LOCAL_FILE_NOT_EXIST.getCode()),
					notifier);
		}
		// The folder depends on the device, so it is looked up per device instead of being fixed.
		String dir = TizenPlatformConstants.getAppTmpDirectory(device);
		// The exit status is not checked; a failed mkdir only shows up when the push fails.
		launcher.runCommand(makeCreateCommand(dir), false);
		// The push takes an array of files and the folder's entry on the device, and reports
		// success as a boolean.
		if (!device.getSyncService().push(new File[] { appFile }, device.getFileEntry(dir))) {
			TizenWebIDEException.abort(Messages.getFailMessage(name), new TizenWebIDEException(
					NLS.bind(Messages.UNEXPECTED_OPERATION, name),
					TizenWebIDEExceptionCode.SDB_SYNCSERVICE_FILE_WRITE_ERROR.getCode()), notifier);
		}
		// The notice shows the full device path of the pushed file.
		notifier.notifyContents(Messages.getSuccessMessage(name) + " " + dir + "/" + appFile.getName(),
				getWorkCount(100));
	}

	@Override
	public String getStepName() {
		return name;
	}
}
