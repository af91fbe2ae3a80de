/*
 * Opens a Swing window that lists the web apps installed on a device by running shell commands
 * over the device connection and formatting their output. listWebAppList stores the device in a
 * static field and, on the event thread, builds a window only while isClosed is 0. The constructor
 * lays out a text area and starts a thread running init. init runs the vd_applist query when the
 * product version is at least 2.1, and otherwise a platform-chosen query with a receiver matched
 * to the platform version. Each receiver writes formatted records into a StringBuffer, which is
 * then split into lines, appended to the text area and returned.
 */
package org.ixvanix.web.tv.sec.devicemanagerextension;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.ixvanix.common.core.application.Version;
import org.ixvanix.common.util.PlatformInformationUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.sdblib.IDevice;
import org.ixvanix.sdblib.PlatformCapability;
import org.ixvanix.sdblib.exception.SdbCommandRejectedException;
import org.ixvanix.sdblib.exception.TimeoutException;
import org.ixvanix.sdblib.receiver.MultiLineReceiver;
import org.ixvanix.web.tv.sec.launch.command.SdbCmdSelector;

public class InstalledWebAppsListDlg extends JFrame {
	private static final long serialVersionUID = 1L;
	/**
	 * Static and shared by every instance; listWebAppList sets it before the window exists, and
	 * every shell command and version check goes through it.
	 */
	static IDevice connectedDevice;
	static JLabel label;

	private static JPanel panel = null;
	private static JTextArea txtArea = null;
	StringBuffer getInstalledWebAppsListResult = null;
	StringBuffer getWASInstalledWebAppsListResult = null;
	static String FILENAME = "logger.txt";

	static InstalledWebAppsListDlg appList;

	/**
	 * Holds 1 while a window is open and 0 otherwise; windowClosing resets it so that the next
	 * request can open a new window.
	 */
	static int isClosed = 0;

	protected InstalledWebAppsListDlg() {
		createWebAppListUI();
	}
	
	/**
	 * Appends the text plus a newline to logger.txt, resolved against the working directory. Any
	 * IOException is printed rather than thrown.
	 */
	public void logger(String log) {

		BufferedWriter bw = null;
		FileWriter fw = null;

	
		try {


			String content = log + '\n';

			File file = new File(FILENAME);

			
			if (!file.exists()) {
				file.createNewFile();
			}

			// The true argument opens the file in append mode, so earlier entries are kept.
			fw = new FileWriter(file.getAbsoluteFile(), true);
			bw = new BufferedWriter(fw);
			bw.write(content);

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			try {

				if (bw != null)
					bw.close();

				if (fw != null)
					fw.close();

			} catch (IOException ex) {

				ex.printStackTrace();

			}
		}
	}

	public void setWASResult(String result) {
		if (getWASInstalledWebAppsListResult == null)
			getWASInstalledWebAppsListResult = new StringBuffer();
		getWASInstalledWebAppsListResult.append(result);
	}

