package org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;
import org.ixvanix.web.tv.sec.wasm.project.WasmModuleLayout;

/**
 * Wizard Page for defining:
 * - Name of the new module
 * - (if applicable) WebAssembly Software implementation layout
 *   - width of canvas
 *   - height of canvas
 *   - columns of textarea
 *   - rows of textarea
 */
public class NameAndLayoutPage extends WizardPage {
	private final static String SUGGESTED_MODULE_NAME = "wasm_module1";
	private final static int MODULE_NAME_MAX_LENGTH = 30;
	/**
	 * matches() must cover the whole name; the star also accepts an empty name, so emptiness is
	 * checked separately.
	 */
	private final static String MODULE_NAME_REGEX = "[a-zA-Z0-9_]*";
	/**
	 * Built once when the class loads, after Messages has filled its fields; with the limit of 30
	 * it reads "<NameMustBe> 30 <CharactersLong>". The same text covers an empty name, illegal
	 * characters and excess length.
	 */
	private final static String INCORRECT_MODULE_NAME = Messages.NameAndLayoutPage_NameMustBe + " " + MODULE_NAME_MAX_LENGTH + " " + Messages.NameAndLayoutPage_CharactersLong;

	private final WizardPageErrorChecker<String, NameAndLayoutPage> errorChecker;

	// Regex matching the number which can be ending some wasm module names, e.g.,
	// wasm_module1 -- group1: wasm_module, group2: 1,
	// wasm_module_name10 -- group1: wasm_module_name, group2: 10,
	private static final Pattern MODULE_NAME_WITH_NUMBER_REGEX = Pattern.compile("^(\\D*)(\\d+)$");

	private Spinner canvasWidthSpinner = null;
	private Spinner canvasHeightSpinner = null;
	private Spinner textAreaRowsSpinner = null;
	private Spinner textAreaColsSpinner = null;
	private WasmModuleLayout moduleLayout = null;
	private Button textAreaOnCheckbox = null;
	private Button canvasOnCheckbox = null;
	private final ModifyListener layoutModifyListener = new ModifyListener() {
		@Override
		public void modifyText(ModifyEvent e) {
			updateModuleLayout();
		}
	};

	// controls
	private Composite container = null;
	private Group grpCanvas;
	private Group grpTextArea;
	private Text moduleNameText;

	// collected data
	private String name = null;

	/**
	 * Private helping function. It is called to find next free project name.
	 *
	 * If requested name ends with number N, the first name with number N or higher
	 * not existing in the workspace is returned; otherwise the requested name is returned as is.
	 * e.g.,
	 *  - if name asked is 'x', return 'x'
	 *  - if name asked is 'x1' and 'x1' is free, return 'x1'
	 *  - if name asked is 'x1' and 'x1' exists, next free by routine is 'x2'
	 * @param origName user requested name for project
	 * @return next free name for project in workspace
	 */
	private static String getNextFreeName( String origName) {
		// The digit run must end the name and nothing before it may contain a digit, so
		// "wasm2_module3" does not match and is returned unchanged.
		Matcher matcher = MODULE_NAME_WITH_NUMBER_REGEX.matcher( origName);
		// If the original name does not end with a number, return origName
		if( !matcher.find()) {
			return origName;
		}
		// there are groups with substrings, get them
		String asked = matcher.group(1);
		int number = Integer.parseInt( matcher.group(2));

		String newName = asked;
		// Tries the requested number first: if wasm_module1 and wasm_module2 exist, the result is
		// wasm_module3. Leading zeros are lost, so "x01" is tried as "x1".
		while( ProjectUtils.existsProject( newName = asked.concat( String.valueOf( number))) ) {
			number++;
		}

		return newName;
	}

	/**
	 * Create the wizard page.
	 */
	public NameAndLayoutPage( String pageName) {
		super( pageName);
		this.setTitle( Messages.NameAndLayoutPage_PageTitle);
		this.setDescription( Messages.NameAndLayoutPage_Desciption);
		errorChecker = new WizardPageErrorChecker<String, NameAndLayoutPage>( this);
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	@Override
	public void createControl(Composite parent) {
		// Container is the element filling the created composite
		container = new Composite( parent, SWT.NONE);
		this.setControl( container);
		container.setLayout( new GridLayout( 2, false));

		// The name of the module gets its layout
		Group nameGroup = new Group( container, SWT.NONE);
		nameGroup.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		nameGroup.setText( Messages.NameAndLayoutPage_ModuleName);
		nameGroup.setLayout( new GridLayout( 1, false));

		moduleNameText = new Text( nameGroup, SWT.BORDER);
		moduleNameText.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		moduleNameText.addModifyListener( new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				String moduleName = moduleNameText.getText();
				errorChecker.checkForError(
						Messages.NameAndLayoutPage_ProjectAlreadyExists,
						() -> ProjectUtils.existsProject( moduleName)
				);

				errorChecker.checkForError(
						INCORRECT_MODULE_NAME,
						() -> {
							return moduleName.isEmpty()
								|| !moduleName.matches( MODULE_NAME_REGEX)
								|| moduleName.length() > MODULE_NAME_MAX_LENGTH;
						}
				);
				// Collect the data after the name page
				storeDataFromControls();
			}
		});
		// Must follow addModifyListener: setText fires a modify event, so the suggested name goes
		// through both checks and is stored like typed input.
		moduleNameText.setText( getNextFreeName( SUGGESTED_MODULE_NAME));

