/*
 * Base for a launch-configuration tab that edits which workspace project a launch targets.
 * Subclasses lay out the tab through the abstract two-argument createControl, and the one-argument
 * form supplies a listener that refreshes the launch dialog on every text edit.
 * createProjectNameControls adds a label, the shared projName field and a Select button that fills
 * the field from a chosen project. isProjectNameValid checks the project name stored in a
 * configuration and reports the first problem through setErrorMessage, while notifyTargetChanged
 * forwards a target string to every registered TargetListener.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.TargetListener;

/**
 * A launch configuration tab that displays and edits 
 * the project name.
 */
public abstract class NaclMainTab extends AbstractLaunchConfigurationTab {
	
	/**
	 * Visible to subclasses; stays null until createProjectNameControls has run.
	 */
	protected Text projName; 
	
	/**
	 * Kept in insertion order with no duplicate check, so a listener added twice is called twice
	 * per notification.
	 */
	private List<TargetListener> listeners = new ArrayList<TargetListener>();
    
    public void addListener(TargetListener toAdd) {
           listeners.add(toAdd);
    }

	/**
	 * Calls each listener synchronously, in registration order, with the same input.
	 */
	public void notifyTargetChanged(String input) {
           // Notify everybody that may be interested.
           for (TargetListener hl : listeners) {
                  hl.targetChanged(input);

           }
    }

	/**
	 * @see ILaunchConfigurationTab#getName()
	 */
	@Override
	public String getName() {
		return Messages.NaclMainTab_tabName;  
	}
	
	/**
	 * Listen to modify events 
	 */
    @Override
	public void createControl(Composite parent) {
    	// Each keystroke in a field using this listener makes the dialog re-read and revalidate
    	// the tab.
    	createControl(parent, new ModifyListener(){
			public void modifyText(final ModifyEvent evt) {
				updateLaunchConfigurationDialog();
			}
    	});
    }  
    
    public abstract void createControl(Composite parent, final ModifyListener listener);

    /**
     * Create controls for project name
     */
	protected void createProjectNameControls(Composite comp, final ModifyListener listener) {
		// The composite must already use a GridLayout, or this cast throws ClassCastException.
		GridLayout gl = (GridLayout) comp.getLayout();
		// The column count minus two, capped at 1: a 3-column grid gives 1, leaving one column
		// each for the label and the button, and wider grids still give 1.
		int horizontalSpan = Math.min(gl.numColumns - 2, 1);

		final Label label = new Label(comp, SWT.NONE);
		label.setText(Messages.NaclMainTab_projectName);
		projName = new Text(comp, SWT.SINGLE | SWT.BORDER);
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false, horizontalSpan, 1);
		projName.setLayoutData(gd);
		projName.addModifyListener(listener);

		final Button button = new Button(comp, SWT.PUSH);
		button.setText(Messages.General_select);
		gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
		button.setLayoutData(gd);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent ev) {
				final ILabelProvider labelProvider = new LabelProvider() {
					@Override
					public String getText(Object element) {
						if (element == null)
							return ""; //$NON-NLS-1$
						if (element instanceof IProject)
							return ((IProject) element).getName();
						return element.toString();
					}
				};
				ElementListSelectionDialog dialog = new ElementListSelectionDialog(getShell(), labelProvider);
				final IProject[] elements = ProjectUtils.listNaclProjects();
				dialog.setElements(elements);
				dialog.setMultipleSelection(false);
				dialog.setTitle(Messages.General_projectSelectTitle);
				dialog.setMessage(Messages.General_projectSelectMessage);
				// Stays empty when the dialog is cancelled, so the field keeps its old text.
				String value = "";
				if (dialog.open() == Window.OK) {
					// Reuses the label provider to turn the selected project into its name.
					value = labelProvider.getText(dialog.getFirstResult());
				}
				labelProvider.dispose();
				if (!value.isEmpty()) {
					// Setting the text fires the modify listener, so the dialog refreshes just as
					// it would after typing.
					projName.setText(value);
				}
			}
		});
	}
	
	/**
	 * Ensures that the project name refers to a valid project with a nacl nature.
	 * @throws CoreException 
	 */
    protected boolean isProjectNameValid(ILaunchConfiguration config) throws CoreException {
		// The same attribute key the launch shortcut matches against project names; a missing
		// attribute reads as empty.
		final String projectName = config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", "");
		
		if (projectName.isEmpty()) {
			setErrorMessage(Messages.NaclMainTab_emptyProjectName);
			return false;
		}
		
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IWorkspaceRoot root = workspace.getRoot();
		// A handle comes back even for a name with no project behind it, so exists() below does
		// the real check.
		final IProject project = root.getProject(projectName);
		
		if (project == null || !project.exists()) {
			setErrorMessage(Messages.NaclMainTab_invalidProjectName);
			return false;
		}
		
		// Runs only after the existence check passed; a CoreException from hasNature goes to the
		// caller.
		if(!project.hasNature("org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature")) {
			setErrorMessage(Messages.NaclMainTab_notANaclProject);
			return false;
		}
		
		return true;
	}
    
    /**
     * Gets currently selected project.
     * 
     * @return currently selected project, or <b>null</b> if selection is empty, invalid or
     * the selected project does not have Nacl nature.
     */
    protected IProject getSelectedProject() {
		// Returns null when there is no current project, when it lacks the nature, or when the
		// nature check fails.
		final IProject project = ProjectUtils.getCurrentProject();
		if (project == null)
			return null;
		
		try {
			if(!project.hasNature("org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature")) {
				return null;
			}
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
		
		return project;
	}
    
    /**
     * @see AbstractLaunchConfigurationTab#updateLaunchConfigurationDialog()
     */
    @Override
	public void updateLaunchConfigurationDialog() {
    	// Re-declared public because the inherited method is protected, so callers outside the
    	// subclass hierarchy can trigger a refresh.
    	super.updateLaunchConfigurationDialog();
    }
    
    /**
	 * @see AbstractLaunchConfigurationTab#setErrorMessage(String)
	 */
    @Override
	public void setErrorMessage(String errorMessage) {
    	// Public for the same reason, letting outside code put a message on this tab.
    	super.setErrorMessage(errorMessage);
    }
}
