/*
 * Edits a web launch configuration. createControl builds a project combo and an update check box,
 * and initializeFrom copies the stored attributes into them. performApply writes them back
 * together with the selected device. isValid blocks saving while no project is chosen. Every
 * widget change calls updateLaunchConfigurationDialog so that the dialog checks and applies again.
 */
package org.ixvanix.web.zimlaunch.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.ixvanix.web.zimlaunch.constants.TizenWebLaunchConstants;
import org.ixvanix.web.zimlaunch.util.LaunchUtil;

/**
 * The main tab: the project to launch, and whether to update the installed app instead of
 * reinstalling it.
 */
public class TizenWebMainTab extends AbstractLaunchConfigurationTab {
	private Combo projectCombo;
	private Button updateButton;

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(2, false));
		new Label(comp, SWT.NONE).setText("Project:");
		// Read-only, so the user can only pick one of the listed projects.
		projectCombo = new Combo(comp, SWT.READ_ONLY);
		projectCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Lists only open projects that hold config.xml at their root, the same test the
		// launchable adapter uses.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			if (project.isOpen() && project.getFile("config.xml").exists()) {
				projectCombo.add(project.getName());
			}
		}
		projectCombo.addListener(SWT.Selection, e -> updateLaunchConfigurationDialog());
		updateButton = new Button(comp, SWT.CHECK);
		updateButton.setText("Update the installed application instead of reinstalling it");
		updateButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		updateButton.addListener(SWT.Selection, e -> updateLaunchConfigurationDialog());
		setControl(comp);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
		// New configurations start with a full reinstall, which is what
		// StepFactory.needToFullInstall returns for false.
		config.setAttribute(TizenWebLaunchConstants.ATTR_UPDATE_MODE, false);
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		try {
			projectCombo.setText(config.getAttribute(TizenWebLaunchConstants.ATTR_PROJECT_NAME, ""));
			updateButton.setSelection(config.getAttribute(TizenWebLaunchConstants.ATTR_UPDATE_MODE, false));
		} catch (CoreException e) {
			// A configuration that cannot be read shows its error in the tab instead of failing
			// the dialog.
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		config.setAttribute(TizenWebLaunchConstants.ATTR_PROJECT_NAME, projectCombo.getText());
		config.setAttribute(TizenWebLaunchConstants.ATTR_UPDATE_MODE, updateButton.getSelection());
		// Also stores the selected device each time the tab is applied, as the shortcut does.
		LaunchUtil.setDevice(config);
	}

	@Override
	public boolean isValid(ILaunchConfiguration config) {
		// For example, an empty combo shows "Select a web project." and returns false; any project
		// name clears the message.
		setErrorMessage(projectCombo.getText().isEmpty() ? "Select a web project." : null);
		return !projectCombo.getText().isEmpty();
	}

	@Override
	public String getName() {
		return "Main";
	}
}
