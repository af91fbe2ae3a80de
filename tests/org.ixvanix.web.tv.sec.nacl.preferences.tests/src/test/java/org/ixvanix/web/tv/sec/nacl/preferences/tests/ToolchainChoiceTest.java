/*
 * Checks that choosing the installed pepper_49 toolchain stores its absolute path as a project's
 * toolchain, once through the Change NaCl Toolchain command and once through the toolchain
 * property page. setUp first starts the download server through ToolchainServerProcess, then
 * points the "nacl.sdk_root" preference at the test SDK, where pepper_49 must already be
 * installed. Both tests share choosePepper, which waits until the table's first row is pepper_49,
 * selects it as a click would, and reports whether the choice was accepted. Each test builds its
 * own project with tvWebProject and deletes it in finally, so the two do not depend on each
 * other's state.
 */
package org.ixvanix.web.tv.sec.nacl.preferences.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISources;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions.ChangeNaClToolchainHandler;
import org.ixvanix.web.tv.sec.nacl.builder.toolchain.ToolchainPage;
import org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.ixvanix.web.tv.sec.nacl.supportenabler.NaClToolchainDialog;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The installed pepper_49 chosen in the toolchain table (once the download server's list has
 * verified it) is stored as the project's toolchain by the Change NaCl Toolchain command (N6, also
 * for the project's modules) and the project's toolchain property page (N9).
 */
public class ToolchainChoiceTest {

	/**
	 * The path each test expects to find stored; it is set once in setUp, from the same SDK folder
	 * the preference points at.
	 */
	private static File pepper;

	@BeforeAll
	static void setUp() throws Exception {
		// Called only for its side effect of starting the server once and publishing its address
		// as a system property; the returned address is not needed here.
		ToolchainServerProcess.address();
		File sdk = new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk");
		// The key "nacl.sdk_root" is the SDK root the toolchain table reads, so pepper_49 is
		// listed as installed from the nacl_sdk folder under "ixvanix.sdk.root".
		NaclPreferenceActivator.getDefault().getPreferenceStore().setValue("nacl.sdk_root", sdk.getPath());
		pepper = new File(sdk, "pepper_49");
	}

	@Test
	void changeToolchainCommandStoresTheChosenToolchain() throws Exception {
		IProject project = tvWebProject("tvWebAppChange");
		// A different starting value, so a passing assertion shows the command really replaced it.
		NaclPreferenceActivator.getDefault().getNaclPreferences().setNaClToolchain(project, "pepper_old", false);
		// A module of the project, whose build reads its own toolchain setting.
		IProject module = ResourcesPlugin.getWorkspace().getRoot().getProject("tvWebAppChangeModule");
		IProjectDescription description = ResourcesPlugin.getWorkspace().newProjectDescription(module.getName());
		// The module lives inside the host's nacl_modules/m folder and carries the PNaCl nature,
		// like a module added to a web project.
		description.setLocation(project.getLocation().append("nacl_modules/m"));
		description.setNatureIds(new String[] { PNaClProjectNature.NATURE_ID });
		module.create(description, null);
		module.open(null);
		IProjectDescription hostDescription = project.getDescription();
		// The host references the module; the test expects the command to update the module's
		// toolchain along with the host's.
		hostDescription.setReferencedProjects(new IProject[] { module });
		project.setDescription(hostDescription, null);
		NaclPreferenceActivator.getDefault().getNaclPreferences().setNaClToolchain(module, "pepper_old", false);
		Display display = Display.getCurrent();
		// Armed before execute because the handler's dialog may block the call; every 500 ms the
		// timer scans the open shells and re-arms itself until a NaClToolchainDialog lists
		// pepper_49 with OK enabled, and then presses OK.
		display.timerExec(500, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					// JFace windows keep themselves as their shell's data, which is how the
					// dialog's shell is recognised.
					if (shell.getData() instanceof NaClToolchainDialog && choosePepper(shell)) {
						UiTestSupport.findButton(shell, "OK").notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(500, this);
			}
		});
		try {
			// The default variable is a bare Object; the handler is expected to read the project
			// from the current-selection variable set next.
			EvaluationContext context = new EvaluationContext(null, new Object());
			context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new StructuredSelection(project));
			// The event has no command or trigger and no parameters; only its application context
			// (the evaluation context) is filled.
			new ChangeNaClToolchainHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
			assertEquals(pepper.getAbsolutePath(),
					NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
			assertEquals(pepper.getAbsolutePath(),
					NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(module));
		} finally {
			// The module is deleted before the project that contains its folder; true forces
			// deletion even if the files are out of sync.
			module.delete(true, null);
			project.delete(true, null);
		}
	}

	@Test
	void toolchainPropertyPageStoresTheChosenToolchain() throws Exception {
		IProject project = tvWebProject("tvWebAppPage");
		// The page is hosted in a plain shell rather than a preference dialog, so it has no dialog
		// buttons around it.
		Shell shell = new Shell(Display.getCurrent());
		ToolchainPage page = new ToolchainPage();
		try {
			page.setElement(project);
			page.createControl(shell);
			shell.setLayout(new FillLayout());
			shell.setSize(800, 600);
			shell.open();
			// Waits up to 30 s for the table to list pepper_49; when the shell has no OK button,
			// choosePepper counts the selection alone as success.
			assertTrue(UiTestSupport.waitFor(() -> choosePepper(shell), 30000));
			// performOk stores the choice; the wait that follows covers work the page leaves to
			// background jobs.
			assertTrue(page.performOk());
			// Both job idleness and an open project are required before the stored setting is
			// read.
			assertTrue(UiTestSupport.waitFor(() -> Job.getJobManager().isIdle() && project.isOpen(), 30000));
			assertEquals(pepper.getAbsolutePath(),
					NaclPreferenceActivator.getDefault().getNaclPreferences().getNaClToolchain(project));
		} finally {
			// The page is disposed before the shell that holds its controls.
			page.dispose();
			shell.dispose();
			project.delete(true, null);
		}
	}

	/** Selects pepper_49 in the shell's toolchain table once listed; true when selected and verified. */
	static boolean choosePepper(Composite shell) {
		// Takes the first Table found in a depth-first search of the shell.
		Table table = UiTestSupport.find(shell, Table.class);
		// Only row 0 is checked; this stays false while the list is still empty or shows another
		// toolchain first.
		if (table.getItemCount() > 0 && "pepper_49".equals(table.getItem(0).getText(0))) {
			table.setSelection(0);
			Event event = new Event();
			event.item = table.getItem(0);
			// Table.setSelection fires no selection event, so the event is sent by hand with item
			// set to the row, as a user click would.
			table.notifyListeners(SWT.Selection, event);
			Button ok = UiTestSupport.findButton(shell, "OK");
			// With an OK button present, its enabled state is taken as the sign that the chosen
			// toolchain was verified.
			return ok == null || ok.isEnabled();
		}
		return false;
	}

	/**
	 * Creates and opens the named project with an empty .tproject and a minimal "<widget/>"
	 * config.xml; create fails if the project already exists, so each test needs its own name.
	 */
	private static IProject tvWebProject(String name) throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		project.getFile(".tproject").create(new ByteArrayInputStream(new byte[0]), true, null);
		project.getFile("config.xml").create(new ByteArrayInputStream("<widget/>".getBytes()), true, null);
		return project;
	}
}
