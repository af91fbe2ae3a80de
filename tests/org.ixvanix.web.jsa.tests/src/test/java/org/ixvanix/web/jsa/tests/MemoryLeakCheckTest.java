/*
 * Drives the browser memory-leak check end to end through the workbench. It builds a small web app
 * whose script keeps a detached div in an array while a span stays in the page, selects the
 * project in Project Explorer, and runs the browser command. It then pumps the UI event loop until
 * the console shows the app connected and Stop Record is enabled, runs Stop Record, and waits for
 * the result page and for the "JSA" job family to empty. It checks that the result names the div
 * but not the span, that the copied config.xml gained the internet privilege, and that a module
 * folder was copied through its CurrentBin link.
 */
package org.ixvanix.web.jsa.tests;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ISetSelectionTarget;
import org.ixvanix.web.jsa.JsaPlugin;
import org.ixvanix.web.jsa.jalangi.util.EnvironmentMgr;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A1: the Chrome command on a selected project (with a module's linked CurrentBin) runs the check with
 * the stand-in driver up to the result page.
 */
public class MemoryLeakCheckTest {

	/**
	 * Minimal widget configuration whose content element points to index.html; that page's onload
	 * calls start() in app.js.
	 */
	private static final String CONFIG = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" xmlns:tizen=\"http://ixvanix.org/ns/widgets\""
			+ " id=\"http://example.org/leaky\" version=\"1.0.0\" viewmodes=\"maximized\">\n"
			+ "<content src=\"index.html\"/>\n<name>leaky</name>\n</widget>\n";
	private static final String PAGE = "<html><head><script src=\"app.js\"></script></head>"
			+ "<body onload=\"start()\"></body></html>";
	/**
	 * start() appends a div, removes it, and keeps it in cache, so the div is detached but still
	 * reachable, while the span stays attached. The result is therefore expected to list only the
	 * div.
	 */
	private static final String SCRIPT = "var cache = [];\nfunction start() {\n"
			+ "  var panel = document.createElement('div'); document.body.appendChild(panel);\n"
			+ "  document.body.removeChild(panel); cache.push(panel);\n"
			+ "  document.body.appendChild(document.createElement('span'));\n}\n";

	@AfterAll
	static void endBrowserAndDriver() {
		// Destroys every child process of the test JVM, which ends the browser and driver
		// processes the check started so they do not outlive the run.
		ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
	}

	@Test
	public void chromeCheckReachesResult() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("leaky");
		project.create(null);
		project.open(null);
		project.getFile("config.xml").create(stream(CONFIG), true, null);
		project.getFile("index.html").create(stream(PAGE), true, null);
		project.getFile("app.js").create(stream(SCRIPT), true, null);
		// a built module's CurrentBin links to its output folder
		File bin = project.getLocation().append("nacl_modules/m/Debug-pnacl").toFile();
		bin.mkdirs();
		Files.writeString(new File(bin, "m.nmf").toPath(), "{}");
		Files.createSymbolicLink(new File(bin.getParentFile(), "CurrentBin").toPath(), bin.toPath());

		// The command acts on the current selection, so the project must be selected in Project
		// Explorer first.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		((ISetSelectionTarget) page.showView(IPageLayout.ID_PROJECT_EXPLORER))
				.selectReveal(new StructuredSelection(project));
		PlatformUI.getWorkbench().getService(IHandlerService.class)
				.executeCommand("org.ixvanix.web.jsa.jalangi.actions.browser", null);

		// the app opened in Chrome connects to the recording socket; then Stop Record is pressed
		waitUntil(() -> console().contains("Application client connected") && JsaPlugin.actionStopRecord.isEnabled());
		JsaPlugin.actionStopRecord.run();

		File result = new File(EnvironmentMgr.INSTRUMENT_OUTPUT, "leaky/result.html");
		// The result file can appear before the analysis jobs finish. Also waiting for the "JSA"
		// family to empty keeps the console assertion below from racing them.
		waitUntil(() -> result.exists() && Job.getJobManager().find("JSA").length == 0);
		String html = Files.readString(result.toPath());
		assertTrue(html.contains("div @"), html);
		assertFalse(html.contains("span @"), html);
		assertTrue(console().contains("Finished processing enhanced trace"));
		assertTrue(Files.readString(new File(result.getParentFile(), "config.xml").toPath())
				.contains("http://ixvanix.org/privilege/internet"));
		assertTrue(new File(result.getParentFile(), "nacl_modules/m/CurrentBin/m.nmf").isFile());
	}

	private static String console() {
		return JsaPlugin.getDefault().findConsole().getDocument().get();
	}

	private static ByteArrayInputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Polls the condition on the UI thread, dispatching pending SWT events so that work posted to
	 * the display can progress. It sleeps 50 ms only when no event was waiting, and fails after 90
	 * seconds with the console text. Display.getCurrent() is null off the UI thread, so this must
	 * be called from it.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 90000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < end, "timed out; console:\n" + console());
			if (!display.readAndDispatch()) {
				Thread.sleep(50);
			}
		}
	}
}
