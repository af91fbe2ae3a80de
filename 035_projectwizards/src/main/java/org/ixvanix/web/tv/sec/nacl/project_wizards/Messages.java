/*
 * Holds the wizard's user-visible strings: the static initializer has Eclipse NLS load the
 * messages bundle and assign each public static String field the value of the key with the same
 * name, so callers read them as plain constants such as
 * Messages.CreateProjectTemplate_FailedToGenJS.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    /**
     * Base name resolved to messages.properties and its locale variants in this package; the
     * trailing marker tells Eclipse tooling not to externalize this literal.
     */
    private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.project_wizards.messages"; //$NON-NLS-1$
    /**
     * Field names must match bundle keys exactly, including case, and the fields must stay public,
     * static and non-final for NLS to assign them; renaming a field without its key leaves it
     * unfilled by the bundle.
     */
    public static String WIZARD_NAME;
    public static String PNaClWizard_Error;
    public static String CreateProjectTemplate_NotFoundMessages;
    public static String CreateProjectTemplate_FailedToGenJS;
    public static String PNaClProjectProvider_FailedToCopyFiles;
    /**
     * Upper-case names such as PAGE_CREATE_NAME need identically upper-case keys in the bundle.
     */
    public static String PAGE_CREATE_NAME;
    public static String PAGE_CREATE_TITLE;
    public static String PAGE_CREATE_DESCRIPTION;
    public static String PAGE_CONTENT_NAME;
    public static String PAGE_CONTENT_TITLE;
    public static String PAGE_CONTENT_DESCRIPTION;
    public static String PAGE_CONFIG_NAME;
    public static String PAGE_CONFIG_TITLE;
    public static String PAGE_CONFIG_DESCRIPTION;
    public static String PNaClWizard_CCPP;
    public static String PNaClWizard_CreatingProject;
    public static String PNaClWizard_Error_CreateProjectConf;
    public static String PageProjectConfig_Height;
    public static String PageProjectConfig_Hidden;
    public static String PageProjectConfig_Left;
    public static String PageProjectConfig_PNaClObjectOnPage;
    public static String PageProjectConfig_ScreenResolution;
    public static String PageProjectConfig_Top;
    public static String PageProjectConfig_Width;
    public static String PageProjectConfig_btnCheckButton_text;
    public static String PageProjectContent_EmptyProject;
    public static String PageProjectContent_ExampleProjects;
    public static String PageProjectContent_TemplateProject;
    public static String PageProjectCreate_Default;
    public static String PageProjectCreate_EnterValidProjectName;
    public static String PageProjectCreate_Installed;
    public static String PageProjectCreate_InvalidProjectNameChar;
    public static String PageProjectCreate_InvalidProjectNameStart;
    public static String PageProjectCreate_InvalidToolchainPath;
    public static String PageProjectCreate_Language;
    public static String PageProjectCreate_MissingToolchainPath;
    public static String PageProjectCreate_Other;
    public static String PageProjectCreate_ProjectFolder;
    public static String PageProjectCreate_ProjectFolderAlreadyExists;
    public static String PageProjectCreate_ProjectName;
    public static String PageProjectCreate_SelectFolder;
    public static String PageProjectCreate_SelectProjectFolder;
    public static String PageProjectCreate_SelectToolchainFolder;
    public static String PageProjectCreate_Toolchain;
    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }
}
