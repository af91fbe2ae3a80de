package org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.web.tv.sec.nacl.common.GeneralTools;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

/**
 * This class represents the "base" wizard page named "Add NaCl module"<br>
 * It contain name of module, it's C/C++ and headers file path in project.
 */
public class NaclNameWizardPage extends NaclAddModuleWizardPage {

	// Values for module name
	private static final int MODULE_NAME_MAX_LENGTH = 30;
	/**
	 * The star quantifier also matches an empty name, and length is checked separately against
	 * MODULE_NAME_MAX_LENGTH.
	 */
	private static final String MODULE_NAME_REGEX = "[a-zA-Z0-9_]*";

	// Values for header files extensions
	private static final String HEADER_EXT_C = "h";
	private static final String HEADER_EXT_CPP = "hpp";

	// Values for source files extensions
	private static final String SOURCE_EXT_C = "c";
	private static final String SOURCE_EXT_CPP = "cpp";

	// Type of file available in browser dialog
	private static enum FileType {
		HEADER, SOURCE;
	}

	/** Return data structure containing module name, header path, source path */
	public static class Data {
		public final String moduleName, headerFilePath, sourceFilePath;
		public Data(String moduleName, String headerFilePath, String sourceFilePath) {
			this.moduleName = moduleName;
			this.headerFilePath = headerFilePath;
			this.sourceFilePath = sourceFilePath;
		}
	}

	/**
	 * Keys are NativeLanguage names as strings, so lookups must use the same toString form that is
	 * passed in as the language.
	 */
	private static final Map<String, String> HEADER_EXTENSIONS = new TreeMap<String,  String>() {
		private static final long serialVersionUID = 1L;
		{
			put(NativeLanguage.CPP.toString(), HEADER_EXT_CPP);
			put(NativeLanguage.C.toString(),   HEADER_EXT_C);
		}};
	private static final Map<String, String> SOURCE_EXTENSIONS = new TreeMap<String,  String>() {
		private static final long serialVersionUID = 1L;
		{
			put(NativeLanguage.CPP.toString(), SOURCE_EXT_CPP);
			put(NativeLanguage.C.toString(),   SOURCE_EXT_C);
		}};

	// Default values for header and source files
	private static final String DEFAULT_INC_DIR = "inc", DEFAULT_SRC_DIR = "src";

	// Aggregated labels
	private static final String DIALOG_CHOOSE_FILE_TEXT          = Messages.NaclNameWizardPage_ChooseFile;
	private static final String SAMPLE_MODULE_NAME_TEXT          = "module1";
	private static final String BROWSE_TEXT                      = Messages.NaclNameWizardPage_Browse;
	private static final String HEADER_FILE_TEXT                 = Messages.NaclNameWizardPage_HeaderFile;
	private static final String MODULE_NAME_TEXT                 = Messages.NaclNameWizardPage_ModuleName;
	private static final String SET_NEW_NACL_MODULE_NAME_TEXT    = Messages.NaclNameWizardPage_SetUniqueModuleName;
	private static final String SET_NEW_NACL_MODULE_FILES_TEXT   = Messages.NaclNameWizardPage_SetModuleSourceLocations;
	private static final String CHOOSE_NACL_MODULE_NAME_TEXT     = Messages.NaclNameWizardPage_SetNameForModule;
	private static final String INCORRECT_MODULE_NAME_ERROR      =
			Messages.NaclNameWizardPage_ModuleNameMustOnlyContainCharacters + "a-z, A-Z, 0-9, _"
			+ Messages.NaclNameWizardPage_AndCantBeLongerThan + MODULE_NAME_MAX_LENGTH + Messages.NaclNameWizardPage_Characters;
	private static final String HEADER_PATH_OUTSIDE_OF_PROJECT_ERROR = Messages.NaclNameWizardPage_HeaderPathOutsideOfProjectPath;
	private static final String SOURCE_PATH_OUTSIDE_OF_PROJECT_ERROR = Messages.NaclNameWizardPage_SourcePathOutsideOfProjectPath;
	private static final String NO_PROJECT_SELECTED_ERROR        = Messages.NaclNameWizardPage_NoProjectSelectedSelectAndBrowse;
	private static final String MODULE_PROJECT_ALREADY_EXISTS    = Messages.NaclNameWizardPage_NameAlreadyExists;

	// Actual values during wizard usage
	private Shell shell;
	/**
	 * This stays null when the selection holds no project. Browsing then shows
	 * NO_PROJECT_SELECTED_ERROR instead of opening a dialog.
	 */
	private IProject project = null;
	private String language = null;

