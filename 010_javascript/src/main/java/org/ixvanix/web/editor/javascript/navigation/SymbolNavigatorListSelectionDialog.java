/*
 * Lets the user pick a symbol from a filterable list, with a radio group choosing the lookup
 * scope: include path libraries, the current project, or the current file. The chosen scope is
 * kept in the JavaScript editor preference store. setElements caches the supplied list under the
 * stored scope. Choosing another radio writes the new scope and refreshes the list on the UI
 * thread, reusing the cached whole or project array if one exists and otherwise rebuilding through
 * SymbolNavigatorHandler.makeSymbolInformations. A link opens the editor preference page, and a
 * change to the excluded folders there drops both caches and rebuilds the list for the active
 * scope.
 */
package org.ixvanix.web.editor.javascript.navigation;

import java.util.Collections;
import java.util.List;

import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.javascript.Activator;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;
import org.ixvanix.web.editor.preference.EditorPreferencePage;

@SuppressWarnings("restriction")
public class SymbolNavigatorListSelectionDialog extends ElementListSelectionDialog implements JavaScriptEditorConstants {

	protected final Logger	logger = LoggerFactory.getLogger(this.getClass());

	/**
	 * Passed to makeSymbolInformations each time the list is rebuilt.
	 */
	private IFile			currentEditingFile = null;
	/**
	 * Radio whose scope is in effect. It is set from the stored preference when the radios are
	 * built and on each new selection, and it is reused for the rebuild after the preferences
	 * change.
	 */
	private Button 			lastSelectedButton = null;
	/**
	 * Cached symbol arrays for the whole and project scopes; null means not built yet or
	 * invalidated. The file scope is never cached.
	 */
	private Object[]		wholeInformations = null;
	private Object[]		projectInformations = null;
	/**
	 * Ends up holding the scaled copy made by resize, which this dialog owns and disposes in
	 * close.
	 */
	private Image			warningImage = null;

