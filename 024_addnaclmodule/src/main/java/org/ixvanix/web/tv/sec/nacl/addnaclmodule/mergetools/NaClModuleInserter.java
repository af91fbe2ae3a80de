package org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedList;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IProject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.NaClModuleBinariesFilter;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.NaClModuleValidator;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;

/**
 * NaClModuleInserter class capable of inserting
 * a NaCl Module into a Tizen project
 * such as it is already merged into html and js
 * instead of being used as a separated tpk package.
 *
 */
public class NaClModuleInserter {

    /**
     * Constants for javascript content injecting to target script.
     */
    private static final String JS_FILE_SEPARATOR = "/";
    /**
     * These markers wrap each copied script inside the merged file and carry that script's file
     * name, so each part of the output can be traced to its source file.
     */
    private static final String JS_START_OF_JS_SCRIPT_COMMENT_BEGIN = "/* ******* START OF JS SCRIPT : ";
    private static final String JS_END_OF_JS_SCRIPT_COMMENT_BEGIN = "/* ******* END OF JS SCRIPT : ";
    private static final String JS_COMMENT_END = " ******* */";

    /**
     * Constants for html content injecting to target page.
     */
    private static final String HTML_NACL_MODULE_START_COMMENT_BEGIN = "<!-- !!! NACL MODULE START : ";
    /**
     * The module name in these markers tells apart the blocks of different modules merged into the
     * same index.html.
     */
    private static final String HTML_NACL_MODULE_END_COMMENT_BEGIN = "<!-- !!! NACL MODULE END : ";
    private static final String HTML_FILE_SEPARATOR = "/";
    private static final String HTML_COMMENT_END = " !!! -->";
    private static final String HTML_NACL_MODULE_SCRIPT_START_COMMENT_BEGIN = "<!-- !!! NACL MODULE SCRIPT START : ";
    private static final String HTML_NACL_MODULE_SCRIPT_END_COMMENT_BEGIN = "<!-- !!! NACL MODULE SCRIPT END : ";
    /**
     * The common block has no module name because appendNecessaryMetaTags adds it only once,
     * however many modules are inserted.
     */
    private static final String HTML_START_OF_COMMON_NACL_CONTENT_COMMENT = "<!-- !!! START OF COMMON NACL CONTENT !!! -->";
    private static final String HTML_END_OF_COMMON_NACL_CONTENT_COMMENT = "<!-- !!! END OF COMMON NACL CONTENT !!! -->";

    /**
     * Small helper class to gather information about files and
     * directories inside of tizen project.
     *
     */
    private static class TizenProjectInjectionData {
        
        public TizenProjectInjectionData(IProject tizenProject) {
            this.indexHtmlPath = NaClModuleUtils.getTizenProjectIndexHtmlFilePath(tizenProject);
            this.projectBasePath = NaClModuleUtils.getTizenProjectBasePath(tizenProject);
            this.scriptsDirectoryPath = NaClModuleUtils.getTizenProjectNaClModulesScriptsPath(tizenProject);
        }

        public final String indexHtmlPath;
        public final String projectBasePath;
        public final String scriptsDirectoryPath;
    }
    
    /**
     * Small helper class to gather information about files and
     * directories inside of particular module.
     *
     */
    private static class ModuleProjectInjectionData {
        
        public ModuleProjectInjectionData(IProject naclProject) {
            this.indexHtmlPath = NaClModuleUtils.getNaClModuleIndexHtmlFilePath(naclProject);
            this.moduleName = NaClModuleUtils.getNaClModuleName(naclProject);
            // A fixed directory name. It is the prefix given to CurrentBin paths in both the
            // module html and the merged script, so the two must agree.
            this.modulesDirectoryName = "nacl_modules";
            this.scriptsDirectoryPath = NaClModuleUtils.getNaClModuleScriptsPath(naclProject);
        }
        
