/*
 * Edits one launch attribute, the web project name, stored under ATTR_PROJECT_NAME. The launch
 * dialog calls initializeFrom to load the stored name into the text field, isValid to check it,
 * and performApply to write it back. Typing in the field or choosing a project with Browse changes
 * the text and makes the dialog re-check the tab. createControl must run first, because the other
 * methods use the text field it creates.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.launch;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.ixvanix.web.tv.sec.simulator.standalone.SimulatorPlugin;

/**
 * The main tab: the web project whose start page the simulator opens.
 */
public class SimulatorMainTab extends AbstractLaunchConfigurationTab {

	/**
	 * Launch configuration key for the trimmed project name; a configuration without it reads as
	 * an empty name.
	 */
	private static final String ATTR_PROJECT_NAME = "org.ixvanix.common.CONFIG_ATTR_PROJECT_NAME"; //$NON-NLS-1$

	/**
	 * Set only in createControl; chooseProject, initializeFrom, performApply and isValid all use
	 * it, so they depend on the control having been created.
	 */
	private Text projectText;

	@Override
	public void createControl(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(new GridLayout(1, false));
		Group group = new Group(comp, SWT.NONE);
		group.setText(Messages.PROJECT_NAME);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		projectText = new Text(group, SWT.SINGLE | SWT.BORDER);
		projectText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Each edit makes the dialog validate again and refresh its buttons and messages, so
		// isValid runs on every keystroke.
		projectText.addListener(SWT.Modify, e -> updateLaunchConfigurationDialog());
		Button browse = createPushButton(group, Messages.Dialog_browse, null);
		browse.addListener(SWT.Selection, e -> chooseProject());
		setControl(comp);
	}

	private void chooseProject() {
		ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), new WorkbenchLabelProvider());
		dialog.setTitle(Messages.SimulatorMainTab_TITLE);
		dialog.setMessage(Messages.SimulatorMainTab_MESSAGE);
		dialog.setElements(ResourcesPlugin.getWorkspace().getRoot().getProjects());
		// getFirstResult is null when nothing was chosen; the instanceof test rejects that and any
		// non-project element. Setting the text fires the Modify listener, so the new name is
		// validated at once.
		if (dialog.open() == Window.OK && dialog.getFirstResult() instanceof IProject) {
			projectText.setText(((IProject) dialog.getFirstResult()).getName());
		}
	}

	/**
	 * Left empty: a new configuration has no project name, so the field starts empty and isValid
	 * reports PROJECT_NOT_SPECIFIED until the user enters a name.
	 */
	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy config) {
	}

	@Override
	public void initializeFrom(ILaunchConfiguration config) {
		try {
			projectText.setText(config.getAttribute(ATTR_PROJECT_NAME, "")); //$NON-NLS-1$
		} catch (CoreException e) {
			// If the attribute cannot be read, the field keeps its previous text and the error is
			// shown instead.
			setErrorMessage(e.getMessage());
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy config) {
		// The name is trimmed, as in isValid, so "  demo " is stored as "demo" and names the same
		// project that was checked.
		config.setAttribute(ATTR_PROJECT_NAME, projectText.getText().trim());
	}

	@Override
	public boolean isValid(ILaunchConfiguration config) {
		// Clears any earlier message first. The checks then run in order (empty, exists, open) and
		// the first failure sets the message. For example, a closed project passes the exists test
		// but fails at isOpen.
		setErrorMessage(null);
		String name = projectText.getText().trim();
		if (name.isEmpty()) {
			setErrorMessage(Messages.PROJECT_NOT_SPECIFIED);
			return false;
		}
		// getProject returns a handle for any name, even one with no project behind it, so
		// existence has to be tested separately.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			setErrorMessage(Messages.Project_does_not_exist);
			return false;
		}
		if (!project.isOpen()) {
			setErrorMessage(Messages.PROJECT_MUST_BE_OPENED);
			return false;
		}
		return true;
	}

	@Override
	public String getName() {
		return Messages.MAINTAB;
	}

	@Override
	public Image getImage() {
		// The message value is used both as the registry key and as the image path inside this
		// plug-in. The first call registers a descriptor, and later calls get the cached image.
		String key = Messages.SimulatorMainTab_image;
		Image image = SimulatorPlugin.getDefault().getImageRegistry().get(key);
		if (image == null) {
			SimulatorPlugin.getDefault().getImageRegistry().put(key,
					SimulatorPlugin.imageDescriptorFromPlugin(SimulatorPlugin.PLUGIN_ID, key));
			image = SimulatorPlugin.getDefault().getImageRegistry().get(key);
		}
		return image;
	}
}
