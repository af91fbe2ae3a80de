package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.awt.Point;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

/**
 * Third wizard page, which sets WGT configuration and other project parameters.
 */
public class PageProjectConfig extends WizardPage {
	// Widgets of this wizard page

	// Allowed widget screen resolutions.
	Label lblScreenResolution;
	/**
	 * Read-only, so the selection index always refers to an entry from PluginConfig's resolution
	 * list. getData stores that index.
	 */
	Combo comboScreenRes;

	// Appearance of a PNaCl plugin on HTML.
	Button checkHidePlugin;
	Label lblWidth;
	Spinner spinnerWidth;
	Label lblHeight;
	Spinner spinnerHeight;
	Button checkAbsolutePos;
	Label lblLeft;
	Spinner spinnerLeft;
	Label lblTop;
	Spinner spinnerTop;

	public PageProjectConfig(String pageName) {
		super(pageName);
	}

	/**
	 * Create the SWT elements of the page.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);
		setControl(container);
		container.setLayout(new FormLayout());

		lblScreenResolution = new Label(container, SWT.NONE);
		FormData fd_lblScreenResolution = new FormData();
		fd_lblScreenResolution.right = new FormAttachment(0, 144);
		fd_lblScreenResolution.top = new FormAttachment(0, 18);
		fd_lblScreenResolution.left = new FormAttachment(0, 10);
		lblScreenResolution.setLayoutData(fd_lblScreenResolution);
		lblScreenResolution.setText(Messages.PageProjectConfig_ScreenResolution);

		comboScreenRes = new Combo(container, SWT.READ_ONLY);
		FormData fd_comboScreenRes = new FormData();
		fd_comboScreenRes.right = new FormAttachment(95);
		fd_comboScreenRes.top = new FormAttachment(0, 10);
		fd_comboScreenRes.left = new FormAttachment(0, 150);
		comboScreenRes.setLayoutData(fd_comboScreenRes);
		// Calling select() from code fires no selection event. initControlsState therefore calls
		// onScreenResChange itself for the initial resolution.
		comboScreenRes.addSelectionListener(listenerComboScreenRes);
		comboScreenRes.setItems(PluginConfig.getInstance().getWidgetScreenResolutions());
		// default to the last listed resolution
		comboScreenRes.select(comboScreenRes.getItemCount() - 1);

		Group grpPnaclObjectSize = new Group(container, SWT.NONE);
		FormData fd_grpPnaclObjectSize = new FormData();
		fd_grpPnaclObjectSize.left = new FormAttachment(0, 10);
		fd_grpPnaclObjectSize.right = new FormAttachment(98);
		fd_grpPnaclObjectSize.top = new FormAttachment(comboScreenRes, 4, SWT.BOTTOM);
		grpPnaclObjectSize.setLayoutData(fd_grpPnaclObjectSize);
		grpPnaclObjectSize.setText(Messages.PageProjectConfig_PNaClObjectOnPage);
		// GridLayout fills its 6 columns in creation order. The spans of the empty labels decide
		// which column each later widget lands in, so adding or removing any widget shifts all the
		// following ones.
		grpPnaclObjectSize.setLayout(new GridLayout(6, false));

		checkHidePlugin = new Button(grpPnaclObjectSize, SWT.CHECK);
		checkHidePlugin.addSelectionListener(listenerCheckHidePlugin);
		checkHidePlugin.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		checkHidePlugin.setText(Messages.PageProjectConfig_Hidden);
		Label emptyCell;
		emptyCell = new Label(grpPnaclObjectSize, SWT.NONE);
		
		emptyCell = new Label(grpPnaclObjectSize, SWT.NONE);
		emptyCell.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 5, 1));
		emptyCell = new Label(grpPnaclObjectSize, SWT.NONE);
		emptyCell.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 2, 1));

		// Line 1  |Hidden| - size: | width:[ 100 ] height:[ 100 ]
		lblWidth = new Label(grpPnaclObjectSize, SWT.NONE);
		lblWidth.setText(Messages.PageProjectConfig_Width);
		lblWidth.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		spinnerWidth = new Spinner(grpPnaclObjectSize, SWT.BORDER);

		lblHeight = new Label(grpPnaclObjectSize, SWT.NONE);
		lblHeight.setText(Messages.PageProjectConfig_Height);
		lblHeight.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		spinnerHeight = new Spinner(grpPnaclObjectSize, SWT.BORDER);

		// Line 2 |-----------|
		emptyCell = new Label(grpPnaclObjectSize, SWT.NONE);
		Label line1 = new Label(grpPnaclObjectSize, SWT.HORIZONTAL | SWT.SEPARATOR);
		line1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 5, 1));
		emptyCell = new Label(grpPnaclObjectSize, SWT.NONE);

		// Line 3 [ ] Absolute position     left:[ 50 ] top:[ 30 ]
		checkAbsolutePos = new Button(grpPnaclObjectSize, SWT.CHECK);
		checkAbsolutePos.addSelectionListener(listenerCheckAbsolutePos);
		checkAbsolutePos.setEnabled(true);
		checkAbsolutePos.setText(Messages.PageProjectConfig_btnCheckButton_text);

		lblLeft = new Label(grpPnaclObjectSize, SWT.NONE);
		lblLeft.setAlignment(SWT.RIGHT);
		lblLeft.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		lblLeft.setText(Messages.PageProjectConfig_Left);
		
		spinnerLeft = new Spinner(grpPnaclObjectSize, SWT.BORDER);
		spinnerLeft.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lblTop = new Label(grpPnaclObjectSize, SWT.NONE);
		lblTop.setText(Messages.PageProjectConfig_Top);
		lblTop.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		spinnerTop = new Spinner(grpPnaclObjectSize, SWT.BORDER);
		spinnerTop.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		
		// Initialize widget reactions.
		initControlsState();
	}
	
	/**
	 * Add all chosen data from this page to a persistent wizard data structure.
	 * @param configurationData
	 * @return Whether the data are valid and thus should be proceed further.
	 */
	public boolean getData(ProjectData.ConfigurationData configurationData) {
		// Get the combo screen resolution index to a lookup table.
		configurationData.screenResolutionIndex = comboScreenRes.getSelectionIndex();
		
		// PNaCl plugin on the page
		configurationData.isPluginHidden = checkHidePlugin.getEnabled() && checkHidePlugin.getSelection();
		// (-1, -1) means no absolute position. It stays that way when the plugin is hidden, or
		// when the position checkbox is disabled or unchecked.
		configurationData.pluginPosition = new Point(-1, -1);  // horizontal and vertical plugin positions respectively
		
		// Rest of data applies only if the plugin should be visible.
		if (!configurationData.isPluginHidden){
			configurationData.pluginWidth = spinnerWidth.getSelection();
			configurationData.pluginHeight = spinnerHeight.getSelection();
			
			// Checking isEnabled keeps a box that is still ticked but disabled from producing a
			// position once hiding turns it off.
			if (checkAbsolutePos.isEnabled() && checkAbsolutePos.getSelection()) {
				configurationData.pluginPosition =
						new Point(spinnerLeft.getSelection(), spinnerTop.getSelection());
			}
		
		} else { // if the Plugin is Hidden, the following is superfluous information.
			// A hidden plugin reports a 0 x 0 size, whatever the spinners hold.
			configurationData.pluginWidth = 0;
			configurationData.pluginHeight = 0;
		}
		
		// No checks are made, so this page never blocks Finish.
		return true;
	}
	
