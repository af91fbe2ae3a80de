/*
 * Preference keys for the HTML/CSS validator, each prefixed with the plug-in ID, plus
 * comma-separated default exclusions that Activator registers as store defaults at start.
 */
package org.ixvanix.web.webwidget.validator;

public class HtmlCssValidatorPreferenceConstants
{
  public static final String BUILD = Activator.PLUGIN_ID + ".preference.WebWidgetHtmlCssValidator.PreferencePage.build";
  public static final String EXCLUDE_FILE = Activator.PLUGIN_ID + ".preference.WebWidgetHtmlCssValidator.PreferencePage.excludeFile";
  public static final String EXCLUDE_FOLDER = Activator.PLUGIN_ID + ".preference.WebWidgetHtmlCssValidator.PreferencePage.excludeFolder";
  public static final String DEFAULT_EXCLUDE_FILES = "min, jquery, plugins";
  public static final String DEFAULT_EXCLUDE_FOLDERS = "lib, widgettempdir";
}
