/*
 * Command handler that lints CSS files and records each finding as a problem marker on the file.
 * execute validates the first element of a tree selection, or else the file in the active editor.
 * runValidation stops early for excluded files, which have their markers removed. Otherwise it
 * reads text editors' document text, including unsaved edits, and reads other files from disk.
 * validate accepts only .css files. It clears the old markers, applies the level preference, loads
 * the lint options from preferences into the engine, lints, and adds one marker per issue.
 */
package org.ixvanix.web.csslint.handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.common.util.log.UserLogger;
import org.ixvanix.web.csslint.Activator;
import org.ixvanix.web.csslint.CssLintValidatorHelper;
import org.ixvanix.web.csslint.PreferenceConstants;
import org.ixvanix.web.csslint.engine.CssLint;
import org.ixvanix.web.csslint.engine.CssLintResult;
import org.ixvanix.web.csslint.engine.Issue;

public class CssValidationHandler extends AbstractHandler {
    
    protected static final Logger logger = LoggerFactory.getLogger(CssValidationHandler.class);

    private static final String MARKER_ID = "org.ixvanix.web.builder.marker.css.lint"; //$NON-NLS-1$

    /**
     * The constructor.
     */
    public CssValidationHandler() {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.commands.AbstractHandler#execute(org.eclipse.core.commands.ExecutionEvent)
     */
    public Object execute(ExecutionEvent event) throws ExecutionException {
        
        // do CSS Validation here...
        UserLogger.event("check.css");
        
        // Throws ExecutionException when the context has no current selection.
        ISelection selection = HandlerUtil.getCurrentSelectionChecked(event);
        logger.trace("Selection: {}", selection);
        // Only the first selected element is validated; it must be an IFile or the cast fails.
        if (selection instanceof ITreeSelection) {
            Object object = ((IStructuredSelection) selection).getFirstElement();
            IFile file = (IFile)object;
            // A null editor makes runValidation read the file's saved contents.
            runValidation(file, null);
        } else {
            IEditorPart editor = HandlerUtil.getActiveEditor(event);
            runValidation(editor);
        }
        
        return null;
    }
    
    /**
     * Validates the file opened in the given editor.
     * @param editor
     */
    public static void runValidation(IEditorPart editor) {
        if (editor == null) {
            return;
        }
        
        // The editor input must be a FileEditorInput, or this cast throws.
        FileEditorInput fileInput = (FileEditorInput)editor.getEditorInput();
        IFile file = fileInput.getFile();
        runValidation(file, editor);    //editor include file and wrap.
    
    }
    
    public static void runValidation(IFile file, IEditorPart editor) {
        if (file == null || isExcludeResource(file)) {
            return;
        }
        InputStream is = null;
        try {
            // For a text editor the document text is linted, so edits not yet saved are checked.
            if (editor == null ||  !(editor instanceof ITextEditor)) {
                is = file.getContents();
            } else {
                IDocumentProvider provider = ((ITextEditor)editor).getDocumentProvider();
                IDocument doc = provider.getDocument(editor.getEditorInput());
                is = StringUtil.toInputStream(doc.get());
            }
            
            // The stream opened here is closed in the finally block below, after validate returns
            // or throws.
            validate(file, is);
        } catch (CoreException e) {
            logger.error(e.getMessage(), e);
            return;
        } finally {
            IOUtil.tryClose(is);
        }
    }
    
    /**
     * run validate and add CSS markers to the IResource.
     * 
     * @param resource
     * @param is
     * @throws CoreException
     */
    public static void validate(IResource resource, InputStream is) throws CoreException {
        
        // Non-files and files without a css extension return before any marker is touched.
        if (!(resource instanceof IFile)) {
            return; 
        }
        IFile file = (IFile) resource;

        String ext = file.getFileExtension();

        if (!"css".equalsIgnoreCase(ext)) { //$NON-NLS-1$
            return;
        }
        
        try {
            // Old markers are removed before the level check, so at IGNORE the file is left with
            // no lint markers.
            file.deleteMarkers(MARKER_ID, true, IResource.DEPTH_ZERO);
            
            int severity = IMarker.SEVERITY_WARNING;
            int priority = IMarker.PRIORITY_NORMAL;
            
            // ERROR gives error severity with high priority; WARNING or any other stored value
            // keeps warning with normal priority.
            String errorLevel = Activator.getDefault().getPreferenceStore().getString(PreferenceConstants.LEVEL);
            if (errorLevel.equalsIgnoreCase(PreferenceConstants.LEVEL_IGNORE)) {
                return;
            }
            if (errorLevel.equalsIgnoreCase(PreferenceConstants.LEVEL_ERROR)) {
                severity = IMarker.SEVERITY_ERROR;
                priority = IMarker.PRIORITY_HIGH;
            }
            
            CssLint cssLint = CssLint.getInstance();
            // Options are cleared and reloaded from preferences on each run, so preference changes
            // apply from the next validation.
            cssLint.resetOptions();
            CssLintValidatorHelper.setPreferenceOptions(cssLint);
              
            CssLintResult lintResult = null;
            // Callers may pass null to have the saved file contents read here.
            if (is == null) {
                is = file.getContents();
            }
            Reader in = null;
            try {
                // The reader is captured inline so the finally block can close it, which also
                // closes the wrapped stream.
                lintResult = cssLint.lint(file.getName(), new BufferedReader(in = new InputStreamReader(is)));
            } finally {
                IOUtil.tryClose(in);
            }
            
            if (lintResult == null) {
                return;
            }
            
            // Each marker carries a line number but no character range, so the whole line is
            // marked.
            for (Issue issue : lintResult.getIssues()) {
                IMarker marker = file.createMarker(MARKER_ID);
                marker.setAttribute(IMarker.MESSAGE, issue.getMessage());  
                marker.setAttribute(IMarker.LINE_NUMBER, issue.getLine());
                marker.setAttribute(IMarker.SEVERITY, severity);
                marker.setAttribute(IMarker.PRIORITY, priority);
            }
            
        } catch (IOException e) {
            // A read failure becomes a single warning marker holding the exception message,
            // whatever the level preference.
            IMarker marker = file.createMarker(MARKER_ID);
            marker.setAttribute(IMarker.MESSAGE, e.getLocalizedMessage());
            marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_WARNING);
            marker.setAttribute(IMarker.PRIORITY, IMarker.PRIORITY_NORMAL);
        }
    }
    
