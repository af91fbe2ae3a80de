/*
 * Exercises the JavaScript editor's page-aware features on a project whose index.html loads
 * js/app.js. The features are string-literal completion of ids, event types and attribute names,
 * hyperlinks from an id to its element, Symbol Navigator labels, and the file decorator's error
 * overlay. Each test writes the script source before opening or analysing it. The project is
 * rebuilt for every test and deleted after all editors close. Proposal computers and the hyperlink
 * detector are called directly with the open editor's viewer.
 */
package org.ixvanix.web.editor.javascript.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.jface.viewers.IDecorationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.JavaScriptCore;
import org.eclipse.wst.jsdt.internal.ui.JavaScriptPlugin;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ASTProvider;
import org.eclipse.wst.jsdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.ixvanix.web.editor.javascript.Activator;
import org.ixvanix.web.editor.javascript.JavaScriptEditor;
import org.ixvanix.web.editor.javascript.contentassist.StringLiteralCompletionProposalComputer;
import org.ixvanix.web.editor.javascript.decorator.JavascriptFileDecorator;
import org.ixvanix.web.editor.javascript.hyperlink.StringLiteralHyperlinkDetector;
import org.ixvanix.web.editor.javascript.navigation.SymbolNavigatorHandler;
import org.ixvanix.web.editor.javascript.navigation.SymbolNavigatorLabelProvider;
import org.ixvanix.web.editor.javascript.navigation.SymbolNavigatorUILabelProvider;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * J1-J4 in the JavaScript editor on a web project: a page that loads js/app.js.
 */
public class JavaScriptEditorTest {

	private static final String PAGE = "<!DOCTYPE html>\n<html>\n<head>\n<script src=\"js/app.js\"></script>\n</head>\n"
			+ "<body>\n<div id=\"main\">\n<p id=\"message\" name=\"text\">hi</p>\n</div>\n</body>\n</html>\n";

	private IProject project;
	private IFile script;

	@BeforeEach
	public void createProject() throws CoreException {
		project = ResourcesPlugin.getWorkspace().getRoot().getProject("WebApp");
		project.create(null);
		project.open(null);
		write("index.html", PAGE);
		project.getFolder("js").create(true, true, null);
		// app.js starts empty; tests fill it through write or openScript.
		script = write("js/app.js", "");
	}

	@AfterEach
	public void deleteProject() throws CoreException {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
		project.delete(true, true, null);
	}

	private IFile write(String path, String text) throws CoreException {
		IFile file = project.getFile(path);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		// Uses setContents for an existing file and create otherwise, so the same path can be
		// rewritten within one test.
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
		return file;
	}

	private JavaScriptEditor openScript(String source) throws CoreException {
		write("js/app.js", source);
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// Opening with JavaScriptEditor.ID makes the cast hold whatever editor the workbench
		// associates with .js files.
		IEditorPart editor = IDE.openEditor(page, script, JavaScriptEditor.ID);
		return (JavaScriptEditor) editor;
	}

