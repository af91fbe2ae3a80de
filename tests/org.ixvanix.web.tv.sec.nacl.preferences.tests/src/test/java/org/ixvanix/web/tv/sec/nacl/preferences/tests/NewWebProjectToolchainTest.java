/*
 * Drives the New Web Project wizard through its SWT widgets without blocking the test. Each test
 * picks a template from a tab's tree, names the project, ticks a support box, presses Next, fills
 * the toolchain page and presses Finish. It then waits for the creation job and checks the
 * project's natures and per-project settings. openToolchainPage sets the dialog and project fields
 * that tearDown reads, so every test must call it first. Widgets are found by walking the visible
 * controls recursively, and events are fired with notifyListeners instead of going through the OS
 * event queue.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.project.wizard.ui.NewWebProjectWizard;
import org.ixvanix.web.tv.sec.nacl.common.plugin.TizenProjectPNaClNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.wasm.common.plugin.TizenProjectWasmNature;
import org.ixvanix.web.tv.sec.wasm.preferences.WasmPreferences;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * File > New > Web Project with "NaCl support" or "WebAssembly support" ticked (N20, W4): Next leads
 * to the toolchain page, and Finish gives the project the nature and the settings entered there.
 */
public class NewWebProjectToolchainTest {

	/**
	 * Set by openToolchainPage; Finish closes the dialog and its shell becomes null, which is why
	 * tearDown checks the shell before closing.
	 */
	private WizardDialog dialog;
	/**
	 * Handle from getProject(name), taken before the project exists; tearDown deletes it with its
	 * content and with force.
	 */
	private IProject project;

	@BeforeAll
	static void setUp() throws Exception {
		ToolchainServerProcess.address();
		// Points the NaCl SDK root at nacl_sdk under the ixvanix.sdk.root system property; the
		// NaCl test later expects the pepper_49 folder under this same path.
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root",
				new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk").getPath());
	}

	@AfterEach
	void tearDown() throws Exception {
		if (dialog.getShell() != null) {
			dialog.close();
		}
		project.delete(true, true, null);
	}

	@Test
	void templateWithWebAssemblyGetsWasmNatureAndPaths() throws Exception {
		NewWebProjectWizard wizard = openToolchainPage("Template", "Basic Project", "wasmApp", "WebAssembly support");
		// The first visible text on the toolchain page is the Emscripten config path and the
		// second is the cache path, as the assertions after Finish show.
		List<Text> paths = visible(dialog.getShell(), Text.class);
		type(paths.get(0), "/usr/share/emscripten/missing");
		type(paths.get(1), "/usr/share/emscripten/cache");
		// A config path that points to nothing must keep Finish disabled; replacing it with an
		// existing path is what lets finish() press an enabled button.
		assertFalse(wizard.canFinish());
		type(paths.get(0), "/usr/share/emscripten/.emscripten");
		finish();

		assertTrue(project.hasNature(TizenProjectWasmNature.NATURE_ID));
		assertFalse(project.hasNature(TizenProjectPNaClNature.NATURE_ID));
		assertEquals("/usr/share/emscripten/.emscripten", WasmPreferences.getEmscriptenConfigPath(project));
		assertEquals("/usr/share/emscripten/cache", WasmPreferences.getEmscriptenCachePath(project));
	}

	@Test
	void sampleWithNaClGetsNaClNatureAndToolchain() throws Exception {
		openToolchainPage("Sample", "Hello TV", "naclSample", "NaCl support");
		// waitFor gets 30000 ms to see choosePepper succeed on the current page's control.
		assertTrue(UiTestSupport.waitFor(
				() -> ToolchainChoiceTest.choosePepper((Composite) dialog.getCurrentPage().getControl()), 30000));
		finish();

		assertTrue(project.hasNature(TizenProjectPNaClNature.NATURE_ID));
		// The toolchain is stored as the full folder path, not just the name "pepper_49".
		assertEquals(new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk/pepper_49").getPath(),
				NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
	}

	/**
	 * Opens the wizard, chooses the template of the tab, names the project, ticks the box and presses
	 * Next
	 */
	private NewWebProjectWizard openToolchainPage(String tab, String template, String name, String box) {
		NewWebProjectWizard wizard = new NewWebProjectWizard();
		wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
		dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Non-blocking open returns at once, so the test keeps driving the dialog itself on this
		// thread.
		dialog.setBlockOnOpen(false);
		dialog.open();
		// Taken right away so tearDown can delete the project even if a later step fails.
		project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		// Only the tab with the matching label is used; the first child of its tree's first root
		// item is selected, and the assertEquals guards that this really is the expected template.
		for (TabItem item : UiTestSupport.find(dialog.getShell(), TabFolder.class).getItems()) {
			if (tab.equals(item.getText())) {
				Tree tree = UiTestSupport.find((Composite) item.getControl(), Tree.class);
				Event event = new Event();
				// SWT tree selection listeners read the chosen item from event.item, so it must be
				// set as well as the tree's selection.
				event.item = tree.getItem(0).getItem(0);
				assertEquals(template, ((TreeItem) event.item).getText());
				tree.setSelection((TreeItem) event.item);
				tree.notifyListeners(SWT.Selection, event);
			}
		}
		// The name goes into the first visible single-line text; texts with the SWT.MULTI style
		// bit are skipped.
		visible(dialog.getShell(), Text.class).stream().filter(text -> (text.getStyle() & SWT.MULTI) == 0).findFirst()
				.get().setText(name);
		press(box);
		press("Next >");
		return wizard;
	}

	private void finish() {
		press("Finish");
		// Job.getJobManager().find(null) returns every job; the wait ends, for up to 60 seconds,
		// once no job named "Creating web project" is left.
		assertTrue(UiTestSupport.waitFor(() -> {
			for (Job job : Job.getJobManager().find(null)) {
				if ("Creating web project".equals(job.getName())) {
					return false;
				}
			}
			return true;
		}, 60000));
	}

	/** Presses the visible button of that label, which must be enabled */
	private void press(String label) {
		for (Button button : visible(dialog.getShell(), Button.class)) {
			// Mnemonic ampersands are stripped, so "&Next >" matches "Next >"; if no visible
			// button matches, fail(label) ends the test.
			if (label.equals(button.getText().replace("&", ""))) {
				assertTrue(button.isEnabled(), label);
				// Flipping the selection ticks or unticks a check box; a push button just gets the
				// Selection event.
				button.setSelection(!button.getSelection());
				button.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		fail(label);
	}

	private static void type(Text text, String value) {
		text.setText(value);
		// FocusOut makes listeners that react to focus loss see the new value, as if the user had
		// tabbed away.
		text.notifyListeners(SWT.FocusOut, new Event());
	}

	/** The visible controls of the type under the parent, in tree order */
	private static <T extends Control> List<T> visible(Composite parent, Class<T> type) {
		// Depth-first with each parent before its children; Control.isVisible is false when any
		// ancestor up to the shell is hidden, so controls on hidden pages are left out.
		List<T> found = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child) && child.isVisible()) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(visible((Composite) child, type));
			}
		}
		return found;
	}
}
