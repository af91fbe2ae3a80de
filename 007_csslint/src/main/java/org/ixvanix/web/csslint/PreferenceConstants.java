/*
 * Holds string constants for the CSS lint preferences: the default exclude lists, the three level
 * values, label and value pairs for choosing a level, and the full keys under which each setting
 * is stored.
 */
package org.ixvanix.web.csslint;

public class PreferenceConstants {
    /**
     * Comma-separated name fragments; the handler matches each one as a substring of a file name,
     * not as a whole name.
     */
    public static final String DEFAULT_EXCLUDE_FILES = "min, jquery, jqm-docs, phonegap, sencha, tizen-web-ui-fw, " +
            "cowhide, globalize, coderdeck, modernizr, tau";
    public static final String DEFAULT_EXCLUDE_FOLDERS = "lib";
    
    public static final String LEVEL_IGNORE = "IGNORE";
    public static final String LEVEL_WARNING = "WARNING";
    public static final String LEVEL_ERROR = "ERROR";
    
    /**
     * Each row is a display label followed by the stored value; stored values are compared
     * case-insensitively when read.
     */
    public static final String[][] LEVEL_LISTS = {
        {"Ignore", LEVEL_IGNORE},
        {"Warning", LEVEL_WARNING},
        {"Error", LEVEL_ERROR},
    };
    
    public static final String BUILD = "org.ixvanix.web.csslint.preference.CssLintPreferencePage.build";
    public static final String RECONCILE = "org.ixvanix.web.csslint.preference.CssLintPreferencePage.reconcile";
    public static final String LEVEL = "org.ixvanix.web.csslint.preference.CssLintPreferencePage.level";
    public static final String EXCLUDE_FILE = "org.ixvanix.web.csslint.preference.CssLintPreferencePage.exclude";
    public static final String EXCLUDE_FOLDER = "org.ixvanix.web.csslint.preference.CssLintPreferencePage.excludeFolder";
}
