package org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.logging.Logger;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.tv.sec.nacl.common.XMLTools;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Class responsible for modifying .tproject file
 *
 */
public class TprojectFileEditor {
    
    /**
     * Returns true when the module belongs to the tizen project. If it does not,
     * excludeNonBinPaths changes nothing.
     */
    public interface Validator {
        boolean validated(IProject tizenProject, IProject module);
    }

    /**
     * Add module project paths, which are not binary paths, to the blacklist of the consolidated project .tproject file
     * @param moduleProject
     * @param tizenProject
     * @param validator Validator checking that the module project belongs to the tizen project
     * @param moduleArtifactsFilter accepts the module files that must not be excluded
     *
     */
    public static void excludeNonBinPaths(
            IProject moduleProject, 
            IProject tizenProject,
            Validator validator,
            FileFilter moduleArtifactsFilter
            ) {

        // Is it a valid module project?
        if (!validator.validated(tizenProject, moduleProject)) {
            Logger.getGlobal().severe("Cannot update .tproject since the specified module project is not a module of the specified tizen project");
            return;
        }

        // Find sources base directory
        String tizenProjectPathWithSeparator = NaClModuleUtils.getTizenProjectBasePath(tizenProject) + File.separator;

        // Setup path to the file
        String tprojectFilePath = tizenProjectPathWithSeparator + ".tproject";

        // Create xml document from the file
        Document document = XMLTools.parseFile(new File(tprojectFilePath));
        
        if (document == null) {
            Logger.getGlobal().severe("Cannot parse as xml " + tprojectFilePath);
            return;
        }
        
        // There is one black list tag expected
        NodeList nodeList = document.getElementsByTagName("blacklist");
        // Zero or several blacklist elements leave .tproject untouched.
        if (nodeList.getLength() != 1)
        {
            Logger.getGlobal().severe("Cannot get blacklist item from .tproject xml or the number of the elements is different than one");
            return;
        }
        
        // Get module base path
        String moduleBasePath = NaClModuleUtils.getNaClModuleBasePath(moduleProject);

        // Set the blacklist node
        final Node blackListNode = nodeList.item(0);

        // Walk through module source directories
        try (Stream<Path> moduleFiles = Files.walk(
                    Paths.get(moduleBasePath), 
                    FileVisitOption.FOLLOW_LINKS
                    )) {
            // The walk also visits the module base directory itself and follows symbolic links
            // into their targets.
            moduleFiles.forEach(filePath -> 
            {
                // The tproject path is relative to the tizen project directory
                File file = filePath.toFile();
                String absoluteFilePath = file.getAbsolutePath();
                // Example: base "/w/app/" and file "/w/app/mod/src/a.c" give "mod/src/a.c". Paths
                // outside the base stay absolute, and separators stay platform-specific.
                String relativePath = absoluteFilePath.replace(tizenProjectPathWithSeparator, "");

                // Files the filter accepts stay out of the blacklist. Every other file and
                // directory gets its own entry.
                if (moduleArtifactsFilter.accept(file)) {
                    return;
                }

                // Create the blacklist path element
                Element childElement = document.createElement("path");
                childElement.setAttribute("value", relativePath); 
                childElement.setAttribute("type", file.isDirectory() ? "dir" : "file");
                
                // Check if child element was already added
                NodeList childNodes = blackListNode.getChildNodes();
                for (int i = 0 ; i < childNodes.getLength(); ++i) {
                    // isEqualNode compares the value and type attributes, so running this again
                    // adds no duplicates.
                    if (childNodes.item(i).isEqualNode(childElement)) {
                        return;
                    }
                }
                
                // If it wasn't added then add child
                blackListNode.appendChild(childElement);
            });

        } catch (IOException e) {
            // When the walk fails, the document is not saved and .tproject is left untouched.
            Logger.getGlobal().severe("File walking to get files for .tproject excludes failed. ");
            return;
        }
        
        // Save a document to be updated
        if (!XMLTools.saveToFile(document, tprojectFilePath)) {
            Logger.getGlobal().severe("Saving the changed .tproject file failed");
        }
    }
}
