/*
 * Drives the HTML editor's features against a small web project rebuilt for every test. index.html
 * links a style sheet and two scripts, about.html links back to it, and empty images and pages
 * folders serve as move targets. Breadcrumb, attribute-value assist and hover are called directly
 * on the open editor's viewer. Rename, move and delete run as workspace refactorings through
 * perform and are reversed through the refactoring undo manager. Teardown closes editors and
 * flushes the undo history before deleting the project, so no state reaches the next test.
 */
package org.ixvanix.web.editor.html.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ltk.core.refactoring.RefactoringContribution;
import org.eclipse.ltk.core.refactoring.RefactoringCore;
import org.eclipse.ltk.core.refactoring.RefactoringDescriptor;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.CheckConditionsOperation;
import org.eclipse.ltk.core.refactoring.PerformRefactoringOperation;
import org.eclipse.ltk.core.refactoring.resource.DeleteResourcesDescriptor;
import org.eclipse.ltk.core.refactoring.resource.MoveResourcesDescriptor;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceDescriptor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.ixvanix.web.editor.html.Activator;
import org.ixvanix.web.editor.html.HTMLEditor;
import org.ixvanix.web.editor.html.breadcrumb.BreadcrumbItem;
import org.ixvanix.web.editor.html.contentassist.proposals.HTMLTagsAttributeValueCompletionProposalComputer;
import org.ixvanix.web.editor.html.hover.HTMLTagAttributeInfoHoverProcessor;
import org.ixvanix.web.editor.html.hover.ui.HTMLEditorBrowserInformationControlInput;
import org.ixvanix.web.editor.html.hover.ui.HTMLEditorBrowserInformationControlInput.InputType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The HTML editor jobs on a web page, a style sheet, a script and an image in a project.
 */
@SuppressWarnings("restriction")
public class HTMLEditorTest {

    /**
     * Offsets in the tests come from indexOf on this string, so it must equal the file contents
     * exactly; undo checks also compare the whole file to it.
     */
    private static final String INDEX = "<!DOCTYPE html>\n<html>\n<head>\n"
            + "<link rel=\"stylesheet\" href=\"css/style.css\">\n"
            + "<script src=\"js/a.js\"></script>\n"
            + "<script src=\"lib/x.js\"></script>\n"
            + "</head>\n<body>\n"
            + "<div id=\"header\" class=\"menu\">x</div>\n"
            + "<img src=\"img/a.png\">\n"
            + "<p>text</p>\n"
            + "</body>\n</html>\n";

    /**
     * A second page that links the style sheet and index.html, used to show that moving index.html
     * rewrites links to it but not this page's own style sheet link.
     */
    private static final String ABOUT = "<html><head><link rel=\"stylesheet\" href=\"css/style.css\"></head>\n"
            + "<body><a href=\"index.html\">home</a></body></html>\n";

    /**
     * Declares ids header and menu and classes menu and side. Class proposals list menu and side,
     * id proposals list header and menu, and the rule naming both classes is the class hover's
     * result.
     */
    private static final String CSS = "#header { color: red; }\n.menu, .side { margin: 0; }\n#menu { padding: 0; }\n";

    private IProject project;
    private IFile index;

    @BeforeEach
    public void createProject() throws CoreException {
        // The name is fixed, so each test relies on the previous teardown having deleted the
        // project.
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("web");
        project.create(null);
        project.open(null);
        index = create("index.html", INDEX);
        create("about.html", ABOUT);
        create("css/style.css", CSS);
        create("js/a.js", "var a = 1;\n");
        create("lib/x.js", "var x = 1;\n");
        create("img/a.png", "png");
        // Empty folders that serve as move destinations.
        project.getFolder("images").create(true, true, null);
        project.getFolder("pages").create(true, true, null);
    }

    @AfterEach
    public void deleteProject() throws CoreException {
        // Editors close without saving before deletion, and the undo history is flushed so no
        // undoable change refers to resources about to be deleted.
        PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeAllEditors(false);
        RefactoringCore.getUndoManager().flush();
        project.delete(true, true, null);
    }

