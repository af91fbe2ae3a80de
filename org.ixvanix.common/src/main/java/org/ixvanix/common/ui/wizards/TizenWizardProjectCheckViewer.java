package org.ixvanix.common.ui.wizards;

import java.io.File;
import java.net.URI;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.project.util.ProjectValidationUtil;

/**
 * The project name and location fields of a new-project page. Each change is checked and the
 * result handed to the reporter: an error text, or null when name and location are usable.
 */
public class TizenWizardProjectCheckViewer {

	/**
	 * Receives the result of each check
	 */
	public interface IErrorMessageReporter {
		/**
		 * @param msg the problem, or null when there is none
		 * @param infoOnly whether msg only informs and does not block
		 */
		void reportError(String msg, boolean infoOnly);
	}

	private final TizenCommonNewWizardPage page;
	private final IErrorMessageReporter reporter;
	private Text nameText;
	private Button defaultButton;
	private Text locationText;

	public TizenWizardProjectCheckViewer(TizenCommonNewWizardPage page, IErrorMessageReporter reporter) {
		this.page = page;
		this.reporter = reporter;
	}

	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(composite, SWT.NONE).setText("Project name:"); //$NON-NLS-1$
		nameText = new Text(composite, SWT.BORDER);
		nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		defaultButton = new Button(composite, SWT.CHECK);
		defaultButton.setText("Use default location"); //$NON-NLS-1$
		defaultButton.setSelection(true);
		defaultButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		new Label(composite, SWT.NONE).setText("Location:"); //$NON-NLS-1$
		locationText = new Text(composite, SWT.BORDER);
		locationText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		locationText.setEnabled(false);
		final Button browse = new Button(composite, SWT.PUSH);
		browse.setText("Browse..."); //$NON-NLS-1$
		browse.setEnabled(false);
		browse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String dir = new DirectoryDialog(browse.getShell()).open();
				if (dir != null) {
					locationText.setText(dir);
				}
			}
		});
		defaultButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				locationText.setEnabled(!defaultButton.getSelection());
				browse.setEnabled(!defaultButton.getSelection());
				check();
			}
		});
		ModifyListener listener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (defaultButton.getSelection()) {
					locationText.setText(ResourcesPlugin.getWorkspace().getRoot().getLocation().append(getProjectName()).toOSString());
				}
				check();
			}
		};
		nameText.addModifyListener(listener);
		locationText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				check();
			}
		});
		listener.modifyText(null);
	}

	public String getProjectName() {
		return nameText == null ? "" : nameText.getText().trim(); //$NON-NLS-1$
	}

	public boolean useDefaults() {
		return defaultButton == null || defaultButton.getSelection();
	}

	/**
	 * Returns the chosen location, or null for the default one
	 */
	public URI getLocationURI() {
		return useDefaults() ? null : new File(locationText.getText().trim()).toURI();
	}

	/**
	 * Checks name and location and reports the first problem (null when there is none)
	 */
	public void check() {
		String name = getProjectName();
		String message = null;
		if (name.isEmpty()) {
			message = "Enter a project name."; //$NON-NLS-1$
		} else if (!ProjectValidationUtil.isValidName(name)) {
			message = "'" + name + "' is no valid project name."; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (!useDefaults() && locationText.getText().trim().isEmpty()) {
			message = "Enter a location."; //$NON-NLS-1$
		} else if (ProjectValidationUtil.isExistProject(name, getLocationURI())) {
			message = "A project named '" + name + "' already exists."; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (page.getSelectedTemplate() == null) {
			message = "Select a template."; //$NON-NLS-1$
			reporter.reportError(message, true);
			page.setPageComplete(false);
			return;
		}
		reporter.reportError(message, false);
	}
}