		grpCanvas = new Group( container, SWT.NONE);
		grpCanvas.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpCanvas.setText( Messages.NameAndLayoutPage_Canvas);
		grpCanvas.setLayout( new GridLayout( 3, false));

		canvasOnCheckbox = new Button(grpCanvas, SWT.CHECK);
		canvasOnCheckbox.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if( canvasWidthSpinner != null) {
					canvasWidthSpinner.setEnabled( canvasOnCheckbox.getSelection() );
				}
				if( canvasHeightSpinner != null) {
					canvasHeightSpinner.setEnabled( canvasOnCheckbox.getSelection() );
				}
				updateModuleLayout();
			}
		});
		canvasOnCheckbox.setText( Messages.NameAndLayoutPage_On);
		// dummy labels to move the checkbox in front of width and height
		new Label( grpCanvas, SWT.NONE);
		// The group has 3 columns, so the checkbox and two empty labels fill the first row and
		// Width, spinner and px start the next row.
		new Label( grpCanvas, SWT.NONE);

		// Add the width label before the spinner
		Label canvasWidthLbl = new Label( grpCanvas, SWT.NONE);
		canvasWidthLbl.setText( Messages.NameAndLayoutPage_Width);

		// the spinner itself
		canvasWidthSpinner = new Spinner( grpCanvas, SWT.BORDER);
		// Four characters are enough for the largest value of every spinner here: 7680, 4320 and
		// 1000. The minimum stays at the Spinner default of 0.
		canvasWidthSpinner.setTextLimit( 4);
		canvasWidthSpinner.addModifyListener( layoutModifyListener);
		// The spinners start disabled to match the unchecked checkbox; the checkbox listener keeps
		// the two in step.
		canvasWidthSpinner.setEnabled( false);
		canvasWidthSpinner.setPageIncrement( 100);
		canvasWidthSpinner.setMaximum( 7680);
		canvasWidthSpinner.setSelection( 100);

		// the pixels descriptor behind the spinner
		Label lblNewLabel_4 = new Label( grpCanvas, SWT.NONE);
		lblNewLabel_4.setText( Messages.NameAndLayoutPage_px);

		// the label before the spinner
		Label canvasHeightlbl = new Label( grpCanvas, SWT.NONE);
		canvasHeightlbl.setText( Messages.NameAndLayoutPage_Height);

		// the spinner itself
		canvasHeightSpinner = new Spinner( grpCanvas, SWT.BORDER);
		canvasHeightSpinner.setTextLimit( 4);
		canvasHeightSpinner.setEnabled( false);
		canvasHeightSpinner.setPageIncrement( 100);
		canvasHeightSpinner.setMaximum( 4320);
		canvasHeightSpinner.setSelection( 100);
		canvasHeightSpinner.addModifyListener( layoutModifyListener);

		// the pixels descriptor behind the spinner
		Label lblNewLabel_5 = new Label( grpCanvas, SWT.NONE);
		lblNewLabel_5.setText( Messages.NameAndLayoutPage_px);

		grpTextArea = new Group( container, SWT.NONE);
		grpTextArea.setLayoutData( new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpTextArea.setText( Messages.NameAndLayoutPage_TextArea);
		grpTextArea.setLayout( new GridLayout( 2, false));

		textAreaOnCheckbox = new Button( grpTextArea, SWT.CHECK);
		textAreaOnCheckbox.addSelectionListener( new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if( textAreaRowsSpinner != null) {
					textAreaRowsSpinner.setEnabled( textAreaOnCheckbox.getSelection() );
				}
				if( textAreaColsSpinner != null) {
					textAreaColsSpinner.setEnabled( textAreaOnCheckbox.getSelection() );
				}
				updateModuleLayout();
			}
		});
		textAreaOnCheckbox.setText( Messages.NameAndLayoutPage_On);
		// dummy label to move the checkbox in front of columns and rows
		new Label( grpTextArea, SWT.NONE);

		Label lblCols = new Label( grpTextArea, SWT.NONE);
		lblCols.setText( Messages.NameAndLayoutPage_Columns);

		textAreaColsSpinner = new Spinner( grpTextArea, SWT.BORDER);
		textAreaColsSpinner.setTextLimit( 4 );
		textAreaColsSpinner.setEnabled( false );
		textAreaColsSpinner.setMaximum( 1000);
		textAreaColsSpinner.setSelection( 40);
		textAreaColsSpinner.addModifyListener( layoutModifyListener);

		Label lblRows = new Label( grpTextArea, SWT.NONE);
		lblRows.setText( Messages.NameAndLayoutPage_Rows);

		textAreaRowsSpinner = new Spinner( grpTextArea, SWT.BORDER);
		textAreaRowsSpinner.setTextLimit( 4);
		textAreaRowsSpinner.setEnabled( false);
		textAreaRowsSpinner.setMaximum( 1000);
		textAreaRowsSpinner.setSelection( 25);
		textAreaRowsSpinner.addModifyListener( layoutModifyListener);

		// Listeners fired while the widgets are being built return early at the null guard, so
		// this call builds the first layout. With both checkboxes unchecked, it holds two nulls.
		updateModuleLayout();
	}

	/**
	 * Function extracting the integer from given string, if it is not possible,
	 * it just writes the error into stderr and returns 0
	 * @param numberStr String with number
	 * @return The number from the string represented by integer
	 */
	private static int parseInt( String numberStr) {
		int ret = 0;
		// Null or unparsable text yields 0, which becomes a layout dimension instead of an error.
		if( numberStr == null) {
			return ret;
		}
		try {
			ret = Integer.parseInt( numberStr);
		} catch( NumberFormatException e) {
			System.err.println( "Failed to parse int from string: " + numberStr);
		}

		return ret;
	}

	/**
	 * Function updates the module layout from spinner and grouping
	 */
	private void updateModuleLayout() {
		if( textAreaOnCheckbox == null || textAreaColsSpinner == null || textAreaRowsSpinner == null
			|| canvasOnCheckbox == null || canvasWidthSpinner == null || canvasHeightSpinner == null
		) {
			return;
		}
		WasmModuleLayout.Canvas canvasLayout = null;
		WasmModuleLayout.TextArea textAreaLayout = null;

		if( canvasOnCheckbox.getSelection() ) {
			canvasLayout = new WasmModuleLayout.Canvas(
					parseInt( canvasWidthSpinner.getText()),
					parseInt( canvasHeightSpinner.getText())
				);
		}

		if( textAreaOnCheckbox.getSelection() ) {
			textAreaLayout = new WasmModuleLayout.TextArea(
					parseInt( textAreaColsSpinner.getText()),
					parseInt( textAreaRowsSpinner.getText())
				);
		}

		// A new object is built on every change; a layout fetched earlier does not see later
		// edits.
		moduleLayout = new WasmModuleLayout( canvasLayout, textAreaLayout);
	}

	/**
	 * Returns module name of this page
	 * @return selected name of a module (the same as allowed projectname to be created)
	 */
	public String getModuleName() {
		return name;
	}

	/**
	 * Returns the layout specified for module on this page, if none specified, just nulls are in the fields
	 * @return Object specifying the desired layout of the Web Assembly module
	 */
	public WasmModuleLayout getModuleLayout() {
		// Null until createControl has run.
		return moduleLayout;
	}

	/**
	 * Show/hide the fields describing software layout of the module
	 * @param enable controls if the fields should be shown or not
	 */
	public void enableLayoutControls(boolean enable) {
		// Calls made before createControl are ignored, not deferred. Hidden groups still take
		// their space in the grid.
		if( grpCanvas == null || grpTextArea == null) {
			return;
		}
		grpCanvas.setVisible( enable);
		grpTextArea.setVisible( enable);

		if( enable) {
			this.setDescription( Messages.NameAndLayoutPage_Desciption);
		} else {
			this.setDescription( Messages.NameAndLayoutPage_NothingToSet );
		}
	}

	// Perform storing the needed information from all user defined controls
	// It only stores the final result (in contrast to updateXXX methods, which
	// change the control only)
	private void storeDataFromControls() {
		if( moduleNameText == null) {
			return;
		}
		// If there are no errors (page is complete)
		if( this.isPageComplete()) {
			name = moduleNameText.getText();
		}
	}
}
