/*
 * Helpers shared by the WASM tests: building a TV web project with a few starter files, writing
 * workspace files, turning the SWT event loop until a condition holds, and answering the
 * Emscripten tool-chain dialog. answerToolchainDialog only schedules timers on the current display
 * and returns at once. It therefore has to be called on the UI thread before the code that opens
 * the dialog, and its timers run only while an event loop is turning. The dialog answer relies on
 * controls() returning text fields in widget-tree order, so that the first editable field takes
 * the config path and the second takes the cache path.
 */
package org.ixvanix.web.tv.sec.wasm.tests;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.util.ProjectUtil;

/**
 * TV web projects, Debian's Emscripten and answers to the tool-chain dialog.
 */
final class WasmFixture {

	/** Debian's emscripten package: its config file and its (frozen) cache */
	static final String EM_CONFIG = "/usr/share/emscripten/.emscripten";
	static final String EM_CACHE = "/usr/share/emscripten/cache";

	private WasmFixture() {
	}

	/** A TV web project as the host wizard makes it: .tproject naming the platform, config.xml, index.html, css. */
	static IProject webProject(String name) throws CoreException {
		// create fails if a project of that name already exists, so every test passes a name of
		// its own.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		project.create(null);
		project.open(null);
		// The project description is given the TV profile "tv-samsung", version "6.0".
		ProjectUtil.updateTizenProjectDescription(project, new ProfileInfo("tv-samsung", "6.0"));
		write(project, "config.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<widget xmlns=\"http://www.w3.org/ns/widgets\" id=\"http://example.org/"
				+ name + "\" version=\"1.0.0\"><name>" + name + "</name><content src=\"index.html\"/></widget>\n");
		// The page links css/style.css, which the next call writes; the module wizard test checks
		// that this rule stays first after its CSS merge.
		write(project, "index.html", "<!DOCTYPE html>\n<html><head><title>" + name
				+ "</title><link rel=\"stylesheet\" href=\"css/style.css\"></head><body><h1>App</h1></body></html>\n");
		write(project, "css/style.css", "body { margin: 0; }\n");
		return project;
	}

	/**
	 * Only the immediate parent folder is made when it is missing, which is enough for the
	 * one-level paths this fixture writes, such as css/style.css.
	 */
	static void write(IProject project, String path, String content) throws CoreException {
		IFile file = project.getFile(path);
		IContainer parent = file.getParent();
		if (parent instanceof IFolder && !parent.exists()) {
			((IFolder) parent).create(true, true, null);
		}
		file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
	}

	/** Runs the event loop until the condition holds or the time is up. */
	static boolean waitFor(BooleanSupplier condition, long millis) {
		// Off the UI thread there is no current display, and the loop only sleeps in 20 ms steps
		// between checks.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// readAndDispatch returns false when no event is queued; the thread then sleeps
			// instead of spinning.
			if (display == null || !display.readAndDispatch()) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					// The interrupt flag is set again and the wait gives up with false, without a
					// last check of the condition.
					Thread.currentThread().interrupt();
					return false;
				}
			}
		}
		// Checked once more so that a condition met just at the deadline still counts as met.
		return condition.getAsBoolean();
	}

	/**
	 * When the tool-chain dialog titled so shows, types the two paths into it and presses OK as soon as it is
	 * enabled.
	 */
	static void answerToolchainDialog(String title, String config, String cache) {
		// The display is used without a null check, so this must run on the UI thread.
		Display display = Display.getCurrent();
		// Polls every 100 ms, and rescheduling itself below keeps it polling with no time limit
		// until a visible shell with the given title appears.
		display.timerExec(100, new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (title.equals(shell.getText()) && shell.isVisible()) {
						List<Text> texts = controls(shell, Text.class);
						// Read-only fields are dropped, so the first two editable fields in tree
						// order take the config and cache paths.
						texts.removeIf(text -> (text.getStyle() & SWT.READ_ONLY) != 0);
						texts.get(0).setText(config);
						texts.get(1).setText(cache);
						// as when the user leaves the fields
						texts.get(0).notifyListeners(SWT.FocusOut, new Event());
						texts.get(1).notifyListeners(SWT.FocusOut, new Event());
						// OK is reached as the shell's default button and pressed by the helper
						// below, which waits for validation to enable it.
						pressWhenEnabled(shell.getDefaultButton());
						return;
					}
				}
				display.timerExec(100, this);
			}
		});
	}

	/**
	 * Tries again every 100 ms until the button is enabled, and stops quietly once the button is
	 * disposed, for example after the dialog has closed.
	 */
	private static void pressWhenEnabled(Button button) {
		if (button.isDisposed()) {
			return;
		}
		if (button.isEnabled()) {
			// A Selection event sent straight to the listeners stands in for a click; no OS event
			// is involved.
			button.notifyListeners(SWT.Selection, new Event());
		} else {
			button.getDisplay().timerExec(100, () -> pressWhenEnabled(button));
		}
	}

	/**
	 * Walks the tree depth-first: each child is checked, then its own descendants, then the next
	 * child. A matching Composite is both collected and searched.
	 */
	static <T extends Control> List<T> controls(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(controls((Composite) child, type));
			}
		}
		return found;
	}
}
