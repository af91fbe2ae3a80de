/*
 * Exercises CSS lint in a workspace project named csslint. The handler is run with a tree
 * selection, and once through the command with an unsaved editor. The preference page is used to
 * change what is reported, and the validator is called directly at each level. file() writes a
 * file, checkCss() runs the handler, and markers() and marker() read the markers of MARKER_ID
 * back. After each test the lint level and every Option are reset to their defaults and all
 * editors are closed, so tests do not see one another's settings. The project stays across tests
 * and files are overwritten in place.
 */
package org.ixvanix.web.csslint.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.texteditor.ITextEditor;
import org.ixvanix.common.builder.error.BuildErrorInfo;
import org.ixvanix.common.builder.error.Location;
import org.ixvanix.web.csslint.Activator;
import org.ixvanix.web.csslint.CssLintValidator;
import org.ixvanix.web.csslint.CssLintValidatorHelper;
import org.ixvanix.web.csslint.PreferenceConstants;
import org.ixvanix.web.csslint.engine.Option;
import org.ixvanix.web.csslint.handler.CssValidationHandler;
import org.ixvanix.web.csslint.preference.CssLintPreferencePage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * "Check CSS" (L1), the CSS lint preference page (L2) and CssLintValidator (L3) on files in a
 * workspace project.
 */
public class CssLintTest {

    private static final String MARKER_ID = "org.ixvanix.web.builder.marker.css.lint";

    /** an empty rule on line 5 and a property set twice on line 8 */
    private static final String LINTY = ".a {\n    color: red;\n}\n\n.b {}\n\n.c {\n    color: red; color: red;\n}\n";

    /**
     * Shared by all tests; it is created once in createProject.
     */
    private static IProject project;

    @BeforeAll
    static void createProject() throws Exception {
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("csslint");
        // The project may already exist in the workspace, so it is created only if missing but
        // opened every time.
        if (!project.exists()) {
            project.create(null);
        }
        project.open(null);
    }

    @AfterEach
    void restorePreferences() {
        IPreferenceStore store = Activator.getCssPreferenceStore();
        store.setToDefault(PreferenceConstants.LEVEL);
        for (Option o : Option.values()) {
            store.setToDefault(o.getLowerName());
        }
        // closeAllEditors(false) discards unsaved changes, such as the edited document left by the
        // editor test.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
    }

    private static IFile file(String path, String contents) throws Exception {
        IFile file = project.getFile(path);
        // Only the direct parent folder is created, so paths used here are at most one folder
        // deep.
        if (file.getParent() instanceof IFolder && !file.getParent().exists()) {
            ((IFolder) file.getParent()).create(true, true, null);
        }
        InputStream is = new ByteArrayInputStream(contents.getBytes(StandardCharsets.UTF_8));
        // A file written by an earlier test is overwritten (force true, no local history), which
        // leaves its markers to the next check.
        if (file.exists()) {
            file.setContents(is, true, false, null);
        } else {
            file.create(is, true, null);
        }
        return file;
    }

    /** runs the handler as the Project Explorer's popup menu does */
    private static void checkCss(IFile file) throws Exception {
        // This builds the context the popup menu supplies: the file as the default variable and a
        // one-element TreeSelection as the current selection.
        EvaluationContext context = new EvaluationContext(null, file);
        context.addVariable(ISources.ACTIVE_CURRENT_SELECTION_NAME, new TreeSelection(new TreePath(new Object[] { file })));
        new CssValidationHandler().execute(new ExecutionEvent(null, Collections.emptyMap(), null, context));
    }

    private static IMarker[] markers(IFile file) throws Exception {
        // DEPTH_ZERO limits the search to markers on the file itself; true includes subtypes of
        // the marker type.
        return file.findMarkers(MARKER_ID, true, IResource.DEPTH_ZERO);
    }

    private static IMarker marker(IFile file, String message) throws Exception {
        for (IMarker m : markers(file)) {
            // Matches on a substring of the message, with "" for markers that have none. It
            // returns the first match, or null when none matches.
            if (m.getAttribute(IMarker.MESSAGE, "").contains(message)) {
                return m;
            }
        }
        return null;
    }

    @Test
    void checkCssMarksRuleViolationsOnTheirLines() throws Exception {
        IFile linty = file("css/linty.css", LINTY);
        IFile clean = file("css/clean.css", ".a {\n    color: red;\n}\n");

        checkCss(linty);
        checkCss(clean);

        IMarker empty = marker(linty, "Rule is empty.");
        assertNotNull(empty);
        assertEquals(5, empty.getAttribute(IMarker.LINE_NUMBER, -1));
        assertEquals(IMarker.SEVERITY_WARNING, empty.getAttribute(IMarker.SEVERITY, -1));
        assertEquals(8, marker(linty, "Duplicate property 'color'").getAttribute(IMarker.LINE_NUMBER, -1));
        // Being a problem subtype is what makes the marker show up among workspace problems.
        assertTrue(markers(linty)[0].isSubtypeOf(IMarker.PROBLEM));
        assertEquals(0, markers(clean).length);

        // a second run replaces the markers
        checkCss(linty);
        // Two markers remain, not four, so each run removes the file's earlier markers before
        // adding new ones.
        assertEquals(2, markers(linty).length);
    }

