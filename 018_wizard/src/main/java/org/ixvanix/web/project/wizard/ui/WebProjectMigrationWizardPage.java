/*
 * Provides a wizard page that imports an existing web project from a folder or a .wgt archive into
 * the workspace under a new name and migrates it to a chosen profile. Every path edit, radio
 * change or browse rebuilds the shared sourceProject through updateCurrentProfile and then calls
 * updateInformation, which checks the inputs in a fixed order and enables Finish only when all
 * checks pass. createProject reads the widgets and then runs createTo inside a workspace
 * operation. createTo imports the files, applies the migration operations, initializes the
 * configuration and refreshes the project. On failure it deletes the partial project. The page
 * also answers the import's overwrite questions as its IOverwriteQuery.
 */
package org.ixvanix.web.project.wizard.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkingSet;
import org.eclipse.ui.IWorkingSetManager;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.dialogs.WorkingSetGroup;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.eclipse.ui.internal.wizards.datatransfer.DataTransferMessages;
import org.eclipse.ui.internal.wizards.datatransfer.ZipLeveledStructureProvider;
import org.eclipse.ui.wizards.datatransfer.FileSystemStructureProvider;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;
import org.mihalis.opal.utils.StringUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.project.util.ProjectValidationUtil;
import org.ixvanix.common.sign.util.SignatureUtility;
import org.ixvanix.common.util.ArrayUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.common.util.WorkspaceUtil;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.project.wizard.WizardMessages;
import org.ixvanix.web.project.wizard.extension.ITemplateContributor;
import org.ixvanix.web.project.wizard.extension.ITemplateOptionControl;
import org.ixvanix.web.project.wizard.extension.WebProjectCreator;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;
import org.ixvanix.web.project.wizard.model.SourceProject;
import org.ixvanix.web.project.wizard.operation.AbstractProjectTemplateOperation;
import org.ixvanix.web.project.wizard.operation.ContentAssistOperation;
import org.ixvanix.web.project.wizard.operation.DefaultNatureOperation;
import org.ixvanix.web.project.wizard.operation.IProjectTemplateOperation;

/**
 * {@link WebProjectMigrationWizardPage} is wizard page that has methods to
 * import a project from a directory or archive and migrate it to a selected
 * profile
 * 
 */

@SuppressWarnings("restriction")
public class WebProjectMigrationWizardPage extends WizardPage implements IOverwriteQuery {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Passed to the archive FileDialog as its filter, so only .wgt files are listed.
	 */
	private final static String[] FILE_IMPORT_MASK = { "*.wgt" };

	/**
	 * Static, so the last folder picked in the directory dialog is shared by every instance of
	 * this page. It is used as the start folder when the directory field is empty.
	 */
	private static String previouslyBrowsedDirectory = "";
	/**
	 * The archive counterpart of previouslyBrowsedDirectory, also shared by all instances.
	 */
	private static String previouslyBrowsedArchive = "";

	// widgets
	private IStructuredSelection currentSelection;
	protected Button projectFromDirectoryRadio;
	protected Text directoryPathField;
	protected Button browseDirectoriesButton;
	protected Button projectFromArchiveRadio;
	protected Text archivePathField;
	protected Button browseArchivesButton;
	protected Label currentProfileLabel;
	protected Text currentProfileField;
	protected Label toProfileLabel;
	protected Combo toProfileSelection;
	protected Text projectNameField;
	private WorkingSetGroup workingSetGroup;

	/**
	 * Stays null until updateCurrentProfile first runs, and is replaced on every path change.
	 * updateInformation and createTo always read the latest value.
	 */
	private SourceProject sourceProject = null;

	/**
	 * A lazily built cache of profile names filled by getAllProfiles. Once set, it is not rebuilt
	 * for the life of this page.
	 */
	private List<String> allPlatforms;

	/**
	 * {@link WebProjectMigrationWizardPage} Constructor.
	 * 
	 * @param pageName
	 *            the name of page
	 * @param currentSelection
	 *            the current selection to choose a project
	 */
	public WebProjectMigrationWizardPage(String pageName, IStructuredSelection currentSelection) {
		super(pageName);
		this.currentSelection = currentSelection;
		setTitle(WizardMessages.WebProjectMigrationWizardPage_PageTitle);
	}

