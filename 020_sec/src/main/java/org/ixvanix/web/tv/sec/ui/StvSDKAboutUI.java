/*
 * An about dialog that lays out a header (logo, title, SDK version field, web link), a scrollable
 * list of component versions and a copy button, then fills the field and list from version files
 * found under the install path from InstallPathConfig. Most versions come from getVersion, which
 * scans a text file for lines holding a keyword and keeps the last dotted number found, or
 * "0.0.0". Emulator image versions are gathered per platform directory, with two directory layouts
 * chosen by the platform number in the directory name. The selected list rows or the whole report
 * can be copied to the AWT system clipboard.
 */
package org.ixvanix.web.tv.sec.ui;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.web.tv.sec.util.OSUtil;

public class StvSDKAboutUI extends Dialog
{
	/**
	 * sdkTitle is built from this value once, at field initialisation, so changing this field
	 * later does not change sdkTitle.
	 */
	private String sTVExtensionTitle = "Samsung TV Extension";
	private String sdkTitle = sTVExtensionTitle + " " + "for Tizen Studio";
	/**
	 * Read-only, disabled field showing the SDK version; versionListAllDataCopyToClipboard reads
	 * its text back for the report header.
	 */
	private Text tztvSDKVertext;
	/**
	 * Package-private list filled by initVersionList; both copy methods read its rows.
	 */
	List versionList;