        public final String indexHtmlPath;
        public final String moduleName;
        public final String modulesDirectoryName;
        public final String scriptsDirectoryPath;
    }

    
    /**
     * Main and public static method used to merge html and js in module project
     * into tizen project.
     * @param naclProject
     * @param tizenProject
     */
    public static void insertModule(IProject naclProject, IProject tizenProject) {

        // Test ensure that tizen project is the owner of the module
        if (NaClModuleUtils.getTizenProject(naclProject) != tizenProject) {
            // When the owner does not match, nothing is parsed or written.
            Logger.getGlobal().severe("naclProject does not belong to this tizen project");
            return;
        }
        
        // Initialize injection file pathes
        ModuleProjectInjectionData moduleData = new ModuleProjectInjectionData(naclProject);
        TizenProjectInjectionData tizenProjectData = new TizenProjectInjectionData(tizenProject);
        
        // Create helper files and parse them
        File moduleIndexFile = new File(moduleData.indexHtmlPath);
        File tizenIndexFile = new File(tizenProjectData.indexHtmlPath);
        Document moduleIndexDoc = NaClModuleUtils.parseFile(moduleIndexFile);
        Document tizenIndexDoc = NaClModuleUtils.parseFile(tizenIndexFile);

        // Append the common no-cache meta tags to header
        appendNecessaryMetaTags(tizenIndexDoc);
        
        // Extract module body content
        String naclBodyContent = extractNaclBodyContent(moduleData.moduleName, moduleData.modulesDirectoryName, moduleIndexDoc);

        // Append module content before body end
        appendToBodyElement(tizenIndexDoc, naclBodyContent);
        
        // Now it is time for javascript...
        
        // Create content of the future merged script
        String outputScriptContent = createMergedJSContent(moduleData);

        // Update an output script content and save this one to a file
        
        String relativePathToMergedJS = saveMergedJS(
                moduleData, 
                tizenProjectData, 
                outputScriptContent);

        // Append document with external script
        
        appendScriptToHead(relativePathToMergedJS, moduleData.moduleName, tizenIndexDoc);
        
        // Save module merged in index.html
        String newTizenIndexContent = tizenIndexDoc.toString();
        // The script tag added above points to the file already written by saveMergedJS.
        // index.html is saved before the resources are copied and config.xml is merged.
        NaClModuleUtils.saveContentToFile(tizenProjectData.indexHtmlPath, newTizenIndexContent);
        
        // Copy resources from NaClModule
        copyResourcesDirectory(naclProject, tizenProject);
        
        // Merge the module config.xml entries into the tizen project config.xml
        TizenProjectConfigMerger.performInitialMerge(naclProject, tizenProject);

        // Update the .tproject, exclude from it everything which is not NaCl
        // module binary
        TprojectFileEditor.excludeNonBinPaths(naclProject, tizenProject, new NaClModuleValidator(), new NaClModuleBinariesFilter(naclProject));
    }
    
    /**
     * Appends the common no-cache meta tags to the head,
     * unless they are already there.
     * @param tizenIndexDoc
     */
    private static void appendNecessaryMetaTags(Document tizenIndexDoc) {
        if (!tizenIndexDoc.head().html().contains("<meta http-equiv=\"Pragma\" content=\"no-cache\">")) {
            tizenIndexDoc.head().append(HTML_START_OF_COMMON_NACL_CONTENT_COMMENT);
            tizenIndexDoc.head().append("<meta http-equiv=\"Pragma\" content=\"no-cache\">");
            tizenIndexDoc.head().append("<meta http-equiv=\"Expires\" content=\"-1\">");
            tizenIndexDoc.head().append(HTML_END_OF_COMMON_NACL_CONTENT_COMMENT);
        }
    }

