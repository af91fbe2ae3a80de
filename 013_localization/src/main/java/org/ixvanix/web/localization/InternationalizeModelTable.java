/*
 * Builds one LocaleItem per ISO language code for a project and marks as pre-selected those whose
 * code names a subfolder of its locales folder. getModels returns all items and getPreSelected
 * only the marked ones, both in ISO list order.
 */
package org.ixvanix.web.localization;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The locales of a project: one item per language, pre-selected when the project already has its
 * folder "locales/&lt;language&gt;".
 */
public class InternationalizeModelTable {
	private final Logger logger = LoggerFactory.getLogger(InternationalizeModelTable.class);

	private final List<LocaleItem> models = new ArrayList<LocaleItem>();

	public InternationalizeModelTable(IProject project) {
		List<String> present = new ArrayList<String>();
		IFolder locales = project.getFolder("locales"); //$NON-NLS-1$
		try {
			// Without a locales folder no item is pre-selected.
			if (locales.exists()) {
				for (IResource member : locales.members()) {
					if (member instanceof IFolder) {
						present.add(member.getName());
					}
				}
			}
		} catch (CoreException e) {
			// A failed listing is logged and leaves no item pre-selected.
			logger.error(e.getMessage(), e);
		}
		// Folder names must equal the lowercase two-letter code: folder fr pre-selects French,
		// while fr-FR or FR pre-selects nothing.
		for (String language : Locale.getISOLanguages()) {
			models.add(new LocaleItem(new Locale(language), present.contains(language)));
		}
	}

	/**
	 * @return all locale items, the pre-selected ones included
	 */
	public Object[] getModels() {
		return models.toArray();
	}

	public Object[] getPreSelected() {
		List<LocaleItem> preSelected = new ArrayList<LocaleItem>();
		for (LocaleItem item : models) {
			if (item.isPreSelected()) {
				preSelected.add(item);
			}
		}
		return preSelected.toArray();
	}
}
