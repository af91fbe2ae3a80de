/*
 * Sets up a workspace project with the JavaScript nature and a REST include path container, and
 * registers a WADL application with one method. The tests drop that method on the HTML and
 * JavaScript editors and check the generated code, and they also check the library path the
 * container serves. setUp creates the project, its .jsdtscope file and the tree path from
 * application down to method, which drop wraps as the drop event's data. drop answers the modal
 * function dialog from a display timer, because action.run blocks while that dialog is open.
 * tearDown closes editors and any leftover dialog, clears the repository's applications and
 * deletes the project, so every test starts from the same state.
 */
package org.ixvanix.web.rest.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.internal.core.JavaProject;
import org.ixvanix.common.rest.model.RepositoryManager;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;
import org.ixvanix.web.rest.ui.action.RestJavaScriptModelDropAction;
import org.ixvanix.web.rest.ui.action.RestModelDropAction;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * R1–R3: a WADL method dropped on the HTML and JavaScript editors, and the "REST Support" include
 * path container.
 */
public class RestDropTest {

	/**
	 * Declares one GET method on items/{id} with defaults for its template, query and header
	 * parameters; assertCall expects the defaults 42, name and abc in the generated call.
	 */
	private static final String WADL = "<application xmlns=\"http://wadl.dev.java.net/2009/02\">\n"
			+ "<resources base=\"http://127.0.0.1:8080/api/\">\n"
			+ "<resource path=\"items/{id}\">\n"
			+ "<param name=\"id\" style=\"template\" default=\"42\"/>\n"
			+ "<method name=\"GET\" id=\"getItem\">\n<request>\n"
			+ "<param name=\"fields\" style=\"query\" default=\"name\"/>\n"
			+ "<param name=\"X-Token\" style=\"header\" default=\"abc\"/>\n"
			+ "</request>\n</method>\n</resource>\n</resources>\n</application>\n";

	/**
	 * This shell title is used both to find the dialog to answer and to dispose of a dialog still
	 * open after a test.
	 */
	private static final String DIALOG_TITLE = "Generate REST Function";

	private IProject project;

	private Method method;

	/**
	 * Holds four segments (application, resources, resource, method), set by setUp and wrapped in
	 * a TreeSelection by drop.
	 */
	private TreePath path;

	@BeforeEach
	public void setUp() throws Exception {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("restapp");
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		// Replaces every nature with the JavaScript one so that JavaScriptCore.create treats the
		// project as a script project.
		description.setNatureIds(new String[] { JavaScriptCore.NATURE_ID });
		project.setDescription(description, null);
		if (!project.getFolder(".settings").exists()) {
			project.getFolder(".settings").create(true, true, null);
		}
		// Writes an include path whose only entry is the REST Support container.
		write(".settings/.jsdtscope", "<classpath>\n<classpathentry kind=\"con\" path=\"org.ixvanix.web.rest.RestInitializer\"/>\n</classpath>\n");

		File wadl = File.createTempFile("api", ".wadl");
		wadl.deleteOnExit();
		Files.write(wadl.toPath(), WADL.getBytes(StandardCharsets.UTF_8));
		// addApplication parses the temporary file; the get(0) calls and the cast below rely on
		// this WADL having exactly one resources element, one resource and one method.
		Application app = RepositoryManager.getInstance().addApplication(wadl.toURI().toURL());
		Resources resources = app.getResources().get(0);
		Resource resource = resources.getResource().get(0);
		method = (Method) resource.getMethodOrResource().get(0);
		path = new TreePath(new Object[] { app, resources, resource, method });
	}

	@AfterEach
	public void tearDown() throws CoreException {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		for (Shell shell : Display.getCurrent().getShells()) {
			if (DIALOG_TITLE.equals(shell.getText())) {
				shell.dispose();
			}
		}
		// Removes the application setUp registered so that registrations do not pile up across
		// tests.
		RepositoryManager.getInstance().getApplications().clear();
		project.delete(true, true, null);
	}

