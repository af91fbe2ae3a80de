package org.ixvanix.web.webwidget.validator.core;

import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.webwidget.validator.Activator;
import org.ixvanix.web.webwidget.validator.JSValidatorPreferenceConstants;

/**
 * @Class JSValidatorCheckHelper
 * @Description Reads the JS validator preferences
 */
public class JSValidatorCheckHelper
{
  public static boolean isBuildEnabled()
  {
    return Activator.getWebWidgetPreferenceStore().getBoolean(JSValidatorPreferenceConstants.BUILD);
  }

  /**
   * Parts of file names that are not checked, e.g. "min, jquery" gives {"min", "jquery"}.
   */
  public static String[] getExcludeFiles()
  {
    String excludeFiles = Activator.getWebWidgetPreferenceStore().getString(JSValidatorPreferenceConstants.EXCLUDE_FILE);
    return StringUtil.split(excludeFiles.replaceAll(" ", ""), ",");
  }

  /**
   * Names of folders whose files are not checked.
   */
  public static String[] getExcludeFolders()
  {
    String excludeFolders = Activator.getWebWidgetPreferenceStore().getString(JSValidatorPreferenceConstants.EXCLUDE_FOLDER);
    return StringUtil.split(excludeFolders.replaceAll(" ", ""), ",");
  }
}
