package org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard;

import org.eclipse.osgi.util.NLS;

/**
 * Messages used in WASM Module Wizard
 */
public class Messages extends NLS {
	/**
	 * Name of the file where the Messages are stored
	 */
	private static final String BUNDLE_NAME =
			"org.ixvanix.web.tv.sec.wasm.add_wasm_module.wizard.messages"; //$NON-NLS-1$


	// General Messages
	/**
	 * Title of the wizard window
	 */
	public static String AddWasmModule_AddWasmModule;
	/**
	 * Title of the error dialog shown if the wizard is opened without
	 * a WASM-enabled Tizen project selected in the Project Explorer
	 */
	public static String AddWasmModule_NoParentProjectSelected;
	/**
	 * Text of the error dialog shown if the wizard is opened without
	 * a WASM-enabled Tizen project selected in the Project Explorer
	 */
	public static String AddWasmModule_SelectTizenProject;


	// No Page messages
	/**
	 * Name of the job started when the wizard finishes
	 */
	public static String AddWasmModule_AddingWasmModule;
	/**
	 * Task name shown in the progress of the job
	 */
	public static String AddWasmModule_CreatingWasmProject;
	/**
	 * Status message about the failure of the job
	 */
	public static String AddWasmModule_FailedToAddWasmModule;
	/**
	 * Status message about successful module creation
	 */
	public static String AddWasmModule_AddingModuleSucceeded;


	// Page0 messages
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_Content;
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_SelectContent;
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_ModuleContent;
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_Language;
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_Sample;
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_EmptyModule;
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_Description;
	/**
	 * Sample selection page text
	 */
	public static String SampleSelectionPage_descriptionText_text;


	// Page1 messages
	/**
	 * Title of the name and layout page
	 */
	public static String NameAndLayoutPage_PageTitle;
	/**
	 * Description of the name and layout page
	 */
	public static String NameAndLayoutPage_Desciption;
	/**
	 * Text of the module name grouping
	 */
	public static String NameAndLayoutPage_ModuleName;
	/**
	 * Error shown when a project with the entered name already exists
	 */
	public static String NameAndLayoutPage_ProjectAlreadyExists;


	/**
	 * Start of the incorrect module name error message (before the number)
	 */
	public static String NameAndLayoutPage_NameMustBe;
	/**
	 * End of the incorrect module name error message (after the number)
	 */
	public static String NameAndLayoutPage_CharactersLong;
	/**
	 * Canvas group name in layout page
	 */
	public static String NameAndLayoutPage_Canvas;
	/**
	 * Text of the "on" checkboxes
	 */
	public static String NameAndLayoutPage_On;
	/**
	 * Label of the canvas width spinner
	 */
	public static String NameAndLayoutPage_Width;
	/**
	 * Label of the canvas height spinner
	 */
	public static String NameAndLayoutPage_Height;
	/**
	 * Pixel unit label behind the canvas spinners
	 */
	public static String NameAndLayoutPage_px;
	/**
	 * Page description used when the layout controls are hidden
	 */
	public static String NameAndLayoutPage_NothingToSet;
	/**
	 * Label of the group in the layout page containing the textarea fields
	 */
	public static String NameAndLayoutPage_TextArea;
	/**
	 * Label of the textarea columns spinner
	 */
	public static String NameAndLayoutPage_Columns;
	/**
	 * Label of the textarea rows spinner
	 */
	public static String NameAndLayoutPage_Rows;




	// Initialize messages
	static {
		// initialize resource bundle
		NLS.initializeMessages( BUNDLE_NAME, Messages.class);
	}

	/**
	 * Only static fields are used, so no instances are created. Each public static field is filled
	 * from the key of the same name in the messages bundle when this class is first loaded.
	 * Renaming a field therefore requires renaming its key, or the field gets a placeholder text
	 * from NLS.
	 */
	private Messages() {
	}
}
