/*
 * One file field editor, bound to SimulatorPlugin's preference store under "simulator_path". The
 * field editor page loads the value when the page opens and stores it on OK. Browsing is limited
 * to the extensions SimulatorLauncher supplies.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.preference;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.ixvanix.web.tv.sec.simulator.standalone.SimulatorPlugin;
import org.ixvanix.web.tv.sec.simulator.standalone.launch.SimulatorLauncher;

/**
 * The simulator the launch starts (key simulator_path); empty means the SDK's simulator.
 */
public class SimulatorPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {

	public SimulatorPreferencePage() {
		super(GRID);
		setPreferenceStore(SimulatorPlugin.getDefault().getPreferenceStore());
		setDescription(Messages.DESCRIPTION);
	}

	@Override
	protected void createFieldEditors() {
		Group group = new Group(getFieldEditorParent(), SWT.NONE);
		group.setText(Messages.GROUP);
		group.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 3, 1));
		// The true argument enforces an absolute path, so a relative path is reported as invalid.
		FileFieldEditor location = new FileFieldEditor("simulator_path", Messages.LOCATION, true, group); //$NON-NLS-1$
		location.setFileExtensions(SimulatorLauncher.getSimulatorFileExtension());
		// An empty field counts as valid, so the user can clear the path.
		location.setEmptyStringAllowed(true);
		addField(location);
		// Three columns fit the editor's three controls: label, text field and Browse button.
		group.setLayout(new GridLayout(3, false));
	}

	@Override
	public void init(IWorkbench workbench) {
	}
}
