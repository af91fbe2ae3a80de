/*
 * Locates the C or C++ file that implements a plugin by walking the Eclipse project's directory on
 * disk and parsing candidate files with a CDT parser. The constructor picks C or C++ from the
 * project's natures. findPluginTranslationUnitPath then walks the tree with a FileCheckerVisitor,
 * which hands each candidate file to a Callable checker. For C++, a first walk finds a class
 * derived from pp::Instance and stores its name in instanceClassName. If that class sits in a file
 * without a known source extension, a second walk finds the file that implements it. For C, a
 * single walk looks for the definition of PPP_InitializeModule, and finding two yields null.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.dom.ast.gnu.cpp.GPPLanguage;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.NativeLanguage;

public class PluginImplementationFileFinder {
    /**
     * Passes each candidate file to the checker. The walk stops at the first file the declaration
     * checker accepts, and goes on after a definition match so that a second one can be seen.
     * As an inner class it reads the finder's instanceClassName, which only a prior
     * declaration search sets.
     */
    private class FileCheckerVisitor extends SimpleFileVisitor<Path> {
        /**
         * One checker instance is reused for every file in a walk, so its inputs are overwritten
         * just before each call.
         */
        private final Callable<Boolean> checkerFunction;
        /**
         * Absolute path of the last accepted file; stays null while nothing has matched.
         */
        private String foundFile;
        // Set when a plugin definition is found while another one was already recorded.
        // In that case getFoundFile returns null and the user must set the plugin implementation file path manually.
        private boolean moreThanOneImplFound = false;

        public FileCheckerVisitor(Callable<Boolean> fileChecker) {
            this.checkerFunction = fileChecker;
        }

        /**
         * Null means either nothing matched or a second definition was seen.
         */
        public String getFoundFile() {
            return moreThanOneImplFound ? null : foundFile;
        }

        @Override
        public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
            String fileName = file.toFile().getName();
            // Files rejected by the name filter never reach the parser, which keeps the walk from
            // parsing unrelated files.
            if (!toCheck(fileName))
                return FileVisitResult.CONTINUE;

            String filePath = file.toFile().getAbsolutePath();
            logger.finest(new StringBuilder("Checking file/directory: ").append(filePath).toString());

            // The definition checker also gets the finder's instanceClassName. That field is null
            // in a C project, and the C definition check does not read it.
            if (this.checkerFunction instanceof IsPluginDeclarationCallable) {
                ((IsPluginDeclarationCallable) this.checkerFunction).setFileToCheck(filePath);
            } else if (this.checkerFunction instanceof IsPluginDefinitionCallable) {
                ((IsPluginDefinitionCallable) this.checkerFunction).setFileToCheck(filePath);
                ((IsPluginDefinitionCallable) this.checkerFunction).setInstanceClassName(instanceClassName);
            }

            try {
                // A checker exception is only logged; the file counts as no match and the walk
                // goes on.
                if (this.checkerFunction.call()) {
                    // Only a definition match counts as a duplicate, and it stops the walk with
                    // the flag set.
                    if (this.foundFile != null && this.checkerFunction instanceof IsPluginDefinitionCallable) {
                        logger.warning("At least two plugin implementations found in the project: giving up the automatic detection.");
                        this.moreThanOneImplFound = true;
                        return FileVisitResult.TERMINATE;
                    }
                    this.foundFile = filePath;
                    // A declaration search needs only the first hit. A definition search keeps
                    // going so that a second implementation can still be detected.
                    return this.checkerFunction instanceof IsPluginDefinitionCallable ? FileVisitResult.CONTINUE : FileVisitResult.TERMINATE;
                }
            } catch(Exception e) {
                logger.log(Level.WARNING, "Exception while calling the file checker.", e);
            }

            return FileVisitResult.CONTINUE;
        }
    }

    private abstract static class PluginChecker implements Callable<Boolean> {
        /**
         * Path of the file under test, set by the visitor before each call.
         */
        protected String fileToCheck;

        public void setFileToCheck(String fileToCheck) {
            this.fileToCheck = fileToCheck;
        }
    }

    /**
     * Calling it has a side effect: a positive C++ result overwrites the finder's
     * instanceClassName.
     */
    private class IsPluginDeclarationCallable extends PluginChecker implements Callable<Boolean> {

        @Override
        public Boolean call() throws Exception {
            return isPluginDeclaration(this.fileToCheck);
        }
    }

    private class IsPluginDefinitionCallable extends PluginChecker implements Callable<Boolean> {
        /**
         * Refreshed from the finder before every call, so it always carries the name found by the
         * latest declaration search.
         */
        private String instanceClassName;

        public void setInstanceClassName(String instanceClassName) {
            this.instanceClassName = instanceClassName;
        }

        @Override
        public Boolean call() throws Exception {
            return isPluginDefinition(this.fileToCheck, this.instanceClassName);
        }
    }

    private static Logger logger = Logger.getLogger(PluginImplementationFileFinder.class.getPackage().getName());
    private final IProject project;
    private final NativeLanguage language;
    private final ILanguage parser;
    /**
     * Written only by isPluginDeclaration. It stays null until a C++ declaration has been found.
     */
    private String instanceClassName;

    /**
     * The C++ nature is checked first, so a project with both natures is handled as C++. For any
     * other project the parser is null and the search later returns null. A CoreException from
     * hasNature propagates to the caller.
     */
    public PluginImplementationFileFinder(IProject project) throws CoreException {
        this.project = project;
        if (project.hasNature("org.eclipse.cdt.core.ccnature")) {
            this.language = NativeLanguage.CPP;
            this.parser = new GPPLanguage();
        } else if (project.hasNature("org.eclipse.cdt.core.cnature")) {
                this.language = NativeLanguage.C;
                this.parser = new GCCLanguage();
        } else {
            this.language = NativeLanguage.UNKNOWN;
            this.parser = null;
        }
    }

    /**
     * Examples, assuming the detector returns UNKNOWN for these names: "Makefile" has no dot and
     * passes; "plugin.h" yields ".h" and passes; "notes.txt" yields ".txt" and is rejected.
     * lastIndexOf means only the final suffix counts, so "a.b.hpp" gives ".hpp".
     */
    private static boolean toCheck(String path) {
        NativeLanguage lang = NativeLanguageDetector.detectLanguageFromFilePath(path);
        if (lang != NativeLanguage.UNKNOWN) {
            return true;
        }

        int dotIndex = path.lastIndexOf('.');
        if (dotIndex < 0) {
            logger.finest("No extension.");
            return true;
        }

        String extension = path.substring(dotIndex);
        if (extension.equals(".h") || extension.equals(".hpp"))
            return true;
        return false;
    }

    public String findPluginTranslationUnitPath() {
        // For a C project, look for the file defining PPP_InitializeModule.
        // For a C++ project, first look for the declaration of a class derived from pp::Instance;
        // if it is found in a header, then look for the file implementing that class.
        if (this.project == null || !this.project.isAccessible()) {
            logger.warning("Inaccessible project passed.");
            return null;
        }

        // 1st phase: depending on the project language, we set the file checker.
        PluginChecker caller = null;
        // C++ starts from the class declaration. C goes straight to the definition, because
        // isPluginDefinition already rejects files of unknown extension.
        if (this.language == NativeLanguage.CPP) {
            caller = new IsPluginDeclarationCallable();
        } else if (this.language == NativeLanguage.C) {
            caller = new IsPluginDefinitionCallable();
        } else {
            logger.severe("Native language not defined.");
            return null;
        }

        FileCheckerVisitor visitor = new FileCheckerVisitor(caller);
        try {
            Path projectPath = this.project.getLocation().toFile().toPath();
            Files.walkFileTree(projectPath, visitor);
        } catch (IOException | InvalidPathException e) {
            logger.log(Level.WARNING, "An exception occurred.", e);
            return null;
        }

        // A found file of unknown extension can only come from the C++ declaration search; it is
        // typically a header. The search then moves on to the file that implements the recorded
        // class.
        String foundFile = visitor.getFoundFile();
        if (foundFile != null &&
                NativeLanguageDetector.detectLanguageFromFilePath(foundFile) == NativeLanguage.UNKNOWN) {
            foundFile = this.findImplementationForHeader();
        }

        if (foundFile != null) {
            // The "/" pattern is a plain regex. quoteReplacement keeps a backslash separator
            // literal, so on Windows "src/a.cc" becomes "src\a.cc", while on "/" systems the path
            // is unchanged.
            return foundFile.replaceAll("/", Matcher.quoteReplacement(File.separator));
        }
        return foundFile;
    }

    /**
     * Must run after a declaration walk, because it searches for the implementation of whatever
     * class name that walk stored. It returns null outside C++.
     */
    private String findImplementationForHeader() {
        if (this.project == null || !this.project.isAccessible()) {
            logger.warning("Inaccessible project passed.");
            return null;
        }

        String foundFile = null;
        if (this.language == NativeLanguage.CPP) {
            logger.finest(new StringBuilder("Entered with class name to search: ").append(this.instanceClassName).toString());
            Callable<Boolean> pluginDefinitionCaller = new IsPluginDefinitionCallable();
            FileCheckerVisitor visitor = new FileCheckerVisitor(pluginDefinitionCaller);
            try {
                Path projectPath = this.project.getLocation().toFile().toPath();
                Files.walkFileTree(projectPath, visitor);
            } catch (IOException | InvalidPathException e) {
                logger.log(Level.WARNING, "An exception occurred.", e);
                return null;
            }
            foundFile = visitor.getFoundFile();
            if (foundFile != null) {
                // The implementation file must have a known source extension.
                if (NativeLanguageDetector.detectLanguageFromFilePath(foundFile) == NativeLanguage.UNKNOWN) {
                    logger.warning(new StringBuilder("Found implementation file for class ").append(this.instanceClassName)
                            .append("has unknown extension: ").append(foundFile).toString());
                    return null;
                }
                logger.info(new StringBuilder("Found implementation for class ").append(this.instanceClassName).append(" in ").append(foundFile).toString());
            } else {
                logger.warning(new StringBuilder("Could not find the implementation file for class ").append(this.instanceClassName).toString());
            }
        }

        return foundFile;
    }

    /**
     * On a C++ match the descendant's name is saved. On no match, the previous name is left in
     * place.
     */
    private boolean isPluginDeclaration(String path) {
        if (this.language == NativeLanguage.CPP) {
            // 1st phase, C++
            String tmpName = GeneratorHelpers.getDescendantOfFromFile(parser, path, "pp::Instance");
            logger.finest(new StringBuilder("Got from getDescendantOfFromFile: ").append(tmpName).toString());
            if (tmpName != null) {
                this.instanceClassName = tmpName;
                return true;
            }
        } else if (this.language == NativeLanguage.C) {
            if (GeneratorHelpers.fileContainsFunctionDeclaration(parser, path, "PPP_InitializeModule"))
                return true;
        }
        return false;
    }

    /**
     * Rejecting unknown extensions first means a definition match is always a file that the
     * detector recognises as source.
     */
    private boolean isPluginDefinition(String path, String instanceClassName) {
        if (NativeLanguageDetector.detectLanguageFromFilePath(path) == NativeLanguage.UNKNOWN) {
            logger.finest("Non-implementation file, skipping.");
            return false;
        }

        if (this.language == NativeLanguage.CPP) {
            // 2nd phase, C++
            logger.finest("Checking: C++");
            if (GeneratorHelpers.fileContainsImplementationOf(parser, path, instanceClassName))
                return true;
        } else if (this.language == NativeLanguage.C) {
            logger.finest("Checking: C");
            if (GeneratorHelpers.fileContainsFunctionDefinition(parser, path, "PPP_InitializeModule"))
                return true;
        }
        return false;
    }
}