    /**
     * Folders are resolved inside the file's project: with "lib", /proj/lib/a.css starts with
     * /proj/lib and is excluded. File entries match anywhere in the name, so "min" excludes both
     * app.min.css and admin.css. A match also removes the file's existing markers.
     */
    public static boolean isExcludeResource(IFile file) {
        String[] folders = CssLintValidatorHelper.getExcludeFolders();
        for (String folder : folders) {
            IPath folderPath = file.getProject().getFolder(folder).getFullPath();
            IPath filePath = file.getFullPath();
            if (folderPath.isPrefixOf(filePath)) {
                deleteMarkers(file);
                return true;
            }
        }
        
        String[] files = CssLintValidatorHelper.getExcludeCSSResources();
        for (int i = 0; i < files.length; i++) {
            if (file.getName().indexOf(files[i].trim()) != -1) {
                deleteMarkers(file);
                return true;
            }
        }        
        
        return false;
    }
    
    /**
     * A CoreException is logged rather than rethrown, so the exclusion check still returns its
     * answer.
     */
    private static void deleteMarkers(IFile file) {
        try {
            file.deleteMarkers(MARKER_ID, true, IResource.DEPTH_ZERO);
        } catch (CoreException e) {
            logger.error(e.getMessage(), e);
        }
    }
}
