package org.ixvanix.common.ui.wizards.project.pages;

/**
 * What the user chose on the template wizard's selection: a template or an SDK sample
 */
public class TizenNewWizardSelectionPage {

	private static boolean templateSelected = true;

	private TizenNewWizardSelectionPage() {
	}

	public static boolean isTemplateSelected() {
		return templateSelected;
	}

	public static void setTemplateSelected(boolean selected) {
		templateSelected = selected;
	}
}