    /**
     * Writes the merged script as <moduleName>.js in the tizen scripts directory and returns its
     * path relative to the project base, with '/' separators. Example: base "C:\w\app" and file
     * "C:\w\app\js\foo.js" give "js/foo.js".
     */
    private static String saveMergedJS(ModuleProjectInjectionData moduleData,
            TizenProjectInjectionData tizenProjectData,
            String outputScriptContent) {
        
        // Check if output directory exists. If it doesn't, try to create it.
        String outputScriptDirectoryPath = tizenProjectData.scriptsDirectoryPath;
        if (!Files.exists(Paths.get(outputScriptDirectoryPath))) {
            try {
                // createDirectories also creates any missing parent levels. A failure here stops
                // the whole insert before the script and index.html are saved.
                Files.createDirectories(Paths.get(outputScriptDirectoryPath));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else 
            if (!Files.isDirectory(Paths.get(outputScriptDirectoryPath))) {
            // A plain file at this path stops the whole insert before index.html is saved.
            throw new RuntimeException("there is a scripts file and it is not directory!");
            }

        // Save the file
        String absoluteScriptPath = new StringBuilder()
            .append(outputScriptDirectoryPath)
            .append(java.io.File.separator)
            .append(moduleData.moduleName)
            .append(".js")
            .toString();
        NaClModuleUtils.saveContentToFile(absoluteScriptPath, outputScriptContent);
        
        // Create a path... second time...
        String relativeScriptPath = absoluteScriptPath
            .replace(tizenProjectData.projectBasePath + File.separator, "")  // cut off base path
            .replace(File.separator, JS_FILE_SEPARATOR);                     // html supports only '/' :/
        
        // If the scripts directory is not under the base path, the prefix is not removed and the
        // path stays absolute.
        return relativeScriptPath;
    }

    /**
     * @param moduleData
     * @return New javascript content created from existing javascript files located in module project.
     */
    private static String createMergedJSContent(ModuleProjectInjectionData moduleData) {
        
        // Get all files in module
        File directory = new File(moduleData.scriptsDirectoryPath);
        LinkedList<File> scripts = new LinkedList<File>();
        // Only regular files directly in the scripts directory are taken, not those in
        // subdirectories. listFiles gives no fixed order, so the order of concatenation can vary.
        for (File file : directory.listFiles()) {
            if (file.isFile()) {
                // matches tests the whole name: "a.js" is taken, "a.json" is not.
                if (file.getName().matches(".*\\.js")) {
                    scripts.add(file);
                }
            }
        }

        // Create scripts content
        // TODO: Create module content in one place?
        String outputScriptContent = new String();
        // All scripts are wrapped in one immediately invoked function, so their top-level
        // declarations stay local and do not clash between modules. The global is named
        // <moduleName>_module, so the module name must be usable in a JS identifier.
        outputScriptContent += "var " + moduleData.moduleName + "_module = function() {" + System.getProperty("line.separator");
        for (File script : scripts) {
            // Transfer each file
            outputScriptContent += JS_START_OF_JS_SCRIPT_COMMENT_BEGIN + script.getName() + JS_COMMENT_END + System.getProperty("line.separator");
            
            // Get content of script as string
            String scriptContent = null;
            try {
                scriptContent = new String(Files.readAllBytes(Paths.get(script.getAbsolutePath())));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            
            // TODO: Make this more unique way...
            scriptContent = scriptContent.replaceAll("CurrentBin", moduleData.modulesDirectoryName + JS_FILE_SEPARATOR + moduleData.moduleName + JS_FILE_SEPARATOR + "CurrentBin");    // Fix binary destination
            scriptContent = scriptContent.replaceAll("document\\.getElementById\\(\"page_title\"\\)\\.innerHTML = demo_name;", ""); // We do not want to change page title as our main purpose is to join many module javascripts together
            // This must run before the generic rule. The generic rule would also match this call
            // and give a different suffix form.
            scriptContent = scriptContent.replaceAll(", \"nacl_module\"\\)", ", \"nacl_module\" + '_" + moduleData.moduleName + "')"); // First change getElementById("nacl_module")
            // Adds "_<moduleName>" to every id lookup so it matches the ids renamed in
            // extractNaclBodyContent. The lazy match ends at the first ')', for example
            // getElementById("x") becomes getElementById("x" + '_foo').
            scriptContent = scriptContent.replaceAll("\\.getElementById\\((.*?)\\)", ".getElementById($1 + '_" + moduleData.moduleName + "')"); // ...then generic one
            
            // Append file content into output string buffer
            outputScriptContent += scriptContent;
            outputScriptContent += JS_END_OF_JS_SCRIPT_COMMENT_BEGIN + script.getName() + JS_COMMENT_END + System.getProperty("line.separator");
        }
        // Closes the wrapper and invokes it. The global receives the function's return value.
        outputScriptContent += "}();" + System.getProperty("line.separator");
        
        return outputScriptContent;
    }
    
    /**
     * Copy from NaCl module project resources directory
     * to Tizen project resources directory
     * @param naclProject
     * @param tizenProject
     */
    private static void copyResourcesDirectory(IProject naclProject, IProject tizenProject) {
        try {
            // copyDirectory merges into an existing target and overwrites files with the same
            // name. A failure is only printed, and the steps after it still run.
            FileUtils.copyDirectory(
                    new File(NaClModuleUtils.getNaClModuleResourcesPath(naclProject)),
                    new File(NaClModuleUtils.getTizenProjectResourcesPath(tizenProject))
                    );
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Appends the merged module script, surrounded by marker comments, to the head.
     * @param relativePathToMergedJS
     * @param moduleName
     * @param tizenIndexDoc
     */
    private static void appendScriptToHead(String relativePathToMergedJS, String moduleName, Document tizenIndexDoc) {
        // The script goes into the head between markers named after the module, one block for each
        // inserted module.
        tizenIndexDoc.head().append(HTML_NACL_MODULE_SCRIPT_START_COMMENT_BEGIN + moduleName + HTML_COMMENT_END);
        tizenIndexDoc.head().append(
                new StringBuilder().
                append("<script")
                .append(" ")
                .append("type=\"text/javascript\"")
                .append(" ")
                .append("src=\"")
                .append(relativePathToMergedJS)
                .append("\"")
                .append(">")
                .append("</script>")
                .toString()
                );
        tizenIndexDoc.head().append(HTML_NACL_MODULE_SCRIPT_END_COMMENT_BEGIN + moduleName + HTML_COMMENT_END);
    }

    /**
     * Appends the module content to the body of the target document.
     * @param tizenTargetDocument
     * @param naclBodyContent
     */
    private static void appendToBodyElement(Document tizenTargetDocument, String naclBodyContent) {
        
        // Just append to target the merged content
        tizenTargetDocument.body().append(naclBodyContent);
    }

    /**
     * Extract content of body element which could be used as html and merge into another module.
     * The operation:
     * 1. rename ids to id + "_" + moduleName
     * 2. prefix src attributes containing CurrentBin with modulesDirectoryName/moduleName/
     * 3. wrap the body content in a div surrounded by module comments
     * @param moduleName
     * @param modulesDirectoryName
     * @param moduleDocument
     * @return the resulting body html
     */
    private static String extractNaclBodyContent(String moduleName, String modulesDirectoryName, Document moduleDocument) {
        
        // Append all module object IDs with the module name
        for(Element idElement : moduleDocument.select("*[id]")){
            // Each id gets the suffix "_<moduleName>", for example "listener" becomes
            // "listener_foo". The same suffix is added to getElementById arguments in the merged
            // script.
            idElement.attr("id", idElement.attr("id") + "_" + moduleName);
        }
        
        // NaCl module script tag src are slightly different than in
        // the main project index.html
        for(Element scriptElement : moduleDocument.select("*[src]")){
            // The test applies to any element with src, not just script. Only values containing
            // CurrentBin get the prefix, for example "CurrentBin/a.nmf" becomes
            // "nacl_modules/foo/CurrentBin/a.nmf".
            if (!scriptElement.attr("src").matches(".*CurrentBin.*")) {
                continue;
            }
            scriptElement.attr("src", modulesDirectoryName + JS_FILE_SEPARATOR + moduleName + JS_FILE_SEPARATOR + scriptElement.attr("src"));
        }

        // Put body content into the top container
        Element div = new Element("div");
        // The body html is copied into the div and the body is then emptied, leaving the div as
        // the body's only child.
        div.append(moduleDocument.body().html());
        moduleDocument.body().empty();
        div.appendTo(moduleDocument.body());
        
        // Place some comments
        div.before(HTML_NACL_MODULE_START_COMMENT_BEGIN + moduleName + HTML_COMMENT_END);
        div.after(HTML_NACL_MODULE_END_COMMENT_BEGIN + moduleName + HTML_COMMENT_END);

        // Extract content to string
        String content = moduleDocument.body().html();
        
        return content;
    }

}
