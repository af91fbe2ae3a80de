package org.ixvanix.web.editor.html.refactoring.extraction;

import org.eclipse.core.resources.IResource;

/**
 * The class provides the result of {@link ScriptCodeExtractorDialog}.
 * from the dialog that a user chose.
 */
class ScriptCodeExtractorDialogResult {
    /**
     * The file chosen in the dialog, the same object as in the tree selection.
     */
    private IResource selectedResource;
    /**
     * Set by computeResult to the workspace path with the project segment removed, e.g. "/test",
     * or "" for a file at the project root.
     */
    private String folderPathString;
    /**
     * The plain name of the selected file, without any folder part.
     */
    private String fileName;
    
    /**
     * Constructor
     * @param selectedResource
     * @param folderPathString
     * @param fileName
     */
    ScriptCodeExtractorDialogResult(IResource selectedResource, String folderPathString, String fileName) {
        super();
        this.selectedResource = selectedResource;
        this.folderPathString = folderPathString;
        this.fileName         = fileName;
    }

    /**
     * Returns the selected resource from {@link ElementTreeSelectionDialog}.
     * @return selectedResource
     */
    IResource getSelectedResource() {
        return selectedResource;
    }
    
    /**
     * Sets the selected resource from {@link ElementTreeSelectionDialog}.
     * @param selectedResource
     */
    void setSelectedResource(IResource selectedResource) {
        this.selectedResource = selectedResource;
    }
    
    /**
     * Returns the folder path string<br/>
     * For example,<br/>
     * <code>
     *  path = "MyHTML5App/test/test.html";<br/>
     * then<br/>
     *  folderPathString = "/test";
     * </code>
     * @return folderPathString
     */
    String getFolderPathString() {
        return folderPathString;
    }
    
    /**
     * Sets the folder path string.
     * @param folderPathString
     */
    void setFolderPathString(String folderPathString) {
        this.folderPathString = folderPathString;
    }
    
    /**
     * Returns the file name string.
     * @return fileName
     */
    String getFileName() {
        return fileName;
    }
    
    /**
     * Sets the file name string.
     * @param fileName
     */
    void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
