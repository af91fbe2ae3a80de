/*
 * Dialog that lists the web apps installed on the selected device and lets the user copy them as
 * text. Building the dialog area calls init, which runs one shell command through SdbCmdSelector
 * and ConnectionUtil. It runs the WAS app list when the device product version is at least 2.1,
 * and otherwise a query whose output parser depends on the platform version. The chosen
 * MultiLineReceiver turns raw output into numbered, dash-ruled entries and appends them to one of
 * two shared StringBuffers, which the calling method then splits into list items. Copying goes
 * through the AWT system clipboard and takes either all items or the current selection.
 */
package org.ixvanix.web.tv.sec.launch.util;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.ixvanix.common.core.application.Version;
import org.ixvanix.common.util.PlatformInformationUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.MultiLineReceiver;
import org.ixvanix.web.tv.sec.launch.command.SdbCmdSelector;
import org.ixvanix.web.zimlaunch.exception.NoConnectedDeviceException;
import org.ixvanix.web.zimlaunch.util.ConnectionUtil;

public class InstalledWebAppsListDlg extends TitleAreaDialog {

	/**
	 * Created in createDialogArea; every method that reads or changes items assumes it already
	 * exists.
	 */
	List installedWebAppsList;

	/**
	 * Collects the text the device-listing receivers pass to setWRTResult; getInstalledWebAppList
	 * empties it before each command and splits it afterwards.
	 */
	StringBuffer getInstalledWebAppsListResult = null;

	/**
	 * Same role for the WAS receiver; each getWASInstalledWebAppList call empties it, including
	 * the per-app calls made from getAppinstallCmdTypeValue.
	 */
	StringBuffer getWASInstalledWebAppsListResult = null;

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public InstalledWebAppsListDlg(Shell parentShell) {
		super(parentShell);
		setHelpAvailable(false);
		// Without SWT.RESIZE the user cannot resize the dialog, which fits the fixed pixel bounds
		// given to its widgets.
		setShellStyle(SWT.BORDER | SWT.CLOSE | SWT.TITLE);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Installed Web Apps List");
		Composite area = (Composite) super.createDialogArea(parent);
		// The container has no layout, so the setBounds calls below place the list and button at
		// absolute pixel positions.
		Composite container = new Composite(area, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		installedWebAppsList = new List(container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		installedWebAppsList.setFont(SWTResourceManager.getFont("Consolas", 9, SWT.NORMAL));
		installedWebAppsList.setBounds(10, 10, 780, 282);

		Button btnNewButton = new Button(container, SWT.NONE);
		// The button copies every item, selected or not, while Ctrl+C in the list copies only the
		// selection.
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				versionListAllDataCopyToClipboard();
			}
		});
		btnNewButton.setBounds(621, 310, 169, 40);
		btnNewButton.setText("Copy to clipboard");

