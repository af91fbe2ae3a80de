/*
 * A wizard page that collects a new native project's name, folder, language and toolchain, checks
 * them as the user edits, and copies them into a ProjectData.BasicInfo. createControl builds the
 * SWT form, adds the caller's page-changed listener to the enclosing WizardDialog, and wires
 * listeners that change the base folder held in projectPath. Those listeners rebuild the location
 * field as that base folder plus the project name, then call validatePage to turn the page's
 * completeness on or off. validatePage runs its checks in a fixed order and stops at the first
 * failure, leaving that failure's message on the page. getData reads the widgets directly, so it
 * can only be called after createControl.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

@SuppressWarnings("restriction")
public class PageProjectCreate extends WizardPage {
    /**
     * Any one of these characters anywhere in the name makes validateProjectName return
     * INVALID_CHAR. The set includes the space, the double quote and the hyphen, so "my app" and
     * "my-app" both fail.
     */
    private static final Pattern patternNotPermittedChars = Pattern
            .compile("[$#;`!^&+=%{}(),?\" *-]");
    /**
     * Matches a name whose first character is '-', '|' or '.'. It is tried before the other
     * pattern, so "-app" is reported as a bad start rather than a bad character, even though '-'
     * is in both sets.
     */
    private static final Pattern patternNotStartChars = Pattern
            .compile("^[-|.]");
    /**
     * Pixel gap used as the offset between stacked fields in their FormAttachments.
     */
    private static final int UI_PADDING = 5;
    private Label lblProjectName;
    private Text textProjectName;
    private Label lblProjectFolder;
    private Text textProjectPath;
    private Button btnBrowseProjectFolder;
    private Button btnSetDefaultProjectFolder;
    private Label lblLanguage;
    private Combo comboLanguage;
    private Label lblToolchain;
    private Combo comboToolchain;
    private Button checkToolchain;
    private Text textCustomToolchainPath;
    private Button btnBrowseToolchainFolder;

    /**
     * Created near the end of createControl; both browse listeners call it, so they only work once
     * createControl has finished.
     */
    private FilesystemBrowser filesystemBrowser;
    /**
     * The base folder the project folder goes into, kept apart from the location text.
     * setProjectPath appends the name to it, so base "/ws" and name "demo" give "/ws/demo" where
     * the separator is "/". It starts as the workspace folder from PluginConfig.
     */
    private String projectPath;

    /**
     * Supplied by the wizard. The page only hands it on to the WizardDialog in
     * registerPageChangeListener.
     */
    private final IPageChangedListener pageChangedListener;

    public PageProjectCreate(String pageName,
            IPageChangedListener pageChangedListener) {
        super(pageName);
        this.pageChangedListener = pageChangedListener;
    }

    /**
     * Returns null when the location field is usable, otherwise the message to show. Empty text
     * yields the "location empty" message without going further.
     */
    public String checkProjectPath() {
        String locationFieldContents = this.textProjectPath.getText();

        if (locationFieldContents.length() == 0) {
            return IDEWorkbenchMessages.WizardNewProjectCreationPage_projectLocationEmpty;
        }

        // pathToURI goes through java.io.File, so a relative entry is resolved against the process
        // working directory into an absolute file URI.
        URI newPath = this.pathToURI(this.textProjectPath.getText());
        if (newPath == null) {
            return IDEWorkbenchMessages.ProjectLocationSelectionDialog_locationError;
        }

        return null;
    }

    /**
     * The result of validateProjectName; validatePage maps each failure value to its own error
     * message.
     */
    private enum EPROJ_NAME_VALIDATION {
        OK,
        INVALID_START_CHAR,
        INVALID_CHAR}

        /**
         * Fires on every Modify of the name field. It rebuilds the location from projectPath plus
         * the new name and then revalidates. Setting the location text also fires that field's
         * modify listener, so one keystroke runs validatePage several times.
         */
        private final Listener listenerTextProjectName = new Listener() {

            @Override
            public void handleEvent(final Event event) {
                setProjectPath();
                setPageComplete(validatePage());
            }
        };

        private final Listener listenerTextCustomToolchainPath = new Listener() {

            @Override
            public void handleEvent(final Event event) {
                setPageComplete(validatePage());
            }
        };

        /**
         * Takes whatever the location field holds as the new base folder, then appends the project
         * name to it again through setProjectPath.
         */
        SelectionListener listenerTextProjectPath = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                projectPath = textProjectPath.getText();
                setProjectPath();
                setPageComplete(validatePage());
            }
        };

        /**
         * Opens the folder chooser at the current location text. Only when browseForFolder returns
         * true does the filled buffer become the new base folder. Otherwise projectPath and the
         * field stay as they were.
         */
        SelectionListener listenerBtnBrowseProjectFolder = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                StringBuffer selectedFolder = new StringBuffer("");

                if (filesystemBrowser.browseForFolder(selectedFolder,
                        textProjectPath.getText(),
                        Messages.PageProjectCreate_SelectFolder,
                        Messages.PageProjectCreate_SelectProjectFolder)) {
                    projectPath = selectedFolder.toString();
                    setProjectPath();
                }
            }
        };

        /**
         * Resets the base folder to the workspace folder and rebuilds the location with the
         * current name.
         */
        SelectionListener listenerBtnProjectDefault = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                projectPath = PluginConfig.getInstance().getWorkspaceFolder();
                setProjectPath();
            }
        };

        /**
         * Ticking or clearing "Other" switches between the installed-toolchain combo and the
         * custom path field.
         */
        SelectionListener listenerCheckToolchain = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                onCheckToolchainChange();
            }
        };

        /**
         * Writes the chosen folder into the custom toolchain field. That setText also fires the
         * field's Modify listener, so validation runs from both places.
         */
        SelectionListener listenerBtnBrowseToolchainFolder = new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                StringBuffer selectedFolder = new StringBuffer("");

                if (filesystemBrowser
                        .browseForFolder(selectedFolder, textCustomToolchainPath
                                        .getText(),
                                Messages.PageProjectCreate_SelectFolder,
                                Messages.PageProjectCreate_SelectToolchainFolder)) {
                    textCustomToolchainPath.setText(selectedFolder.toString());
                    setPageComplete(validatePage());
                }
            }
        };

        /**
         * Builds the page's widgets and wires their listeners. The order matters: every widget
         * must exist before the first validation, and the page is marked incomplete at the end.
         */
        public void createControl(final Composite parent) {

            Composite composite = new Composite(parent, SWT.NONE);
            this.setControl(composite);

            // registerPageChangeListener casts getContainer() to WizardDialog, so this page only
            // works inside a WizardDialog. Any other container type throws ClassCastException
            // here.
            this.registerPageChangeListener();

            this.initializeDialogUnits(parent);
            // FormLayout places each edge either at a percentage of the parent plus a pixel
            // offset, or against an edge of another control. An attachment to a control created
            // later is filled in once that control exists, as with the name field's edges further
            // down.
            composite.setLayout(new FormLayout());

            this.lblProjectName = new Label(composite, SWT.NONE);
            final FormData fd_lblProjectName = new FormData();
            fd_lblProjectName.top = new FormAttachment(0, 16);
            fd_lblProjectName.left = new FormAttachment(0, 10);
            this.lblProjectName.setLayoutData(fd_lblProjectName);
            this.lblProjectName
                    .setText(Messages.PageProjectCreate_ProjectName);

            this.textProjectName = new Text(composite, SWT.BORDER);
            final FormData fd_textProjectName = new FormData();
            fd_textProjectName.top = new FormAttachment(this.lblProjectName, 0,
                    SWT.CENTER);
            this.textProjectName.setLayoutData(fd_textProjectName);
            this.textProjectName.addListener(SWT.Modify,
                    this.listenerTextProjectName);

            this.btnBrowseProjectFolder = new Button(composite, SWT.NONE);
            final FormData fd_btnBrowseProjectFolder = new FormData();
            this.btnBrowseProjectFolder.setLayoutData(fd_btnBrowseProjectFolder);
            this.btnBrowseProjectFolder
                    .addSelectionListener(this.listenerBtnBrowseProjectFolder);
            this.btnBrowseProjectFolder.setText("...");

            this.lblProjectFolder = new Label(composite, SWT.NONE);
            final FormData fd_lblProjectFolder = new FormData();
            fd_lblProjectFolder.left = new FormAttachment(
                    this.lblProjectName, 0, SWT.LEFT);
            this.lblProjectFolder.setLayoutData(fd_lblProjectFolder);
            this.lblProjectFolder
                    .setText(Messages.PageProjectCreate_ProjectFolder);
            fd_btnBrowseProjectFolder.top = new FormAttachment(
                    this.lblProjectFolder, 0, SWT.CENTER);

            // The base folder must be set before the location field gets its text. That text is
            // assigned before the location modify listener is added at the end, so filling it here
            // triggers no validation.
            this.projectPath = PluginConfig.getInstance().getWorkspaceFolder();

            this.textProjectPath = new Text(composite, SWT.BORDER);
            final FormData fd_textProjectPath = new FormData();
            fd_textProjectPath.right = new FormAttachment(
                    this.btnBrowseProjectFolder, -5);
            fd_textProjectPath.top = new FormAttachment(this.textProjectName,
                    UI_PADDING);
            fd_textProjectPath.left = new FormAttachment(0, 110);
            this.textProjectPath.setLayoutData(fd_textProjectPath);
            this.textProjectPath
                    .addSelectionListener(this.listenerTextProjectPath);
            this.textProjectPath.setText(this.projectPath);

            // The name field takes the location field's left and right edges, so the two text
            // fields line up and share one width.
            fd_textProjectName.left = new FormAttachment(this.textProjectPath,
                    0, SWT.LEFT);
            fd_textProjectName.right = new FormAttachment(this.textProjectPath,
                    0, SWT.RIGHT);
            fd_lblProjectFolder.top = new FormAttachment(this.textProjectPath,
                    0, SWT.CENTER);

            this.btnSetDefaultProjectFolder = new Button(composite, SWT.NONE);
            final FormData fd_btnSetDefaultProjectFolder = new FormData();
            // The right edge sits at 95 percent of the parent's width. The browse button and then
            // the location field are chained leftward from this button.
            fd_btnSetDefaultProjectFolder.right = new FormAttachment(95);
            fd_btnSetDefaultProjectFolder.top = new FormAttachment(
                    this.lblProjectFolder, 0, SWT.CENTER);
            this.btnSetDefaultProjectFolder
                    .setLayoutData(fd_btnSetDefaultProjectFolder);
            this.btnSetDefaultProjectFolder
                    .setText(Messages.PageProjectCreate_Default);
            this.btnSetDefaultProjectFolder
                    .addSelectionListener(this.listenerBtnProjectDefault);
            fd_btnBrowseProjectFolder.right = new FormAttachment(
                    this.btnSetDefaultProjectFolder, -5);

            final Label separator1 = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
            final FormData fd_separator1 = new FormData();
            fd_separator1.right = new FormAttachment(
                    this.btnSetDefaultProjectFolder, 0, SWT.RIGHT);
            fd_separator1.top = new FormAttachment(this.textProjectPath, 15);
            fd_separator1.left = new FormAttachment(this.lblProjectName, 0,
                    SWT.LEFT);
            separator1.setLayoutData(fd_separator1);

            this.lblLanguage = new Label(composite, SWT.NONE);
            final FormData fd_lblLanguage = new FormData();
            fd_lblLanguage.left = new FormAttachment(this.lblProjectName, 0,
                    SWT.LEFT);
            this.lblLanguage.setLayoutData(fd_lblLanguage);
            this.lblLanguage.setText(Messages.PageProjectCreate_Language);

            this.comboLanguage = new Combo(composite, SWT.READ_ONLY);
            final FormData fd_comboLanguage = new FormData();
            fd_comboLanguage.right = new FormAttachment(55);
            fd_comboLanguage.top = new FormAttachment(separator1, 15);
            fd_comboLanguage.left = new FormAttachment(this.textProjectPath, 0,
                    SWT.LEFT);
            fd_lblLanguage.top = new FormAttachment(this.comboLanguage, 0,
                    SWT.CENTER);
            this.comboLanguage.setLayoutData(fd_comboLanguage);
            // The second supported language is preselected. SWT ignores an out-of-range index, so
            // with fewer than two languages nothing is selected, and getData then logs the empty
            // text as an unknown language.
            this.comboLanguage.setItems(PluginConfig.getInstance()
                    .getSupportedPNaClLangs());
            this.comboLanguage.select(1);

            final Group grpToolchain = new Group(composite, SWT.NONE);
            final FormData fd_grpToolchain = new FormData();
            fd_grpToolchain.right = new FormAttachment(separator1, 0,
                    SWT.RIGHT);
            fd_grpToolchain.top = new FormAttachment(this.comboLanguage, 15);
            fd_grpToolchain.left = new FormAttachment(separator1, 0, SWT.LEFT);
            grpToolchain.setLayoutData(fd_grpToolchain);
            grpToolchain.setText(Messages.PageProjectCreate_Toolchain);
            final FormLayout toolchainLayout = new FormLayout();
            toolchainLayout.marginBottom = 10;
            toolchainLayout.marginTop = 10;
            grpToolchain.setLayout(toolchainLayout);

            this.lblToolchain = new Label(grpToolchain, SWT.NONE);
            final FormData fd_lblToolchain = new FormData();
            fd_lblToolchain.left = new FormAttachment(0, 7);
            this.lblToolchain.setLayoutData(fd_lblToolchain);
            this.lblToolchain.setText(Messages.PageProjectCreate_Installed);

            this.comboToolchain = new Combo(grpToolchain, SWT.READ_ONLY);
            final FormData fd_comboToolchain = new FormData();
            fd_comboToolchain.right = new FormAttachment(57);
            fd_comboToolchain.top = new FormAttachment(0);
            fd_comboToolchain.left = new FormAttachment(0, 99);
            fd_lblToolchain.top = new FormAttachment(this.comboToolchain, 0,
                    SWT.CENTER);
            this.comboToolchain.setLayoutData(fd_comboToolchain);
            this.comboToolchain.setItems(PluginConfig.getInstance()
                    .getToolchains());
            // If PluginConfig lists no toolchains, nothing is selected and the combo text stays
            // empty. validatePage then asks for a toolchain unless "Other" is checked.
            this.comboToolchain.select(0);

            this.checkToolchain = new Button(grpToolchain, SWT.CHECK);
            final FormData fd_checkToolchain = new FormData();
            fd_checkToolchain.left = new FormAttachment(this.lblToolchain, 0,
                    SWT.LEFT);
            this.checkToolchain.setLayoutData(fd_checkToolchain);
            this.checkToolchain
                    .addSelectionListener(this.listenerCheckToolchain);
            this.checkToolchain.setText(Messages.PageProjectCreate_Other);

            this.textCustomToolchainPath = new Text(grpToolchain, SWT.BORDER);
            final FormData fd_textCustomToolchainPath = new FormData();
            fd_textCustomToolchainPath.top = new FormAttachment(
                    this.comboToolchain, UI_PADDING);
            fd_textCustomToolchainPath.left = new FormAttachment(
                    this.comboToolchain, 0, SWT.LEFT);
            // The field's bottom is tied to 100 percent of the group, so the group ends at this
            // field plus the layout's bottom margin of 10.
            fd_textCustomToolchainPath.bottom = new FormAttachment(100);
            fd_checkToolchain.top = new FormAttachment(
                    this.textCustomToolchainPath, 0, SWT.CENTER);
            this.textCustomToolchainPath.setLayoutData(fd_textCustomToolchainPath);
            this.textCustomToolchainPath
                    .addListener(SWT.Modify, this.listenerTextCustomToolchainPath);

            this.btnBrowseToolchainFolder = new Button(grpToolchain, SWT.NONE);
            final FormData fd_btnBrowseToolchainFolder = new FormData();
            fd_btnBrowseToolchainFolder.right = new FormAttachment(100, -5);
            fd_btnBrowseToolchainFolder.top = new FormAttachment(this.checkToolchain, 0, SWT.CENTER);
            this.btnBrowseToolchainFolder.setLayoutData(fd_btnBrowseToolchainFolder);
            this.btnBrowseToolchainFolder.addSelectionListener(this.listenerBtnBrowseToolchainFolder);
            this.btnBrowseToolchainFolder.setText("...");
            fd_textCustomToolchainPath.right = new FormAttachment(this.btnBrowseToolchainFolder, -5);

            // Dialogs opened through the browser use the toolchain field's shell, which is the
            // wizard's window.
            this.filesystemBrowser = new FilesystemBrowser(this.textCustomToolchainPath.getShell());
            // This call has to come after every field is created, because onCheckToolchainChange
            // calls validatePage, which reads all of them.
            this.initControlsState();
            // Added only after the initial fill, so that fill does not validate. From here on, any
            // change to the location, whether typed or set by setProjectPath, revalidates.
            this.textProjectPath.addModifyListener(event -> setPageComplete(validatePage()));

            // Turns Next/Finish off whatever the first validation decided, so a fresh page never
            // starts complete.
            this.setPageComplete(false);
        }

        /**
         * Copies the widget values into basicInfo and always returns true.
         */
        public boolean getData(final ProjectData.BasicInfo basicInfo) {
            basicInfo.projectName = this.textProjectName.getText();
            basicInfo.projectPath = this.textProjectPath.getText();

            String eclipseDefaultPath = PluginConfig.getInstance().getWorkspaceFolder();
            final String tmpPath = basicInfo.projectPath;
            // The text before the last separator is compared with the workspace folder. For
            // "/ws/demo" with workspace "/ws", itsDefaultPath becomes true. It is never set to
            // false here, so otherwise it keeps the value basicInfo already held.
            final int endIndex = tmpPath.lastIndexOf(File.separator);

            if (endIndex != -1) {
                final String projPath = tmpPath.substring(0, endIndex);
                if (projPath.equals(eclipseDefaultPath)) {
                    basicInfo.itsDefaultPath = true;
                }
            } 

            // The combo text is matched against the enum's toString values. Anything else is
            // logged, and basicInfo.language is left as it was.
            if (NativeLanguage.C.toString().equals(this.comboLanguage.getText())) {
                basicInfo.language = NativeLanguage.C;
            } else if (NativeLanguage.CPP.toString().equals(this.comboLanguage.getText())) {
                basicInfo.language = NativeLanguage.CPP;
            } else {
                Logger.getGlobal().severe("Unknown language selected: " + this.comboLanguage.getText());
            }

            basicInfo.hasToolchainPath = this.checkToolchain.getSelection();

            // The custom path becomes the toolchain only while "Other" is checked; otherwise the
            // combo's installed entry does.
            if (!basicInfo.hasToolchainPath) {
                basicInfo.toolchain = this.comboToolchain.getText();
            } else {
                basicInfo.toolchain = this.textCustomToolchainPath.getText();
            }

            return true;
        }

        /**
         * A workspace handle for the typed name. It may not correspond to a real project, which is
         * why validatePage asks exists().
         */
        private IProject getProjectHandle() {
            return ResourcesPlugin.getWorkspace().getRoot()
                    .getProject(this.textProjectName.getText());
        }

        private void initControlsState() {
            this.onCheckToolchainChange();
        }

        /**
         * Enables exactly one of the two toolchain sources, then revalidates, because the last
         * checks in validatePage depend on the checkbox.
         */
        private void onCheckToolchainChange() {
            this.comboToolchain.setEnabled(!this.checkToolchain.getSelection());
            this.textCustomToolchainPath.setEnabled(this.checkToolchain.getSelection());
            this.btnBrowseToolchainFolder.setEnabled(this.checkToolchain.getSelection());
            this.setPageComplete(this.validatePage());
        }

        public URI pathToURI (final String path)
        {
            final File filePath = new File (path);
            return filePath.toURI();
        }

        /**
         * Besides adding the listener, this gives the dialog a minimum page size of 500 by 200.
         */
        public void registerPageChangeListener() {
            WizardDialog dialog = (WizardDialog) this.getContainer();
            dialog.addPageChangedListener(this.pageChangedListener);
            dialog.setMinimumPageSize(500, 200);
        }

        /**
         * The location is built from projectPath, not from the field's current text. Anything
         * typed straight into the location is therefore replaced the next time the name changes.
         */
        private void setProjectPath() {
            this.textProjectPath
                    .setText(this.projectPath + File.separator + this.textProjectName.getText());
            setPageComplete(validatePage());
        }

        /**
         * The checks return at the first failure, each leaving its own message, and both message
         * lines are cleared only when every check passes. The empty-name and missing-toolchain
         * cases use setMessage rather than setErrorMessage.
         */
        protected boolean validatePage() {
            IWorkspace workspace = IDEWorkbenchPlugin.getPluginWorkspace();

            // An empty name is shown through setMessage with ERROR severity, and the page stays
            // incomplete.
            if (this.textProjectName.getText().isEmpty()) {
                this.setMessage(Messages.PageProjectCreate_EnterValidProjectName, IStatus.ERROR);
                return false;
            } else {
                final EPROJ_NAME_VALIDATION projNameValid = this
                        .validateProjectName(this.textProjectName.getText());

                // OK, like any other value, falls through to the workspace's own rules for project
                // names.
                switch (projNameValid) {
                case INVALID_START_CHAR:
                    this.setErrorMessage(Messages.PageProjectCreate_InvalidProjectNameStart);
                    return false;
                case INVALID_CHAR:
                    this.setErrorMessage(Messages.PageProjectCreate_InvalidProjectNameChar);
                    return false;
                case OK:
                default:
                }

                IStatus nameStatus = workspace
                        .validateName(this.textProjectName.getText(), IResource.PROJECT);
                if (!nameStatus.isOK()) {
                    this.setErrorMessage(nameStatus.getMessage());
                    return false;
                } else {
                    // The disk check uses the text of the location field, the folder the project
                    // is created in.
                    java.nio.file.Path path = Paths.get(this.textProjectPath.getText());
                    // The location field already ends in the project name. A directory at that
                    // path means the project folder itself already exists on disk.
                    if (Files.isDirectory(path)) {
                        this.setErrorMessage(Messages.PageProjectCreate_ProjectFolderAlreadyExists);
                        return false;
                    }
                    IProject handle = this.getProjectHandle();
                    // A project of this name already known to the workspace is refused, wherever
                    // its folder lies.
                    if (handle.exists()) {
                        this.setErrorMessage(IDEWorkbenchMessages.WizardNewProjectCreationPage_projectExistsMessage);
                        return false;
                    } else {

                        String validLocationMessage = this.checkProjectPath();
                        if (validLocationMessage != null) {
                            this.setErrorMessage(validLocationMessage);
                            return false;
                        }
                    }
                }
                // The custom folder is judged by the NaCl preferences only while "Other" is
                // checked; otherwise its text is ignored.
                if (this.checkToolchain.getSelection() && 
                        !NaclPreferenceActivator.getDefault().getNaclPreferences().isValidPNaClToolchainFolder(
                        this.textCustomToolchainPath.getText())) {
                    this.setErrorMessage(Messages.PageProjectCreate_InvalidToolchainPath);
                    return false;
                }
                // An empty installed-toolchain combo with "Other" unchecked gives an ordinary
                // message, not an error, but still keeps the page incomplete.
                if (this.comboToolchain.getText().isEmpty() && !this.checkToolchain.getSelection()) {
                    this.setMessage(Messages.PageProjectCreate_MissingToolchainPath);
                    return false;
                }
            }
            this.setErrorMessage(null);
            this.setMessage(null);

            return true;
        }

        /**
         * Returns the first problem found, testing the start character before the rest. "-x" gives
         * INVALID_START_CHAR, "a b" gives INVALID_CHAR and "ab" gives OK.
         */
        private EPROJ_NAME_VALIDATION validateProjectName(final String name) {
            if (patternNotStartChars.matcher(name).find()) {
                return EPROJ_NAME_VALIDATION.INVALID_START_CHAR;
            }
            if (patternNotPermittedChars.matcher(name).find()) {
                return EPROJ_NAME_VALIDATION.INVALID_CHAR;
            }
            return EPROJ_NAME_VALIDATION.OK;
        }
    }
