/*
 * Checks that RulePreferencePage saves the selected rule checkers to both the preference store and
 * the file from Settings.getConfigFile(), and that its restore-defaults step brings back the
 * default set. Each test first stores the narrowed selection "39,51". It then builds the page's
 * controls in a throwaway Shell so the page loads that value, and calls performOk to save.
 */
package org.ixvanix.web.jsa.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Properties;

import org.eclipse.swt.widgets.Shell;
import org.ixvanix.web.jsa.safe.bugdetecter.preferences.RulePreferencePage;
import org.ixvanix.web.jsa.safe.bugdetecter.preferences.Settings;
import org.junit.jupiter.api.Test;

/**
 * A2: the rule checkers the page stores are read back from the store and the config file.
 */
public class RulePreferencePageTest {

	@Test
	public void selectedRulesAreStoredAndReadBack() throws Exception {
		// all 26 rules are selected by default
		assertEquals(26, Settings.getRuleNumbers(Settings.getStore().getDefaultString("SELECTED_RULE_CHECKER")).length);

		Settings.getStore().setValue("SELECTED_RULE_CHECKER", "39,51");
		Shell shell = new Shell();
		try {
			RulePreferencePage page = new RulePreferencePage();
			// createControl has to run before performOk because the page builds its widgets there.
			page.createControl(shell);
			assertTrue(page.performOk());
		} finally {
			shell.dispose();
		}
		// the unclosed string, comment and brace rules stay checked whatever is stored
		String stored = Settings.getStore().getString("SELECTED_RULE_CHECKER");
		// A stored "39,51" comes back as 39, 51, 67, 68, 69, because 67 to 69 are added on save.
		// The stored order is not fixed, so the numbers are compared sorted.
		assertEquals(Arrays.asList("39", "51", "67", "68", "69"), sorted(Settings.getRuleNumbers(stored)));

		Properties config = new Properties();
		try (InputStream in = new FileInputStream(Settings.getConfigFile())) {
			config.load(in);
		}
		// The config file must hold exactly the same string as the store, not merely the same set
		// of rules.
		assertEquals(stored, config.getProperty("SELECTED_RULE_CHECKER"));
	}

	@Test
	public void restoreDefaultsChecksTheDefaultRules() throws Exception {
		Settings.getStore().setValue("SELECTED_RULE_CHECKER", "39,51");
		Shell shell = new Shell();
		try {
			RulePreferencePage page = new RulePreferencePage();
			page.createControl(shell);
			page.setDefaultsRule();
			assertTrue(page.performOk());
		} finally {
			shell.dispose();
		}
		assertEquals(sorted(Settings.getRuleNumbers(Settings.getStore().getDefaultString("SELECTED_RULE_CHECKER"))),
				sorted(Settings.getRuleNumbers(Settings.getStore().getString("SELECTED_RULE_CHECKER"))));
	}

	private static java.util.List<String> sorted(String[] rules) {
		// Sorts the given array in place and then wraps it as a list, for comparisons that ignore
		// order.
		Arrays.sort(rules);
		return Arrays.asList(rules);
	}
}
