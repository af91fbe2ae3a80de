package org.ixvanix.web.jsa.safe.bugdetecter.preferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.jface.preference.IPreferenceStore;
import org.ixvanix.web.jsa.JsaPlugin;

/**
 * Rule checker settings of the JavaScript analyzer: the preference store of the plug-in and the
 * rule configuration file the analyzer reads.
 */
public class Settings {
	public static final String SELECTED_RULE_CHECKER = "SELECTED_RULE_CHECKER";
	private static final String CONFIG_FILE_NAME = "rule.config";

	public static IPreferenceStore getStore() {
		return JsaPlugin.getDefault().getPreferenceStore();
	}

	/**
	 * Splits a comma list of rule numbers, e.g. "30, 31" gives {"30", "31"}; null when the list
	 * holds none.
	 */
	public static String[] getRuleNumbers(String numbers) {
		if (isEmpty(numbers)) {
			return null;
		}
		String[] rules = numbers.split(",");
		for (int i = 0; i < rules.length; i++) {
			rules[i] = rules[i].trim();
		}
		return rules;
	}

	/**
	 * Writes the selected rule numbers of the store to the configuration file in the plug-in's
	 * state folder.
	 */
	public static void writeConfigFile() {
		Properties config = new Properties();
		config.setProperty(SELECTED_RULE_CHECKER, getStore().getString(SELECTED_RULE_CHECKER));
		OutputStream out = null;
		try {
			out = new FileOutputStream(getConfigFile());
			config.store(out, "JavaScript Analysis rule checkers");
		} catch (IOException e) {
			JsaPlugin.printErrorToConsole(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					JsaPlugin.printErrorToConsole(e);
				}
			}
		}
	}

	public static boolean isSetConfigFile() {
		return getConfigFile().exists();
	}

	public static File getConfigFile() {
		return JsaPlugin.getDefault().getStateLocation().append(CONFIG_FILE_NAME).toFile();
	}

	public static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}
}
