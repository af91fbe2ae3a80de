/*
 * Preference keys for the JavaScript validator, prefixed with the plug-in ID; the default
 * exclusions add qunit to the HTML/CSS file list and are registered by Activator at start.
 */
package org.ixvanix.web.webwidget.validator;

public class JSValidatorPreferenceConstants
{
  public static final String BUILD = Activator.PLUGIN_ID + ".preference.WebWidgetJSValidator.PreferencePage.build";
  public static final String EXCLUDE_FILE = Activator.PLUGIN_ID + ".preference.WebWidgetJSValidator.PreferencePage.excludeFile";
  public static final String EXCLUDE_FOLDER = Activator.PLUGIN_ID + ".preference.WebWidgetJSValidator.PreferencePage.excludeFolder";
  public static final String DEFAULT_EXCLUDE_FILES = "min, jquery, plugins, qunit";
  public static final String DEFAULT_EXCLUDE_FOLDERS = "lib, widgettempdir";
}
