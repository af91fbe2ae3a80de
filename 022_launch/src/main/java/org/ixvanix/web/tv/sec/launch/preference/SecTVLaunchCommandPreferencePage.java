/*
 * Lets the user choose the command that launches a web app on the TV, either "wascmd" or
 * "app_launcher", through two radio buttons. createContents builds the widgets with fixed pixel
 * bounds and then calls updateCurrentWebAppLaunchCommandField, which reads the Activator's current
 * command, shows it in a label and checks the matching radio. Radio clicks and Restore Defaults
 * change only the field selectedLaunchCmd. performApply, which performOk also calls, pushes that
 * value to the Activator, refreshes the label and writes it to the instance-scope preferences.
 */
package org.ixvanix.web.tv.sec.launch.preference;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.launch.Activator;

public class SecTVLaunchCommandPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {
	private IPreferenceStore store;
	/**
	 * Shows the command read back from the Activator, not the pending radio choice, so it changes
	 * only when the page opens and on Apply or OK.
	 */
	Label lblCurrentLaunchCmdLabel;
	private Button btnWascmd;  
	private Button btnWrtlauncher;

	@Override
	public boolean performOk() {
		// OK goes through the same apply path, so pressing OK without Apply still stores the
		// choice.
		performApply();
		return super.performOk();
	}
	/**
	 * These two strings are both the radio values and the values compared against the stored
	 * command; the " (Default)" suffix is added only to the wascmd button's text.
	 */
	private String appLauncherText="app_launcher";
	private String wascmdText="wascmd";
	/**
	 * Set from the stored command when the page opens, then by a radio click or Restore Defaults.
	 */
	private String selectedLaunchCmd=wascmdText;
	public SecTVLaunchCommandPreferencePage() {
		// The page store comes from the Activator's plugin store, but the command itself is
		// written through InstanceScope in savePluginSettings.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		store = getPreferenceStore();
	}

	@Override
	public void init(IWorkbench workbench) {

	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setFont(parent.getFont());
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		composite.setLayout(layout);
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(gridData);
		
		Label label = new Label(composite, SWT.NONE);
		
		Group grpSamsungTvWeb = new Group(composite, SWT.NONE);
		grpSamsungTvWeb.setText("Samsung TV Web App Launch Command");

		GridData gd_grpSamsungTvWeb = new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 1, 1);
		gd_grpSamsungTvWeb.heightHint = 278;
		gd_grpSamsungTvWeb.widthHint = 356;
		grpSamsungTvWeb.setLayoutData(gd_grpSamsungTvWeb);
		

		//options
		Group group = new Group(grpSamsungTvWeb, SWT.NONE);
		// The parent group has no layout, so these setBounds calls place every widget at absolute
		// pixel positions.
		group.setBounds(10, 71, 342, 85);
		
	
		btnWascmd = new Button(group, SWT.RADIO);
		btnWascmd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectedLaunchCmd=wascmdText;
			}
		});
		btnWascmd.setBounds(10, 20, 181, 16);
		btnWascmd.setText(wascmdText+" "+"(Default)");
		
		btnWrtlauncher = new Button(group, SWT.RADIO);
		btnWrtlauncher.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				selectedLaunchCmd=appLauncherText;
			}
		});
		btnWrtlauncher.setBounds(10, 56, 181, 16);
		btnWrtlauncher.setText(appLauncherText);
	
		
		Label lblCurrentLaunchCmdTitleLabel = new Label(grpSamsungTvWeb, SWT.NONE);
		lblCurrentLaunchCmdTitleLabel.setBounds(10, 37, 176, 15);
		lblCurrentLaunchCmdTitleLabel.setText("The current launch command : ");
		
		lblCurrentLaunchCmdLabel = new Label(grpSamsungTvWeb, SWT.CENTER);
		lblCurrentLaunchCmdLabel.setBounds(184, 37, 133, 15);
		
		
		Label lblThisFeatureIs = new Label(grpSamsungTvWeb, SWT.NONE);
		lblThisFeatureIs.setBounds(10, 174, 342, 15);
		lblThisFeatureIs.setText(" * This feature is only supported on sdb capability");
		
		Label lblNewLabel = new Label(grpSamsungTvWeb, SWT.NONE);
		lblNewLabel.setBounds(20, 195, 332, 15);
		lblNewLabel.setText("\"product_version\" 2.0 or later.");
		
		Label lblNewLabel_1 = new Label(grpSamsungTvWeb, SWT.NONE);
		lblNewLabel_1.setBounds(10, 235, 332, 15);
		lblNewLabel_1.setText("* This command only applies to \"Run As\" mode.");
		
		Label lblNewLabel_2 = new Label(grpSamsungTvWeb, SWT.NONE);
		lblNewLabel_2.setBounds(10, 251, 342, 15);
		lblNewLabel_2.setText("( \"Debug As\" mode only supports \""+appLauncherText+"\" command. )");
		
		 
		// Runs last because it touches the label and both buttons, which must already exist.
		updateCurrentWebAppLaunchCommandField();
		return composite;
	}

	@Override
	protected void performDefaults() {
		super.performDefaults();
		// Restore Defaults only resets the pending choice and the radios; nothing is stored until
		// Apply or OK.
		selectedLaunchCmd=wascmdText;
		btnWrtlauncher.setSelection(false);
		btnWascmd.setSelection(true);
	}

	protected void performApply() {
		// The Activator is updated before the label refresh, so the label reads the new value; the
		// preference write comes after.
		Activator.setWebAppLaunchCommand(selectedLaunchCmd);
		updateCurrentWebAppLaunchCommandField();
		savePluginSettings();
	}

	protected void updateCurrentWebAppLaunchCommandField() {
		String currentWebAppLaunchCommand = Activator.getWebAppLaunchCommand();
		
		// A missing command is treated as wascmd, so the label shows "wascmd" and the wascmd radio
		// is checked.
		if (currentWebAppLaunchCommand == null) {
			currentWebAppLaunchCommand = "wascmd";
		}
		
		lblCurrentLaunchCmdLabel.setText(currentWebAppLaunchCommand);
		
		// A value matching neither string, for example "foo", is shown in the label but checks no
		// radio and leaves selectedLaunchCmd as it was, so an Apply right after opening would
		// store "wascmd".
		if (currentWebAppLaunchCommand.equals(appLauncherText)) {
			selectedLaunchCmd = appLauncherText;
			btnWrtlauncher.setSelection(true);
			btnWascmd.setSelection(false);
		} else if(currentWebAppLaunchCommand.equals(wascmdText)) {
			selectedLaunchCmd = wascmdText;
			btnWascmd.setSelection(true);
			btnWrtlauncher.setSelection(false);
		}
	}

	/**
	 * Writes WEBAPP_LAUNCH_CMD under the node "org.ixvanix.web.tv.sec.launcher". A flush failure is
	 * only printed, and the Activator keeps the new value for this session.
	 */
	private void savePluginSettings() {
		Preferences prefs = InstanceScope.INSTANCE
				.getNode("org.ixvanix.web.tv.sec.launcher");
		prefs.put("WEBAPP_LAUNCH_CMD", selectedLaunchCmd);
		try {
			prefs.flush();
		} catch (BackingStoreException e) {
			e.printStackTrace();
		}
	}
}
