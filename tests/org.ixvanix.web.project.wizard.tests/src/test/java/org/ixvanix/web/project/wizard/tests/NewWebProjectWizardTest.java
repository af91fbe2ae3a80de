/*
 * Runs the new web project wizard the way a user would. create opens NewWebProjectWizard in a
 * WizardDialog, finds the tab by its label, selects the named tree item and fires a Selection
 * event, then types the project name into the first single-line text field. It can turn off the
 * template's first option before finishing, then waits for the "Creating web project" job. One
 * test builds from a built-in template and checks the files, nature, include path and generated
 * application id. The other builds from a sample and checks that its package, minified library and
 * platform carry over while the disabled option's file is left out.
 */
package org.ixvanix.web.project.wizard.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.ui.wizards.project.pages.TizenNewWizardSelectionPage;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.project.builder.WebNature;
import org.ixvanix.web.project.wizard.ui.NewWebAppProjectWizardPage;
import org.ixvanix.web.project.wizard.ui.NewWebProjectWizard;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * P1: File > New > Web Project, choosing a template or sample on the page as a user does and
 * pressing Finish
 */
public class NewWebProjectWizardTest {

	/**
	 * Kept in a field so tearDown can close the dialog even when an assertion fails partway
	 * through the wizard.
	 */
	private WizardDialog dialog;

	@AfterEach
	public void tearDown() throws CoreException {
		if (dialog != null) {
			dialog.close();
		}
		// Deletes every project in the workspace, not only the one just created, so each test
		// starts empty.
		for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
			project.delete(true, true, null);
		}
	}

	/**
	 * Opens the wizard, selects the template in the tab, types the name and finishes
	 */
	private IProject create(String tabName, String templateName, String projectName, boolean aboutPage) {
		NewWebProjectWizard wizard = new NewWebProjectWizard();
		// init must come before dialog.create, which builds the page controls that the searches
		// below walk.
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		dialog.create();
		NewWebAppProjectWizardPage page = (NewWebAppProjectWizardPage) wizard.getStartingPage();
		TabFolder folder = WizardTestUtil.find(page.getControl(), TabFolder.class).get(0);
		Tree tree = null;
		// There is no break, so if two tabs shared a label the last tab's tree would be used.
		for (int i = 0; i < folder.getItemCount(); i++) {
			if (tabName.equals(folder.getItem(i).getText())) {
				tree = WizardTestUtil.find(folder.getItem(i).getControl(), Tree.class).get(0);
			}
		}
		assertNotNull(tree, tabName);
		TreeItem item = findItem(tree.getItems(), templateName);
		assertNotNull(item, templateName);
		// setSelection does not send an event, so a Selection event carrying the item is fired by
		// hand to let the page react as it would to a click.
		tree.setSelection(item);
		Event event = new Event();
		event.item = item;
		tree.notifyListeners(SWT.Selection, event);
		Text name = null;
		for (Text text : WizardTestUtil.find(page.getControl(), Text.class)) {
			// The first single-line Text in widget order is taken as the name field; multi-line
			// fields are skipped.
			if (name == null && (text.getStyle() & SWT.MULTI) == 0) {
				name = text;
			}
		}
		name.setText(projectName);
		assertTrue(page.isPageComplete(), String.valueOf(page.getErrorMessage()));
		if (!aboutPage) {
			// When aboutPage is false, the first option of the first option group is switched off
			// before finishing; for the sample this is expected to leave out about.html.
			page.getSelectedTemplate().getTemplateOptions().getOptionGroup().get(0).getOption().get(0).setValue(false);
		}
		assertTrue(wizard.canFinish());
		assertTrue(wizard.performFinish());
		// performFinish creates the project in a job, so the files are checked only after that job
		// ends.
		WizardTestUtil.waitForJob("Creating web project");
		return ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
	}

	/**
	 * Depth-first search through the items and their children; returns the first item whose text
	 * matches exactly, or null.
	 */
	private static TreeItem findItem(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			if (text.equals(item.getText())) {
				return item;
			}
			TreeItem found = findItem(item.getItems(), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void createsProjectFromBuiltInTemplate() throws Exception {
		IProject project = create("Template", "Basic Project", "BasicApp", true);
		assertTrue(TizenNewWizardSelectionPage.isTemplateSelected());
		assertTrue(project.isOpen());
		assertTrue(project.getFile("index.html").exists());
		assertTrue(project.getFile("css/style.css").exists());
		assertTrue(project.getFile("js/main.js").exists());
		assertTrue(project.hasNature(WebNature.NATURE_ID));
		assertTrue(project.getFile(".tproject").exists());
		String includePath = new String(project.getFile(".settings/.jsdtscope").getContents().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(includePath.contains("path=\"org.ixvanix.web.project.initializer.WebLibraryInitializer\""), includePath);
		ITizenConfigurator config = ConfiguratorFactory.unmarshalWidgetConfiguration(project);
		// The generated id must be ten letters or digits, a dot, then the project name.
		assertTrue(config.getApplicationAppID().matches("[A-Za-z0-9]{10}\\.BasicApp"), config.getApplicationAppID());
	}

	/**
	 * A sample keeps its package, gets the minified variant of its library, and an option that is
	 * off takes its files out
	 */
	@Test
	public void createsProjectFromSdkSample() throws Exception {
		IProject project = create("Sample", "Hello TV", "HelloSample", false);
		assertFalse(TizenNewWizardSelectionPage.isTemplateSelected());
		assertTrue(project.getFile("index.html").exists());
		assertFalse(project.getFile("about.html").exists());
		String helpers = new String(project.getFile("js/helpers.js").getContents().readAllBytes(), StandardCharsets.UTF_8);
		// The sample's library is expected in its minified form, which starts with no space after
		// the equals sign.
		assertTrue(helpers.startsWith("var helpers={"), helpers);
		assertTrue(project.hasNature(WebNature.NATURE_ID));
		// A sample keeps its own package prefix, so the id is fixed instead of generated.
		assertEquals("Hi01234567.HelloSample", ConfiguratorFactory.unmarshalWidgetConfiguration(project).getApplicationAppID());
		String tproject = new String(project.getFile(".tproject").getContents().readAllBytes(), StandardCharsets.UTF_8);
		// The sample's profile is expected to be written to .tproject as the platform name tv-5.0.
		assertTrue(tproject.contains("<name>tv-5.0</name>"), tproject);
	}
}