	/**
	 * One listener serves all three radios; SWT sends a selection event to the radio losing
	 * selection as well as to the one gaining it.
	 */
	private SelectionAdapter	scopeSelectionListener = new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent event) {
			Button selectedButton = (Button)event.widget;

			// Only the radio that became selected is handled; the active radio does nothing.
			if (selectedButton.getSelection() == false || selectedButton.equals(lastSelectedButton) == true) {
				return;
			}

			// Recorded before the deferred refresh runs, so repeated events for the same radio are
			// ignored.
			lastSelectedButton = selectedButton;

			asyncRefreshSymbolNavigator(selectedButton);
		}
	};

	public SymbolNavigatorListSelectionDialog(Shell parent, ILabelProvider renderer, IFile currentEditingFile) {
		super(parent, renderer);

		this.currentEditingFile = currentEditingFile;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite contents = (Composite)super.createDialogArea(parent);

		createCheckScopeArea(contents);

		return contents;
	}

	/**
	 * Caches the given array under the scope currently stored in the preferences, so switching
	 * back to that scope later skips the rebuild; for the file scope nothing is cached.
	 */
	public void setElements(Object[] elements) {
		super.setElements(elements);

		IPreferenceStore jsEditorPreferenceStore = Activator.getJsEditorPreferenceStore();
		String scopeStoreValue = jsEditorPreferenceStore.getString("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY");

		if (scopeStoreValue != null && scopeStoreValue.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_WHOLE")) {
			wholeInformations = elements;
		} else if (scopeStoreValue != null && scopeStoreValue.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_PROJECT")) {
			projectInformations = elements;
		}
	}

	@Override
	protected void handleElementsChanged() {
		// Disables the list when it has no entries and then recomputes whether OK may be pressed.
		boolean enabled= ! fFilteredList.isEmpty();
		fFilteredList.setEnabled(enabled);
		updateOkState();
	}

	@Override
	protected void handleEmptyList() {
		fFilteredList.setEnabled(false);
		updateOkState();
	}

	@Override
	public boolean close() {
		// The scaled icon was created by this dialog and is disposed here; the system image it was
		// drawn from belongs to the display and is left alone.
		if (warningImage != null) {
			warningImage.dispose();
		}

		boolean value = super.close();

		return value;
	}

	private void createCheckScopeArea(Composite composite) {
		// The group sits below the list area, fills the width without taking extra height, and
		// stacks its children vertically.
		Group checkScopeContainer = new Group(composite, SWT.NONE);
		checkScopeContainer.setText("Lookup Scope");

		GridData data = new GridData();
		data.grabExcessVerticalSpace = false;
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = GridData.FILL;
		data.verticalAlignment = GridData.BEGINNING;
		checkScopeContainer.setLayoutData(data);

		RowLayout rl = new RowLayout(SWT.VERTICAL);
		checkScopeContainer.setLayout(rl);

		createDetailCheckScope(checkScopeContainer);
	}

	private void createDetailCheckScope(Composite composite){
		IPreferenceStore jsEditorPreferenceStore = Activator.getJsEditorPreferenceStore();
		String scopeStoreValue = jsEditorPreferenceStore.getString("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY");

		// If the stored value equals none of the three scope values, no radio starts selected and
		// lastSelectedButton stays null.
		Button global = new Button(composite, SWT.RADIO);
		global.setText("Including project's include path libraries");
		// Each radio carries its scope value as widget data under the preference key; the refresh
		// reads it back to know which scope to store and show.
		global.setData("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY", "SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_WHOLE");
		global.addSelectionListener(scopeSelectionListener);

		if (scopeStoreValue.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_WHOLE")) {
			global.setSelection(true);
			lastSelectedButton = global;
		}

		Button onlyProject = new Button(composite, SWT.RADIO);
		onlyProject.setText("In a current project");
		onlyProject.setData("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY", "SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_PROJECT");
		onlyProject.addSelectionListener(scopeSelectionListener);

		if (scopeStoreValue.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_PROJECT")) {
			onlyProject.setSelection(true);
			lastSelectedButton = onlyProject;
		}

		Button onlyFile = new Button(composite, SWT.RADIO);
		onlyFile.setText("In a current file");
		onlyFile.setData("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY", "SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_THIS_FILE");
		onlyFile.addSelectionListener(scopeSelectionListener);

		if (scopeStoreValue.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_THIS_FILE")) {
			onlyFile.setSelection(true);
			lastSelectedButton = onlyFile;
		}

		/* Notice symbol navigator's lookup scope by resource
		 */
		Text line = new Text(composite, SWT.MULTI | SWT.WRAP);
		line.setBackground(composite.getBackground());
		line.setText("");

		Composite warningContainer = new Composite(composite, SWT.NONE);
		warningContainer.setLayout(new RowLayout(SWT.HORIZONTAL));

		// The display's information icon is scaled into a new 16x16 image.
		warningImage = getShell().getDisplay().getSystemImage(org.eclipse.swt.SWT.ICON_INFORMATION);
		warningImage = resize(warningImage, 16, 16);
		Label warning = new Label(warningContainer, SWT.NONE);
		warning.setBackground(composite.getBackground());
		warning.setImage(warningImage);
		warning.setSize(16, 16);

		Text caution = new Text(warningContainer, SWT.SINGLE);
		caution.setBackground(composite.getBackground());
		caution.setText("NOTICE :");

		Text cautionExplanation = new Text(composite, SWT.MULTI | SWT.WRAP);
		cautionExplanation.setBackground(composite.getBackground());
		cautionExplanation.setText("The symbols that are contained in excluded folders are not listed.\nYou can set the exclude folders through the link below.");

		Link preferenceLink = new Link(composite, SWT.NONE);
		preferenceLink.setText("<a>Project Resource Lookup Setting</a>");
		preferenceLink.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the preferences dialog showing only the editor preference page.
				PreferenceDialog preferenceDialog = PreferencesUtil.createPreferenceDialogOn(
						composite.getShell(),
						"org.ixvanix.web.edit.EditorPreferencePage",
						new String[]{"org.ixvanix.web.edit.EditorPreferencePage"},
						null);

				int result = preferenceDialog.open();

				if (result == Window.OK) {
					Object selectedPage = preferenceDialog.getSelectedPage();
					if (selectedPage instanceof EditorPreferencePage) {
						// Compares the excluded-folders text the page held before editing with the
						// value now stored; only a real change leads to a rebuild.
						String oldExcludedFoldersText = ((EditorPreferencePage) selectedPage).getOldExcludedFoldersText();

						IPreferenceStore editorPreferenceStore = org.ixvanix.web.editor.Activator.getCommonEditorPreferenceStore();
						String scopeStoreValue = editorPreferenceStore.getString("org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY");

						if (oldExcludedFoldersText != null && oldExcludedFoldersText.equals(scopeStoreValue) == false) {
							// Excluded folders affect both cached scopes, so both caches are
							// cleared and the active scope is rebuilt.
							wholeInformations = null;
							projectInformations = null;
							asyncRefreshSymbolNavigator(lastSelectedButton);
						}
					}
				}
			}
		});
		preferenceLink.setEnabled(true);
	}

	/**
	 * Draws the whole source image stretched to width by height into a new image with antialiasing
	 * and high-quality interpolation. The GC is disposed here, but the returned image is owned by
	 * the caller.
	 */
	private Image resize(Image image, int width, int height) {
		Image scaled = new Image(Display.getDefault(), width, height);

		GC gc = new GC(scaled);
		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);
		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width, height);
		gc.dispose();

		return scaled;
	}

	private void asyncRefreshSymbolNavigator(Button selectedButton) {
		// Deferred with asyncExec on the current display, so the caller must be on the UI thread;
		// the scope is stored first, then the list is replaced.
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				final String data = (String)selectedButton.getData("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY");

				IPreferenceStore jsEditorPreferenceStore = Activator.getJsEditorPreferenceStore();
				jsEditorPreferenceStore.setValue("org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY", data);

				try {
					// Example: with selection index 5 and 3 cached entries, the selection is
					// cleared before the list is swapped so it cannot point past the end.
					if (data.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_WHOLE") == true && wholeInformations != null) {
						int selectionIndex = getSelectionIndex();
						int size = wholeInformations.length;

						if (selectionIndex >= size) {
							setSelection( null);
						}

						setListElements(wholeInformations);

						return;
					} else if (data.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_PROJECT") == true && projectInformations != null) {
						int selectionIndex = getSelectionIndex();
						int size = projectInformations.length;

						if (selectionIndex >= size) {
							setSelection(null);
						}

						setListElements(projectInformations);

						return;
					}

					// No scope is passed here; the scope value was written to the preference store
					// just above. The result is sorted by the natural order of SymbolInformation.
					List<SymbolInformation> makeSymbolInformations = SymbolNavigatorHandler.makeSymbolInformations(currentEditingFile);
					Collections.sort(makeSymbolInformations);

					if (makeSymbolInformations != null && makeSymbolInformations.size() > 0) {
						int selectionIndex = getSelectionIndex();
						int size = makeSymbolInformations.size();

						if (selectionIndex >= size) {
							setSelection(null);
						}

						setListElements(makeSymbolInformations.toArray());

						// A cache is filled only when empty. File-scope results are never stored,
						// so that scope is rebuilt on every switch.
						if (data.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_WHOLE") && wholeInformations == null) {
							wholeInformations = makeSymbolInformations.toArray();
						}

						if (data.equals("SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_PROJECT") && projectInformations == null) {
							projectInformations = makeSymbolInformations.toArray();
						}
					} else {
						// No symbols clears the selection and shows an empty list.
						setSelection(null);
						setListElements(new Object[0]);
					}
				} catch (ExecutionException e) {
					// A failed rebuild is logged, and the list keeps what it showed before.
					logger.error(e.getMessage(), e);
				}
			}
		});
	}

}
