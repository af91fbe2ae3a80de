/*
 * Holds the configuration editor's texts as public static Strings that NLS sets once, at class
 * load, from the bundle named by BUNDLE_NAME, matching each field to the key of the same name. A
 * field and its bundle key must be renamed together, or the field no longer gets its own text. The
 * fields fall into groups by prefix: xml:lang, AddAccountPage, AddDynamicBoxPage, button labels,
 * PolicyPage, TizenPage app control and dynamic box, and a URL validator.
 */
package org.ixvanix.web.editor.configuration;

import org.eclipse.osgi.util.NLS;

/**
 * Texts of the configuration editor
 */
public class Messages extends NLS {

	/**
	 * A base name that NLS resolves on the class loader, for example messages.properties in this
	 * package, plus locale variants such as messages_de.properties.
	 */
	private static final String BUNDLE_NAME = "org.ixvanix.web.editor.configuration.messages"; //$NON-NLS-1$

	/**
	 * Label and tooltip of the xml:lang attribute field.
	 */
	public static String ATTRIBUTE_XML_LANG;
	public static String ATTRIBUTE_XML_LANG_TOOLTIP;
	/**
	 * Account display name keys: an error message, and the name field's label and tooltip.
	 */
	public static String AddAccountPage_DisplayNameValue_ErrorMessage;
	public static String AddAccountPage_DisplayName_NameLabel;
	public static String AddAccountPage_DisplayName_NameTooltip;
	/**
	 * Button labels with no page prefix: add here, and edit and remove further down.
	 */
	public static String AddButtonLabel;
	/**
	 * Dynamic box error messages for content, label, size preview, duplicate id, id, pd height and
	 * pd src.
	 */
	public static String AddDynamicBoxPage_DynamicBoxBoxContentErrorMessage;
	public static String AddDynamicBoxPage_DynamicBoxBoxLabelErrorMessage;
	public static String AddDynamicBoxPage_DynamicBoxBoxSizePreviewErrorMessage;
	public static String AddDynamicBoxPage_DynamicBoxIdDuplicationErrorMessage;
	public static String AddDynamicBoxPage_DynamicBoxIdErrorMessage;
	public static String AddDynamicBoxPage_DynamicBoxPdHeightErrorMessage;
	public static String AddDynamicBoxPage_DynamicBoxPdSrcErrorMessage;
	public static String EditButtonLabel;
	public static String IconErrorMessage;
	/**
	 * PolicyPage keys for the access group, allow-navigation, the two content security policy
	 * fields, the page id, the section texts, and the URL and subdomain columns.
	 */
	public static String PolicyPage_AccessGroupLabel;
	public static String PolicyPage_AccessGroupTooltip;
	public static String PolicyPage_AllowNavigationTextLabel;
	public static String PolicyPage_AllowNavigationTextTooltip;
	public static String PolicyPage_ContentSecurityPolicyReportOnlyTextLabel;
	public static String PolicyPage_ContentSecurityPolicyReportOnlyTextTooltip;
	public static String PolicyPage_ContentSecurityPolicyTextLabel;
	public static String PolicyPage_ContentSecurityPolicyTextTooltip;
	public static String PolicyPage_ID;
	public static String PolicyPage_SectionDescription;
	public static String PolicyPage_SectionLabel;
	public static String PolicyPage_SubDomainColumnLabel;
	public static String PolicyPage_SubDomainColumnTooltip;
	public static String PolicyPage_URLColumnLabel;
	public static String PolicyPage_URLColumnTooltip;
	public static String RemoveButtonLabel;
	/**
	 * App control keys: a label and tooltip for each setAppControl argument (mime, operation,
	 * privilege, src reload, src, uri, visibility), plus the section's label and description.
	 */
	public static String TizenPage_AppControlMimeLabel;
	public static String TizenPage_AppControlMimeTooltip;
	public static String TizenPage_AppControlOperationTextLabel;
	public static String TizenPage_AppControlOperationTextTooltip;
	public static String TizenPage_AppControlPrivilegeTextLabel;
	public static String TizenPage_AppControlPrivilegeTextTooltip;
	public static String TizenPage_AppControlSectionDescription;
	public static String TizenPage_AppControlSectionLabel;
	public static String TizenPage_AppControlSrcReloadTextLabel;
	public static String TizenPage_AppControlSrcReloadTextTooltip;
	public static String TizenPage_AppControlSrcTextLabel;
	public static String TizenPage_AppControlSrcTextTooltip;
	public static String TizenPage_AppControlUriTextLabel;
	public static String TizenPage_AppControlUriTextTooltip;
	public static String TizenPage_AppControlVisibilityTextLabel;
	public static String TizenPage_AppControlVisibilityTextTooltip;
	/**
	 * Dynamic box labels and tooltips: box label, size and its use-decoration flag, content, icon,
	 * id, launch, the mouse event and touch effect combos, pd height, src and width, period, and
	 * primary.
	 */
	public static String TizenPage_DynamicBoxBoxLabelTextLabel;
	public static String TizenPage_DynamicBoxBoxLabelTextTooltip;
	public static String TizenPage_DynamicBoxBoxSizeTextLabel;
	public static String TizenPage_DynamicBoxBoxSizeTextTooltip;
	public static String TizenPage_DynamicBoxBoxSizeUseDecorationTextLabel;
	public static String TizenPage_DynamicBoxBoxSizeUseDecorationTextTooltip;
	public static String TizenPage_DynamicBoxContentTextLabel;
	public static String TizenPage_DynamicBoxContentTextTooltip;
	public static String TizenPage_DynamicBoxIconTextLabel;
	public static String TizenPage_DynamicBoxIconTextTooltip;
	public static String TizenPage_DynamicBoxIdTextLabel;
	public static String TizenPage_DynamicBoxIdTextTooltip;
	public static String TizenPage_DynamicBoxLaunchTextLabel;
	public static String TizenPage_DynamicBoxLaunchTextTooltip;
	public static String TizenPage_DynamicBoxMouseEventComboTextLabel;
	public static String TizenPage_DynamicBoxMouseEventComboTextTooltip;
	public static String TizenPage_DynamicBoxPdHeightTextLabel;
	public static String TizenPage_DynamicBoxPdHeightTextTooltip;
	public static String TizenPage_DynamicBoxPdSrcTextLabel;
	public static String TizenPage_DynamicBoxPdSrcTextTooltip;
	public static String TizenPage_DynamicBoxPdTextLabel;
	public static String TizenPage_DynamicBoxPdTextTooltip;
	public static String TizenPage_DynamicBoxPdWidthTextLabel;
	public static String TizenPage_DynamicBoxPdWidthTextTooltip;
	public static String TizenPage_DynamicBoxPeriodTextLabel;
	public static String TizenPage_DynamicBoxPeriodTextTooltip;
	public static String TizenPage_DynamicBoxPrimaryTextLabel;
	public static String TizenPage_DynamicBoxPrimaryTextTooltip;
	public static String TizenPage_DynamicBoxSectionDescription;
	public static String TizenPage_DynamicBoxSectionLabel;
	/**
	 * Checkbox labels for the 1x1, 2x1 and 2x2 sizes; these have no tooltip keys.
	 */
	public static String TizenPage_DynamicBoxSize1x1CheckboxLabel;
	public static String TizenPage_DynamicBoxSize2x1CheckboxLabel;
	public static String TizenPage_DynamicBoxSize2x2CheckboxLabel;
	public static String TizenPage_DynamicBoxTouchEffectComboTextLabel;
	public static String TizenPage_DynamicBoxTouchEffectComboTextTooltip;
	public static String TizenPage_DynamicBoxWizardTitle;
	public static String TizenPage_ID;
	/**
	 * Message for a malformed URL.
	 */
	public static String Validator_MalformedURL;

	static {
		// Runs once, on first use of the class, so every field is set before any code reads it.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class has only static texts, so it is never instantiated.
	 */
	private Messages() {
	}
}
