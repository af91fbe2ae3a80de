/*
 * A modal SWT dialog that collects a module name, a native language, a C/C++ path, a JavaScript
 * path and a list of messages, and serves them to a SourceGeneratorRunner through the
 * IAddMessageDialog getters. The constructor replaces the static runner, and the table, the Delete
 * button and MessageDialog all work on that same runner while the dialog is shown. open() builds
 * the widgets, prefills them from the current project and runs its own event loop until the shell
 * is disposed. Generation runs in a background job, and its result is posted back to the UI
 * thread: success closes the dialog, and any other result re-enables Generate.
 */
package org.ixvanix.web.tv.sec.nacl.mtwizard;

import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.Message;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.NativeLanguageDetector;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.PluginImplementationFileFinder;
import org.ixvanix.web.tv.sec.nacl.project_wizards.PluginConfig;

/**
 * Lists the messages to add to a NaCl module, opens a {@link MessageDialog} per message and
 * generates the message glue into the JavaScript and the C/C++ files.
 */
public class AddMessageDialog extends Dialog implements IAddMessageDialog {

	/**
	 * The messages of the dialog being shown; {@link MessageDialog} adds and reads them here.
	 */
	static SourceGeneratorRunner sourceGeneratorRunner;

	private static final Logger logger = Logger.getLogger(AddMessageDialog.class.getPackage().getName());

	/**
	 * The first filter of each pair narrows the file dialog to source files, and "*.*" lets the
	 * user pick any file.
	 */
	private static final String[] NATIVE_FILE_EXTENSIONS = { "*.c;*.cc;*.cpp;*.cxx", "*.*" };
	private static final String[] JS_FILE_EXTENSIONS = { "*.js", "*.*" };

	private Shell shell;
	private Text naclModuleName;
	private Combo nativeLanguage;
	private Text nativeFilePath;
	private Text jsFilePath;
	private Table messagesTable;
	private Button btnGenerate;

	/**
	 * Each new dialog replaces the shared static runner, so messages from an earlier dialog are
	 * not carried over, and two dialogs open at once share the newer runner.
	 */
	public AddMessageDialog(Shell parent, int style) {
		super(parent, style);
		sourceGeneratorRunner = new SourceGeneratorRunner();
		setText(Messages.CommonStringsAddMessages);
	}

