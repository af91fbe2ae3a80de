/*
 * Shows a modeless dialog listing the platform capabilities of the device currently selected in
 * ConnectionPlugin, one "name : value" line per capability. createDialogArea builds the list and a
 * copy button, then calls init, which clears the list, queries the device and adds each line. The
 * button copies the whole list and Ctrl+C copies the selected lines, both through the AWT system
 * clipboard. When no device is selected, the list stays empty.
 */
package org.ixvanix.web.tv.sec.launch.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;
import org.ixvanix.common.connection.ConnectionPlugin;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;

/**
 * Device Capability info dialog
 * 
 */
public class DeviceCapabilityValueDlg extends TitleAreaDialog {
	/**
	 * List widget holding the displayed lines; it is created in createDialogArea and is null until
	 * then. Local ArrayList variables with the same name in init and getDeviceCapabilityValueList
	 * hide this field.
	 */
	List deviceCapabilityValueList;

	public DeviceCapabilityValueDlg(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
		// Without SWT.RESIZE the user cannot resize the shell, and SWT.MODELESS leaves other
		// windows usable while the dialog is open.
		setShellStyle(SWT.CLOSE | SWT.MODELESS | SWT.BORDER | SWT.TITLE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Device Capability Value");

		Composite area = (Composite) super.createDialogArea(parent);

		// The container has no layout, so the setBounds calls below place the list and the button
		// at fixed pixel positions.
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		deviceCapabilityValueList = new List(container, SWT.MULTI | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		deviceCapabilityValueList.setFont(SWTResourceManager
				.getFont("Consolas", 9, SWT.NONE));
		deviceCapabilityValueList.setBounds(10, 10, 780, 282);

		Button btnNewButton = new Button(container, SWT.NONE);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				deviceCapabilityValueAllCopyToClipboard();
			}
		});
		btnNewButton.setBounds(621, 310, 169, 40);
		btnNewButton.setText("Copy to clipboard");

		deviceCapabilityValueList.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent event) {
				// stateMask must equal SWT.CONTROL exactly, so Ctrl+Shift+C or Ctrl+Alt+C does not
				// copy.
				if ((event.stateMask == SWT.CONTROL) && (event.keyCode == 'c')) {
					deviceCapabilityValueListDataCopyToClipboard();
				}
			}

			@Override
			public void keyReleased(KeyEvent event) {
				if ((event.stateMask == SWT.CONTROL) && (event.keyCode == 'c')) {
					deviceCapabilityValueListDataCopyToClipboard();
				}
			}
		});
		// init runs last because it fills the list widget created above.
		init();
		return area;
	}

	/**
	 * Joins every item, selected or not, and puts the platform line separator after each one, so
	 * items "a" and "b" give "a\nb\n" on Linux. An empty list still replaces the clipboard
	 * contents with an empty string.
	 */
	private void deviceCapabilityValueAllCopyToClipboard() {
		String[] installedWebAppsListInfo = deviceCapabilityValueList
				.getItems();

		String data = "";

		for (String item : installedWebAppsListInfo) {
			data += item + System.getProperty("line.separator");
		}

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection contents = new StringSelection(data);
		clipboard.setContents(contents, null);
	}

	/**
	 * Copies only the selected lines in the same format; with nothing selected the string stays
	 * empty and the clipboard is left unchanged.
	 */
	public void deviceCapabilityValueListDataCopyToClipboard() {
		String selectionData = "";
		String[] selection = deviceCapabilityValueList.getSelection();

		for (String item : selection) {
			selectionData += item + System.getProperty("line.separator");
		}

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

		if (selectionData == null || selectionData.isEmpty()) {

		} else {
			StringSelection contents = new StringSelection(selectionData);
			clipboard.setContents(contents, null);
		}
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created, so the dialog has no Cancel button.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// A width of 806 leaves room for the 780-pixel-wide list placed at x 10 and for the button
		// that ends at x 790.
		return new Point(806, 507);
	}

	private void init() {
		ArrayList<String> deviceCapabilityValueList = null;

		clearDeviceCapabilityValueList();
		deviceCapabilityValueList = getDeviceCapabilityValueList();
		setDeviceCapabilityValueItems(deviceCapabilityValueList);
	}

	private void clearDeviceCapabilityValueList() {
		deviceCapabilityValueList.removeAll();
	}

	/**
	 * The labels are set before the query. If a call throws, the lines already filled keep their
	 * values and the rest show only their label, such as "cpu_arch : ", because the adds run after
	 * the catch blocks. The exception is only printed, so the dialog still opens.
	 */
	private ArrayList<String> getDeviceCapabilityValueList() {
		ArrayList<String> deviceCapabilityValueList = new ArrayList<String>();

		IDevice device = ConnectionPlugin.getDefault().getCurrentDevice();

		String secureProtocol = "secure_protocol : ";
		String cpuArch = "cpu_arch : ";
		String sdkToolPath = "sdk_toolpath : ";
		String profileName = "profile_name : ";
		String vendorName = "vendor_name : ";
		String canLaunch = "can_launch : ";
		String platformVersion = "platform_version : ";
		String productVersion = "product_version : ";
		String appCmdSupport = "appcmd_support : ";

		PlatformCapability platformCapabilityChecker;
		if (device != null) {
			try {
				platformCapabilityChecker = device.getPlatformCapability();
				secureProtocol += platformCapabilityChecker.getSecureProtocol();
				cpuArch += platformCapabilityChecker.getCpuArch();
				sdkToolPath += platformCapabilityChecker.getSdkToolPath();
				profileName += platformCapabilityChecker.getProfileName();
				vendorName += platformCapabilityChecker.getVendorName();
				canLaunch += platformCapabilityChecker.getCanLaunch();
				platformVersion += platformCapabilityChecker
						.getPlatformVersion();
				productVersion += platformCapabilityChecker.getProductVersion();
				appCmdSupport += platformCapabilityChecker.getAppCmdSupport();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (SdbCommandRejectedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			deviceCapabilityValueList.add(secureProtocol);
			deviceCapabilityValueList.add(cpuArch);
			deviceCapabilityValueList.add(sdkToolPath);
			deviceCapabilityValueList.add(profileName);
			deviceCapabilityValueList.add(vendorName);
			deviceCapabilityValueList.add(canLaunch);
			deviceCapabilityValueList.add(platformVersion);
			deviceCapabilityValueList.add(productVersion);
			deviceCapabilityValueList.add(appCmdSupport);
		}
		return deviceCapabilityValueList;
	}

	/**
	 * Lines are added in list order, so secure_protocol is shown first and appcmd_support last.
	 */
	private void setDeviceCapabilityValueItems(ArrayList<String> data) {
		for (String cont : data)
			addDeviceCapabilityValueItem(cont);
	}

	private void addDeviceCapabilityValueItem(String data) {
		deviceCapabilityValueList.add(data);
	}
}
