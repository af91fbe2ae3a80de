/*
 * Seeds the default for the "nacl.sdk_root" preference from the NACL_SDK_ROOT environment
 * variable. It stores the folder that contains the pepper_* directory, or an empty string when the
 * variable is unset or has no such component.
 */
package org.ixvanix.web.tv.sec.nacl.preferences;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

public class NaclPreferenceInitializer extends AbstractPreferenceInitializer {

	public NaclPreferenceInitializer() {
	}

	public void initializeDefaultPreferences() {		
		IPreferenceStore store = NaclPreferenceActivator.getDefault().getPreferenceStore();
		
		// get the $NACL_SDK_ROOT/.. environment variable
		String naclSdkRootParent = "";
		String naclSdkRoot = System.getenv("NACL_SDK_ROOT");

		if (naclSdkRoot != null) {
			// Separators are normalized to '/' first so Windows paths match too; the reluctant
			// group keeps the shortest prefix before "/pepper_", e.g. "/opt/nacl/pepper_49" gives
			// "/opt/nacl".
			Pattern pepperParentMatch = Pattern.compile("(.+?)/pepper_.+");
			Matcher match = pepperParentMatch.matcher(naclSdkRoot.replace(File.separatorChar, '/'));

			if (match.matches()) naclSdkRootParent = match.group(1);
		}
		
		// store the info in the default pref store
		store.setDefault("nacl.sdk_root", naclSdkRootParent);
	}
}