	// GUI components
	private org.eclipse.swt.widgets.Label lblHeaderFile;
	private org.eclipse.swt.widgets.Label lblSourceFile;
	private Button btnBrowserForHeader;
	private Button btnBrowseForSource;
	private Text txtModuleName;
	private Text txtHeaderFile;
	private Text txtSourceFile;

	/** Creates the page for the given selection */
	public NaclNameWizardPage(ISelection selection) {
		super("wizardPage");
		setTitle(CHOOSE_NACL_MODULE_NAME_TEXT);
		setDescription(SET_NEW_NACL_MODULE_NAME_TEXT);

		// Try to get project based on selection
		this.project = ProjectUtils.getCurrentProject(selection);
	}

	/**
	 * This needs createControl to have run first, because the text fields are null until then.
	 */
	public NaclNameWizardPage.Data getData() {
		return new NaclNameWizardPage.Data(txtModuleName.getText(), txtHeaderFile.getText(), txtSourceFile.getText());
	}

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		GridLayout gl_container = new GridLayout(3, false);
		gl_container.verticalSpacing = 15;
		gl_container.marginHeight = 10;
		gl_container.marginRight = 20;
		gl_container.marginTop = 10;
		gl_container.marginLeft = 20;
		container.setLayout(gl_container);

		// Core elements on the form
		Label lblModuleName = new Label(container, SWT.NONE);
		lblModuleName.setText(MODULE_NAME_TEXT);