	private static ITextViewer viewerOf(ITextEditor editor) {
		// The editor's ITextOperationTarget adapter is cast to ITextViewer, which the proposal
		// computers and detector take.
		return (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
	}

	@Test
	public void idsOfTheLoadingPageAreProposedInGetElementById() throws CoreException {
		String source = "var el = document.getElementById(\"\");\n";
		JavaScriptEditor editor = openScript(source);
		// Adding 1 to the index of the empty literal puts the offset between its two quotes.
		int offset = source.indexOf("\"\"") + 1;

		List<?> proposals = new StringLiteralCompletionProposalComputer().computeCompletionProposals(
				new ContentAssistInvocationContext(viewerOf(editor), offset), null);

		List<String> ids = new ArrayList<String>();
		for (Object proposal : proposals) {
			ids.add(((ICompletionProposal) proposal).getDisplayString());
		}
		// Each id is labelled with page name, line and tag, in document order.
		assertEquals(List.of("main (index.html : 7 - div)", "message (index.html : 8 - p)"), ids);
		ITextViewer viewer = viewerOf(editor);
		// The caret is placed at the offset before the first proposal is applied, which inserts
		// main into the empty literal.
		viewer.setSelectedRange(offset, 0);
		((ICompletionProposalExtension2) proposals.get(0)).apply(viewer, '\0', 0, offset);
		assertTrue(editor.getDocumentProvider().getDocument(editor.getEditorInput()).get()
				.startsWith("var el = document.getElementById(\"main\");"));
	}

	private List<String> proposalsAt(JavaScriptEditor editor, int offset) {
		List<String> texts = new ArrayList<String>();
		for (Object proposal : new StringLiteralCompletionProposalComputer().computeCompletionProposals(
				new ContentAssistInvocationContext(viewerOf(editor), offset), null)) {
			texts.add(((ICompletionProposal) proposal).getDisplayString());
		}
		return texts;
	}

	@Test
	public void eventTypesAndAttributesComeFromTheHtmlContentModel() throws CoreException {
		String source = "var p = document.getElementById(\"message\");\np.addEventListener('cl', f);\n"
				+ "p.setAttribute('tit', 'x');\n";
		JavaScriptEditor editor = openScript(source);

		// Adding 3 to the index of 'cl' places the offset just after the l, inside the literal,
		// and click is the only completion of that prefix. Likewise, adding 4 lands after 'tit',
		// and only title is offered.
		assertEquals(List.of("click"), proposalsAt(editor, source.indexOf("'cl'") + 3));
		assertEquals(List.of("title"), proposalsAt(editor, source.indexOf("'tit'") + 4));
	}

	@Test
	public void ctrlClickOnAnIdOpensTheElementInThePage() throws CoreException {
		String source = "document.getElementById(\"message\").innerHTML = 'x';\n";
		JavaScriptEditor editor = openScript(source);
		// Waits for the script's AST before detecting links.
		waitForTree();
		StringLiteralHyperlinkDetector detector = new StringLiteralHyperlinkDetector();
		detector.setContext(editor);

		// Adding 2 to the index of message puts the offset inside that word.
		IHyperlink[] links = detector.detectHyperlinks(viewerOf(editor), new Region(source.indexOf("message") + 2, 0),
				false);

		assertNotNull(links);
		// Opening the first link must activate a structured text editor on the page whose
		// highlight range starts at the quote before message.
		links[0].open();
		IEditorPart opened = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		assertTrue(opened instanceof StructuredTextEditor, String.valueOf(opened));
		IRegion range = ((StructuredTextEditor) opened).getHighlightRange();
		assertEquals(PAGE.indexOf("\"message\""), range.getOffset());
	}

	private void waitForTree() {
		Display display = Display.getCurrent();
		// Polls for up to 10 seconds. With WAIT_NO the provider returns null until the tree
		// exists, and the UI thread sleeps whenever no events are pending. On timeout the loop
		// simply ends and the test goes on.
		long end = System.currentTimeMillis() + 10000;
		while (JavaScriptPlugin.getDefault().getASTProvider().getAST(JavaScriptCore.create(script), ASTProvider.WAIT_NO,
				null) == null && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	@Test
	public void symbolsOfFunctionsPrototypesAndObjectLiterals() throws Exception {
		write("js/app.js", "/**\n * Starts.\n */\nfunction start(a) {\n}\n"
				+ "var Widget = function() {\n\tthis.title = 't';\n};\n"
				+ "Widget.prototype.show = function() {\n};\n"
				+ "var config = { width : 10, load : function() {} };\n"
				+ "var E = {};\nE[\"mode\"] = 1;\n");
		List<String> texts = symbolLabelsOfThisFile();
		assertEquals(List.of("start (app.js : 4)", "Widget (app.js : 6)", "title (app.js - Widget : 7)",
				"show (app.js - Widget : 9)", "config (app.js : 11)", "width (app.js - config : 11)",
				"load (app.js - config : 11)", "E (app.js : 12)", "mode (app.js - E : 13)"), texts);
	}

	@Test
	public void aDocCommentedStatementOfTwoGlobalsKeepsItsLine() throws Exception {
		write("js/app.js", "/**\n * Globals.\n */\nvar a = 1, b = 2;\n");
		assertEquals(List.of("b (app.js : 4)"), symbolLabelsOfThisFile());
	}

	/** The Symbol Navigator's labels for the script, with the scope set to this file */
	private List<String> symbolLabelsOfThisFile() throws Exception {
		// The scope preference is set to this file before collecting, so only app.js's symbols are
		// gathered.
		Activator.getJsEditorPreferenceStore().setValue(
				"org.ixvanix.web.editor.javascript.JS_EDITOR_SYMBOL_NAVIGATOR_SCOPE_STORE_KEY",
				"SYMBOL_NAVIGATOR_STORE_SCOPE_VALUE_THIS_FILE");

		List<?> symbols = SymbolNavigatorHandler.makeSymbolInformations(script);

		SymbolNavigatorLabelProvider labels = new SymbolNavigatorLabelProvider(
				new SymbolNavigatorUILabelProvider(3976933559779370L, 1));
		List<String> texts = new ArrayList<String>();
		for (Object symbol : symbols) {
			texts.add(labels.getText(symbol));
		}
		// The label provider is disposed once all texts are collected.
		labels.dispose();
		return texts;
	}

	@Test
	public void aScriptWithAnErrorMarkerGetsTheErrorIcon() throws CoreException {
		// An error-severity problem marker on the script is what the decorator reacts to.
		IMarker marker = script.createMarker(IMarker.PROBLEM);
		marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_ERROR);
		final List<ImageDescriptor> overlays = new ArrayList<ImageDescriptor>();
		final IDecorationContext context = new org.eclipse.jface.viewers.DecorationContext();
		// A recording decoration that captures only overlays; the quadrant form must be asked to
		// replace the whole icon.
		IDecoration decoration = new IDecoration() {
			public void addPrefix(String prefix) {
			}

			public void addSuffix(String suffix) {
			}

			public void addOverlay(ImageDescriptor overlay) {
				overlays.add(overlay);
			}

			public void addOverlay(ImageDescriptor overlay, int quadrant) {
				assertEquals(IDecoration.REPLACE, quadrant);
				overlays.add(overlay);
			}

			public void setForegroundColor(org.eclipse.swt.graphics.Color color) {
			}

			public void setBackgroundColor(org.eclipse.swt.graphics.Color color) {
			}

			public void setFont(org.eclipse.swt.graphics.Font font) {
			}

			public IDecorationContext getDecorationContext() {
				return context;
			}
		};

		new JavascriptFileDecorator().decorate(script, decoration);

		// Exactly one overlay is expected, made from the decorator's error image.
		assertEquals(List.of(ImageDescriptor.createFromImage(JavascriptFileDecorator.JAVASCRIPT_FILE_ICON_ERROR_IMAGE)),
				overlays);
	}
}
