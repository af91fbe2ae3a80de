/*
 * Holds the plug-in's translatable UI strings as public static fields that the NLS base class
 * fills from a properties bundle. The static initializer runs once, when the class is first used,
 * and calls NLS.initializeMessages. That call looks up each key in the bundle by the exact field
 * name and assigns the text to the matching field. The class is never instantiated, and every
 * caller reads the fields directly.
 */
package org.ixvanix.web.tv.sec.nacl.mtwizard;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * NLS resolves this base name to messages.properties in this package, along with any
	 * locale-specific variants, so the name must match the bundle's location on the classpath.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.mtwizard.messages";//$NON-NLS-1$

	// Common strings
	public static String CommonStringsOk;
	/**
	 * NLS sets these fields by reflection, so they must stay public, static, non-final Strings,
	 * and renaming one means renaming its key in every properties file.
	 */
	public static String CommonStringsError;
	public static String CommonStringsInformation;
	public static String CommonStringsConfirmation;
	public static String CommonStringsSuccess;

	public static String CommonStringsCancel;
	public static String CommonStringsYes;
	public static String CommonStringsNo;

	public static String CommonStringsMsgProps;
	public static String CommonStringsName;
	public static String CommonStringsType;
	public static String CommonStringsSynchronous;
	public static String CommonStringsData;

	public static String CommonStringsAdd;
	public static String CommonStringsDelete;
	public static String CommonStringsUpdate;
	public static String CommonStringsAddMessages;

	public static String CommonStringsBrowse;

	/**
	 * The underscores are part of the key, so the properties entry must repeat the whole field
	 * name exactly as written.
	 */
	public static String AddMessageDialog_lblNaclModuleName_text;
	public static String AddMessageDialog_btnEdit_text;
	public static String AddMessageDialog_btnCancel_text;
	public static String AddMessageDialogFrom;
	public static String MessageDialog_btnCheckButton_text;
	public static String MessageDialog_btnCheckButton_text_1;
	public static String MessageDialog_btnCheckArray_toolTipText;
	public static String MessageDialog_isSynchronous_text;
	public static String MessageDialog_lblSynchronous_toolTipText;
	public static String MessageDialogMsgName;
	public static String MessageDialogMsgDataName;
	public static String MessageDialogMsgDataArray;
	public static String MessageDialogMsgType;
	public static String MessageDialogRemoveTooltip;
	public static String MessageDialogDescription;
	public static String MessageDialogDescriptionTooltip;
	public static String MessageDialogTypeTooltip1;
	public static String MessageDialogTypeTooltip2;
	public static String MessageDialogTypeTooltip3;
	public static String MessageDialogTypeTooltipNaclModuleCombo;
	public static String AddMessageDialogGenerate;
	public static String AddMessageDialogCouldNotGetCurrentDisplay;
	public static String AddMessageDialogNativeLang;
	public static String AddMessageDialogC;
	public static String AddMessageDialogCpp;
	public static String AddMessageDialogNativeFile;
	public static String AddMessageDialogJsFile;
	public static String AddMessageDialogMessages;
	public static String AddMessageDialogAddMsg;
	public static String AddMessageDialogDblClickToEditMsg;
	public static String MessageDialogAddDictionaryEntry;
	public static String MessageDialogErrorMessageNamePattern;
	public static String MessageDialogErrorParameterNamePattern;
	public static String MessageDialogMsgDataAlreadyExists;
	public static String MessageDialogMsgTypeInvalid;
	public static String MessageDialogInvalid;
	public static String MessageDialogNameOrTypeEmpty;
	public static String MessageDialogParameterNameInvalid;
	public static String MessageDialogSyncValueInvalid;

	/**
	 * Strings such as the generation result and file texts may carry placeholders, which callers
	 * would fill with NLS.bind rather than by concatenation.
	 */
	public static String AddMessageDialogGenerationSucceeded;
	public static String AddMessageDialogGenerationFailedWithResult;
	public static String AddMessageDialogGeneratorJobName;
	public static String AddMessageDialogCantGenerateWithUnknownLanguage;
	public static String SourceGeneratorRunnerDoesNotExistWillBeGenerated;
	public static String SourceGeneratorRunnerTheFile;
	public static String MessageDialogDictAlreadyExists;
	public static String MessageDialogDataName;
	public static String MessageDialogDataType;
	public static String AddMessageDialogModuleNameInputTooltip;
	public static String MessageDialogDataDescription;
	public static String AddMessageDialogNativeLanguageComboToolTipText;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Prevents instantiation, since the class holds only static fields filled at class load.
	 */
	private Messages() {
	}
}
