package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.web.model.TizenAppTemplate;

/**
 * Loads the user's own templates into the tab {@value #USER_TEMPLATE_TAB}: each folder
 * &lt;entry&gt;/&lt;name&gt;/tizen-app-template.xml under the user template folder (system property
 * {@value #USER_TEMPLATE_PATH_PROPERTY}, else "user-templates" in the instance area)
 */
public class UserTemplateLoader extends AbstractTemplateLoader {

	public static final String USER_TEMPLATE_TAB = "User Template"; //$NON-NLS-1$

	public static final String USER_TEMPLATE_PATH_PROPERTY = "ixvanix.user.templates"; //$NON-NLS-1$

	@Override
	protected void initialize() {
		// it will do nothing.
	}

	/**
	 * Returns the user template folder
	 */
	public static File getUserTemplateRoot() {
		String path = System.getProperty(USER_TEMPLATE_PATH_PROPERTY);
		if (path == null) {
			path = new File(Platform.getInstanceLocation().getURL().getFile(), "user-templates").getPath(); //$NON-NLS-1$
		}
		return new File(path);
	}

	/**
	 * Adds the tab with the user templates to the root (also when there are none)
	 */
	public void makeUserTemplate(Category root) {
		Category tabGroup = getGroup(root, USER_TEMPLATE_TAB, null);
		File[] entries = getUserTemplateRoot().listFiles(File::isDirectory);
		if (entries == null) {
			return;
		}
		java.util.Arrays.sort(entries);
		for (File entryDir : entries) {
			List<File> definitions = new ArrayList<File>();
			File[] templates = entryDir.listFiles(File::isDirectory);
			if (templates != null) {
				java.util.Arrays.sort(templates);
				for (File templateDir : templates) {
					File definition = new File(templateDir, APP_TEMPLATE_XML);
					if (definition.isFile()) {
						definitions.add(definition);
					}
				}
			}
			if (definitions.isEmpty()) {
				continue;
			}
			Category entry = createEntry(tabGroup, entryDir.getName());
			for (File definition : definitions) {
				try {
					TizenAppTemplate tizenAppTemplate = unmarshalAppTemplate(definition.getPath());
					if (tizenAppTemplate != null) {
						createProjectTemplate(entry, tizenAppTemplate);
					}
				} catch (FileNotFoundException e) {
					logger.error("Failed to read template xml", e); //$NON-NLS-1$
				}
			}
		}
	}
}