	public StvSDKAboutUI(Shell parentShell) {
		super(parentShell);

	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// FileLocator.toFileURL gives a file: URL so ImageData can load the icon by plain path.
		Bundle bundle = Platform.getBundle("org.ixvanix.web.tv.sec");
		URL imgFileURL = null;
		try {
			imgFileURL = FileLocator.toFileURL(FileLocator.find(bundle, new Path("icons/stv_sdk_icon.png"), null));
			ImageData stvLogoImageData = new ImageData(imgFileURL.getPath());
			final Image stvLogoImage = new Image(shell.getDisplay(), stvLogoImageData);
			shell.setImage(stvLogoImage);
			// SWT images hold native resources, so the icon is disposed together with the shell.
			shell.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent de) {
					stvLogoImage.dispose();
				}
			});
			// The title is set inside the try, so an IOException while loading the icon leaves the
			// shell without this title.
			shell.setText(sdkTitle);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		FormLayout formLayout1 = new FormLayout();
		container.setLayout(formLayout1);

		Composite composite = new Composite(container, SWT.NONE);
		FormLayout formLayout = new FormLayout();
		composite.setLayout(formLayout);
		final FormData fd_composite = new FormData();
		fd_composite.top = new FormAttachment(0, 10);
		fd_composite.left = new FormAttachment(0, 10);
		// The header's right edge is fixed at 434 pixels from the left, not tied to the dialog
		// width.
		fd_composite.right = new FormAttachment(0, 434);
		composite.setLayoutData(fd_composite);

		Label lblSamsungTizenTv = new Label(composite, SWT.NONE);
		final FormData fd_lblSamsungTizenTv = new FormData();
		lblSamsungTizenTv.setLayoutData(fd_lblSamsungTizenTv);
		lblSamsungTizenTv.setText(sdkTitle);

		versionList = new List(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI);
		// The header's bottom sits 429 pixels above the container's bottom, so its height follows
		// the dialog height.
		fd_composite.bottom = new FormAttachment(100, -429);

		Label lblVersion = new Label(composite, SWT.NONE);
		// The title label is placed 6 pixels above the version label and shares its left edge.
		fd_lblSamsungTizenTv.bottom = new FormAttachment(lblVersion, -6);
		fd_lblSamsungTizenTv.left = new FormAttachment(lblVersion, 0, SWT.LEFT);
		final FormData fd_lblVersion = new FormData();
		fd_lblVersion.top = new FormAttachment(0, 52);
		lblVersion.setLayoutData(fd_lblVersion);
		lblVersion.setText("Version :");

		tztvSDKVertext = new Text(composite, SWT.NONE);
		tztvSDKVertext.setEnabled(false);
		tztvSDKVertext.setEditable(false);
		final FormData fd_tztvSDKVertext = new FormData();
		// The version text sits on the same top line as its label, 6 pixels to its right.
		fd_tztvSDKVertext.top = new FormAttachment(lblVersion, 0, SWT.TOP);
		fd_tztvSDKVertext.left = new FormAttachment(lblVersion, 6);
		tztvSDKVertext.setLayoutData(fd_tztvSDKVertext);

		Label lblVisit = new Label(composite, SWT.NONE);
		final FormData fd_lblVisit = new FormData();
		lblVisit.setLayoutData(fd_lblVisit);
		lblVisit.setText("Visit : ");

		Link link = new Link(composite, SWT.NONE);
		// The "Visit" label ends 6 pixels left of the link and shares its bottom edge.
		fd_lblVisit.right = new FormAttachment(link, -6);
		fd_lblVisit.bottom = new FormAttachment(link, 0, SWT.BOTTOM);
		final FormData fd_link = new FormData();
		// The link is placed 47 pixels below the version text and left-aligned with it.
		fd_link.top = new FormAttachment(tztvSDKVertext, 47);
		fd_link.left = new FormAttachment(tztvSDKVertext, 0, SWT.LEFT);
		link.setLayoutData(fd_link);
		link.setText("<a href=\"http://developer.samsung.com/tv\">http://developer.samsung.com/tv</a>");

		link.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				try {
					// e.text carries the href of the clicked anchor, which is opened in the
					// workbench's external browser; a bad URL or browser failure is only printed.
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(e.text));
				} catch (PartInitException ex) {
					ex.printStackTrace();
				} catch (MalformedURLException ex) {
					ex.printStackTrace();
				}
			}
		});

		final FormData fd_versionList = new FormData();
		fd_versionList.top = new FormAttachment(composite, 6);
		fd_versionList.right = new FormAttachment(100, -16);
		fd_versionList.left = new FormAttachment(0, 10);

		Bundle bundle = Platform.getBundle("org.ixvanix.web.tv.sec");
		URL imgFileURL = null;
		try
		{
			// On IOException imgFileURL stays null and the logo widgets below are not created.
			imgFileURL = FileLocator.toFileURL(FileLocator.find(bundle, new Path("icons/stv_logo.png"), null));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		Composite stvLogoComposite = new Composite(composite, SWT.NONE);
		fd_lblVisit.left = new FormAttachment(stvLogoComposite, 6);
		// The version label's left edge is fixed at 138 pixels, leaving room for the logo
		// composite to its left.
		fd_lblVersion.left = new FormAttachment(0, 138);

		FormData fd_stvLogoComposite = new FormData();
		// With the header 424 pixels wide (10 to 434), the logo area spans 10 to 424 - 292 = 132,
		// so about 122 pixels wide.
		fd_stvLogoComposite.right = new FormAttachment(100, -292);
		fd_stvLogoComposite.left = new FormAttachment(0, 10);
		fd_stvLogoComposite.top = new FormAttachment(0, 10);
		fd_stvLogoComposite.bottom = new FormAttachment(100, -10);
		stvLogoComposite.setLayoutData(fd_stvLogoComposite);
		if(imgFileURL != null) {
			ImageData stvLogoImageData = new ImageData(imgFileURL.getPath());
			final Image stvLogoImage = new Image(stvLogoComposite.getDisplay(), stvLogoImageData);
			// The logo image is disposed when its composite is disposed.
			stvLogoComposite.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent de) {
					stvLogoImage.dispose();
				}
			});
			Label stvLogoImageLabel = new Label(stvLogoComposite, SWT.NONE);
			stvLogoImageLabel.setLayoutData(new FormData());
			stvLogoImageLabel.setImage(stvLogoImage);

			// stvLogoComposite has no layout set, so the canvas keeps the bounds given here: 100
			// by 111 pixels at (10, 10).
			final Canvas stvLogoCanvas = new Canvas(stvLogoComposite, SWT.NONE);
			stvLogoCanvas.setBounds(10, 10, 100, 111);

			stvLogoCanvas.addPaintListener(new PaintListener() {
				public void paintControl(PaintEvent pe) {
					// The canvas repaints the logo at its top-left on every paint event.
					pe.gc.drawImage(stvLogoImage, 0, 0);
				}
			});
		}

		// Size hints for the list; its top also hangs 6 pixels below the header and its bottom 19
		// pixels above the copy button.
		fd_versionList.height = 129;
		fd_versionList.width = 424;
		versionList.setLayoutData(fd_versionList);

		Button btnCopyTo = new Button(container, SWT.NONE);
		fd_versionList.bottom = new FormAttachment(btnCopyTo, -19);
		btnCopyTo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Copies the SDK version line plus every list row, selected or not.
				versionListAllDataCopyToClipboard();
			}
		});
		final FormData fd_btnCopyTo = new FormData();
		// The button spans from 228 pixels on the left to 16 pixels from the right edge, 24 pixels
		// above the bottom.
		fd_btnCopyTo.left = new FormAttachment(0, 228);
		fd_btnCopyTo.right = new FormAttachment(100, -16);
		fd_btnCopyTo.bottom = new FormAttachment(100, -24);
		btnCopyTo.setLayoutData(fd_btnCopyTo);
		btnCopyTo.setText("Copy to clipboard");

		versionList.addKeyListener(new KeyListener(){

			@Override
			public void keyPressed(KeyEvent event){

				// stateMask must equal SWT.CONTROL exactly, so Ctrl with any other modifier held
				// does not match; only the lowercase 'c' key code is tested.
				if( event.stateMask == SWT.CONTROL && event.keyCode == 'c' ){

					versionListDataCopyToClipboard();
				}
			}

			@Override
			public void keyReleased(KeyEvent event){

				// The same check runs on release, so one Ctrl+C sets the clipboard on both press
				// and release with the same text.
				if( event.stateMask == SWT.CONTROL && event.keyCode == 'c' ){

					versionListDataCopyToClipboard();
				}
			}
		});

		// Both init calls need tztvSDKVertext and versionList, which exist only once the widgets
		// above are built.
		initTZTVSDKVersion();
		initVersionList();
		return container;

	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Only an OK button is created, as the default button; there is no cancel.
		createButton(parent, SWT.NONE, IDialogConstants.OK_LABEL, true);
	}

	@Override
	protected Point getInitialSize() {
		// Fixed initial size in pixels: 456 wide, 700 tall.
		return new Point(456, 700);
	}

	/**
	 * Steps up from the IDE folder to the SDK root: with an SDK path S the result is "S/ide//../"
	 * normally, or "S/ide//../../../" when OSUtil.isMAC() is true, since getIDERootPath already
	 * ends in '/'.
	 */
	protected String getSDKInstallRootPath() {
		String ideRootPath = getIDERootPath();
		String sdkRootPath = "";
		if (OSUtil.isMAC()) // if MAC
		{
			sdkRootPath = ideRootPath +'/' + ".." + '/' + ".." + '/' + ".." + '/';
		}
		else
		{
			sdkRootPath = ideRootPath +'/' + ".." + '/';
		}

		return sdkRootPath;
	}

	protected String getIDERootPath(){
		String ideRootPath = "";
		// The IDE is installed in the SDK's ide folder.
		ideRootPath = InstallPathConfig.getSDKPath() + '/' + "ide" + '/';
		return ideRootPath ;
	}

	/**
	 * Returns the last 1-3 digit dotted triple found on any line containing keyWord, so later
	 * matching lines override earlier ones; e.g. "SDK_Version : 1.2.3" gives "1.2.3".
	 */
	protected String getVersion(String keyWord, String filePath){
		String version = "0.0.0";
		Pattern versionPattern = Pattern.compile("\\b\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\b");
		BufferedReader br = null;

		try {
			// A missing or unreadable file throws here and is caught below, leaving "0.0.0".
			br = new BufferedReader(new FileReader(filePath));

			String line = "";

			while ((line = br.readLine()) != null) {

				// indexOf is a case-sensitive substring test, so keyword "Version" also matches
				// lines such as "SDK_Version : ...".
				if(line.indexOf(keyWord) != -1){
					Matcher matcher = versionPattern.matcher(line);
					// Every match on the line is taken, so the last triple on the line wins.
					while (matcher.find()) {
						version = matcher.group(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The reader is closed on every path, including after an exception.
			if (br!= null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return version;
	}

	/**
	 * Like getVersion, but keeps a run of digits at the very end of a matching line; "SDK_Version
	 * : 42" gives "42", and a line ending in a space gives no match.
	 */
	protected String getPartnerSDKVersion(String keyWord, String filePath){

		String version = "0.0.0";
		// The $ anchor means a line yields at most one match.
		Pattern versionPattern = Pattern.compile("\\d+$");
		BufferedReader br = null;

		try {

			br = new BufferedReader(new FileReader(filePath));
			String line = "";
			while ((line = br.readLine()) != null) {

				if(line.indexOf(keyWord) != -1){
					Matcher matcher = versionPattern.matcher(line);
					while (matcher.find()) {
						version = matcher.group(0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null){
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return version;
	}

	protected String getStvSDKVersion(){
		String stvSDKVersion = "0.0.0";
		String versionKeyword = "SDK_Version";
		// Reads the same file as getStvIDEVersion but with the keyword "SDK_Version".
		String sdkVerfilePath = getIDERootPath() + '/' + getIDEPluginVersionFileName();
		File versionFile = new File(sdkVerfilePath);

		if(versionFile.exists()) {
			stvSDKVersion = getVersion(versionKeyword, sdkVerfilePath);
			// If no dotted triple is found, the trailing-number form is tried on the same file.
			if( stvSDKVersion.equals("0.0.0")){
				stvSDKVersion = getPartnerSDKVersion(versionKeyword, sdkVerfilePath);
			}

		}

		return stvSDKVersion;
	}

	private String getIDEPluginVersionFileName(){
		String versionFileName = "";
		String packageName = "samsung-eplugin";
		// Builds "<main version name>-<package name>.version" from the two parts.
		versionFileName = getPackageMainVersionName() + "-" + packageName + '.' + "version";
		return versionFileName;
	}

	private String getPackageMainVersionName(){
		String packageMainVersionName = "tv";
		return packageMainVersionName;
	}

	/**
	 * Maps each platform directory name to its emulator image version; an empty map is returned if
	 * the platforms folder cannot be listed.
	 */
	protected HashMap<String, String> getStvEmulatorPlatformImgVersion(){

		String versionKeyword = "binary_version";
		String platformsPath = getSDKInstallRootPath() +'/' + "platforms" +'/';
		File platformsDir = new File(platformsPath);
		String[] platformList = platformsDir.list();
		HashMap<String, String>emulatorVersionMap = new HashMap<String, String>();
		String emulVersion = "0.0.0";

		if (platformList == null) {
			return emulatorVersionMap;
		}

		for (String platformName : platformList) {

			try{
				// These entries are not platform directories and are skipped.
				if(platformName.equals("common") || platformName.equals(".DS_Store")){
						continue;
				}

				// The text after the first '-' is the platform version; a name with no '-' or a
				// shorter remainder throws, is printed, and that entry is skipped.
				String platformVerText = platformName.split("-", 2)[1];
				String platformMainVer = platformVerText.substring(0,3);
				// Only the first three characters are parsed, e.g. "p-2.4-x" gives "2.4-x", then
				// "2.4", then 2.4, which selects the older layout below.
				double platformVerNumber = Double.parseDouble(platformMainVer.trim());

				// until Tizen 2.4, emulator images follow an older naming rule
				if(platformVerNumber < 3){
					emulVersion = getEmulatorImageVersionUntilVerTizen24(platformsPath, platformName, platformVerText, versionKeyword);
				} else {
					emulVersion = getEmulatorImageVersion(platformsPath, platformName, platformVerText, versionKeyword);
				}

				if(!platformName.equals("common")){
					emulatorVersionMap.put(platformName, emulVersion);
				}

			} catch (Exception e){
				e.printStackTrace();
			}
		}

		return emulatorVersionMap;

	}

	/**
	 * Tries the type folders in order public, partner, product; in each it tries the current
	 * info.ini path, then the older one, and the first file found decides the version.
	 */
	private String getEmulatorImageVersionUntilVerTizen24(String platformsPath, String platformName, String platformVer, String versionKeyword ){

		String emulVersion = "0.0.0";
		String[] sdkTypeNameList = { "public", "partner", "product"};

		for(String sdkTypeName : sdkTypeNameList){
			File stvDir = new File(platformsPath + platformName + '/' + "tv-samsung"+"-"+sdkTypeName +'/');

			if(stvDir.exists()){
				String emulVersionFilePath = stvDir.getPath() + '/' + "emulator-images" +'/'+"tv-samsung" + "-"+sdkTypeName + "-" +platformVer +'-' +"x86" + '/' +"info.ini";
				File emulVersionFile = new File(emulVersionFilePath);

				// An existing type folder with neither file does not stop the loop; the next type
				// is tried.
				if(!emulVersionFile.exists()){
					String oldEmulVersionFilePath = stvDir.getPath() + '/' + "emulator-images" +'/'+ platformVer +"-" +"stv" + "-"+sdkTypeName + '/' +"info.ini";
					File oldEmulVersionFile = new File(oldEmulVersionFilePath);

					if(oldEmulVersionFile.exists()){
						emulVersion = getVersion(versionKeyword, oldEmulVersionFilePath);
						break;
					}
				} else if(emulVersionFile.exists()){
					emulVersion = getVersion(versionKeyword, emulVersionFilePath);
					break;

				}

			}
		}
		return emulVersion;
	}

	/**
	 * Platforms 3 and later use one type-less folder; a missing folder yields "0.0.0".
	 */
	private String getEmulatorImageVersion(String platformsPath, String platformName, String platformVer, String versionKeyword){

		String emulVersion = "0.0.0";
		File stvDir = new File(platformsPath + platformName + '/' + "tv-samsung" +'/');

		if (!stvDir.exists())
		{
			return emulVersion;
		}

		String emulVersionFilePath = stvDir.getPath() + '/' + "emulator-images" +'/'+"tv-samsung" + "-" +platformVer +'-' +"x86" + '/' +"info.ini";
		File emulVersionFile = new File(emulVersionFilePath);

		// The type-less image path is preferred; otherwise each SDK type is tried.
		if(emulVersionFile.exists()){
			emulVersion = getVersion(versionKeyword, emulVersionFilePath);
		} else {
			emulVersion = getEmulatorImageVersionBySDKType(stvDir, platformVer, versionKeyword);
		}

		return emulVersion;
	}

	/**
	 * For each type in order inhouse, public, partner it tries the x86 folder, then i386; the
	 * first info.ini found decides the version.
	 */
	private String getEmulatorImageVersionBySDKType(File stvDir, String platformVer, String versionKeyword){

		String emulVersion = "0.0.0";
		String[] sdkTypeNameList = { "inhouse", "public", "partner" };

		for(String sdkTypeName : sdkTypeNameList){

			String emulVersionFilePath = stvDir.getPath() + '/' + "emulator-images" +'/'+"tv-samsung" + "-" +sdkTypeName + "-" +platformVer +'-' +"x86" + '/' +"info.ini";
			File emulVersionFile = new File(emulVersionFilePath);
			if(emulVersionFile.exists()){
				emulVersion = getVersion(versionKeyword, emulVersionFilePath);
				break;

			} else {
				String anotherEmulVersionFilePath = stvDir.getPath() + '/' + "emulator-images" +'/'+"tv-samsung" + "-" +sdkTypeName + "-" +platformVer +'-' +"i386" + '/' +"info.ini";
				File anotherEmulVersionFile = new File(anotherEmulVersionFilePath);
				if(anotherEmulVersionFile.exists()){
					emulVersion = getVersion(versionKeyword, anotherEmulVersionFilePath);
					break;
				}

			}
		}

		return emulVersion;
	}
	/**
	 * Same file as getStvSDKVersion, but the keyword "Version" matches any line containing it, so
	 * the last triple across all such lines is returned.
	 */
	protected String getStvIDEVersion() {
		String ideVersion = "0.0.0";
		String versionKeyword = "Version";
		String ideVerfilePath = getIDERootPath() + '/' + getIDEPluginVersionFileName();
		File ideVersionFile = new File(ideVerfilePath);
		if(ideVersionFile.exists()) {
			ideVersion = getVersion(versionKeyword, ideVerfilePath);
		}

		return ideVersion;
	}

	protected String getStvIDEResourcesVersion() {
		String ideResVersion = "0.0.0";
		String versionKeyword = "Version";
		// Reads the resources version file beside the plugin version file under the IDE folder.
		String ideResVerfilePath = getIDERootPath() + '/' + getIDEResourceVersionFileName();
		File ideVersionFile = new File(ideResVerfilePath);
		if(ideVersionFile.exists()) {
			ideResVersion = getVersion(versionKeyword, ideResVerfilePath);
		}

		return ideResVersion;
	}

	private String getIDEResourceVersionFileName(){
		String versionFileName = "";
		String packageName = "samsung-eplugin-res";
		versionFileName = getPackageMainVersionName() + "-" + packageName + '.' + "version";
		return versionFileName;
	}

	protected String getStvWebSimulatorVersion() {
		String webSimulatorVersion = "0.0.0";
		String versionKeyword = "Version";
		// The simulator's version file is under tools in the SDK root, not under the IDE folder.
		String webSimulatorVerfilePath = getSDKInstallRootPath() + '/' + "tools" + '/' +"sec-tv-simulator" +'/'+"sec-tv-simulator." +"version";
		File webSimulatorVersionFile = new File(webSimulatorVerfilePath);
		if(webSimulatorVersionFile.exists()) {
			webSimulatorVersion = getVersion(versionKeyword, webSimulatorVerfilePath);
		}

		return webSimulatorVersion;
	}

	/**
	 * Empty rows act as visual spacers; each row is a separate list item, so copies keep this
	 * grouping.
	 */
	protected void initVersionList(){

		versionList.add("");
		versionList.add(sTVExtensionTitle + " " + "plugin version" +"     : " + getStvIDEVersion());
		versionList.add(sTVExtensionTitle + " " + "resources version" +" : " + getStvIDEResourcesVersion());
		versionList.add("");
		versionList.add(" " + "Samsung TV Web Simulator version"+"      : " + getStvWebSimulatorVersion());
		versionList.add("");
		versionList.add(" " + "[ Samsung TV Emulator image version ]" +" ");
		HashMap<String, String>emulatorVersionMap = getStvEmulatorPlatformImgVersion();
		// Emulator rows follow HashMap iteration order, not the order of the platforms directory.
		Set<Map.Entry<String, String>> set = emulatorVersionMap.entrySet();
		Iterator<Map.Entry<String, String>> it = set.iterator();

		while(it.hasNext()){
			Map.Entry<String, String> e = it.next();
			versionList.add(" " +"- "+e.getKey() + " : " + e.getValue());
		}



	}

	protected void initTZTVSDKVersion(){
		// Reads the version file at dialog build time; "0.0.0" is shown if it is missing.
		tztvSDKVertext.setText(getStvSDKVersion());
	}

	private void versionListDataCopyToClipboard(){

		String data = "";

		// Every selected row is followed by the platform line separator; with no selection nothing
		// is copied and the clipboard is left as it was.
		for(String str : versionList.getSelection()){
			data = data + str+ System.getProperty("line.separator");
		}

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		if(data!=null && !data.isEmpty()){
			StringSelection contents = new StringSelection(data);
			clipboard.setContents(contents, null);
		}

	}

	private void versionListAllDataCopyToClipboard(){
		// The report starts with the title and the version field's current text, then every list
		// row, each ending with the platform line separator.
		String sdkVersion = sdkTitle + " " + "Version : " + tztvSDKVertext.getText();
		String[] versionInfo = versionList.getItems();
		String data = "";
		data = data + sdkVersion + System.getProperty("line.separator");

		for(String str : versionInfo){
			data = data + str+ System.getProperty("line.separator");
		}

		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// The clipboard is set even when the list is empty, as the header line is always present.
		StringSelection contents = new StringSelection(data);
		clipboard.setContents(contents, null);

	}
}
