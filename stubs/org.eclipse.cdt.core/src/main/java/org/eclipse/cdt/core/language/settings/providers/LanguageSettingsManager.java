/*
 * Stand-in for CDT's language settings manager (org.eclipse.cdt.core.language.settings.providers.LanguageSettingsManager).
 * The stand-in CDT has no scanner discovery: no workspace-wide language settings providers are registered, so
 * getWorkspaceProvider finds none and no provider is created from ids.
 */
package org.eclipse.cdt.core.language.settings.providers;

import java.util.ArrayList;
import java.util.List;

public class LanguageSettingsManager {

	public static ILanguageSettingsProvider getWorkspaceProvider(String id) {
		return null;
	}

	public static ILanguageSettingsProvider getRawProvider(ILanguageSettingsProvider provider) {
		return provider;
	}

	public static ILanguageSettingsEditableProvider getProviderCopy(ILanguageSettingsEditableProvider provider,
			boolean deep) {
		return null;
	}

	public static List<ILanguageSettingsProvider> createLanguageSettingsProviders(String[] ids) {
		return new ArrayList<>();
	}
}