    private IFile create(String path, String content) throws CoreException {
        IFile file = project.getFile(path);
        // Only the immediate parent folder is created, so paths passed here are at most one folder
        // deep.
        if (file.getParent() instanceof IFolder && !file.getParent().exists()) {
            ((IFolder) file.getParent()).create(true, true, null);
        }
        file.create(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), true, null);
        return file;
    }

    private static String read(IFile file) throws Exception {
        try (java.io.InputStream in = file.getContents(true)) {
            // Decodes as UTF-8 to match the bytes that create wrote.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private HTMLEditor openEditor() throws CoreException {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        // Fails the test if index.html opens in any other editor, and returns the editor already
        // cast.
        return assertInstanceOf(HTMLEditor.class, IDE.openEditor(page, index));
    }

    private static void perform(RefactoringDescriptor descriptor) throws CoreException {
        RefactoringStatus status = new RefactoringStatus();
        // ALL_CONDITIONS runs both initial and final condition checks before the change is
        // performed.
        PerformRefactoringOperation operation = new PerformRefactoringOperation(descriptor.createRefactoring(status),
                CheckConditionsOperation.ALL_CONDITIONS);
        ResourcesPlugin.getWorkspace().run(operation, new NullProgressMonitor());
        // A fatal condition failure reports the status text; a null validation status counts as
        // success.
        assertFalse(operation.getConditionStatus().hasFatalError(), operation.getConditionStatus().toString());
        assertTrue(operation.getValidationStatus() == null || !operation.getValidationStatus().hasFatalError());
    }

    private static RefactoringDescriptor descriptor(String id) {
        // Builds an empty descriptor from the contribution registered for the ID; callers cast it
        // to the matching descriptor type and fill it in.
        RefactoringContribution contribution = RefactoringCore.getRefactoringContribution(id);
        return contribution.createDescriptor();
    }

    private static void undo() throws CoreException {
        // Undoes the most recent refactoring on the shared undo manager, which is why teardown
        // flushes it.
        RefactoringCore.getUndoManager().performUndo(null, new NullProgressMonitor());
    }

    @Test
    public void editorShowsBreadcrumbOfTagPath() throws Exception {
        // The breadcrumb preference is turned on before the editor opens and reset to its default
        // in finally, so later tests see the default.
        Activator.getDefault().getPreferenceStore().setValue("org.ixvanix.web.editor.html.BREADCRUMB_STORE_KEY", true);
        try {
            HTMLEditor editor = openEditor();
            assertInstanceOf(DOMStyleModelImpl.class, editor.getModel());
            assertTrue(editor.isBreadcrumbVisible());

            // Puts the caret inside the paragraph's text; the breadcrumb should then list each
            // node from html down to that text node.
            editor.selectionChanged(editor, new TextSelection(INDEX.indexOf("text</p>"), 0));
            List<String> names = new ArrayList<String>();
            // The container's first child holds one BreadcrumbItem per node in the path.
            Composite breadcrumb = (Composite) editor.getBreadcrumbContainer().getChildren()[0];
            for (Control item : breadcrumb.getChildren()) {
                names.add(((BreadcrumbItem) item).getSelf().getNodeName());
            }
            assertEquals(List.of("html", "body", "p", "#text"), names);

            // Turning the preference off while the editor is open must hide the container without
            // reopening the editor.
            Activator.getDefault().getPreferenceStore().setValue("org.ixvanix.web.editor.html.BREADCRUMB_STORE_KEY", false);
            assertFalse(editor.getBreadcrumbContainer().isVisible());
        } finally {
            Activator.getDefault().getPreferenceStore().setToDefault("org.ixvanix.web.editor.html.BREADCRUMB_STORE_KEY");
        }
    }

    private List<String> proposals(HTMLEditor editor, String before) {
        // The offset falls just after the first occurrence of the prefix in INDEX. For "div id=\""
        // that is right after the opening quote of header's value. Each display string is then cut
        // at its first space, keeping only the proposed value.
        int offset = INDEX.indexOf(before) + before.length();
        List<ICompletionProposal> proposals = new HTMLTagsAttributeValueCompletionProposalComputer()
                .computeCompletionProposals(new CompletionProposalInvocationContext(editor.getTextViewer(), offset), new NullProgressMonitor());
        List<String> replacements = new ArrayList<String>();
        for (ICompletionProposal proposal : proposals) {
            replacements.add(proposal.getDisplayString().split(" ")[0]);
        }
        return replacements;
    }

    @Test
    public void attributeValueProposalsComeFromStyleSheetsIdsAndFiles() throws Exception {
        HTMLEditor editor = openEditor();
        assertEquals(List.of("menu", "side"), proposals(editor, "class=\""));
        // menu is offered as an id although only the style sheet's #menu selector names it, so id
        // values come from the style sheet as well as the page.
        assertEquals(List.of("header", "menu"), proposals(editor, "div id=\""));
        // lib is an excluded folder by default
        assertEquals(List.of("a.js"), proposals(editor, "<script src=\""));

        // the files' icons are released when the assist session ends
        HTMLTagsAttributeValueCompletionProposalComputer computer = new HTMLTagsAttributeValueCompletionProposalComputer();
        int offset = INDEX.indexOf("<script src=\"") + "<script src=\"".length();
        // get(0) is the a.js proposal, and its image is the file icon checked below.
        Image icon = ((ICompletionProposal) computer.computeCompletionProposals(
                new CompletionProposalInvocationContext(editor.getTextViewer(), offset), new NullProgressMonitor()).get(0)).getImage();
        // Ending the session must dispose the icons that the computer created, which is what
        // isDisposed confirms.
        computer.sessionEnded();
        assertTrue(icon.isDisposed());
    }

    @Test
    public void hoverShowsCssRuleLinkedFileAndExcludedFolder() throws Exception {
        HTMLEditor editor = openEditor();
        // One processor serves three hovers: a CSS class, a script link asked from a background
        // thread, and a script in an excluded folder.
        HTMLTagAttributeInfoHoverProcessor processor = new HTMLTagAttributeInfoHoverProcessor();

        // The quote's index plus 2 lands on the e of menu, inside the attribute value.
        Object cssInfo = processor.getHoverInfo(editor.getTextViewer(), new Region(INDEX.indexOf("\"menu\"") + 2, 0));
        HTMLEditorBrowserInformationControlInput input = assertInstanceOf(HTMLEditorBrowserInformationControlInput.class, cssInfo);
        // The hover shows the whole matching rule, here the one listing .menu and .side.
        assertEquals("<pre>.menu, .side { margin: 0; }</pre>", input.getHtml());
        // a class value matches class selectors only
        assertEquals(1, input.getfFoundCSSList().size());

        // the hover manager asks from a background thread
        Object[] jsInfos = new Object[1];
        // The result goes through an array because a lambda can only capture effectively final
        // variables. Meanwhile this thread dispatches UI events and, when the queue is empty,
        // joins for 10 ms, so any work the processor posts to the display can run.
        Thread hoverThread = new Thread(() -> jsInfos[0] = processor.getHoverInfo(editor.getTextViewer(), new Region(INDEX.indexOf("js/a.js") + 2, 0)));
        hoverThread.start();
        while (hoverThread.isAlive()) {
            if (!Display.getCurrent().readAndDispatch()) {
                hoverThread.join(10);
            }
        }
        Object jsInfo = jsInfos[0];
        input = assertInstanceOf(HTMLEditorBrowserInformationControlInput.class, jsInfo);
        assertEquals(InputType.JS, input.getInputType());
        // The hover resolves the relative src to the workspace file js/a.js.
        assertEquals(project.getFile("js/a.js"), input.getLinkedResource());
        assertTrue(input.getHtml().contains("var a = 1;"), input.getHtml());

        // Setting the list to lib makes the x.js hover show the unsupported-preview message
        // instead of the file's content; finally restores the default list.
        org.ixvanix.web.editor.Activator.getCommonEditorPreferenceStore()
                .setValue("org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY", "lib");
        try {
            Object excluded = processor.getHoverInfo(editor.getTextViewer(), new Region(INDEX.indexOf("lib/x.js") + 2, 0));
            input = assertInstanceOf(HTMLEditorBrowserInformationControlInput.class, excluded);
            assertTrue(input.getHtml().startsWith("A Preview of this file is not supported."), input.getHtml());
        } finally {
            org.ixvanix.web.editor.Activator.getCommonEditorPreferenceStore()
                    .setToDefault("org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY");
        }
    }

    @Test
    public void renameRewritesScriptSourceAndUndoes() throws Exception {
        // Renames js/a.js to b.js. Only the exact reference in index.html is rewritten, and
        // data.html's reference to js/data.js stays as it was.
        RenameResourceDescriptor descriptor = (RenameResourceDescriptor) descriptor(RenameResourceDescriptor.ID);
        descriptor.setResourcePath(project.getFile("js/a.js").getFullPath());
        descriptor.setNewName("b.js");
        // data.html is created after the descriptor is filled but before perform, so the
        // refactoring sees it.
        IFile page = create("data.html", "<html><head><script src=\"js/data.js\"></script></head></html>\n");
        perform(descriptor);
        assertTrue(project.getFile("js/b.js").exists());
        assertTrue(read(index).contains("<script src=\"js/b.js\"></script>"), read(index));
        assertTrue(read(page).contains("<script src=\"js/data.js\"></script>"), read(page));

        undo();
        assertTrue(project.getFile("js/a.js").exists());
        // Whole-text equality with INDEX shows undo restored the file exactly, not just the src
        // value.
        assertEquals(INDEX, read(index));
    }

    @Test
    public void moveRewritesRelativePathsAndUndoes() throws Exception {
        // Moving the image rewrites index.html's src from img/a.png to images/a.png, relative to
        // the page's folder.
        MoveResourcesDescriptor descriptor = (MoveResourcesDescriptor) descriptor(MoveResourcesDescriptor.ID);
        descriptor.setResourcesToMove(new IResource[] { project.getFile("img/a.png") });
        descriptor.setDestination(project.getFolder("images"));
        perform(descriptor);
        assertTrue(read(index).contains("<img src=\"images/a.png\">"), read(index));
        undo();
        assertEquals(INDEX, read(index));

        // a moved page's own links follow it; the other pages keep theirs
        descriptor = (MoveResourcesDescriptor) descriptor(MoveResourcesDescriptor.ID);
        descriptor.setResourcesToMove(new IResource[] { index });
        descriptor.setDestination(project.getFolder("pages"));
        perform(descriptor);
        String moved = read(project.getFile("pages/index.html"));
        assertTrue(moved.contains("href=\"../css/style.css\""), moved);
        assertTrue(moved.contains("src=\"../js/a.js\""), moved);
        String about = read(project.getFile("about.html"));
        assertTrue(about.contains("<link rel=\"stylesheet\" href=\"css/style.css\">"), about);
        assertTrue(about.contains("<a href=\"pages/index.html\">"), about);
    }

    @Test
    public void moveLeavesReferencesToLongerNamesAlone() throws Exception {
        // The path js/data.js ends with a.js, so a match on the name's tail would also rewrite it;
        // the test requires that only the exact path js/a.js become pages/a.js.
        create("js/data.js", "var d = 1;\n");
        IFile page = create("data.html", "<html><head><script src=\"js/data.js\"></script></head></html>\n");
        MoveResourcesDescriptor descriptor = (MoveResourcesDescriptor) descriptor(MoveResourcesDescriptor.ID);
        descriptor.setResourcesToMove(new IResource[] { project.getFile("js/a.js") });
        descriptor.setDestination(project.getFolder("pages"));
        perform(descriptor);
        assertTrue(read(index).contains("<script src=\"pages/a.js\"></script>"), read(index));
        assertTrue(read(page).contains("<script src=\"js/data.js\"></script>"), read(page));
    }

    @Test
    public void deleteCommentsOutReferencesAndUndoRestoresThem() throws Exception {
        // Deleting a.js wraps its script tag in an HTML comment instead of removing it; undo
        // restores the file and strips the comment markers.
        DeleteResourcesDescriptor descriptor = (DeleteResourcesDescriptor) descriptor(DeleteResourcesDescriptor.ID);
        descriptor.setResourcePaths(new IPath[] { project.getFile("js/a.js").getFullPath() });
        perform(descriptor);
        assertFalse(project.getFile("js/a.js").exists());
        assertTrue(read(index).contains("<!--<script src=\"js/a.js\"></script>-->"), read(index));

        undo();
        assertTrue(project.getFile("js/a.js").exists());
        assertTrue(read(index).contains("<script src=\"js/a.js\">"), read(index));
        assertFalse(read(index).contains("<!--"), read(index));
    }

    @Test
    public void undoOfDeleteRestoresEveryReferenceOfAPage() throws Exception {
        // Two img tags in different parents point at the same image. Deletion must comment out
        // both: two markers split the text into three pieces, and three minus one gives two. Undo
        // must then restore both tags, including the one with an alt attribute.
        String page = "<html><body>\n<div><img src=\"img/a.png\"></div>\n<p><img src=\"img/a.png\" alt=\"2\"></p>\n</body></html>\n";
        IFile gallery = create("gallery.html", page);
        DeleteResourcesDescriptor descriptor = (DeleteResourcesDescriptor) descriptor(DeleteResourcesDescriptor.ID);
        descriptor.setResourcePaths(new IPath[] { project.getFile("img/a.png").getFullPath() });
        perform(descriptor);
        assertEquals(2, read(gallery).split("<!--").length - 1, read(gallery));

        undo();
        String restored = read(gallery);
        assertFalse(restored.contains("<!--"), restored);
        assertTrue(restored.contains("<div><img src=\"img/a.png\">") && restored.contains("<p><img src=\"img/a.png\" alt=\"2\">"),
                restored);
    }
}
