/*
 * Checks the excluded-folders preference of the common editor store. First it checks the seeded
 * default list, read before any preference page exists. Then it types a value into the page's
 * first text field and presses OK, and expects the value in the store and in the instance-scope
 * node of org.ixvanix.web.editor.
 */
package org.ixvanix.web.editor.configuration.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.web.editor.Activator;
import org.ixvanix.web.editor.preference.EditorPreferencePage;
import org.junit.jupiter.api.Test;

/**
 * C5: the excluded-folders preference: seeded before the page was opened, stored by the page
 */
public class EditorPreferenceTest {

	/**
	 * The key is read both from the store and from the instance-scope node; it must match the
	 * page's key, or the stored-value checks fail.
	 */
	private static final String KEY = "org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY";

	@Test
	public void defaultAndStoredValue() throws Exception {
		assertEquals("tau,tizen-web-ui-fw,tizen-ui-builder-fw,cultures,cowhide,lib,.build",
				Activator.getCommonEditorPreferenceStore().getString(KEY));

		Shell shell = new Shell();
		try {
			// createControl must run before getControl, which is null until the page has built its
			// widgets.
			EditorPreferencePage page = new EditorPreferencePage();
			page.createControl(shell);
			Text text = findText((Composite) page.getControl());
			text.setText("lib,vendor");
			page.performOk();
			assertEquals("lib,vendor", Activator.getCommonEditorPreferenceStore().getString(KEY));
			assertEquals("lib,vendor", InstanceScope.INSTANCE.getNode("org.ixvanix.web.editor").get(KEY, null));
		} finally {
			// Disposing the shell in finally releases the page's widgets even when an assertion
			// fails.
			shell.dispose();
		}
	}

	/**
	 * Depth-first search in child order that returns the first Text found, recursing into nested
	 * composites. It returns null when the tree holds no Text, and the test then fails at setText.
	 */
	private static Text findText(Composite composite) {
		for (org.eclipse.swt.widgets.Control child : composite.getChildren()) {
			if (child instanceof Text) {
				return (Text) child;
			}
			if (child instanceof Composite) {
				Text text = findText((Composite) child);
				if (text != null) {
					return text;
				}
			}
		}
		return null;
	}
}
