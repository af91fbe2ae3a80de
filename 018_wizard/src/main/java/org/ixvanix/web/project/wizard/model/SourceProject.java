/*
 * Describes a project the user picked for import, which may be an archive or a directory, and
 * decides when it is built whether it looks like a usable web project. The constructor first
 * detects whether the path is a zip, then runs checkAvailableProject. That check reads the
 * archive's top-level entries, or lists the directory's files to record the .project and .tproject
 * details. The getters then report the cached results, and getPlatformName falls back to a wizard
 * message when no platform name was found.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.ui.internal.wizards.datatransfer.ArchiveFileManipulations;
import org.eclipse.ui.internal.wizards.datatransfer.ZipLeveledStructureProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.core.application.tproject.TprojectHandler;
import org.ixvanix.web.project.wizard.WizardMessages;

public class SourceProject {
    protected final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * source path
     */
    private String path;
    /**
     * is archive file ?
     */
    private boolean isZipFile;
    /**
     * is available project ?
     */
    private boolean isAvailableProject;
    /**
     * target platform name
     */
    private String platformName;
    /**
     * project description (.project) file
     */
    private File projectDescriptionFile;

    /**
     * The order matters: checkAvailableProject reads isZipFile, so the zip test must run first.
     */
    public SourceProject(String path) {
        this.path = path;
        this.isZipFile = ArchiveFileManipulations.isZipFile(this.path);
        this.isAvailableProject = checkAvailableProject();
    }

    public String getPath() {
        return path;
    }

    public boolean isZipFile() {
        return isZipFile;
    }

    /**
     * Only set for directories that contain a .project file, and null otherwise, including for all
     * archives.
     */
    public File getProjectDescriptioinFile() {
        return projectDescriptionFile;
    }

    /**
     * Opens a new ZipFile on every call. Closing it is left to the caller.
     */
    public ZipFile getZipFile() throws IOException {
        return new ZipFile(path);
    }

    public boolean isAvailableProject() {
        return isAvailableProject;
    }

    public ZipLeveledStructureProvider getStructureProvider() throws IOException {
        ZipFile zipFile = getZipFile();
        return new ZipLeveledStructureProvider(zipFile);
    }

    /**
     * Check available tizen web project
     * 
     * @return if it is available tizen web project , return true.
     */
    private boolean checkAvailableProject() {
        // Stays false unless the directory branch finds a .project file. The archive branch can
        // only report true by returning early.
        boolean result = false;
        if (isZipFile) {
            ZipLeveledStructureProvider structureProvider = null;
            try {
                structureProvider = getStructureProvider();
                // Only the direct children of the archive root are examined, so a config.xml
                // placed in a subfolder is not found.
                Object child = structureProvider.getRoot();
                List children = structureProvider.getChildren(child);
                if (children == null) {
                    children = Collections.EMPTY_LIST;
                }

                Iterator childrenEnum = children.iterator();
                while (childrenEnum.hasNext()) {
                    child = childrenEnum.next();
                    if (structureProvider.isFolder(child)) {
                        continue;
                    }
                    String elementLabel = structureProvider.getLabel(child);
                    // The name is compared ignoring case, so an entry such as "CONFIG.XML" also
                    // counts as a web project.
                    if (elementLabel
                            .equalsIgnoreCase("config.xml")) {
                        return true;
                    }
                }
            } catch (IOException e) {
                // An unreadable archive is logged and treated as not a project.
                logger.error(e.getMessage(), e);
            } finally {
                if(structureProvider != null){
                    // Runs even after the early return of true above, so the archive is closed on
                    // every path through the zip branch.
                    structureProvider.closeArchive();
                }
            }
        } else { // directory
            File directory = new File(path);
            if (directory.isDirectory()) {
                // Only files directly inside the folder are checked. Subfolders and a missing or
                // unreadable folder leave the result false.
                File[] childs = directory.listFiles();
                if (childs != null) {
                    for (File file : childs) {
                        if (file.isFile()) {
                            String name = file.getName();
                            if (name.equals(".project")) {
                                result = true;
                                projectDescriptionFile = file;
                            } else if (name.equals(".tproject")) {
                                // Both markers are checked in the same loop, so the order in which
                                // files are listed does not matter. Archives never set
                                // platformName.
                                platformName = TprojectHandler
                                        .getFirstPlatformNameFromFile(file);
                            }
                        }
                    }
                }

            }
        }
        return result;
    }

    /**
     * Returns the name found in .tproject. Otherwise it returns a message: "not available" when
     * the path exists, and "not selected" when it does not, as with an empty path.
     */
    public String getPlatformName() {
        if (platformName != null) {
            return platformName;
        }
        if (new File(path).exists()) {
            return WizardMessages.WebProjectMigrationWizardPage_NotAvailableProject;
        } else {
            return WizardMessages.WebProjectMigrationWizardPage_NotSelected;
        }

    }
}