	private IFile write(String name, String text) throws CoreException {
		IFile file = project.getFile(name);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// Because create fails on an existing file, an existing file is overwritten with
		// setContents instead.
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	/** R3: the container of the include path serves rest.js from the plug-in. */
	@Test
	public void restSupportContainerResolvesRestJs() throws Exception {
		// getLibraryPaths is reached through the internal JavaProject class; exactly one path is
		// expected because the container is the only include path entry.
		List<String> paths = ((JavaProject) JavaScriptCore.create(project)).getLibraryPaths();
		assertEquals(1, paths.size());
		assertTrue(paths.get(0).endsWith("rest.js"), paths.get(0));
		assertTrue(new String(Files.readAllBytes(new File(paths.get(0)).toPath()), StandardCharsets.UTF_8)
				.contains("var rest"));
	}

	/** R1: dropped on an element of the HTML editor, bound to the element's onclick. */
	@Test
	public void dropOnHtmlEditor() throws Exception {
		String html = "<html>\n<head>\n<title>t</title>\n</head>\n<body>\n<button id=\"btn\">Go</button>\n</body>\n</html>\n";
		IFile file = write("index.html", html);
		ITextEditor editor = (ITextEditor) IDE.openEditor(page(), file, "org.ixvanix.web.editor.html.HTMLEditor");
		// Places the caret two characters into <button, inside the start tag, so the drop targets
		// that element; the assertions then expect its id btn as the function name.
		editor.selectAndReveal(html.indexOf("<button") + 2, 0);

		assertTrue(drop(new RestModelDropAction(), editor));

		String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		assertTrue(text.contains("<button id=\"btn\" onclick=\"btn();\">"), text);
		assertTrue(text.contains("<script src=\"js/rest.js\"></script>"), text);
		int script = text.indexOf("<script type=\"text/javascript\">");
		int function = text.indexOf("function btn() {");
		// The generated function must start after the inline script's opening tag and before that
		// same script's closing tag, that is, inside it.
		assertTrue(script > 0 && function > script && function < text.indexOf("</script>", script), text);
		assertCall(text);
		assertTrue(project.getFile("js/rest.js").exists());
	}

	/** R2: dropped on the JavaScript editor, the function goes in at the caret. */
	@Test
	public void dropOnJavaScriptEditor() throws Exception {
		IFile file = write("main.js", "var x = 1;\n");
		ITextEditor editor = (ITextEditor) IDE.openEditor(page(), file, "org.ixvanix.web.editor.javascript.JavascriptEditor");
		// Offset 11 is the end of "var x = 1;\n" (11 characters), so the function lands after the
		// existing text, which the startsWith check confirms.
		editor.selectAndReveal(11, 0);

		assertTrue(drop(new RestJavaScriptModelDropAction(), editor));

		String text = editor.getDocumentProvider().getDocument(editor.getEditorInput()).get();
		assertTrue(text.startsWith("var x = 1;\n"), text);
		assertTrue(text.contains("function loadItem() {"), text);
		assertCall(text);
		assertTrue(project.getFile("js/rest.js").exists());
	}

	private static void assertCall(String text) {
		assertTrue(text.contains("rest.get("), text);
		// The template default 42 replaces {id} in the base URL plus items/{id}.
		assertTrue(text.contains("'http://127.0.0.1:8080/api/items/42', "), text);
		assertTrue(text.contains("{\"X-Token\":\"abc\"}, "), text);
		assertTrue(text.contains("{\"fields\":\"name\"}, "), text);
	}

	private static IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/**
	 * Drops the method's tree selection on the editor; the function dialog is answered with OK
	 * (event name "onclick" and call name "loadItem" where they are empty).
	 */
	private boolean drop(RestModelDropAction action, ITextEditor editor) throws Exception {
		Display display = Display.getCurrent();
		Shell workbenchShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Activates the workbench shell and runs all pending events before the drop starts.
		workbenchShell.forceActive();
		while (display.readAndDispatch()) {
		}
		// DropTargetEvent has no public constructor, so it is built reflectively from SWT's
		// DNDEvent, with only widget and display set on it.
		Class<?> dndEventClass = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> dndConstructor = dndEventClass.getDeclaredConstructor();
		dndConstructor.setAccessible(true);
		Event dndEvent = (Event) dndConstructor.newInstance();
		dndEvent.widget = workbenchShell;
		dndEvent.display = display;
		Constructor<DropTargetEvent> constructor = DropTargetEvent.class.getDeclaredConstructor(dndEventClass);
		constructor.setAccessible(true);
		DropTargetEvent event = constructor.newInstance(dndEvent);
		event.data = new TreeSelection(path);

		// A one-element array lets the anonymous runnable record that it found the dialog.
		final boolean[] answered = new boolean[1];
		// The timer runs inside the dialog's event loop while action.run blocks. If no shell with
		// the dialog title exists yet, the runnable schedules itself again 200 ms later.
		display.timerExec(500, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells()) {
					if (DIALOG_TITLE.equals(shell.getText()) && !shell.isDisposed()) {
						List<Text> texts = new ArrayList<Text>();
						Button ok = find(shell, texts);
						// Values follow field position: field 0 may get onclick and field 1 may
						// get loadItem, but only when the field is enabled and empty, so prefilled
						// names are kept.
						String[] values = { "onclick", "loadItem" };
						for (int i = 0; i < texts.size(); i++) {
							if (texts.get(i).isEnabled() && texts.get(i).getText().isEmpty()) {
								texts.get(i).setText(values[i]);
							}
						}
						answered[0] = true;
						// A Selection event on OK ends the dialog the way a click would.
						ok.notifyListeners(SWT.Selection, new Event());
						return;
					}
				}
				display.timerExec(200, this);
			}
		});
		boolean result = action.run(event, editor);
		// The test fails when the timer never found the dialog, even if run returned true.
		assertTrue(answered[0], "the function dialog opened");
		return result;
	}

	/** The OK button; collects the editable text fields in order. */
	private static Button find(Composite parent, List<Text> texts) {
		Button ok = null;
		for (Control c : parent.getChildren()) {
			// Collects only writable Text fields, so the positions drop fills match the editable
			// fields; read-only fields are skipped.
			if (c instanceof Text && (c.getStyle() & SWT.READ_ONLY) == 0) {
				texts.add((Text) c);
			} else if (c instanceof Button && "OK".equals(((Button) c).getText())) {
				ok = (Button) c;
			} else if (c instanceof Composite) {
				Button b = find((Composite) c, texts);
				// A nested result replaces an earlier match only when the nested search found an
				// OK button.
				ok = b != null ? b : ok;
			}
		}
		return ok;
	}
}
