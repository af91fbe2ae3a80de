package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.io.File;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PropertyPage;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.IToolchain;
import org.ixvanix.web.tv.sec.nacl.preferences.toolchainmgr.ToolchainManagerUi;

/** A property page which contains the project's toolchain settings.
 * 
 * On OK the selected toolchain is stored in the project preferences
 * and the project is cleaned and reopened in a background job.
 */ 
public class ToolchainPage extends PropertyPage {
	
	private ToolchainManagerUi ui = new ToolchainManagerUi();
	private IToolchain selectedToolchain = null; // toolchain present in the UI
	
	public ToolchainPage() {
		// Forwards the toolchain UI's validation result to setValid, so the page cannot be
		// confirmed while the selected toolchain is not confirmed as valid.
		ui.setEnableToolchainConfirmation(new Consumer<Boolean>() {
			@Override
			public void accept(final Boolean valid) {
				setValid(valid);
			}
		});
	}	
	
	@Override
	protected Control createContents(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout(3, false);
		comp.setLayout(layout);
		
		// get the project adapter
		IProject project = (IProject) getElement().getAdapter(IProject.class);
		
		createToolchainControls(comp, project);
		
		return comp;
	}
	
	private void createToolchainControls(Composite comp, IProject project) {
		ui.createContents(comp);
		setInitialToolchainValues(project);
	}
	
	private void setInitialToolchainValues(IProject project) {
		INaclPreferences prefs = NaclPreferenceActivator.getDefault().getNaclPreferences();
		Preferences projectPrefs = prefs.getProjectPreferences(project);

		// Get an information about current toolchain
		String currentPepper = projectPrefs.get("pepperVersion", ""); //$NON-NLS-1$ //$NON-NLS-2$
		// The preference holds an absolute path, as written by saveToolchainSettings, but the UI
		// is selected by its last path segment only. An unset preference gives an empty name.
		String name = new File(currentPepper).getName();
		ui.setSelectedToolchain(name);
		selectedToolchain = ui.getSelectedToolchain();
	}
	
	/** Saves toolchain settings
	 * 
	 * Stores the selected toolchain in the project preferences, then
	 * schedules a job which flushes them, cleans the project and
	 * closes and reopens it.
	 */
	@Override
	public boolean performOk() {
		// get the project adapter
		IProject project = (IProject) getElement().getAdapter(IProject.class);
		
		INaclPreferences prefs = NaclPreferenceActivator.getDefault().getNaclPreferences();
		final Preferences projectPrefs = prefs.getProjectPreferences(project);
		
		// Read the selection again, because the user may have changed it since the page was
		// opened.
		selectedToolchain = ui.getSelectedToolchain();		
		saveToolchainSettings(projectPrefs);
		
		// Flushing, cleaning and reopening happen in a background job, so performOk returns true
		// before the preferences reach the backing store.
		Job job = new Job(Messages.ToolchainPage_JobName) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				try {
					// save preferences
					projectPrefs.flush();
					
					// since we have changed the project's Pepper version, 
					// the project is cleaned and then closed and reopened.
					project.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
					// Closing and then opening follows the clean, so the project is reloaded with
					// the new Pepper version.
					project.close(monitor);
					project.open(monitor);
				} catch (BackingStoreException ex) {
					final String message = ex.getLocalizedMessage();
					final Display display = Display.getDefault();
					display.asyncExec(() -> MessageDialog.openError(display.getActiveShell(), Messages.ToolchainPage_saveError, message));
					return Status.CANCEL_STATUS;
				} catch (CoreException ex) {
					Logger.getGlobal().log(Level.SEVERE, ex.getLocalizedMessage(), ex);
					return Status.CANCEL_STATUS;
				}
				
				return Status.OK_STATUS;
			}
		};
		
		job.setUser(true);
		job.schedule();
		
		return true;
	}
	
	@Override
	public void dispose() {
		try { 
			// Any pending toolchain verification is cancelled before the widgets go. A failure
			// here is only printed, so super.dispose always runs.
			ui.cancelVerification();
		} catch (OperationCanceledException | InterruptedException e) { 
			System.err.println("Failed to cancel the toolchain's verification: " + e); //$NON-NLS-1$
		}		
		super.dispose();
	}
		
	private void saveToolchainSettings(Preferences prefs) {
		prefs.putBoolean("customPepperPath", true); //$NON-NLS-1$
		// selectedToolchain must be non-null here, or this throws a NullPointerException. The full
		// absolute path is stored, while setInitialToolchainValues reads back only its file name.
		prefs.put("pepperVersion", selectedToolchain.getPath().getAbsolutePath()); //$NON-NLS-1$
	}
}
