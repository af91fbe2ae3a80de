/*
 * Drives the add-module wizard through its real dialog on the UI thread. The test opens the dialog
 * without blocking, finds controls by type and label, picks the empty module, types the name and
 * presses Finish. It then runs the event loop until the module and its merged script exist or an
 * error box appears. A repeating timer closes any MessageDialog and keeps its title, so a modal
 * error cannot block the test. find walks the visible control tree depth first, and waitFor
 * dispatches events until a condition holds or a timeout passes.
 */
package org.ixvanix.web.tv.sec.nacl.builder.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;
import org.junit.jupiter.api.Test;

/**
 * N1: File › New › NaCl Module on a TV web project with NaCl support creates the module project in
 * nacl_modules/NAME, builds it, references it from the host and merges it into the host's page.
 */
public class NaClModuleWizardTest {

	@Test
	void wizardAddsAnEmptyModuleToTheHost() throws Exception {
		// The wizard needs a host with a NaCl toolchain, and this test sets it up itself.
		NaclProjects.prepareWorkspace();
		IProject host = NaclProjects.host("wizard_host");
		// The SDK root comes from a system property, and the host is given pepper_49 under it.
		String pepper = new File(System.getProperty("ixvanix.sdk.root"), "nacl_sdk/pepper_49").getPath();
		NaclPreferenceActivator.getDefault().getNaclPreferences().setNaClToolchain(host, pepper, true);

		INewWizard wizard = (INewWizard) PlatformUI.getWorkbench().getNewWizardRegistry()
				.findWizard("org.ixvanix.web.tv.sec.nacl.addnaclmodule.wizards.NaClModuleWizard").createWizard();
		wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(host));
		WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), wizard);
		// Without blocking, open returns at once and the test can work the dialog's controls.
		dialog.setBlockOnOpen(false);
		dialog.open();
		Shell shell = dialog.getShell();
		Button empty = find(shell, Button.class, "Empty NaCl module");
		// In SWT, setSelection sends no Selection event, so the radio choice is made by hand and
		// the event is sent on the next line.
		find(shell, Button.class, "Sample").setSelection(false);
		empty.setSelection(true);
		empty.notifyListeners(SWT.Selection, new Event());
		press(shell, "Next >");
		// Hidden pages are skipped by find, so the first visible Text is the name field on the
		// current page.
		find(shell, Text.class, null).setText("wizmod");
		press(shell, "Next >");
		assertTrue(wizard.canFinish());
		// A failed creation reports itself in a message box: it is closed and the test fails.
		Display display = Display.getCurrent();
		String[] error = new String[1];
		// The timer runs again every 200 ms for as long as the display runs.
		display.timerExec(200, new Runnable() {
			@Override
			public void run() {
				for (Shell open : display.getShells()) {
					if (open.getData() instanceof MessageDialog) {
						error[0] = open.getText();
						open.close();
					}
				}
				display.timerExec(200, this);
			}
		});
		press(shell, "Finish");

		IProject module = ResourcesPlugin.getWorkspace().getRoot().getProject("wizmod");
		// Waits up to 60000 ms for an error, or for all jobs to be idle with the module project
		// and the host's merged script both present.
		assertTrue(waitFor(() -> error[0] != null || (Job.getJobManager().isIdle() && module.exists()
				&& host.getLocation().append("nacl_modules/scripts/wizmod.js").toFile().exists()), 60000));
		assertNull(error[0]);
		assertTrue(module.hasNature(PNaClProjectNature.NATURE_ID));
		assertTrue(module.getLocation().equals(host.getLocation().append("nacl_modules/wizmod")));
		// The host must reference exactly this one module.
		assertArrayEquals(new IProject[] { module }, host.getDescription().getReferencedProjects());
		String index = NaclProjects.read(host, "index.html");
		assertTrue(index.contains("NACL MODULE START : wizmod") && index.contains("id=\"listener_wizmod\""), index);
		// the module, its header and source named after it, builds to its manifest
		assertTrue(module.getLocation().append("CurrentBin/wizmod.nmf").toFile().exists());
	}

	private static void press(Shell shell, String label) {
		find(shell, Button.class, label).notifyListeners(SWT.Selection, new Event());
	}

	/** The first visible control of that type (and button label) in the shell. */
	@SuppressWarnings("unchecked")
	private static <T extends Control> T find(Composite parent, Class<T> type, String label) {
		// Depth first; controls and composites that are not visible are skipped, so buttons and
		// fields on hidden wizard pages are never matched.
		for (Control child : parent.getChildren()) {
			// The '&' mnemonic marks are removed first, so a button text of "&Next >" matches
			// "Next >"; a label is used only with Button, because of the cast.
			if (type.isInstance(child) && child.isVisible()
					&& (label == null || label.equals(((Button) child).getText().replace("&", "")))) {
				return (T) child;
			}
			if (child instanceof Composite && child.isVisible()) {
				T found = find((Composite) child, type, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			// When no event was waiting, an empty 50 ms timer is armed so that sleep wakes and the
			// condition and the timeout are checked again.
			if (!display.readAndDispatch()) {
				display.timerExec(50, () -> {
				});
				display.sleep();
			}
		}
		return true;
	}
}