	/**
	 * The fields live on the receiver rather than in processNewLines, so a record split across
	 * several batches of lines still completes. Matches fill the fields by their order, not by
	 * which key matched: the first goes to the WAS ID, then name, version and Tizen ID. A block is
	 * written when the count reaches 4.
	 */
	public MultiLineReceiver createWASAppResultMultiLineReceiver() {
		
		return new MultiLineReceiver() {

			String wasAppID = "";
			String appName = "";
			String appVersion = "";
			String tizenAppID = "";
			int index = 1;
			int matcherFindNumber = 0;

			@Override
			public void processNewLines(String[] lines) {
				String result = "";

				String regx = "(app_id|app_title|app_version|app_tizen_id)(.*)=(.*)";
				Pattern pattern = Pattern.compile(regx);

				for (String cont : lines) {
					Matcher matcher = pattern.matcher(cont);

					String value = "";

					while (matcher.find()) {
						// Because group 2 is greedy, group 3 is the text after the last '='.
						// Hyphens are removed, so "app_version = 1.0-beta" yields "1.0beta".
						value = matcher.group(3).replaceAll("-", "").trim(); // Value
						matcherFindNumber++;

						switch (matcherFindNumber) {
						case 1: // WAS App ID
							wasAppID = value;
							break;
						case 2: // Name
							appName = value;
							break;
						case 3: // Version
							appVersion = value;
							break;
						case 4: // Tizen App ID
							tizenAppID = value;
							break;
						default:
							value = "";
						}
					}

					// Checked after each line, so a record's four values may come from different
					// lines.
					if (matcherFindNumber == 4) {
						result += "[ " + index + " - " + appName + "]" + "\n";
						result += String.format("- %-35s : %3s %s%n", "App Name", "", appName);
						result += String.format("- %-35s : %3s %s%n", "App Version", "", appVersion);
						result += String.format("- %-35s : %3s %s%n", "App ID - WAS", "", wasAppID);
						result += String.format("- %-35s : %3s %s%n", "App ID - Tizen", "", tizenAppID);

						// Runs 101 times, giving a separator of 101 dashes.
						for (int i = 0; i <= 100; i++) {
							result += "-";
						}
						result += "\n";

						index++;
						matcherFindNumber = 0;
					}
				}

				setWASResult(result + System.getProperty("line.separator"));
			}

		};
	}