		txtModuleName = new Text(container, SWT.BORDER);
		GridData gd_txtModuleName = new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1);
		gd_txtModuleName.widthHint = 217;
		txtModuleName.setLayoutData(gd_txtModuleName);

		lblHeaderFile = new Label(container, SWT.NONE);
		lblHeaderFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblHeaderFile.setText(HEADER_FILE_TEXT);

		txtHeaderFile = new Text(container, SWT.BORDER);
		// The default path has no extension, so the first update with a language adds that
		// language's default extension.
		txtHeaderFile.setText(DEFAULT_INC_DIR + File.separator + SAMPLE_MODULE_NAME_TEXT);
		txtHeaderFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// Browse for header file
		shell = getShell();

		btnBrowserForHeader = new Button(container, SWT.NONE);
		btnBrowserForHeader.setText(BROWSE_TEXT);

		lblSourceFile = new Label(container, SWT.NONE);
		lblSourceFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblSourceFile.setText(Messages.NaclNameWizardPage_SourceFile);

		txtSourceFile = new Text(container, SWT.BORDER);
		txtSourceFile.setText(DEFAULT_SRC_DIR + java.io.File.separator + SAMPLE_MODULE_NAME_TEXT);
		txtSourceFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		btnBrowseForSource = new Button(container, SWT.NONE);
		btnBrowseForSource.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String filePath = selectFileInDialog(FileType.SOURCE);
				if (!filePath.isEmpty())
					txtSourceFile.setText(filePath);
			}
		});
		btnBrowseForSource.setText(Messages.NaclNameWizardPage_Browse);

		txtModuleName.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent arg0) {
				// This passes the last language stored by updateModuleFilesPaths, which is null
				// until it is first called with a language.
				updateModuleFilesPaths(language, false);
			}
		});

		// The modify listener is already attached, so this fires updateModuleFilesPaths. The
		// stored language is still null at this point, so nothing changes.
		txtModuleName.setText(SAMPLE_MODULE_NAME_TEXT);

		// Add mouse key event for browser button
		btnBrowserForHeader.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String filePath = selectFileInDialog(FileType.HEADER);
				if (!filePath.isEmpty())
					txtHeaderFile.setText(filePath);
			}
		});
	}

	/**
	 * Update content of headers and source files path
	 * @param language name of the native language
	 * @param forceExtensionsUpdate true to replace existing extensions with the language defaults
	 */
	public void updateModuleFilesPaths(String language, boolean forceExtensionsUpdate) {
		// Until a caller passes a non-null language, edits to the module name change neither the
		// paths nor the error state.
		if (language == null) return;
		this.language = language;
		try {
			String moduleName = txtModuleName.getText();
			if (!moduleName.isEmpty()) {
				String extension;

				// Update header path with proper extension
				extension = GeneralTools.getFileExtension(txtHeaderFile.getText());
				// An extension the user typed is kept unless the update is forced. A language
				// missing from the map gives null, and the file name is then set with no
				// extension.
				if (extension.isEmpty() || forceExtensionsUpdate) extension = getHeaderExtension(language);
				// Only the file name is replaced. With language C, "inc/module1" and module name
				// "abc", this gives "inc/abc.h".
				txtHeaderFile.setText(GeneralTools.replaceFileNameInPath(txtHeaderFile.getText(), moduleName + (extension == null ? "" : "." + extension)));

				// Update source path with proper extension
				extension = GeneralTools.getFileExtension(txtSourceFile.getText());
				if (extension.isEmpty() || forceExtensionsUpdate) extension = getSourceExtension(language);
				txtSourceFile.setText(GeneralTools.replaceFileNameInPath(txtSourceFile.getText(), moduleName + (extension == null ? "" : "." + extension)));
			}
			// Both checks run even when the module name is empty.
			checkForError(MODULE_PROJECT_ALREADY_EXISTS, projectExists(moduleName));
			checkForError(INCORRECT_MODULE_NAME_ERROR,
					moduleName.equals("")                  || // Module name is mandatory
					!moduleName.matches(MODULE_NAME_REGEX) || // Must only contain a-z, A-Z, 0-9, _
					moduleName.length() > MODULE_NAME_MAX_LENGTH); // Length is not unlimited
		} catch (NullPointerException e) {
			// Controls or values are not available yet
		}
	}

	/**
	 * Hide or show header and source file controls depending on whether
	 * a sample is used, and update the page description.
	 * */
	public void actionOnSampleChange(boolean isSample) {
		// For a non-sample module, the file-location hint is appended to the base description.
		setDescription(SET_NEW_NACL_MODULE_NAME_TEXT + (isSample ? "" : SET_NEW_NACL_MODULE_FILES_TEXT));
		lblHeaderFile.setVisible(!isSample);
		lblSourceFile.setVisible(!isSample);
		txtHeaderFile.setVisible(!isSample);
		txtSourceFile.setVisible(!isSample);
		btnBrowserForHeader.setVisible(!isSample);
		btnBrowseForSource.setVisible(!isSample);
	}

	/**
	 * Check if project named as moduleName exists in eclipse workspace
	 * @param moduleName
	 * @return true if such a project exists
	 */
	private boolean projectExists(String moduleName) {
		return ProjectUtils.existsProject(moduleName);
	}

	/**
	 * Display dialog to select file with filters switched on specified file type
	 * @param fileType
	 * @return path to selected file
	 */
	private String selectFileInDialog(FileType fileType) {
		// The empty string tells both Browse listeners to leave their text field unchanged.
		if (checkForError(NO_PROJECT_SELECTED_ERROR, project == null))
			return "";
		String projectAbsolutePath = project.getLocation().toOSString();

		// SWT.SAVE lets the user name a file that does not exist yet.
		FileDialog dialog = new FileDialog(shell, SWT.SAVE);
		dialog.setText(DIALOG_CHOOSE_FILE_TEXT);
		dialog.setFilterPath(projectAbsolutePath);
		dialog.setOverwrite(true);

		String dialogPath = dialog.open();
		// A cancelled dialog returns null, which is mapped to the same empty-string result.
		if (dialogPath == null) return "";

		// Splitting on the quoted project path plus separator gives exactly two pieces for a file
		// inside the project, for example "/ws/proj/src/a.c" split on "/ws/proj/" gives "" and
		// "src/a.c". A path outside the project gives one piece, and a path holding the prefix
		// twice gives three.
		String[] splitPaths = dialogPath.split(Pattern.quote(projectAbsolutePath + File.separator));
		String errorMessage = fileType == FileType.HEADER ? HEADER_PATH_OUTSIDE_OF_PROJECT_ERROR : SOURCE_PATH_OUTSIDE_OF_PROJECT_ERROR;
		// checkForError returns its condition, so on error the absolute dialog path is returned as
		// is, with the error shown. Otherwise the project-relative part is returned.
		return checkForError(errorMessage, splitPaths.length != 2) ? dialogPath : splitPaths[1];
	}

	/**
	 * Get header extension from given language name.
	 * @param language
	 * @return header extension
	 */
	private String getHeaderExtension(String language) {
		return HEADER_EXTENSIONS.get(language);
	}

	/**
	 * Get source extension from given language name.
	 * @param language
	 * @return source extension
	 */
	private String getSourceExtension(String language) {
		return SOURCE_EXTENSIONS.get(language);
	}
}
