/*
 * Static helpers that read the lint settings from the plugin's preference store. The two exclude
 * lists are stored as comma-separated text and returned as arrays. The error level is returned as
 * its stored string. setPreferenceOptions turns the stored option values into options on a lint
 * engine.
 */
package org.ixvanix.web.csslint;

import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.csslint.engine.CssLint;
import org.ixvanix.web.csslint.engine.Option;

public class CssLintValidatorHelper {
    
    public static String[] getExcludeCSSResources() {
        String excludeFiles = Activator.getCssPreferenceStore().getString(PreferenceConstants.EXCLUDE_FILE);
        // All spaces are removed before splitting, so "min, jquery" becomes "min,jquery" and then
        // the entries "min" and "jquery".
        return StringUtil.split(excludeFiles.replaceAll(" ", ""), ",");
    }
    
    public static String[] getExcludeFolders() {
        String excludeFolders = Activator.getCssPreferenceStore().getString(PreferenceConstants.EXCLUDE_FOLDER);
        return StringUtil.split(excludeFolders.replaceAll(" ", ""), ",");
    }
    
    public static String getErrorLevel() {
        return Activator.getCssPreferenceStore().getString(PreferenceConstants.LEVEL);
    }
    
    public static void setPreferenceOptions(CssLint cssLint) {
        // Boolean options are added only when stored as true. Integer options are added only when
        // above 0, with the number as text, so an unset integer, which reads as 0, adds nothing.
        // Options of other types are skipped.
        for (Option o : Option.values()) {
            if (o.getType() == Boolean.class) {
                if (Activator.getCssPreferenceStore().getBoolean(o.getLowerName())) {
                    cssLint.addOption(o);
                }
            } else if (o.getType() == Integer.class) {
                int temp = Activator.getCssPreferenceStore().getInt(o.getLowerName());
                if (temp > 0) {
                    cssLint.addOption(o, Integer.toString(temp));
                }
            }
        }
    }
}