	/**
	 * Any failure to read or parse the version leaves productVer at 0.0, which makes this return
	 * false. For example, "2.1" and "3" give true, and "2.0" gives false.
	 */
	private boolean isWasAppListCmdSupported(){
		double productVer =0.0;
		double wasAppListCmdSupportVer=2.1;
		try {
			PlatformCapability platformCapabilityChecker = connectedDevice.getPlatformCapability();
			productVer = Double.parseDouble(platformCapabilityChecker.getProductVersion());
		} catch (TimeoutException e) {
			e.printStackTrace();
		} catch (SdbCommandRejectedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if(productVer>=wasAppListCmdSupportVer){
			return true;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Used on lines formatted by the receivers. In "- App ID - Tizen" padded, then ":", then
	 * spaces and "abc.App", the spaces after ':' satisfy \s+, so appId "abc.App" matches.
	 */
	public boolean isWASCMDApp(String appId,ArrayList<String> wasInstalledWebAppList){
		boolean isWascmdApp=false;
		for(String widget:wasInstalledWebAppList){
			// appId is matched literally and must be the whole value after the line's ':'.
			if(widget.matches(".*:\\s+"+Pattern.quote(appId)+"\\s*")){
				isWascmdApp=true;
				break;
			}
		}
		
		return isWascmdApp;
	}
	
	/**
	 * Clears the WAS buffer, runs vd_applist into it, and then appends every resulting line to the
	 * shared text area as well as to the returned list. Callers include getAppinstallCmdTypeValue,
	 * so each lookup also adds the WAS listing to the window.
	 */
	public ArrayList<String> getWASInstalledWebAppList() throws Exception {
		if (getWASInstalledWebAppsListResult == null) {
			getWASInstalledWebAppsListResult = new StringBuffer();
		} else {
			getWASInstalledWebAppsListResult.delete(0, getWASInstalledWebAppsListResult.capacity());
			getWASInstalledWebAppsListResult.setLength(0);
		}

		MultiLineReceiver receiver = createWASAppResultMultiLineReceiver();

		// Install List
		ArrayList<String> wasInstalledWebAppList = new ArrayList<String>();
		wasInstalledWebAppList.clear();
		String vd_applist_part2 = "0 vd_applist";

		connectedDevice.executeShellCommand(vd_applist_part2, receiver);

		String delim = System.getProperty("line.separator");
		for (String cont : StringUtil.split(getWASInstalledWebAppsListResult.toString(), delim)) {
			txtArea.append(cont + '\n');
			wasInstalledWebAppList.add(cont);
		}
		// Moves the caret to the start so the view scrolls back to the top.
		txtArea.setCaretPosition(0);
		return wasInstalledWebAppList;
	}
	
	public void setWRTResult(String result) {
		if (getInstalledWebAppsListResult == null)
			getInstalledWebAppsListResult = new StringBuffer();
		getInstalledWebAppsListResult.append(result);
	}
	/**
	 * Stays "pkgcmd" unless the device supports vd_applist and appID is found in its output; an
	 * exception during the lookup also leaves "pkgcmd".
	 */
	private String getAppinstallCmdTypeValue(String appID) {
		String appinstallCmdTypeValue="pkgcmd";	
		ArrayList<String> wasInstalledWebAppList=null;
		if (isWasAppListCmdSupported()) {
			try {
				wasInstalledWebAppList = getWASInstalledWebAppList();
				if (wasInstalledWebAppList != null && !wasInstalledWebAppList.isEmpty()
						&& isWASCMDApp(appID, wasInstalledWebAppList)) {
					appinstallCmdTypeValue = "wascmd";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return appinstallCmdTypeValue;

	}
	
	/**
	 * Receiver for platform 3.0 and higher: the first single-quoted value becomes the name and the
	 * second the app ID. The count persists across lines and batches.
	 */
	public MultiLineReceiver getMultiLineReceiverForVer30Higher() {
		return new MultiLineReceiver() {
			String appName = "";
			String appID = "";
			int index = 1;
			int matcherFindNumber = 0;

			@Override
			public void processNewLines(String[] lines) {
				String result = "";
				String regx = "\\'(.*?)\\'";
				Pattern pattern = Pattern.compile(regx);

				for (String cont : lines) {
					Matcher matcher = pattern.matcher(cont);

					String value = "";

					while (matcher.find()) {
						value = matcher.group(1); // Value
						matcherFindNumber++;

						switch (matcherFindNumber) {
						case 1: // Name
							appName = value;
							break;
						case 2: // App ID
							appID = value;
							break;
						default:
							value = "";
						}
					}

					// A record is emitted once at least two quoted values have been seen, even if
					// they came from different lines.
					if (matcherFindNumber >= 2) {
						result += "[ " + index + " - " + appName + "]" + "\n";
						result += String.format("- %-35s : %3s %s%n", "Name", "", appName);
						result += String.format("- %-35s : %3s %s%n", "App ID", "", appID);
						// Each record triggers a fresh version query and, when supported, a full
						// vd_applist run through getAppinstallCmdTypeValue.
						if(isWasAppListCmdSupported()){
							result += String.format("- %-35s : %3s %s%n", "App installation command type", "",
									getAppinstallCmdTypeValue(appID));
						}
						for (int i = 0; i <= 100; i++) {
							result += "-";
						}
						result += "\n";

						index++;
						matcherFindNumber = 0;
					}
				}

				setWRTResult(result + System.getProperty("line.separator"));
			}

		};
	}

	/**
	 * Receiver for older platforms: each line is split on spaces, and the first six accepted words
	 * become index, name, version, GUID, package ID and app ID. Later words are ignored.
	 */
	public MultiLineReceiver getMultiLineReceiverForVer24() {
		return new MultiLineReceiver() {
			@Override
			public void processNewLines(String[] lines) {
				for (String cont : lines) {
					int index = 0;
					String result = "";
					String delim = " ";
					String[] wordArray = StringUtil.split(cont, delim);
					
					for (String word : wordArray) {
						if (index == 0) {
							int number = 0;
							try {
								number = Integer.parseInt(word.trim());
							} catch (NumberFormatException nfe) {
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The continue skips only this word and leaves index at 0, so leading
							// words that are not positive integers are dropped. In "Name 1 foo",
							// "Name" is skipped and "1" opens the record.
							if (number <= 0) {
								continue;
							}
						}

						switch (index) {
						case 0: // Index
							result += "[ " + word;
							result += " - ";
							break;
						case 1: // Name
							result += word + " ]" + "\n";
							result += String.format("- %-35s : %3s %s\n", "Name", "", word);
							break;
						case 2: // Version
							result += String.format("- %-35s : %3s %s\n", "Version", "", word);
							break;
						case 3: // GUID
							result += String.format("- %-35s : %3s %s\n", "GUID", "", word);
							break;
						case 4: // Package ID
							result += String.format("- %-35s : %3s %s\n", "Package ID", "", word);
							break;
						case 5: // applicationID
							result += String.format("- %-35s : %3s %s\n", "App ID", "", word);
							if(isWasAppListCmdSupported()){
								result += String.format("- %-35s : %3s %s\n", "App installation command type", "",
										getAppinstallCmdTypeValue(word));
							}
							for (int i = 0; i <= 100; i++) {
								result += "-";
							}
							break;
						default:
						}
						index++;
					}
					// Called once per line, so a line that yields nothing still adds a line
					// separator to the buffer.
					setWRTResult(result + System.getProperty("line.separator"));
				}
			}
		};
	}

	/**
	 * Clears the buffer and picks the receiver by platform version. It runs the command
	 * SdbCmdSelector gives for QUERY_COMMAND, then copies each resulting line into the list and
	 * the text area.
	 */
	public ArrayList<String> getInstalledWebAppList() throws Exception {
		if (getInstalledWebAppsListResult == null) {
			getInstalledWebAppsListResult = new StringBuffer();
		} else {
			getInstalledWebAppsListResult.delete(0, getInstalledWebAppsListResult.capacity());
			getInstalledWebAppsListResult.setLength(0);
		}

		MultiLineReceiver receiver = null;
		Version version = new Version(PlatformInformationUtil.getPlatformVersion(connectedDevice));
		if (version.isSameOrBiggerThanVersion3()) {
			receiver = getMultiLineReceiverForVer30Higher();
		} else {
			receiver = getMultiLineReceiverForVer24();
		}

		// Install List
		ArrayList<String> installedWebAppList = new ArrayList<String>();
		installedWebAppList.clear();
		SdbCmdSelector sdbCmdSelector = new SdbCmdSelector(connectedDevice);
		String cmd = sdbCmdSelector.getCmd("QUERY_COMMAND", null);
		connectedDevice.executeShellCommand(cmd, receiver);

		String delim = System.getProperty("line.separator");
		for (String cont : StringUtil.split(getInstalledWebAppsListResult.toString(), delim)) {
			installedWebAppList.add(cont);
			txtArea.append(cont + '\n');
		}
		txtArea.setCaretPosition(0);

		return installedWebAppList;

	}

	/**
	 * Runs on the background thread started by the constructor. On 2.1 and later only the
	 * vd_applist listing is shown; exceptions are printed, leaving the window with whatever was
	 * appended.
	 */
	public void init() {
		try {
			if(isWasAppListCmdSupported()){
				getWASInstalledWebAppList();
			}else{
				getInstalledWebAppList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void createWebAppListUI() {

		setTitle("Installed WEB App List");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setResizable(false);
		setBounds(100, 100, 440, 710);

		panel = new JPanel();
		setContentPane(panel);
		// 41 rows by 37 columns, inside a fixed, non-resizable 440x710 window.
		txtArea = new JTextArea(41, 37);
		panel.add(txtArea);

		txtArea.setEditable(false);
		JScrollPane scroll = new JScrollPane(txtArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Adding txtArea to the scroll pane re-parents it, so the panel ends up holding only the
		// scroll pane.
		panel.add(scroll);

		txtArea.setText("");
		// Runs the shell commands on a background thread, so the window is not blocked.
		new Thread(new Runnable() {
			@Override
			public void run() {
				init();
			}
		}).start();

		setVisible(true);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {

				// Disposes the window referenced by the static appList, which is the most recently
				// created one.
				appList.dispose();
				isClosed = 0;
			}
		});

	}


	/**
	 * The device is stored before invokeLater, so the constructor's background thread reads it. A
	 * call made while a window is open only replaces connectedDevice.
	 */
	public static void listWebAppList(final IDevice device) {

		connectedDevice = device;

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {

				if (isClosed == 0) {
					appList = new InstalledWebAppsListDlg();
					isClosed = 1;

				}

			}
		});

	}
}
