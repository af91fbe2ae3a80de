/*
 * Localized strings of the wizard package. When the class is first used, NLS reads this package's
 * messages bundle and sets each public static field to the value of the key with the same name, so
 * renaming a field here needs the same rename of its key in the bundle.
 */
package org.ixvanix.web.project.wizard;

import org.eclipse.osgi.util.NLS;

public class WizardMessages extends NLS {
	private static final String BUNDLE_NAME = "org.ixvanix.web.project.wizard.messages"; //$NON-NLS-1$

	public static String NewWizardAddContentAssistOperationTask;
	public static String NewWizardAddNaturesOperationTask;
	public static String NewWizardCopyTemplateOperationTask;
	public static String NewWizardErrorDialogDescription;
	public static String UNKNOWN_EXCEPTION_TEMPLATE_LOAD;
	public static String WEB_PROJECT_CREATE_MONITOR_ADD_WORKINGSET;
	public static String WEB_PROJECT_CREATE_MONITOR_CHECK_PATH;
	public static String WEB_PROJECT_CREATE_MONITOR_CREATE_CONFIG;
	public static String WEB_PROJECT_CREATE_MONITOR_CREATE_PROJECT;
	public static String WEB_PROJECT_CREATE_MONITOR_FINISH_PROJECT;
	public static String WEB_PROJECT_CREATE_MONITOR_START;
	public static String WebProjectMigrationWizardPage_CurrentProfileLabel;
	public static String WebProjectMigrationWizardPage_DirectoryRadio;
	public static String WebProjectMigrationWizardPage_EmptyProjectName;
	public static String WebProjectMigrationWizardPage_InvalidProjectName;
	public static String WebProjectMigrationWizardPage_MigrateToLabel;
	public static String WebProjectMigrationWizardPage_NotAvailableProject;
	public static String WebProjectMigrationWizardPage_NotSelected;
	public static String WebProjectMigrationWizardPage_PageTitle;
	public static String WebProjectMigrationWizardPage_ProgressTask;
	public static String WebProjectMigrationWizardPage_ProjectNameLabel;

	static {
		// Runs during class initialization, so the fields are filled before any code can read
		// them.
		NLS.initializeMessages(BUNDLE_NAME, WizardMessages.class);
	}

	/**
	 * Private because the class only carries static fields and is never instantiated.
	 */
	private WizardMessages() {
	}
}