		installedWebAppsList.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent event) {
				// The state mask must equal SWT.CTRL exactly, so Ctrl+Shift+C does not copy;
				// keyPressed below runs the same check.
				if ((event.stateMask == SWT.CTRL) && (event.keyCode == 'c')) {
					installedWebAppsListDataCopyToClipboard();
				}

			}

			@Override
			public void keyPressed(KeyEvent event) {
				if ((event.stateMask == SWT.CTRL) && (event.keyCode == 'c')) {
					installedWebAppsListDataCopyToClipboard();
				}

			}
		});

		// Must run after the list is created, because init clears and fills it.
		init();

		return area;
	}

	private void versionListAllDataCopyToClipboard() {
		String[] installedWebAppsListInfo = installedWebAppsList.getItems();
		String data = "";
		for(String str : installedWebAppsListInfo){
			data += str + System.getProperty("line.separator") ;
		}
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		java.awt.datatransfer.StringSelection contents = null;
		contents = new StringSelection(data);
		clipboard.setContents(contents, null);
	}

	/**
	 * Each selected row is followed by the platform line separator; with nothing selected the
	 * clipboard receives an empty string.
	 */
	public void installedWebAppsListDataCopyToClipboard(){
		String data = "";
		for(String str:installedWebAppsList.getSelection()){
			data = data + str + System.getProperty("line.separator") ;
		}

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		StringSelection contents = null;
		if(data != null){
			contents = new StringSelection(data);
			clipboard.setContents(contents, null);
		}
	}


	/**
	 * The list is cleared before the try, so if the listing throws, the error is printed and the
	 * list stays empty rather than showing old rows.
	 */
	public void init(){
		ArrayList<String> installedWebAppList = null;
		clearInstalledWebAppsList();
		try {
			if(isWasAppListCmdSupported()){
				installedWebAppList = getWASInstalledWebAppList();
			}else{
				installedWebAppList = getInstalledWebAppList();
			}

			setInstalledWebAppItems(installedWebAppList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(806, 507);
	}

	public void clearInstalledWebAppsList(){
		installedWebAppsList.removeAll();
	}

	public void setInstalledWebAppItems(ArrayList<String> data){
		for(String cont : data){
			addInstalledWebAppItem(cont);
		}
	}


	public void addInstalledWebAppItem(String data){
		installedWebAppsList.add(data);
	}

	public void removeInstalledWebAppItem(String data){
		installedWebAppsList.remove(data);
	}

	public void updateInstalledWebApp(){
		installedWebAppsList.update();
	}

	/**
	 * Appends instead of replacing, so output from successive processNewLines calls accumulates
	 * until the caller splits it.
	 */
	public void setWRTResult(String result){
		if(getInstalledWebAppsListResult == null){
			getInstalledWebAppsListResult = new StringBuffer();
		}
		getInstalledWebAppsListResult.append(result);
	}

	public void setWASResult(String result){
		if(getWASInstalledWebAppsListResult == null){
			getWASInstalledWebAppsListResult = new StringBuffer();
		}
		getWASInstalledWebAppsListResult.append(result);
	}

	/**
	 * Picks the quoted-value receiver when isSameOrBiggerThanVersion3 holds and the column
	 * receiver otherwise, runs QUERY_COMMAND with it, and then splits the accumulated text on the
	 * platform line separator.
	 */
	public ArrayList<String> getInstalledWebAppList() throws Exception{
		if (getInstalledWebAppsListResult == null) {
			getInstalledWebAppsListResult = new StringBuffer();
		} else {
			// Deleting up to capacity is safe because StringBuffer clamps the end to the current
			// length; the buffer ends up empty.
			getInstalledWebAppsListResult.delete(0,
					getInstalledWebAppsListResult.capacity());
			getInstalledWebAppsListResult.setLength(0);
		}

		Version version = null;
		version = new Version(PlatformInformationUtil
				.getPlatformVersion(ConnectionUtil.getInstance()
						.getSelectedDevice()));

		MultiLineReceiver receiver = null;

		if (version.isSameOrBiggerThanVersion3()) {
			receiver = getMultiLineReceiverForVer30Higher();
		} else {
			receiver = getMultiLineReceiverForVer24();
		}

		ArrayList<String> installedWebAppList = new ArrayList<String>();
		installedWebAppList.clear();

		SdbCmdSelector sdbCmdSelector  = new SdbCmdSelector(ConnectionUtil.getInstance().getSelectedDevice());
		String cmd = sdbCmdSelector.getCmd("QUERY_COMMAND", null);

		ConnectionUtil.getInstance().getSelectedDevice().executeShellCommand(cmd,receiver);
		String delim = System.getProperty("line.separator");

		for(String cont : StringUtil.split(getInstalledWebAppsListResult.toString(), delim)){
			installedWebAppList.add(cont);
		}
		return installedWebAppList;
	}

	/**
	 * Same flow as getInstalledWebAppList, but fixed to VD_APPLIST_COMMAND and the WAS receiver,
	 * with no version check of its own.
	 */
	public ArrayList<String> getWASInstalledWebAppList() throws Exception{
		if (getWASInstalledWebAppsListResult == null) {
			getWASInstalledWebAppsListResult = new StringBuffer();
		} else {
			getWASInstalledWebAppsListResult.delete(0,
					getWASInstalledWebAppsListResult.capacity());
			getWASInstalledWebAppsListResult.setLength(0);
		}
		MultiLineReceiver receiver = createWASAppResultMultiLineReceiver();

		ArrayList<String> wasInstalledWebAppList = new ArrayList<String>();
		wasInstalledWebAppList.clear();

		SdbCmdSelector sdbCmdSelector  = new SdbCmdSelector(ConnectionUtil.getInstance().getSelectedDevice());
		String cmd = sdbCmdSelector.getCmd("VD_APPLIST_COMMAND", null);
		
		ConnectionUtil.getInstance().getSelectedDevice().executeShellCommand(cmd,receiver);
		String delim = System.getProperty("line.separator");

		for(String cont : StringUtil.split(getWASInstalledWebAppsListResult.toString(), delim)){
			wasInstalledWebAppList.add(cont);
		}
		return wasInstalledWebAppList;
	}

	/**
	 * Splits each output line on spaces. The first positive integer becomes the entry number, and
	 * the next five tokens fill Name, Version, GUID, Package ID and App ID. For example, "3 Clock
	 * 1.0 g1 pk1 app1" gives "[ 3 - Clock ]" followed by those rows and a rule.
	 */
	public MultiLineReceiver getMultiLineReceiverForVer24(){
		return new MultiLineReceiver(){
			@Override
			public void processNewLines(String[] lines) {
				for(String cont : lines){
					String result = "";
					String delim = " ";
					int index = 0;
					for(String str : StringUtil.split(cont, delim)){
						if(index == 0){
							int number=0;
							try {
								number = Integer.parseInt(str.trim());
							} catch (NumberFormatException e) {
							}catch (Exception e) {
								e.printStackTrace();
							}

							// A non-numeric token leaves number at 0, so it is skipped like zero
							// or a negative number; continue also bypasses index++, so the next
							// token is tried as the number.
							if(number <= 0){
								continue;
							}
						}
						switch (index) {
						case 0:
							result = result + "[ " + str + " - ";
							break;
						case 1:
							result = result + str + " ]" + "\n";
							result = result
									+ String.format("- %-35s : %3s %s\n", "Name", "", str);
							break;
						case 2:
							result = result
									+ String.format("- %-35s : %3s %s\n", "Version", "", str);
							break;
						case 3:
							result = result
									+ String.format("- %-35s : %3s %s\n", "GUID", "", str);
							break;
						case 4:
							result = result
									+ String.format("- %-35s : %3s %s\n", "Package ID", "", str);
							break;
						case 5:
							result = result
									+ String.format("- %-35s : %3s %s\n", "App ID", "", str);
							// Adding the install type runs the WAS listing command again for this
							// one app.
							if(isWasAppListCmdSupported()){
								result = result
										+ String.format("- %-35s : %3s %s\n", "App installation command type", "", getAppinstallCmdTypeValue(str));
							}

							// j runs from 0 to 100 inclusive, so the rule is 101 dashes.
							for(int j=0;j<=100;j++){
								result = result + "-";
							}

							break;
						default:
							break;
						}
						index++;
					}

					// Called once per input line, so a line that produced no entry still adds an
					// empty line to the buffer.
					setWRTResult(result + System.getProperty("line.separator"));
				}
			}
		};
	}


	/**
	 * appName, appID, the entry number and the match count are fields, so they survive across
	 * processNewLines calls, and a name and ID quoted on different lines still pair up. On each
	 * line the first quoted value becomes the name and the second the ID; later values are counted
	 * but ignored.
	 */
	public MultiLineReceiver getMultiLineReceiverForVer30Higher(){
		return new MultiLineReceiver(){
			String appName = "";
			String appID = "";
			int index = 1;
			int matcherFindNumber = 0;
			@Override
			public void processNewLines(String[] lines) {
				String result = "";
				// The lazy group stops at the next quote, so "'Clock' 'org.clock'" yields Clock
				// and then org.clock instead of one long span.
				String regx = "\\'(.*?)\\'";
				Pattern pattern = Pattern.compile(regx);
				for(String cont : lines){
					Matcher matcher = pattern.matcher(cont);
					String value = "";
					while(matcher.find()){
						value = matcher.group(1);
						matcherFindNumber++;
						switch (matcherFindNumber) {
						case 1:
							appName = value;
							continue;
						case 2:
							appID = value;
							break;
						default:
							break;
						}

					}

					// The entry is written, and the count reset, once at least two values have
					// been seen.
					if (matcherFindNumber >= 2) {
						result = result + "[ " + index + " - " + appName
								+ "]" + "\n";
						result = result
								+ String.format("- %-35s : %3s %s\n", "Name",
										"", appName);
						result = result
								+ String.format("- %-35s : %3s %s\n", "App ID",
										"", appID);
						if(isWasAppListCmdSupported()){
							result = result
									+ String.format("- %-35s : %3s %s\n", "App installation command type", "", getAppinstallCmdTypeValue(appID));
						}

						for(int i=0;i<=100;i++){
							result = result + "-";
						}

						result = result + "\n";

						// index is never reset, so entry numbers keep rising across calls.
						index++;
						matcherFindNumber = 0;
						continue;
					}
				}
				setWRTResult(result + System.getProperty("line.separator"));
			}
		};
	}

	/**
	 * Each matching line counts as one field, and fields are assigned by arrival order, not by
	 * key: first the WAS app ID, then the name, the version and the Tizen app ID. The entry is
	 * written when exactly four fields have been counted.
	 */
	public MultiLineReceiver createWASAppResultMultiLineReceiver(){
		return new MultiLineReceiver(){
			String wasAppID = "";
			String appName = "";
			String appVersion = "";
			String tizenAppID = "";
			int index = 1;
			int matcherFindNumber = 0;
			@Override
			public void processNewLines(String[] lines) {
				String result = "";
				// Group 2 is greedy, so group 3 is the text after the last '=' on the line; the
				// match consumes the rest of the line, so each line gives at most one match.
				String regx = "(app_id|app_title|app_version|app_tizen_id|title|version|tizen_id)(.*)=(.*)";
				Pattern pattern = Pattern.compile(regx);
				for(String cont : lines){
					Matcher matcher = pattern.matcher(cont);
					String value = "";
					while(matcher.find()){
						// Every hyphen is removed, not only the leading ones, so " 12-34 " becomes
						// "1234".
						value = matcher.group(3).replaceAll("-", "").trim();
						matcherFindNumber++;
						switch (matcherFindNumber) {
						case 1:
							wasAppID = value;
							break;
						case 2:
							appName = value;
							break;
						case 3:
							appVersion = value;
							break;
						case 4:
							tizenAppID = value;
							break;
						default:
							break;
						}
					}

					if (matcherFindNumber == 4) {
						result = result + "[ " + index + " - " + appName
								+ "]" + "\n";
						result = result + String.format("- %-35s : %3s %s\n", "App Name", "", appName);
						result = result + String.format("- %-35s : %3s %s\n", "App Version", "", appVersion);
						result = result + String.format("- %-35s : %3s %s\n", "App ID - WAS", "", wasAppID);
						result = result + String.format("- %-35s : %3s %s\n", "App ID - Tizen", "", tizenAppID);

						for(int i=0;i<=100;i++){
							result = result + "-";
						}

						result = result + "\n";
						index++;
						matcherFindNumber = 0;
						continue;
					}
				}
				setWASResult(result + System.getProperty("line.separator"));
			}
		};
	}
	
	/**
	 * Parses the product version as a double and compares it with 2.1: "2.1" and "3.0" give true,
	 * "2.0" gives false. A caught failure, including a non-numeric version, leaves productVer at
	 * 0.0 and so returns false.
	 */
	private boolean isWasAppListCmdSupported(){
		double productVer = 0.0;
		double wasAppListCmdSupportVer = 2.1;
		
		try {
			PlatformCapability platformCapabilityChecker = ConnectionUtil.getInstance().getSelectedDevice().getPlatformCapability();

			productVer = Double.parseDouble(platformCapabilityChecker.getProductVersion());
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (NoConnectedDeviceException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		
		if(productVer >= wasAppListCmdSupportVer){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns "wascmd" when appID occurs in a freshly fetched WAS listing, "pkgcmd" when it does
	 * not, and an empty string below product version 2.1.
	 */
	private String getAppinstallCmdTypeValue(String appID){
		String appinstallCmdTypeValue = "";
		ArrayList<String> wasInstalledWebAppList = null;
		if(isWasAppListCmdSupported()){
			try {
				wasInstalledWebAppList = getWASInstalledWebAppList();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try {
				ConnectionUtil.getInstance().getSelectedDevice().getPlatformCapability();
			} catch (TimeoutException e) {
				e.printStackTrace();
			} catch (SdbCommandRejectedException e) {
				e.printStackTrace();
			} catch (NoConnectedDeviceException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			if(isWASCMDApp(appID, wasInstalledWebAppList)){
				appinstallCmdTypeValue = "wascmd";
			}else{
				appinstallCmdTypeValue = "pkgcmd";
			}
		}else{
			appinstallCmdTypeValue = "";
		}
		
		return appinstallCmdTypeValue;
	}
	
	/**
	 * The whole entry must be any text, a colon, whitespace, then appId, then optional trailing
	 * whitespace. Pattern.quote makes the dots in an ID literal, so "org.clock" does not match
	 * "orgXclock". The search stops at the first hit.
	 */
	public boolean isWASCMDApp(String appId,
			ArrayList<String> wasInstalledWebAppList) {
		boolean isWascmdApp = false;

		for (String widget : wasInstalledWebAppList) {
			if (widget.matches(".*:\\s+" + Pattern.quote(appId) + "\\s*")) {
				isWascmdApp = true;
				break;
			}
		}
		return isWascmdApp;
	}
}
