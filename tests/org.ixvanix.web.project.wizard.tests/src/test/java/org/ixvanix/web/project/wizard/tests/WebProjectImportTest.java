/*
 * Builds a small widget archive in a temporary folder, drives the migration wizard's starting page
 * through its SWT controls to import the archive as a new project, and checks the files, nature,
 * profile and application id of that project. The put helper writes each zip entry as UTF-8 text.
 * The wizard runs inside a dialog so that its pages have controls. The dialog is closed in one
 * finally block, and the imported project is deleted in a second one, so a failed assertion leaves
 * no project behind for the next run.
 */
package org.ixvanix.web.project.wizard.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.project.builder.WebNature;
import org.ixvanix.web.project.wizard.ui.WebProjectMigrationWizard;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P3: File > Import > Web Project with a widget archive
 */
public class WebProjectImportTest {

	/**
	 * Closes the entry it opened before returning, so successive calls can be made without any
	 * other bookkeeping.
	 */
	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	@Test
	public void importsWidgetArchiveIntoProfile(@TempDir Path dir) throws Exception {
		Path wgt = dir.resolve("Clock.wgt");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(wgt.toFile()))) {
			// This config.xml carries the application id Ab12345678.Clock, while the last
			// assertion expects Ab12345678.ClockApp. The test therefore checks that the package
			// part survives and the name after the dot follows the project name entered on the
			// page.
			put(zip, "config.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widget xmlns=\"http://www.w3.org/ns/widgets\" "
					+ "xmlns:tizen=\"http://ixvanix.org/ns/widgets\" id=\"http://yourdomain/Clock\" version=\"1.0.0\">\n"
					+ "<tizen:application id=\"Ab12345678.Clock\" package=\"Ab12345678\" required_version=\"2.4\"/>\n"
					+ "<content src=\"index.html\"/><name>Clock</name></widget>\n");
			put(zip, "index.html", "<html><body>clock</body></html>");
			put(zip, "js/clock.js", "var clock = 1;");
			// The two signature files are put in the archive so the assertions can check that the
			// import leaves them out.
			put(zip, "author-signature.xml", "<Signature/>");
			put(zip, "signature1.xml", "<Signature/>");
		}

		WebProjectMigrationWizard wizard = new WebProjectMigrationWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// create builds the page controls without entering a modal loop, so the test can look them
		// up and set them before finishing.
		dialog.create();
		try {
			IWizardPage page = wizard.getStartingPage();
			List<Button> radios = WizardTestUtil.find(page.getControl(), Button.class);
			// Only radio buttons remain, in tree order; the test deselects the first one and
			// selects the second.
			radios.removeIf(b -> (b.getStyle() & SWT.RADIO) == 0);
			radios.get(0).setSelection(false);
			radios.get(1).setSelection(true);
			// setSelection fires no event, so the Selection event is sent by hand to let the page
			// react to the switch.
			radios.get(1).notifyListeners(SWT.Selection, null);
			List<Text> texts = WizardTestUtil.find(page.getControl(), Text.class);
			// Text fields are addressed by tree order: index 1 gets the archive path and index 3
			// gets the project name, so any text field added above them shifts these indexes.
			texts.get(1).setText(wgt.toString());
			Combo profiles = WizardTestUtil.find(page.getControl(), Combo.class).get(0);
			// If no tv-5.0 entry exists, indexOf gives -1, which Combo.select ignores, and the
			// .tproject assertion then fails.
			profiles.select(profiles.indexOf("tv-5.0"));
			texts.get(3).setText("ClockApp");
			// The page message is used as the failure text, so a rejected input reports its
			// reason.
			assertTrue(page.isPageComplete(), page.getMessage());
			assertTrue(wizard.performFinish());
		} finally {
			dialog.close();
		}

		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("ClockApp");
		try {
			assertTrue(project.getFile("index.html").exists());
			assertTrue(project.getFile("js/clock.js").exists());
			assertFalse(project.getFile("author-signature.xml").exists());
			assertFalse(project.getFile("signature1.xml").exists());
			assertTrue(project.hasNature(WebNature.NATURE_ID));
			// .tproject is decoded as UTF-8 and must contain the profile chosen in the combo.
			String tproject = new String(project.getFile(".tproject").getContents().readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(tproject.contains("<name>tv-5.0</name>"), tproject);
			assertEquals("Ab12345678.ClockApp", ConfiguratorFactory.unmarshalWidgetConfiguration(project).getApplicationAppID());
		} finally {
			project.delete(true, true, null);
		}
	}
}