	/**
	 * Blocks the caller until the shell is disposed, by Cancel or by a successful generation.
	 * fillDefaults must come after createContents because it writes into the widgets.
	 */
	public void open() {
		createContents();
		fillDefaults();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	@Override
	public Shell getShell() {
		return shell;
	}

	@Override
	public String getJsFilePath() {
		return jsFilePath.getText().trim();
	}

	@Override
	public String getCFilePath() {
		return nativeFilePath.getText().trim();
	}

	@Override
	public ISourceGenerator.NativeLanguage getLanguage() {
		// The combo's text is compared with the same localized strings used as its items. Before
		// any choice the text is empty, which gives UNKNOWN.
		String language = nativeLanguage.getText();
		if (Messages.AddMessageDialogC.equals(language)) {
			return ISourceGenerator.NativeLanguage.C;
		} else if (Messages.AddMessageDialogCpp.equals(language)) {
			return ISourceGenerator.NativeLanguage.CPP;
		}
		return ISourceGenerator.NativeLanguage.UNKNOWN;
	}

	@Override
	public Collection<Message> getMessages() {
		return sourceGeneratorRunner.getMessages().values();
	}

	@Override
	public String getNaClModuleName() {
		return naclModuleName.getText().trim();
	}

	/**
	 * The module name is the current project's name; the native file is the project's plug-in
	 * implementation file, and the language follows its extension.
	 */
	private void fillDefaults() {
		// With no selected project and no active file editor, every field stays empty.
		IProject project = ProjectUtils.getCurrentProject();
		if (project == null) {
			return;
		}
		naclModuleName.setText(PluginConfig.defaultNaClModuleName);
		try {
			// A null path leaves the native file and the language untouched. A CoreException is
			// only logged, and the module name set above is kept.
			String pluginFile = new PluginImplementationFileFinder(project).findPluginTranslationUnitPath();
			if (pluginFile != null) {
				nativeFilePath.setText(pluginFile);
				selectLanguage(NativeLanguageDetector.detectLanguageFromFilePath(pluginFile));
			}
		} catch (CoreException e) {
			logger.log(Level.WARNING, "Could not look for the plug-in implementation file", e);
		}
	}

	/**
	 * Any other value, UNKNOWN included, keeps the combo's current choice, so a file with an
	 * unrecognized extension does not clear an earlier choice.
	 */
	private void selectLanguage(ISourceGenerator.NativeLanguage language) {
		if (language == ISourceGenerator.NativeLanguage.C) {
			nativeLanguage.setText(Messages.AddMessageDialogC);
		} else if (language == ISourceGenerator.NativeLanguage.CPP) {
			nativeLanguage.setText(Messages.AddMessageDialogCpp);
		}
	}

	/**
	 * Every row is rebuilt from the runner's messages. Generate is enabled only while at least one
	 * message exists, which is why createContents starts it disabled.
	 */
	private void refreshMessagesTable() {
		messagesTable.removeAll();
		Helpers.fillTableWithMessages(messagesTable, sourceGeneratorRunner);
		btnGenerate.setEnabled(!sourceGeneratorRunner.getMessages().isEmpty());
	}

	/**
	 * A null item means a new message, and a row means that row is edited. The table is refreshed
	 * only on SWT.OK, so a cancelled edit leaves the rows as they were.
	 */
	private void openMessageDialog(TableItem editedItem) {
		MessageDialog messageDialog = new MessageDialog(shell, SWT.APPLICATION_MODAL);
		messageDialog.setEditedMsgTableItem(editedItem);
		if (messageDialog.open() == SWT.OK) {
			refreshMessagesTable();
		}
	}

	private void browse(Text pathText, String[] extensions) {
		// SWT.SAVE lets the user name a file that does not exist yet as the target.
		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setFilterExtensions(extensions);
		String projectPath = Helpers.getCurrentProjectPath();
		// A path already in the field seeds the file name. Only when the field is empty does the
		// dialog start in the current project's folder.
		if (!pathText.getText().isEmpty()) {
			fileDialog.setFileName(pathText.getText());
		} else if (projectPath != null) {
			fileDialog.setFilterPath(projectPath);
		}
		String path = fileDialog.open();
		if (path != null) {
			pathText.setText(path);
			// Reference comparison picks out the native field, so only a native path changes the
			// language.
			if (pathText == nativeFilePath) {
				selectLanguage(NativeLanguageDetector.detectLanguageFromFilePath(path));
			}
		}
	}

	/**
	 * Runs the generation in a job; the result is shown in a message box, and a success closes the
	 * dialog.
	 */
	private void generate() {
		// This is checked before Generate is disabled, so the user can choose a language and try
		// again.
		if (getLanguage() == ISourceGenerator.NativeLanguage.UNKNOWN) {
			Helpers.errorMessage(shell, Messages.AddMessageDialogCantGenerateWithUnknownLanguage);
			return;
		}
		// The display is captured here on the UI thread because the job runs on a worker thread,
		// where Display.getCurrent() returns null.
		final Display display = Display.getCurrent();
		if (display == null) {
			Helpers.errorMessage(shell, Messages.AddMessageDialogCouldNotGetCurrentDisplay);
			return;
		}
		// Generate stays disabled until reportResult, so a second generation cannot start while
		// the job runs.
		btnGenerate.setEnabled(false);
		Job job = new Job(Messages.AddMessageDialogGeneratorJobName) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				final Result result = sourceGeneratorRunner.parseAddMessageDialogData(AddMessageDialog.this, display,
						monitor);
				// Widgets may only be touched on the UI thread, so the result goes through
				// asyncExec. The job always returns OK, and failures are shown in a message box
				// instead.
				display.asyncExec(() -> reportResult(result));
				return Status.OK_STATUS;
			}
		};
		job.setUser(true);
		job.schedule();
	}

	private void reportResult(Result result) {
		// Cancel may have closed the shell while the job ran, and then there is nothing left to
		// report into.
		if (shell.isDisposed()) {
			return;
		}
		if (result == Result.Success) {
			Helpers.successMessage(shell, Messages.AddMessageDialogGenerationSucceeded);
			shell.dispose();
			return;
		}
		// A user cancel shows nothing. Any other failure has the result appended to the text,
		// wrapped at Helpers.DefaultMaxLineLength.
		if (result != Result.CancelledByUser) {
			Helpers.errorMessage(shell, Helpers.breakMessageIntoLines(
					Messages.AddMessageDialogGenerationFailedWithResult + result, Helpers.DefaultMaxLineLength));
		}
		btnGenerate.setEnabled(true);
	}

	private void createContents() {
		shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.RESIZE | getStyle());
		shell.setText(getText());
		// There are three grid columns: a label, a field, and either a Browse button or a field
		// spanning two columns.
		shell.setLayout(new GridLayout(3, false));

		Label lblModuleName = new Label(shell, SWT.NONE);
		lblModuleName.setText(Messages.AddMessageDialog_lblNaclModuleName_text);
		naclModuleName = new Text(shell, SWT.BORDER);
		naclModuleName.setToolTipText(Messages.AddMessageDialogModuleNameInputTooltip);
		naclModuleName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblLanguage = new Label(shell, SWT.NONE);
		lblLanguage.setText(Messages.AddMessageDialogNativeLang);
		nativeLanguage = new Combo(shell, SWT.READ_ONLY);
		nativeLanguage.setItems(Messages.AddMessageDialogC, Messages.AddMessageDialogCpp);
		nativeLanguage.setToolTipText(Messages.AddMessageDialogNativeLanguageComboToolTipText);
		nativeLanguage.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

		Label lblNativeFile = new Label(shell, SWT.NONE);
		lblNativeFile.setText(Messages.AddMessageDialogNativeFile);
		nativeFilePath = new Text(shell, SWT.BORDER);
		nativeFilePath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button btnBrowseNative = new Button(shell, SWT.PUSH);
		btnBrowseNative.setText(Messages.CommonStringsBrowse);
		btnBrowseNative.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				browse(nativeFilePath, NATIVE_FILE_EXTENSIONS);
			}
		});

		Label lblJsFile = new Label(shell, SWT.NONE);
		lblJsFile.setText(Messages.AddMessageDialogJsFile);
		jsFilePath = new Text(shell, SWT.BORDER);
		jsFilePath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button btnBrowseJs = new Button(shell, SWT.PUSH);
		btnBrowseJs.setText(Messages.CommonStringsBrowse);
		btnBrowseJs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				browse(jsFilePath, JS_FILE_EXTENSIONS);
			}
		});

		Group grpMessages = new Group(shell, SWT.NONE);
		grpMessages.setText(Messages.AddMessageDialogMessages);
		grpMessages.setLayout(new GridLayout(3, false));
		grpMessages.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));

		// FULL_SELECTION selects whole rows. A double-click fires widgetDefaultSelected, which
		// edits the row that was hit.
		messagesTable = new Table(grpMessages, SWT.BORDER | SWT.FULL_SELECTION);
		messagesTable.setHeaderVisible(true);
		messagesTable.setLinesVisible(true);
		messagesTable.setToolTipText(Messages.AddMessageDialogDblClickToEditMsg);
		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		tableData.heightHint = 200;
		tableData.widthHint = 560;
		messagesTable.setLayoutData(tableData);
		String[] columns = { Messages.CommonStringsName, Messages.CommonStringsType, Messages.CommonStringsData,
				Messages.CommonStringsSynchronous };
		// Widths are in pixels, one per column above and in the same order, so both arrays must
		// keep the same length.
		int[] widths = { 120, 90, 260, 90 };
		for (int i = 0; i < columns.length; i++) {
			TableColumn column = new TableColumn(messagesTable, SWT.NONE);
			column.setText(columns[i]);
			column.setWidth(widths[i]);
		}
		messagesTable.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent ev) {
				openMessageDialog((TableItem) ev.item);
			}
		});

		Button btnAdd = new Button(grpMessages, SWT.PUSH);
		btnAdd.setText(Messages.AddMessageDialogAddMsg);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				openMessageDialog(null);
			}
		});
		Button btnEdit = new Button(grpMessages, SWT.PUSH);
		btnEdit.setText(Messages.AddMessageDialog_btnEdit_text);
		btnEdit.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				// Edit acts only when exactly one row is selected; with none or several it does
				// nothing.
				if (messagesTable.getSelectionCount() == 1) {
					openMessageDialog(messagesTable.getSelection()[0]);
				}
			}
		});
		Button btnDelete = new Button(grpMessages, SWT.PUSH);
		btnDelete.setText(Messages.CommonStringsDelete);
		btnDelete.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				// Messages are deleted by the text of column 0, so that column's value is the key
				// the runner looks them up by.
				for (TableItem item : messagesTable.getSelection()) {
					sourceGeneratorRunner.deleteMessage(item.getText(0));
				}
				refreshMessagesTable();
			}
		});

		// The filler takes the first grid column, so Generate and Cancel sit in the second and
		// third.
		Label filler = new Label(shell, SWT.NONE);
		filler.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		btnGenerate = new Button(shell, SWT.PUSH);
		btnGenerate.setText(Messages.AddMessageDialogGenerate);
		btnGenerate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		btnGenerate.setEnabled(false);
		btnGenerate.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				generate();
			}
		});
		Button btnCancel = new Button(shell, SWT.PUSH);
		btnCancel.setText(Messages.AddMessageDialog_btnCancel_text);
		btnCancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent ev) {
				shell.dispose();
			}
		});
		// Pressing Enter activates Generate, but only while the button is enabled.
		shell.setDefaultButton(btnGenerate);

		// pack sizes the shell from the hints above before it is centered over the parent.
		shell.pack();
		Helpers.centerShellRelativeToParent(getParent(), shell);
	}
}
