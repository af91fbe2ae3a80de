/*
 * Asks for the name of a new folder or script file and keeps the OK button and error message in
 * step with the text as it is typed. validateInput first runs the supplied name validator. It then
 * runs a duplicate check that walks the parent's project for a direct child of the same type and
 * name. For files it also tests for a .js suffix. matchedResource is cleared before each check and
 * set by the visitor, so it reflects only the latest input.
 */
package org.ixvanix.web.editor.html.refactoring.extraction;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This dialog is for a new folder or a new file.
 */
public class ScriptCodeExtractorNameInputDialog extends InputDialog {
    protected final Logger logger = LoggerFactory.getLogger(getClass());
    
    private final static String ERROR_MESSAGE_DUPLICATED = "The entered name is duplicated.";
    private final static String ERROR_MESSAGE_NOT_JS = "The javascript file name must be ended with .js file extension.";
    private final static String JS_FILE_EXTENSION = ".js";
    
    /**
     * Kept here because validateInput is overridden and must call the validator itself.
     */
    private IInputValidator validator = null;
    /**
     * Folder or project under which the new entry is made; duplicates are looked for only among
     * its direct children.
     */
    private IResource parentResource = null;
    private IResource matchedResource = null;
    private boolean isFolder = false;
    
    public ScriptCodeExtractorNameInputDialog(Shell parentShell,
            String dialogTitle, String dialogMessage, String initialValue,
            IInputValidator validator, boolean isFolder, IResource parentResource) {
        super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
        this.validator = validator;
        this.parentResource = parentResource;
        this.isFolder = isFolder;
    }
    
    /**
     * The order of checks decides the message: a validator error wins, and for files a missing .js
     * suffix replaces the duplicate message. OK is enabled only when every check passes. Example:
     * typing app.JS where app.JS already exists passes the suffix test after lowercasing, so the
     * duplicate message stays and OK stays disabled.
     */
    protected void validateInput() {
        String errorMessage = null;
        String input = getText().getText();
        
        if (validator != null) {
            errorMessage = validator.isValid(input);
        }
        
        // Before the buttons exist getButton gives null; then no further checks run and only the
        // validator result is shown.
        Button button = getButton(IDialogConstants.OK_ID);
        if (errorMessage != null) {
            if (button != null) {
                button.setEnabled(false);
            }
        } else {
            try {
                if (button != null) {
                    matchedResource = null;
                    boolean checkDuplication = checkDuplication(input, isFolder);
                    if (checkDuplication) {
                        errorMessage = ERROR_MESSAGE_DUPLICATED;
                        button.setEnabled(false);
                    } else {
                        button.setEnabled(true);                
                    }

                    if (!isFolder) {
                        boolean endsWith = input.toLowerCase().endsWith(JS_FILE_EXTENSION);
                        if (!endsWith) {
                            errorMessage = ERROR_MESSAGE_NOT_JS;
                            button.setEnabled(false);                            
                        } else {
                            button.setEnabled(!checkDuplication);
                        }
                    }

                }
            } catch (CoreException e) {
                // If the project walk fails, the exception is logged, the button keeps its earlier
                // state and no error message is shown.
                logger.error(e.getMessage(), e);
            }
        }
        
        setErrorMessage(errorMessage);
    }

    /**
     * Names are compared case-sensitively, and only resources of the requested type count, so a
     * folder named like a new file is not a duplicate.
     */
    private boolean checkDuplication(final String input, final boolean isFolder) throws CoreException {
        boolean isDuplicated = false;
        IProject project = null;
        // A project parent is walked as itself; any other parent is walked through its project.
        if (parentResource instanceof IProject) {
            project = (IProject) parentResource;
        } else {
            project = parentResource.getProject();
        }
        if (project != null) {            
            project.accept(new IResourceVisitor() {

                @Override
                public boolean visit(IResource resource) throws CoreException {
                    int type = resource.getType();

                    if (resource.getParent().equals(parentResource)
                            && (isFolder ? (type == IResource.FOLDER) : 
                                           (type == IResource.FILE))) {
                        String resourceName = resource.getName();
                        if (resourceName != null && resourceName.equals(input)) {
                            matchedResource = resource;
                            // Returning false stops the walk from descending into the match, but
                            // the rest of the project is still visited.
                            return  false;
                        }
                    }

                    return true;
                }
            });
        }   
        
        if (matchedResource != null) {
            isDuplicated = true;
        }
        
        return isDuplicated;
    }
    
}
