/*
 * Holds the localized UI strings for the NaCl module wizard and its pages as public static fields
 * that code reads directly. The static initializer hands the class to Eclipse NLS, which loads the
 * properties bundle named by BUNDLE_NAME and assigns each field the value of the key with the same
 * name, so field names and bundle keys must match exactly.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Resolved as a properties bundle base name, so it points at messages.properties and its
	 * locale variants in this package, not at a class.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards.messages"; //$NON-NLS-1$

	/**
	 * Private so the class is used only through its static fields.
	 */
	private Messages() {
		// Do not instantiate
	}

	/**
	 * Each field name doubles as a bundle key; renaming a field without renaming its key leaves
	 * the field without its text.
	 */
	public static String NaclNameWizardPage_AndCantBeLongerThan;
	public static String NaclNameWizardPage_Browse;
	public static String NaclNameWizardPage_Characters;
	public static String NaclNameWizardPage_ChooseFile;
	public static String NaclNameWizardPage_HeaderFile;
	public static String NaclNameWizardPage_HeaderPathOutsideOfProjectPath;
	public static String NaclNameWizardPage_ModuleName;
	public static String NaclNameWizardPage_ModuleNameMustOnlyContainCharacters;
	public static String NaclNameWizardPage_NameAlreadyExists;
	public static String NaclNameWizardPage_NoProjectSelectedSelectAndBrowse;
	public static String NaclNameWizardPage_SetModuleSourceLocations;
	public static String NaclNameWizardPage_SetNameForModule;
	public static String NaclNameWizardPage_SetUniqueModuleName;
	public static String NaclNameWizardPage_SourceFile;
	public static String NaclNameWizardPage_SourcePathOutsideOfProjectPath;
	public static String NaclSizeWizardPage_AbsolutePosition;
	public static String NaclSizeWizardPage_Height;
	public static String NaclSizeWizardPage_Left;
	public static String NaclSizeWizardPage_ModuleAppearanceSettings;
	public static String NaclSizeWizardPage_Module;
	public static String NaclSizeWizardPage_ModuleCanvasPosition;
	public static String NaclSizeWizardPage_ModuleCanvasSize;
	public static String NaclSizeWizardPage_ModuleVisible;
	public static String NaclSizeWizardPage_NothingToConfigurePressFinish;
	public static String NaclSizeWizardPage_PreviewOfNaClModule;
	public static String NaclSizeWizardPage_SamplesAlreadyPreconfigured;
	public static String NaclSizeWizardPage_ScreenResolution;
	public static String NaclSizeWizardPage_SetSizeAndPosition;
	public static String NaclSizeWizardPage_Top;
	public static String NaclSizeWizardPage_Width;
	public static String NaclTemplateWizardPage_ChooseIfTheModuleBeCreatedFromSampleTemplateEmpty;
	public static String NaclTemplateWizardPage_EmptyNaClModule;
	public static String NaclTemplateWizardPage_Language;
	public static String NaclTemplateWizardPage_Sample;
	public static String NaclTemplateWizardPage_SelectAtLeastOneTemplate;
	public static String NaclTemplateWizardPage_SelectNaClModuleContent;
	public static String NaclTemplateWizardPage_SetTheLanguageForTheModule;
	public static String NaclTemplateWizardPage_Template;
	/**
	 * Used by NaClModuleWizard for the missing-project error dialog and as the name of the
	 * background creation job.
	 */
	public static String NaClModuleWizard_NoParentProjectSelected;
	public static String NaClModuleWizard_SelectTizenProject;
	public static String NaClModuleWizard_CreatingProject;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
