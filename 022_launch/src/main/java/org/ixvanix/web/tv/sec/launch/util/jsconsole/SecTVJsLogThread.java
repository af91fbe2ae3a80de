/*
 * Streams a device's JS console log into a receiver on its own thread. The thread holds either a
 * SecTVJsLogReceiver or a generic JsLogReceiver, and a flag set by the constructor decides which
 * one gets every later call. run() builds a dlog shell command, resets and configures the chosen
 * receiver, then runs the command on the device with that receiver.
 */
package org.ixvanix.web.tv.sec.launch.util.jsconsole;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.dlog.DlogFormat;
import org.ixvanix.web.tv.sec.launch.command.SdbCmdSelector;
import org.ixvanix.web.zimlaunch.util.jsconsole.JsLogReceiver;

/**
 * javascript log receiver for sectv<br/><br/>
 */
class SecTVJsLogThread extends Thread {
	
	public static Logger logger = LoggerFactory.getLogger(SecTVJsLogThread.class);

	/** Connected device. */
	private IDevice device;

	/** JS Log Receiver. */
	private JsLogReceiver receiver;

	/** JS Log Receiver. - sectv*/
	private SecTVJsLogReceiver secTVreceiver;
	
	/** features of SecTVJsLogThread : SecTVJsLogReceiver type. */
	private boolean isSecTVJsLogReceiverType = false;

	/**
	 * Instantiates a new JS log thread.<br/>
	 * <br/>
	 * 
	 * @param device
	 *            the device
	 * @param receiver
	 *            the receiver
	 */
	public SecTVJsLogThread(IDevice device, SecTVJsLogReceiver receiver) {
		super("SecTVJsLogThread"); //$NON-NLS-1$

		this.device = device;
		this.secTVreceiver = receiver;
		// Only secTVreceiver is set here, so receiver stays null and the flag must route calls
		// away from it.
		isSecTVJsLogReceiverType = true;
	}
	
	public SecTVJsLogThread(IDevice device, JsLogReceiver receiver) {
		super("SecTVJsLogThread"); //$NON-NLS-1$

		this.device = device;
		this.receiver = receiver;
		isSecTVJsLogReceiverType = false;
	}


	/**
	 * Re start.<br/>
	 * <br/>
	 */
	public void reStart() {
		
		// Only clears the receiver's closed state through init(); it does not start the thread
		// again.
		if (isSecTVJsLogReceiverType)
			secTVreceiver.init();
		else
			receiver.init();
	}

	/**
	 * Closes the receiver.
	 * 
	 */
	public void close() throws IOException {
		// For the SecTV receiver this makes isCancelled() true, and processNewLines() then drops
		// incoming lines.
		if (isSecTVJsLogReceiverType)
			secTVreceiver.close();
		else
			receiver.close();

	}

	/**
	 * Setter - package id.<br/>
	 * <br/>
	 * 
	 * @param packageID
	 *            the Package ID
	 */
	public void setPackageID(String packageID) {
		if (isSecTVJsLogReceiverType)
			secTVreceiver.setPackageID(packageID);
		else
			receiver.setPackageID(packageID);

	}

	public String getPackageID() {
		return secTVreceiver.getPackageID();

	}
	
	public String getServicePackageID() {
		// Returning null for the generic receiver makes run() pick the plain DLOG_COMMAND.
		if (!isSecTVJsLogReceiverType)
			return null;
		return secTVreceiver.getServicePackageID();

	}
	
	public String getAppID() {
		return secTVreceiver.getAppID();

	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	@Override
	public void run() {
		try {
			DlogFormat dlogFormat = null;

			dlogFormat = DlogFormat.TIME;

			// The command variant comes from ConnectionPlugin's current device, but it is run on
			// the device field.
			SdbCmdSelector sdbCmdSelector = new SdbCmdSelector(ConnectionPlugin.getDefault().getCurrentDevice());

			String id = getServicePackageID();

			String cmd = null;
			if((id == null || id.isEmpty())){
				cmd = sdbCmdSelector.getCmd("DLOG_COMMAND",
						dlogFormat.getOption());
			}else{
				cmd = sdbCmdSelector.getCmd("SERVICE_DLOG_COMMAND",
						dlogFormat.getOption());
				
				// The service id and app id are appended to the command, separated by spaces.
				cmd = cmd + " " + id + " " + getAppID();
			}
			
			if (isSecTVJsLogReceiverType) {
				// init() comes before the command runs, so a receiver closed by an earlier close()
				// accepts lines again.
				secTVreceiver.init();
				secTVreceiver.setDlogFormat(dlogFormat);
				device.executeShellCommand(cmd, secTVreceiver, 2, "ls");
			} else {
				receiver.init();
				receiver.setDlogFormat(dlogFormat);
				device.executeShellCommand(cmd, receiver, 0);
			}

		} catch (IOException e) {
			// A failure is only logged and run() returns.
			logger.error(e.getMessage(), e);

		}
	}
}
