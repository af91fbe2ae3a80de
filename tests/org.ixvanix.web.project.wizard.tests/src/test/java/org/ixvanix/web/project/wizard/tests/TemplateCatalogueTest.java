/*
 * Checks the template tree and the library pool that the wizard relies on. The first test points
 * UserTemplateLoader at a temporary folder holding one user template. It then fills a root
 * Category through TizenModelAdapter with sample and user templates, and looks up templates by
 * walking category names with child and template. The second test builds a
 * TizenTemplateLibrariesPool for the latest profile and checks that a library group switches from
 * its full path to its minified path.
 */
package org.ixvanix.web.project.wizard.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.PlatformTemplateLoader;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.common.ui.wizards.model.Template;
import org.ixvanix.web.project.wizard.model.ProjectTemplate;
import org.ixvanix.web.project.wizard.model.TizenModelAdapter;
import org.ixvanix.web.project.wizard.model.TizenTemplateLibrariesPool;
import org.ixvanix.web.project.wizard.model.TizenTemplateLibraryGroup;
import org.ixvanix.web.project.wizard.model.UserTemplateLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P2: the template tree the wizard shows (bundle templates, SDK samples, user templates) and the
 * template libraries
 */
public class TemplateCatalogueTest {

	/**
	 * Returns the direct child category with the given name, or null; the tests nest calls to
	 * follow a path of names.
	 */
	private static Category child(Category parent, String name) {
		for (Category category : parent.getChildren()) {
			if (name.equals(category.getName())) {
				return category;
			}
		}
		return null;
	}

	/**
	 * Returns the template with the given name in the category, cast to ProjectTemplate, or null.
	 */
	private static ProjectTemplate template(Category parent, String name) {
		for (Template template : parent.getTemplates()) {
			if (name.equals(template.getName())) {
				return (ProjectTemplate) template;
			}
		}
		return null;
	}

	@Test
	public void catalogueHoldsBuiltInSampleAndUserTemplates(@TempDir Path userRoot) throws Exception {
		// The user root holds a category folder Mine containing the template folder Kiosk, which
		// holds its definition file; Kiosk is expected under a Mine category.
		Path user = Files.createDirectories(userRoot.resolve("Mine/Kiosk"));
		Files.writeString(user.resolve("tizen-app-template.xml"),
				"<app-template><name>Kiosk</name><description>d.html</description></app-template>");
		// Cleared in finally so other tests read user templates from the default location again.
		System.setProperty(UserTemplateLoader.USER_TEMPLATE_PATH_PROPERTY, userRoot.toString());
		try {
			Category root = new Category(null, "root", null);
			TizenModelAdapter adapter = new TizenModelAdapter(root);
			adapter.loadSampleTemplate(PlatformTemplateLoader.getSampleTemplateFiles());
			adapter.getUserTemplateModel();

			ProjectTemplate basic = template(child(child(root, "Template"), "WebApp"), "Basic Project");
			assertNotNull(basic);
			assertTrue(new File(basic.getTemplateRoot(), "project/index.html").isFile());
			// A built-in template carries no profile, whereas samples sit under a category named
			// after their profile, here tv-5.0.
			assertNull(basic.getProfileInfo());

			ProjectTemplate sample = template(child(child(root, "Sample"), "tv-5.0"), "Hello TV");
			assertNotNull(sample);
			assertEquals(new ProfileInfo("tv", "5.0"), sample.getProfileInfo());
			assertEquals("helpers", sample.getTemplateOptions().getSupportLibraries().getLibrary().get(0).getName());
			assertEquals("tv-5.0", sample.getProjectType());

			ProjectTemplate kiosk = template(child(child(root, UserTemplateLoader.USER_TEMPLATE_TAB), "Mine"), "Kiosk");
			assertNotNull(kiosk);
			// The definition path must be the full path of the XML file the test wrote.
			assertEquals(user.resolve("tizen-app-template.xml").toString(), kiosk.getDefinitionPath());
		} finally {
			System.clearProperty(UserTemplateLoader.USER_TEMPLATE_PATH_PROPERTY);
		}
	}

	/**
	 * The pool groups the variants of a library; a sample's minified choice switches the path
	 */
	@Test
	public void librariesPoolSelectsDefaultThenMinifiedVariant() {
		TizenTemplateLibrariesPool pool = new TizenTemplateLibrariesPool(InstallPathConfig.getLatestProfileInfo());
		TizenTemplateLibraryGroup helpers = pool.getLibraryGroup("helpers");
		assertNotNull(helpers);
		// A new group is expected to select the full variant; setting minified with the depends
		// update switches it to the min folder, and an unknown group name gives null.
		assertTrue(helpers.getSelectedLibraryPath().endsWith("helpers" + File.separator + "full"));
		helpers.setSelectedMinifiedWithDependsUpdate(true);
		assertTrue(helpers.getSelectedLibraryPath().endsWith("helpers" + File.separator + "min"));
		assertNull(pool.getLibraryGroup("none"));
	}
}