    @Test
    void excludedFolderAndFileNameLoseTheirMarkers() throws Exception {
        // Both files hold linty content. Markers are placed on them beforehand, so an empty result
        // shows that the check removes markers from the excluded lib folder and .min.css names,
        // rather than just skipping them.
        IFile inLib = file("lib/widgets.css", LINTY);
        IFile minified = file("css/app.min.css", LINTY);
        inLib.createMarker(MARKER_ID);
        minified.createMarker(MARKER_ID);

        checkCss(inLib);
        checkCss(minified);

        assertEquals(0, markers(inLib).length);
        assertEquals(0, markers(minified).length);
    }

    @Test
    void checkCssInTheEditorLintsTheUnsavedDocument() throws Exception {
        IFile file = file("css/edited.css", ".a {\n    color: red;\n}\n");
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // The default text editor is used, and the document is changed without saving, so the file
        // on disk still has no empty rule.
        ITextEditor editor = (ITextEditor) IDE.openEditor(page, file, "org.eclipse.ui.DefaultTextEditor");
        IDocument doc = editor.getDocumentProvider().getDocument(editor.getEditorInput());
        doc.set(".a {\n    color: red;\n}\n.b {}\n");
        // Pending events are drained so the editor's selection is current before the command runs.
        while (Display.getCurrent().readAndDispatch()) {
            // let the selection reach the handler service
        }

        PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand("org.ixvanix.web.csslint.command.checkCss", null);

        assertEquals(4, marker(file, "Rule is empty.").getAttribute(IMarker.LINE_NUMBER, -1));
    }

    @Test
    void preferencePageChangesCheckCss() throws Exception {
        IFile file = file("css/prefs.css", LINTY);
        // The page is built into a temporary shell, which is disposed in finally even if an
        // assertion fails.
        Shell shell = new Shell(Display.getCurrent());
        try {
            CssLintPreferencePage page = new CssLintPreferencePage();
            page.init(PlatformUI.getWorkbench());
            page.createControl(shell);
            Button emptyRules = find(page.getControl(), Button.class, Option.EMPTY_RULES.getLowerName());
            assertTrue(emptyRules.getSelection());
            emptyRules.setSelection(false);
            // With text null, find returns the first Combo on the page, which is taken to be the
            // level selector.
            Combo level = find(page.getControl(), Combo.class, null);
            level.select(level.indexOf("Error"));
            // select() fires no Selection event, so the event is sent by hand for the page's
            // listener to see the new level.
            level.notifyListeners(SWT.Selection, new Event());
            // performOk writes the changed values to the preference store, which the next check
            // reads.
            assertTrue(page.performOk());
        } finally {
            shell.dispose();
        }

        checkCss(file);

        assertNull(marker(file, "Rule is empty."));
        IMarker duplicate = marker(file, "Duplicate property 'color'");
        assertEquals(IMarker.SEVERITY_ERROR, duplicate.getAttribute(IMarker.SEVERITY, -1));
        // The Error level shows in both the marker's severity and its priority.
        assertEquals(IMarker.PRIORITY_HIGH, duplicate.getAttribute(IMarker.PRIORITY, -1));
    }

    /**
     * Searches depth-first, parent before children, and returns the first match or null. The text
     * is compared only after a cast to Button, so callers pass null for any other control type.
     */
    private static <T extends Control> T find(Control control, Class<T> type, String text) {
        if (type.isInstance(control) && (text == null || text.equals(((Button) control).getText()))) {
            return type.cast(control);
        }
        if (control instanceof Composite) {
            for (Control child : ((Composite) control).getChildren()) {
                T found = find(child, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void validatorReportsIssuesAtTheLevel() throws Exception {
        // Only getContents and getPath are implemented; each getContents call returns a fresh
        // stream over LINTY.
        org.ixvanix.common.file.IResource res = new org.ixvanix.common.file.IResource() {
            public InputStream getContents() {
                return new ByteArrayInputStream(LINTY.getBytes(StandardCharsets.UTF_8));
            }

            public String getPath() {
                return "css/linty.css";
            }
        };
        CssLintValidator validator = new CssLintValidator();
        // Loads the current preference options into the validator's lint engine; after the
        // per-test reset these are the defaults.
        CssLintValidatorHelper.setPreferenceOptions(validator.getCssLint());

        Collection<BuildErrorInfo> warnings = validator.validate(res, PreferenceConstants.LEVEL_WARNING);
        assertEquals(2, warnings.size());
        assertTrue(warnings.contains(new BuildErrorInfo(new Location(res, 5, -1), 1, "Rule is empty.")));

        Collection<BuildErrorInfo> errors = validator.validate(res, PreferenceConstants.LEVEL_ERROR);
        assertTrue(errors.contains(new BuildErrorInfo(new Location(res, 5, -1), 2, "Rule is empty.")));

        // At the ignore level the validator returns null rather than an empty collection.
        assertNull(validator.validate(res, PreferenceConstants.LEVEL_IGNORE));
    }
}