	private void initControlsState() {
		// Minimums are set before onScreenResChange sets the maximums and selections, so every
		// spinner range starts at 0.
		spinnerLeft.setMinimum(0);
		spinnerTop.setMinimum(0);
		spinnerWidth.setMinimum(0);
		spinnerHeight.setMinimum(0);
		// The resolution is applied before the enable state is worked out. These calls stand in
		// for the events that the programmatic select() does not fire.
		onScreenResChange();
		onPluginHideChange();
	}
	
	/** Enable or disable controls based on absolute position checked */
	private void onCheckAbsolutePosChange() {
		// getEnabled reads only the button's own flag, which onPluginHideChange sets. This makes
		// the position fields follow both checkboxes.
		boolean shouldEnable = checkAbsolutePos.getEnabled() && checkAbsolutePos.getSelection();
		lblLeft.setEnabled(shouldEnable);
		lblTop.setEnabled(shouldEnable);
		spinnerLeft.setEnabled(shouldEnable);
		spinnerTop.setEnabled(shouldEnable);
	}
	
	/** Enable or disable controls based on Plugin Hidden checked */
	private void onPluginHideChange() {
		// When the hide checkbox is disabled, as setData does for Example projects, the size and
		// position controls are disabled too, whether or not it is checked.
		boolean shouldEnable = checkHidePlugin.getEnabled() && !checkHidePlugin.getSelection();
		lblWidth.setEnabled(shouldEnable);
		lblHeight.setEnabled(shouldEnable);
		spinnerWidth.setEnabled(shouldEnable);
		spinnerHeight.setEnabled(shouldEnable);
		checkAbsolutePos.setEnabled(shouldEnable);
		
		// Show absolute position depending on its own criteria don't care about proj type
		onCheckAbsolutePosChange();
	}
	
	/** Change limits of spinner inputs based on screen res */
	private void onScreenResChange() {
		// Get new values of screen resolution index and then of resolution itself
		Point resolution = PluginConfig.getInstance().getWidgetScreenResolution(comboScreenRes.getSelectionIndex());
		// Determine the limits of rectangle position and size from new resolution
		spinnerLeft.setMaximum(resolution.x-1);
		// Limits are the resolution minus one. For a 1280x720 entry, left and width go up to 1279,
		// and top and height go up to 719.
		spinnerTop.setMaximum(resolution.y-1);
		spinnerWidth.setMaximum(resolution.x-1);
		spinnerHeight.setMaximum(resolution.y-1);
		// Set reasonable values
		spinnerLeft.setSelection(0);
		spinnerTop.setSelection(0);
		// Every resolution change resets the values the user entered. The plugin then sits at (0,
		// 0) at the largest allowed size, for example 1279 x 719.
		spinnerWidth.setSelection(resolution.x-1);
		spinnerHeight.setSelection(resolution.y-1);
	}
	
	
	/** Determine which controls of the wizard should work (enabled/disabled) with an insight into project data */
	public void setData(ProjectData projectData) {
		// Hiding the plugin is not allowed in Example projects.
		checkHidePlugin.setEnabled(projectData.contentData.projectType != ProjectData.ProjectType.Example);
		
		// change state according to the plugin is hidden
		onPluginHideChange();
	}
	
	
	/** Change anything on this page when combo "Allowed Screen Resolutions" is changed. */
	SelectionListener listenerComboScreenRes = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			onScreenResChange();
		}
	};
	
	/** Change anything on this page when checkbox "Hidden Plugin" is changed. */
	SelectionListener listenerCheckHidePlugin = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			onPluginHideChange();
		}
	};
	
	/** Listener for change state of checkbox for absolute position properties. */
	SelectionListener listenerCheckAbsolutePos = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			onCheckAbsolutePosChange();
		}
	};

	
}