	/**
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {
		// Dialog units must be set up before setButtonLayoutData is called in createPushButton,
		// because that method converts dialog units to pixels.
		initializeDialogUnits(parent);

		Composite workArea = new Composite(parent, SWT.NONE);
		setControl(workArea);

		workArea.setLayout(new GridLayout());
		workArea.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The path listeners registered here call updateCurrentProfile, which writes to
		// currentProfileField. That field is created only in createMigration, so these listeners
		// work only once all three sections exist.
		createProjectsRoot(workArea);
		createMigration(workArea);
		createWorkingSetGroup(workArea);

		// At this point both path fields are empty, so this only shows the initial prompt and
		// leaves the page incomplete.
		updateInformation();

		Dialog.applyDialogFont(workArea);
	}

	/**
	 * Create Projects root area
	 * 
	 * @param workArea
	 *            the parent composite
	 */
	protected void createProjectsRoot(Composite workArea) {
		Composite projectGroup = new Composite(workArea, SWT.NONE);
		GridLayout layout = new GridLayout(3, false);
		layout.marginWidth = 0;
		projectGroup.setLayout(layout);
		projectGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		projectFromDirectoryRadio = createRadioButton(projectGroup,
				WizardMessages.WebProjectMigrationWizardPage_DirectoryRadio, new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						handleRadioSelected();
					}
				});

		directoryPathField = createTextField(projectGroup, true, new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				// Clearing doit consumes the Return key so it does not also trigger the wizard's
				// default button. The field is revalidated instead.
				if (e.detail == SWT.TRAVERSE_RETURN) {
					e.doit = false;
					updateCurrentProfile();
					updateInformation();
				}
			}
		}, new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				updateCurrentProfile();
				updateInformation();
			}
		});
		// Runs on every keystroke. Setting currentProfileField here fires that field's own modify
		// listener, which reloads the target list and selects its first entry.
		directoryPathField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateCurrentProfile();
				updateInformation();
			}
		});

		browseDirectoriesButton = createPushButton(projectGroup, DataTransferMessages.DataTransfer_browse,
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						handleLocationDirectoryButtonPressed();
					}
				});

		projectFromArchiveRadio = createRadioButton(projectGroup,
				UIMessages.getString("org.ixvanix.web.import.wizardpage.archivedialog.message"),
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						handleRadioSelected();
					}
				});

		archivePathField = createTextField(projectGroup, true, new TraverseListener() {
			@Override
			public void keyTraversed(TraverseEvent e) {
				if (e.detail == SWT.TRAVERSE_RETURN) {
					e.doit = false;
					updateCurrentProfile();
					updateInformation();
				}

			}
		}, new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				updateCurrentProfile();
				updateInformation();
			}
		});
		archivePathField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateCurrentProfile();
				updateInformation();
			}
		});

		browseArchivesButton = createPushButton(projectGroup, DataTransferMessages.DataTransfer_browse,
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						handleLocationArchiveButtonPressed();
					}
				});

		// Starts in directory mode. setSelection does not send a selection event, so the archive
		// widgets are disabled directly here instead of through handleRadioSelected.
		projectFromDirectoryRadio.setSelection(true);
		archivePathField.setEnabled(false);
		browseArchivesButton.setEnabled(false);
	}

	/**
	 * Handles radio button selection
	 */
	private void handleRadioSelected() {
		// SWT sends a selection event both to the radio being selected and to the one being
		// cleared, so this can run twice per click. Reading the current state each time gives the
		// same result either way.
		boolean firstSelected = projectFromDirectoryRadio.getSelection();
		directoryPathField.setEnabled(firstSelected);
		browseDirectoriesButton.setEnabled(firstSelected);
		archivePathField.setEnabled(!firstSelected);
		browseArchivesButton.setEnabled(!firstSelected);

		if (firstSelected) {
			directoryPathField.setFocus();
		} else {
			archivePathField.setFocus();
		}

		updateCurrentProfile();
		updateInformation();
	}

	/**
	 * Opens a directory dialog.
	 */
	protected void handleLocationDirectoryButtonPressed() {
		DirectoryDialog dialog = new DirectoryDialog(directoryPathField.getShell(), SWT.SHEET);
		dialog.setMessage(""); //$NON-NLS-1$

		// The start folder is the typed path, or else the last browsed folder, or else the
		// workspace root location. For example, an empty field with no earlier browse opens at the
		// workspace root. A typed path that does not exist sets no filter path, so the dialog uses
		// its own default.
		String dirName = directoryPathField.getText().trim();
		if (dirName.length() == 0) {
			dirName = previouslyBrowsedDirectory;
		}

		if (dirName.length() == 0) {
			dialog.setFilterPath(IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getLocation().toOSString());
		} else {
			File path = new File(dirName);
			if (path.exists()) {
				dialog.setFilterPath(new Path(dirName).toOSString());
			}
		}

		String selectedDirectory = dialog.open();
		if (selectedDirectory != null) {
			// Setting the field text already fires its modify listener. The explicit calls that
			// follow leave the page in the same validated state.
			previouslyBrowsedDirectory = selectedDirectory;
			directoryPathField.setText(previouslyBrowsedDirectory);
			updateCurrentProfile();
			updateInformation();
		}
	}

	/**
	 * Opens a file dialog.
	 */
	protected void handleLocationArchiveButtonPressed() {
		FileDialog dialog = new FileDialog(archivePathField.getShell(), SWT.SHEET);

		dialog.setFilterExtensions(FILE_IMPORT_MASK);
		dialog.setText(""); //$NON-NLS-1$

		String fileName = archivePathField.getText().trim();
		if (fileName.length() == 0) {
			fileName = previouslyBrowsedArchive;
		}

		if (fileName.length() == 0) {
			dialog.setFilterPath(IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getLocation().toOSString());
		} else {
			// The archive's parent folder is used as the start folder. A bare name such as "a.wgt"
			// has no parent, so no filter path is set.
			File path = new File(fileName).getParentFile();
			if (path != null && path.exists()) {
				dialog.setFilterPath(path.toString());
			}
		}

		String selectedArchive = dialog.open();
		if (selectedArchive != null) {
			previouslyBrowsedArchive = selectedArchive;
			archivePathField.setText(previouslyBrowsedArchive);
			updateCurrentProfile();
			updateInformation();
		}
	}

	/**
	 * Get selected source path by user
	 * 
	 * @return selected path
	 */
	private String getSelectedPath() {
		// The active radio decides which field counts as the source, so text left in the disabled
		// field is ignored.
		if (projectFromDirectoryRadio.getSelection()) {
			return directoryPathField.getText().trim();
		} else {
			return archivePathField.getText().trim();
		}
	}

	/**
	 * Update "currentProfileField"
	 */
	private void updateCurrentProfile() {
		String path = getSelectedPath();
		// A new SourceProject is built for every call, even when the path is empty. Its platform
		// name is shown as the current profile.
		sourceProject = new SourceProject(path);
		currentProfileField.setText(sourceProject.getPlatformName());
	}

	/**
	 * Get whether the selected project is available to migrate or not. Selected
	 * project can be Tizen web project directory or Tizen web project archive
	 * file.
	 * 
	 * @return <code>true</code> if project is available, <code>false</code> if
	 *         not
	 */
	protected boolean isValidProject() {
		// Reached only from updateInformation after sourceProject has been checked for null.
		return sourceProject.isAvailableProject();
	}

	/**
	 * Update public messages
	 */
	private void updateInformation() {
		// The checks run in order and the first failure sets the message and returns, so only one
		// problem is shown at a time. An empty path gets an informational prompt rather than an
		// error.
		String path = getSelectedPath();
		if (StringUtil.isEmpty(path)) {
			setMessage(UIMessages.getString("org.ixvanix.web.import.wizard.message"));
			setPageComplete(false);
			return;
		}

		File pathFile = new File(path);

		// In directory mode any existing path passes this step. In archive mode, the source must
		// also report itself as a zip file.
		if (sourceProject == null || !pathFile.exists()
				|| !(projectFromDirectoryRadio.getSelection() || sourceProject.isZipFile())) {
			setMessage("Not selected a source project directory or package file for migration", IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}

		if (!isValidProject()) {
			setMessage("It is not an importable project or a web application package", IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}

		// -1 means the target list is empty, which happens when getAllProfiles found no profiles.
		if (toProfileSelection.getSelectionIndex() == -1) {
			setMessage("No selected profile for migration.", IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}

		String name = projectNameField.getText().trim();
		if (StringUtil.isEmpty(name)) {
			setMessage(WizardMessages.WebProjectMigrationWizardPage_EmptyProjectName, IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}

		if (!ProjectValidationUtil.isValidName(name)) {
			setMessage(WizardMessages.WebProjectMigrationWizardPage_InvalidProjectName, IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}

		// The name has already passed the empty and syntax checks. The duplicate check comes last.
		boolean projectInWorkspace = isProjectInWorkspace(name);
		if (projectInWorkspace) {
			setMessage(DataTransferMessages.WizardProjectsImportPage_projectsInWorkspace, IMessageProvider.ERROR);
			setPageComplete(false);
			return;
		}

		setMessage(""); //$NON-NLS-1$
		setPageComplete(true);
	}

	/**
	 * Returns whether a project name exists in workspace or not.
	 * 
	 * @param projectName
	 * @return <code>true</code> if it exists, otherwise <code>false</code>
	 */
	private boolean isProjectInWorkspace(String projectName) {
		// The comparison is a case-sensitive String.equals against every project in the workspace
		// root, whether open or closed.
		if (StringUtil.isEmpty(projectName)) {
			return false;
		}

		IProject[] workspaceProjects = IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getProjects();
		for (IProject project : workspaceProjects) {
			if (projectName.equals(project.getName())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Get source from specified location
	 * 
	 * @param zipFilePath
	 *            File path for zip source
	 * @return File source from the specified zip file
	 */
	private ZipFile getSpecifiedZipSourceFile(String zipFilePath) {
		// Returns null for an empty path or when the archive cannot be opened. On failure it shows
		// an empty error dialog and moves focus back to the archive field. The caller owns any
		// returned ZipFile and must close it.
		if (StringUtil.isEmpty(zipFilePath)) {
			return null;
		} else {
			try {
				return new ZipFile(zipFilePath);
			} catch (ZipException e) {
				displayErrorDialog("");
			} catch (IOException e) {
				displayErrorDialog("");
			}
			archivePathField.setFocus();

			return null;
		}
	}

	/**
	 * Displays an error dialog.
	 * 
	 * @param message
	 */
	protected void displayErrorDialog(String message) {
		// Opens a blocking error box with an empty title, attached as a sheet to the wizard shell.
		MessageDialog.open(MessageDialog.ERROR, getContainer().getShell(), "", message, SWT.SHEET);
	}

	/**
	 * Create Migration target profile information area
	 * 
	 * @param workArea
	 *            the parent composite
	 */
	protected void createMigration(Composite workArea) {
		// Uses a two-column grid so each label sits beside its field.
		Composite composite = new Composite(workArea, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		currentProfileLabel = createLabel(composite, WizardMessages.WebProjectMigrationWizardPage_CurrentProfileLabel);
		currentProfileField = createTextField(composite, false, null, null);
		// currentProfileField is created disabled, so only setText calls in updateCurrentProfile
		// reach this listener. Each time, the target list is rebuilt from the cache and reset to
		// its first entry, replacing any earlier choice.
		currentProfileField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String[] allProfiles = getAllProfiles();
				toProfileSelection.setItems(allProfiles);
				if (!ArrayUtil.isEmpty(allProfiles)) {
					toProfileSelection.select(0);
				}
			}
		});

		toProfileLabel = createLabel(composite, WizardMessages.WebProjectMigrationWizardPage_MigrateToLabel);
		toProfileSelection = createSelection(composite, getAllProfiles(), null);

		createLabel(composite, WizardMessages.WebProjectMigrationWizardPage_ProjectNameLabel);
		projectNameField = createTextField(composite, true, null, null);
		// Editing the name only revalidates. The source project is not rebuilt.
		projectNameField.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateInformation();
			}
		});
	}

	/**
	 * Get all profile information from {@link InstallPathConfig}.
	 * 
	 * @return all available profile names list
	 */
	private String[] getAllProfiles() {
		// Fills the cache on the first call with each profile's latest platform name, in the order
		// flattenPlatformPathInfos returns them. Duplicates are kept. A new array is returned on
		// every call, so combo.setItems cannot change the cache.
		if (allPlatforms == null) {
			List<String> result = new ArrayList<String>();

			for (ProfileInfo info : InstallPathConfig.flattenPlatformPathInfos()) {
				result.add(info.getLatestPlatformName());
			}
			allPlatforms = result;
		}

		return allPlatforms.toArray(new String[0]);
	}

	/**
	 * Get {@link ProfileInfo} which has the same platform name
	 * 
	 * @param platform
	 *            the name of platform
	 * @return {@link ProfileInfo} which has the same platform name
	 */
	private ProfileInfo getProfileInfo(String platform) {
		// Runs a linear search and returns the first profile whose latest platform name equals the
		// given name exactly, or null if none matches. A null argument would throw on equals.
		for (ProfileInfo info : InstallPathConfig.flattenPlatformPathInfos()) {
			if (platform.equals(info.getLatestPlatformName())) {
				return info;
			}
		}

		return null;
	}

	/**
	 * Create Working Set Group
	 * 
	 * @param workArea
	 *            the parent composite
	 */
	protected void createWorkingSetGroup(Composite workArea) {
		String[] workingSetIds = WorkspaceUtil.getIdsOfWorkingSetDescriptors();
		// The current selection is passed so the group can preselect working sets.
		workingSetGroup = new WorkingSetGroup(workArea, currentSelection, workingSetIds);
	}

	/**
	 * Add project to Working Set
	 * 
	 * @param createdProject
	 *            project to be added
	 */
	private void addToWorkingSets(IProject createdProject) {
		// Does nothing when the user chose no working set.
		IWorkingSet[] selectedWorkingSets = this.workingSetGroup.getSelectedWorkingSets();
		if (selectedWorkingSets == null || selectedWorkingSets.length == 0) {
			return; // Do nothing.
		}

		IWorkingSetManager workingSetManager = PlatformUI.getWorkbench().getWorkingSetManager();
		workingSetManager.addToWorkingSets(createdProject, selectedWorkingSets);
	}

	/**
	 * Clear creation
	 * 
	 * @param projectName
	 *            project name
	 */
	private void clearProject(String projectName) {
		// Serves as the rollback after a failed creation. It forces deletion and removes the
		// contents on disk. A delete failure is only logged, so the original error still reaches
		// the user.
		if (StringUtil.isEmpty(projectName)) {
			return;
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IProject project = workspace.getRoot().getProject(projectName);
		try {
			project.delete(true, true, null);
		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Create project
	 * 
	 * @return whether project is successfully created or not
	 */
	public boolean createProject() {
		// The widget values are read here on the UI thread, because the operation below runs in a
		// forked thread that must not touch SWT widgets.
		final String projectName = projectNameField.getText().trim();
		final String migrationProfile = toProfileSelection.getText().trim();

		// Carries the created project out of the anonymous operation and across the thread it runs
		// on.
		final AtomicReference<IProject> reference = new AtomicReference<IProject>();

		final WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			@Override
			protected void execute(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					monitor.beginTask("", 1); //$NON-NLS-1$
					IProject project = createTo(projectName, migrationProfile, new SubProgressMonitor(monitor, 1));
					reference.set(project);
				} catch (Exception e) {
					// Any failure removes the half-built project first. InterruptedException and
					// InvocationTargetException are rethrown unchanged, and every other exception
					// is wrapped. An OperationCanceledException from createTo is therefore wrapped
					// too and ends in the error dialog, not in the InterruptedException branch.
					clearProject(projectName);
					if (e instanceof InterruptedException) {
						throw (InterruptedException) e;
					}

					if (e instanceof InvocationTargetException) {
						throw (InvocationTargetException) e;
					}

					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};

		try {
			// Runs forked and cancelable. Working sets are updated only after success, back on the
			// UI thread.
			getContainer().run(true, true, op);
			addToWorkingSets(reference.get());
		} catch (InterruptedException e) {
			// Cancellation returns false without showing a dialog.
			return false;
		} catch (InvocationTargetException e) {
			Throwable t = e.getTargetException();
			IStatus status;
			// A CoreException keeps its own status so its details are shown. Any other cause is
			// reported with a generic error status that carries the throwable.
			if (t instanceof CoreException) {
				status = ((CoreException) t).getStatus();
			} else {
				status = new Status(IStatus.ERROR, "org.eclipse.ui.ide", 1, "", t); //$NON-NLS-1$
			}
			ErrorDialog.openError(getShell(), "", null, status); //$NON-NLS-1$
			logger.error(t.getMessage(), t);
			return false;
		}

		return true;
	}

	/**
	 * Create project
	 * 
	 * @param projectName
	 *            project name
	 * @param toMigration
	 *            target profile name
	 * @param monitor
	 * @return {@link IProject}
	 * @throws IOException
	 * @throws CoreException
	 * @throws InvocationTargetException
	 * @throws InterruptedException
	 * @throws ConfigurationException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public IProject createTo(String projectName, String toMigration, IProgressMonitor monitor) throws IOException,
			CoreException, InvocationTargetException, InterruptedException, ConfigurationException {
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// Only a handle is returned here. The project does not exist until it is created or
		// imported below.
		IProject project = workspace.getRoot().getProject(projectName);

		IProjectDescription projectDesc = null;
		// When the source provides a project description file, it is loaded so natures and build
		// settings are kept. Otherwise a blank description is used. In both cases the name is then
		// replaced with the user's chosen name.
		File projectDescriptionFile = sourceProject.getProjectDescriptioinFile();
		if (projectDescriptionFile != null) {
			InputStream is = new FileInputStream(projectDescriptionFile);
			try {
				projectDesc = workspace.loadProjectDescription(is);
			} finally {
				IOUtil.tryClose(is);
			}
		} else {
			projectDesc = workspace.newProjectDescription(projectName);
		}
		projectDesc.setName(projectName);

		if (sourceProject.isZipFile()) {
			ZipLeveledStructureProvider structureProvider = null;
			try {
				structureProvider = sourceProject.getStructureProvider();
				// The structure provider API returns a raw List, which is why raw types are
				// suppressed on this method.
				List fileSystemObjects = structureProvider.getChildren(structureProvider.getRoot());
				// Only the archive's top-level entries are taken, and they are filtered before
				// import.
				fileSystemObjects = filterZipSourceList(fileSystemObjects, new File(sourceProject.getPath()));

				ImportOperation operation = new ImportOperation(project.getFullPath(), structureProvider.getRoot(),
						structureProvider, this, fileSystemObjects);
				operation.setContext(getShell());
				operation.run(monitor);
			} finally {
				// The archive is closed whether or not the import succeeded.
				if (structureProvider != null)
					structureProvider.closeArchive();
			}

		} else {
			File importSource = null;
			// When the loaded description records a location, that folder becomes the import
			// source. A new description without a location is then built, copying the build spec,
			// comment, references and natures, so the new project lives in the default workspace
			// location. Without a recorded location, importSource stays null.
			URI locationURI = projectDesc.getLocationURI();
			if (locationURI != null) {
				importSource = new File(locationURI);
				IProjectDescription desc = workspace.newProjectDescription(projectName);
				desc.setBuildSpec(projectDesc.getBuildSpec());
				desc.setComment(projectDesc.getComment());
				desc.setDynamicReferences(projectDesc.getDynamicReferences());
				desc.setNatureIds(projectDesc.getNatureIds());
				desc.setReferencedProjects(projectDesc.getReferencedProjects());
				projectDesc = desc;
			}

			try {
				// Progress is split 30/70 between creating and opening the project. A
				// CoreException, for example from an existing project, is wrapped for the caller.
				monitor.beginTask("", 100); //$NON-NLS-1$
				project.create(projectDesc, new SubProgressMonitor(monitor, 30));
				project.open(new SubProgressMonitor(monitor, 70));
			} catch (CoreException e) {
				throw new InvocationTargetException(e);
			} finally {
				monitor.done();
			}

			File sourcePathFile = new File(sourceProject.getPath());
			// filterFileSourceList changes this list in place.
			List filesToImport = FileSystemStructureProvider.INSTANCE.getChildren(sourcePathFile);
			filterFileSourceList(filesToImport, sourcePathFile);
			ImportOperation operation = new ImportOperation(project.getFullPath(), importSource,
					FileSystemStructureProvider.INSTANCE, this, filesToImport);
			operation.setContext(getShell());
			// With overwrite enabled, existing files are replaced without calling queryOverwrite.
			// Turning off the container structure puts the files at the project root rather than
			// under their absolute folder path.
			operation.setOverwriteResources(true);
			operation.setCreateContainerStructure(false);
			operation.run(monitor);
		}

		// The operations run in the order given by getProjectTemplateOperations. The first one
		// that returns false aborts with OperationCanceledException, which createProject turns
		// into a rollback.
		for (IProjectTemplateOperation operation : getProjectTemplateOperations(toMigration)) {
			if (!operation.execute(null, project, null)) {
				throw new OperationCanceledException();
			}
		}

		IProjectDescription description = project.getDescription();
		// The UI builder contributor runs only when the project carries that nature. break ensures
		// doAfter runs at most once, with no option controls.
		for (String nature : description.getNatureIds()) {
			if (nature.equals("org.ixvanix.webuibuilder.nature")) {
				ITemplateContributor contributor = getUIBuilderContributeExtension();

				if (contributor != null) {
					contributor.doAfter(project, new ITemplateOptionControl[0]);
				}

				break;
			}
		}

		WebProjectCreator creator = new WebProjectCreator(project);
		creator.initializeConfiguration(null);

		// A deep refresh makes the workspace see files written directly to disk by the steps
		// above.
		project.refreshLocal(IProject.DEPTH_INFINITE, null);
		return project;
	}

	/**
	 * Get {@link IProjectTemplateOperation} collection to migrate a project
	 * 
	 * @param toMigration
	 *            target profile name
	 * @return {@link IProjectTemplateOperation} collection
	 */
	protected Collection<IProjectTemplateOperation> getProjectTemplateOperations(final String toMigration) {
		// Looks up the target profile by its shown name. When no profile matches, nothing is
		// updated, but it still returns true so the chain continues.
		IProjectTemplateOperation migrateOperation = new AbstractProjectTemplateOperation() {
			@Override
			public boolean operation(ProjectTemplate template, IProject project, IProgressMonitor monitor)
					throws CoreException, IOException {
				// Update profile and version of Tizen project description
				ProfileInfo profileInfo = getProfileInfo(toMigration);
				if (profileInfo != null) {
					ProjectUtil.updateTizenProjectDescription(project, profileInfo);
				}

				return true;
			}
		};
		migrateOperation.setMainTask(WizardMessages.WebProjectMigrationWizardPage_ProgressTask);

		// The order is migrate, default nature, the same migrate instance again, then content
		// assist. The migrate step therefore runs twice per migration.
		Collection<IProjectTemplateOperation> operations = new LinkedList<IProjectTemplateOperation>();
		operations.add(migrateOperation);
		operations.add(new DefaultNatureOperation());
		operations.add(migrateOperation);
		operations.add(new ContentAssistOperation());

		return operations;
	}

	/**
	 * Filter file source list by removing signature files and the packaged
	 * widget file
	 * 
	 * @param sources
	 *            the source List
	 * @param sourceRootPath
	 *            the root path
	 */
	private void filterFileSourceList(List sources, File sourceRootPath) {

		// Removal relies on File.equals with paths built from the source root, and only top-level
		// entries are removed. For source "/w/app", this drops "/w/app/app.wgt", the author
		// signature file and distributor signatures 1 and 2. Entries that are not present are
		// ignored.
		sources.remove(new File(sourceRootPath, sourceRootPath.getName() + ".wgt"));
		sources.remove(new File(sourceRootPath, SignatureUtility.getAuthorFilename()));
		sources.remove(new File(sourceRootPath, SignatureUtility.getDistributorFilename(1)));
		sources.remove(new File(sourceRootPath, SignatureUtility.getDistributorFilename(2)));

	}

	/**
	 * Filter ZipEntry source list by removing signature files and the packaged
	 * widget file
	 * 
	 * @param sources
	 *            the source List
	 * @param sourceRootPath
	 *            the root path
	 * 
	 * @return list of ZipEntry(s) filtered
	 */
	private List filterZipSourceList(List sources, File sourceRootPath) {
		// Matches exact entry names against the archive's own file name, for example "app.wgt" for
		// "/x/app.wgt", and the signature file names. Entries in subfolders keep their prefix and
		// are not removed. Children that are not ZipEntry are dropped. A new list is returned and
		// the input is left unchanged.
		String[] filterList = { sourceRootPath.getName(), SignatureUtility.getAuthorFilename(),
				SignatureUtility.getDistributorFilename(1), SignatureUtility.getDistributorFilename(2) };
		List<ZipEntry> filteredResult = new ArrayList<ZipEntry>();
		for (Object source : sources) {
			if (source instanceof ZipEntry) {
				ZipEntry zipSource = (ZipEntry) source;
				String name = zipSource.getName();
				if (ArrayUtil.contains(filterList, name)) {
					continue;
				}
				filteredResult.add(zipSource);
			}
		}
		return filteredResult;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.dialogs.IOverwriteQuery#queryOverwrite(java.lang.String)
	 */
	private String alwaysQueryState;

	/**
	 * alwaysQueryState stays null until the user picks Yes to All or No to All. After that the
	 * same answer is returned at once for the rest of this page's life. The import calls this
	 * method from its worker thread, so the dialog is opened through syncExec on the UI thread.
	 */
	public String queryOverwrite(String pathString) {
		if (IOverwriteQuery.ALL.equals(alwaysQueryState)) {
			return IOverwriteQuery.ALL;
		} else if (IOverwriteQuery.NO_ALL.equals(alwaysQueryState)) {
			return IOverwriteQuery.NO_ALL;
		}

		String messageString;
		Path path = new Path(pathString);
		// A path with an extension and at least two segments names the file and its folder
		// separately. For example, "/p/a/b.js" gives "b.js" in "/p/a". Any other path gets the
		// generic exists question.
		if (path.getFileExtension() != null && path.segmentCount() >= 2) {
			messageString = NLS.bind(IDEWorkbenchMessages.WizardDataTransfer_overwriteNameAndPathQuestion,
					path.lastSegment(), path.removeLastSegments(1).toOSString());
		} else {
			messageString = NLS.bind(IDEWorkbenchMessages.WizardDataTransfer_existsQuestion, pathString);
		}

		final Dialog dialog = createQueryMessageDialog(messageString);
		getControl().getDisplay().syncExec(new Runnable() {
			@Override
			public void run() {
				dialog.open();
			}
		});

		// The array indices must match the button order in createQueryMessageDialog, because the
		// return code is a button index.
		String[] response = new String[] { IOverwriteQuery.YES, IOverwriteQuery.ALL, IOverwriteQuery.NO,
				IOverwriteQuery.NO_ALL, IOverwriteQuery.CANCEL };
		int returnCode = dialog.getReturnCode();

		String returnValue;
		// A negative code, such as from closing the dialog without pressing a button, is treated
		// as CANCEL.
		if (returnCode < 0) {
			returnValue = IOverwriteQuery.CANCEL;
		} else {
			returnValue = response[returnCode];
		}

		if (IOverwriteQuery.ALL.equals(returnValue) || IOverwriteQuery.NO_ALL.equals(returnValue)) {
			alwaysQueryState = returnValue;
		}

		return returnValue;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// When the page is shown, focus goes to the path field of the active mode.
		if (visible) {
			if (projectFromDirectoryRadio.getSelection()) {
				directoryPathField.setFocus();
			} else {
				archivePathField.setFocus();
			}
		}
	}

	/**
	 * Create query message dialog
	 * 
	 * @param msg
	 *            message
	 * @return {@link Dialog}
	 */
	private Dialog createQueryMessageDialog(String msg) {
		// Button 0, Yes, is the default. Adding SHEET to the shell style attaches the dialog to
		// the wizard shell.
		return new MessageDialog(getContainer().getShell(), "", null, msg, MessageDialog.QUESTION, new String[] {
				IDialogConstants.YES_LABEL, IDialogConstants.YES_TO_ALL_LABEL, IDialogConstants.NO_LABEL,
				IDialogConstants.NO_TO_ALL_LABEL, IDialogConstants.CANCEL_LABEL }, 0) {
			@Override
			protected int getShellStyle() {
				return super.getShellStyle() | SWT.SHEET;
			}
		};
	}

	/**
	 * Create button widget
	 * 
	 * @param parent
	 *            the parent composite
	 * @param label
	 *            message to be displayed
	 * @param selectionListener
	 *            {@link SelectionListener}
	 * @return {@link Button}
	 */
	private Button createPushButton(Composite parent, String label, SelectionListener selectionListener) {
		// setButtonLayoutData depends on dialog units that createControl set up.
		Button button = new Button(parent, SWT.PUSH);
		button.setText(label);
		setButtonLayoutData(button);

		if (selectionListener != null) {
			button.addSelectionListener(selectionListener);
		}

		return button;
	}

	/**
	 * Create radio button widget
	 * 
	 * @param parent
	 *            the parent composite
	 * @param label
	 *            message to be displayed
	 * @param selectionListener
	 *            {@link SelectionListener}
	 * @return {@link Button}
	 */
	private Button createRadioButton(Composite parent, String label, SelectionListener selectionListener) {
		Button button = new Button(parent, SWT.RADIO);
		button.setText(label);

		if (selectionListener != null) {
			button.addSelectionListener(selectionListener);
		}

		return button;
	}

	/**
	 * Create text field widget
	 * 
	 * @param parent
	 *            the parent composite
	 * @param modifiable
	 *            <code>true</code> for editable, <code>false</code> for not
	 *            editable
	 * @param traverseListener
	 *            {@link TraverseListener}
	 * @param focusListener
	 *            {@link FocusListener}
	 * @return {@link Text}
	 */
	private Text createTextField(Composite parent, boolean modifiable, TraverseListener traverseListener,
			FocusListener focusListener) {
		Text field = new Text(parent, SWT.BORDER);
		// Each text field fills the row horizontally, with a preferred width of 25 average
		// characters.
		GridData directoryPathData = new GridData(SWT.FILL, SWT.NONE, true, false);
		directoryPathData.widthHint = new PixelConverter(field).convertWidthInCharsToPixels(25);
		field.setLayoutData(directoryPathData);
		// Non-modifiable fields are disabled, which is how the current-profile field is made
		// read-only.
		field.setEnabled(modifiable);

		if (traverseListener != null) {
			field.addTraverseListener(traverseListener);
		}

		if (focusListener != null) {
			field.addFocusListener(focusListener);
		}

		return field;
	}

	/**
	 * Create label widget
	 * 
	 * @param parent
	 *            the parent composite
	 * @param label
	 *            message to be displayed
	 * @return {@link Label}
	 */
	private Label createLabel(Composite parent, String label) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(label);

		return l;
	}

	/**
	 * Create combo widget
	 * 
	 * @param parent
	 *            the parent composite
	 * @param items
	 *            items will be displayed
	 * @param selectionListener
	 *            {@link SelectionListener}
	 * @return {@link Combo}
	 */
	private Combo createSelection(Composite parent, String[] items, SelectionListener selectionListener) {
		// READ_ONLY keeps users from typing, so getText returns either a listed profile or an
		// empty string.
		Combo combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN | SWT.BORDER);

		GridData directoryPathData = new GridData(SWT.FILL, SWT.NONE, true, false);
		directoryPathData.widthHint = new PixelConverter(combo).convertWidthInCharsToPixels(25);
		combo.setLayoutData(directoryPathData);

		combo.setItems(items);
		// The first item is preselected when the list is not empty, so updateInformation passes
		// its profile check at once.
		if (combo.getItemCount() > 0) {
			combo.select(0);
		}

		if (selectionListener != null) {
			combo.addSelectionListener(selectionListener);
		}

		return combo;
	}

	/**
	 * Get {@link ITemplateContributor} of UIBuilder
	 * 
	 * @return {@link ITemplateContributor} of UIBuilder
	 * @throws CoreException
	 */
	private ITemplateContributor getUIBuilderContributeExtension() throws CoreException {
		// Scans the template extension point for the first contributeTemplate child whose type is
		// "UIBuilder", ignoring case, and whose class implements ITemplateContributor. A new
		// instance is created on each call. An instantiation CoreException propagates to createTo
		// and leads to rollback. Returns null when nothing matches.
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement configurationElements[] = reg
				.getConfigurationElementsFor("org.ixvanix.web.project.templates"); //$NON-NLS-1$
		for (IConfigurationElement element : configurationElements) {
			if ("template".equals(element.getName())) //$NON-NLS-1$
			{
				for (final IConfigurationElement childElement : element.getChildren("contributeTemplate")) //$NON-NLS-1$
				{
					// Check contribution type
					String type = childElement.getAttribute("type"); //$NON-NLS-1$
					if (type != null && type.equalsIgnoreCase("UIBuilder")) //$NON-NLS-1$
					{
						final Object obj = childElement.createExecutableExtension("class"); //$NON-NLS-1$
						if (obj instanceof ITemplateContributor) {
							return (ITemplateContributor) obj;
						}
					}
				}
			}
		}

		return null;
	}
}
