package org.ixvanix.web.webwidget.validator.core;

import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.webwidget.validator.Activator;
import org.ixvanix.web.webwidget.validator.HtmlCssValidatorPreferenceConstants;

/**
 * @Class HtmlCssValidatorCheckHelper
 * @Description Reads the HTML/CSS validator preferences
 */
public class HtmlCssValidatorCheckHelper
{
  public static boolean isBuildEnabled()
  {
    return Activator.getWebWidgetPreferenceStore().getBoolean(HtmlCssValidatorPreferenceConstants.BUILD);
  }

  /**
   * Parts of file names that are not checked, e.g. "min, jquery" gives {"min", "jquery"}.
   */
  public static String[] getExcludeFiles()
  {
    String excludeFiles = Activator.getWebWidgetPreferenceStore().getString(HtmlCssValidatorPreferenceConstants.EXCLUDE_FILE);
    return StringUtil.split(excludeFiles.replaceAll(" ", ""), ",");
  }

  /**
   * Names of folders whose files are not checked.
   */
  public static String[] getExcludeFolders()
  {
    String excludeFolders = Activator.getWebWidgetPreferenceStore().getString(HtmlCssValidatorPreferenceConstants.EXCLUDE_FOLDER);
    return StringUtil.split(excludeFolders.replaceAll(" ", ""), ",");
  }
}
