/*
 * Stand-in for CDT's debugger tab of remote (gdbserver) launches
 * (org.eclipse.cdt.dsf.gdb.internal.ui.launching.RemoteApplicationCDebuggerTab): a plain tab that shows and edits the
 * gdb, the remote host and port and the stop-at-entry symbol that the GDB launch stand-in reads.
 */
package org.eclipse.cdt.dsf.gdb.internal.ui.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class RemoteApplicationCDebuggerTab extends AbstractLaunchConfigurationTab {

	private static final String[][] FIELDS = { { "org.eclipse.cdt.dsf.gdb.DEBUG_NAME", "GDB debugger:", "gdb" }, //$NON-NLS-1$
			{ "org.eclipse.cdt.dsf.gdb.HOST", "Host name or IP address:", "localhost" }, //$NON-NLS-1$
			{ "org.eclipse.cdt.dsf.gdb.PORT", "Port number:", "10000" }, //$NON-NLS-1$
			{ "org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN_SYMBOL", "Stop on startup at:", "main" } }; //$NON-NLS-1$

	private final Text[] texts = new Text[FIELDS.length];

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		for (int i = 0; i < FIELDS.length; i++) {
			new Label(composite, SWT.NONE).setText(FIELDS[i][1]);
			texts[i] = new Text(composite, SWT.BORDER);
			texts[i].setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			texts[i].addModifyListener(e -> updateLaunchConfigurationDialog());
		}
		setControl(composite);
	}

	@Override
	public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
		for (String[] field : FIELDS) {
			configuration.setAttribute(field[0], field[2]);
		}
		configuration.setAttribute("org.eclipse.cdt.dsf.gdb.REMOTE_TCP", true); //$NON-NLS-1$
		// Always true, and this tab has no checkbox to clear it, whereas CDT's debugger tab lets
		// the user turn stop-on-startup off.
		configuration.setAttribute("org.eclipse.cdt.launch.DEBUGGER_STOP_AT_MAIN", true); //$NON-NLS-1$
	}

	@Override
	public void initializeFrom(ILaunchConfiguration configuration) {
		for (int i = 0; i < FIELDS.length; i++) {
			try {
				texts[i].setText(configuration.getAttribute(FIELDS[i][0], FIELDS[i][2]));
			} catch (CoreException e) {
				texts[i].setText(FIELDS[i][2]);
			}
		}
	}

	@Override
	public void performApply(ILaunchConfigurationWorkingCopy configuration) {
		for (int i = 0; i < FIELDS.length; i++) {
			if (texts[i] != null && !texts[i].isDisposed()) {
				configuration.setAttribute(FIELDS[i][0], texts[i].getText().trim());
			}
		}
	}

	@Override
	public String getName() {
		return "Debugger"; //$NON-NLS-1$
	}
}
