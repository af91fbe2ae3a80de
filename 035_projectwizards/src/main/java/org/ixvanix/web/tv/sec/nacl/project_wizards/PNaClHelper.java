/*
 * Finds PNaCl demo folders packaged in the plug-in bundle and extracts their README text.
 * listDemos scans the immediate children of a root folder and hands each to checkDemoFolder, which
 * walks the subtree to classify the demo as C or C++ and rejects it without a readme.md; accepted
 * names reach the caller's lists via getLastPathElement. getReadmeForExample reads README.md
 * through readFileFromBundle and inputStreamToString, then parses it line by line into a
 * caller-supplied ExampleReadme. All methods are static and keep no state.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import org.ixvanix.web.tv.sec.nacl.common.plugin.UiUtils;

public class PNaClHelper {

    /**
     * Result of classifying a demo folder; notSupported covers both no C/C++ source and a missing
     * readme.md.
     */
    enum Language {
        notSupported, C, CPP
    }

    /**
     * README parser states; value is the header text searched for inside a line, and the empty
     * values of NONE, TITLE and DESCRIPTION are never searched for.
     */
    private enum ReadmeSections {
        NONE(""), TITLE(""), DESCRIPTION(""), SHOWS_HOW_TO("Shows how to:"), NICE_TO_KNOW(
                "Nice to already know:"), REQUIREMENTS("Requirements:"), MORE_INFO("More info:"), FILES_DESCRIPTION(
                "Files description:");

        private final String value;

        private ReadmeSections(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Walks the whole subtree and returns CPP if any .cpp, .cc or .c++ file exists, else C if any
     * .c or .C file exists, but notSupported when no readme.md of any letter case appears; e.g.
     * main.c, util.cc and README.md give CPP.
     */
    public static Language checkDemoFolder(String demoFolder) {
        final Set<String> mandatoryFiles = new HashSet<>(Arrays.asList("readme.md"));
        final Set<String> cppExtensions = new HashSet<>(Arrays.asList("cpp", "cc", "c++"));
        Language demoLang = Language.notSupported;

        Enumeration<URL> entries =
                Activator.getDefault().getBundle().findEntries(demoFolder, "*", true);
        if (entries == null) {
            Logger.getGlobal().fine("No entries in folder " + demoFolder);
            return demoLang;
        }

        while (entries.hasMoreElements()) {
            String fileName = entries.nextElement().getFile();
            if (isFolder(fileName)) {
                continue;
            }
            // Keeps only the name after the last slash; the extension is the text after the last
            // dot, empty when there is no dot, so Makefile counts for nothing.
            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
            Logger.getGlobal().finer("checkDemoFolder| check file: " + fileName);
            String extension = "";
            int extensionStartAt = fileName.lastIndexOf(".");
            if (extensionStartAt >= 0) {
                extension = fileName.substring(extensionStartAt + 1);
            }

            // C++ extensions are compared case-sensitively, the C one case-insensitively; the
            // notSupported guard stops a later .c file from downgrading an earlier CPP result.
            if (cppExtensions.contains(extension)) {
                demoLang = Language.CPP;
            } else if ("c".equalsIgnoreCase(extension) && demoLang == Language.notSupported) {
                demoLang = Language.C;
            }
            mandatoryFiles.remove(fileName.toLowerCase());
        }

        if (mandatoryFiles.isEmpty()) {
            return demoLang;
        } else {
            return Language.notSupported;
        }
    }

    /**
     * String.split drops trailing empty strings, so a folder path with a trailing slash still
     * yields its name: demos/hello/ gives hello.
     */
    public static String getLastPathElement(String path) {
        String elements[] = path.split("/");
        return elements[elements.length - 1];
    }

    /**
     * Fills the caller's readme from the first README.md found under the folder; returns false
     * only when the file is absent or empty, true otherwise even if no section was recognized. The
     * readme's section fields must be non-null on entry, since isEmpty is called on them.
     */
    public static boolean getReadmeForExample(UiUtils.ExampleReadme readme, String exampleDemoFolder) {
        String content = readFileFromBundle(exampleDemoFolder, "README.md", true); //$NON-NLS-1$
        if (content == null || content.isEmpty()) {
            return false;
        }

        // Lines are split on "\n" or "\r\n", so a "\r" from CRLF files does not stay in a line.
        final String[] linesReadme = content.split("\r?\n"); //$NON-NLS-1$
        // Lines before the first underlined title stay in state NONE and are dropped; blank lines
        // are skipped without ending the current section.
        ReadmeSections sections = ReadmeSections.NONE;
        for (int loop = 0; loop < linesReadme.length; loop++) {
            if (linesReadme[loop].isEmpty()) {
                continue;
            }
            // The whole line must be optional leading whitespace then one or more '=', so a line
            // with trailing spaces is not taken as an underline.
            if (Pattern.matches("(^\\s*)(=+)", linesReadme[loop])) { //$NON-NLS-1$
                // Underline marker: the title is on the previous line
                readme.name = linesReadme[loop - 1];
                sections = ReadmeSections.TITLE;
                continue;
            }
            // Section header lines are not included in the collected text
            if (linesReadme[loop].contains(ReadmeSections.SHOWS_HOW_TO.toString())) {
                sections = ReadmeSections.SHOWS_HOW_TO;
                continue;
            }
            if (linesReadme[loop].contains(ReadmeSections.NICE_TO_KNOW.toString())) {
                sections = ReadmeSections.NICE_TO_KNOW;
                continue;
            }
            if (linesReadme[loop].contains(ReadmeSections.REQUIREMENTS.toString())) {
                sections = ReadmeSections.REQUIREMENTS;
                continue;
            }
            if (linesReadme[loop].contains(ReadmeSections.MORE_INFO.toString())) {
                sections = ReadmeSections.MORE_INFO;
                continue;
            }
            if (linesReadme[loop].contains(ReadmeSections.FILES_DESCRIPTION.toString())) {
                sections = ReadmeSections.FILES_DESCRIPTION;
                continue;
            }
            // Title-section lines become the description, each followed by one space, until the
            // first section header.
            if (sections == ReadmeSections.TITLE) {
                readme.description += linesReadme[loop] + " ";
                Logger.getGlobal().finest("Found description: " + linesReadme[loop]);
                continue;
            }
            if (sections == ReadmeSections.SHOWS_HOW_TO) {
                // Section lines are joined by newlines, each prefixed with a space: lines "- a"
                // and "- b" become " - a", newline, " - b".
                if (!readme.showsHowTo.isEmpty()) {
                    readme.showsHowTo += "\n";
                }
                readme.showsHowTo += " " + linesReadme[loop];
                Logger.getGlobal().finest("Found showsHowTo:" + linesReadme[loop]);
                continue;
            }
            if (sections == ReadmeSections.NICE_TO_KNOW) {
                if (!readme.niceToAlreadyKnow.isEmpty()) {
                    readme.niceToAlreadyKnow += "\n";
                }
                readme.niceToAlreadyKnow += " " + linesReadme[loop];
                Logger.getGlobal().finest("Found niceToAlreadyKnow:" + linesReadme[loop]);
                continue;
            }
            if (sections == ReadmeSections.REQUIREMENTS) {
                if (!readme.requirements.isEmpty()) {
                    readme.requirements += "\n";
                }
                readme.requirements += " " + linesReadme[loop];
                Logger.getGlobal().finest("Found Requirements: " + linesReadme[loop]);
                continue;
            }
            if (sections == ReadmeSections.MORE_INFO) {
                if (!readme.moreInfo.isEmpty()) {
                    readme.moreInfo += "\n";
                }
                readme.moreInfo += " " + linesReadme[loop];
                Logger.getGlobal().finest("Found moreInfo: " + linesReadme[loop]);
                continue;
            }
            if (sections == ReadmeSections.FILES_DESCRIPTION) {
                if (!readme.filesDescription.isEmpty()) {
                    readme.filesDescription += "\n";
                }
                readme.filesDescription += " " + linesReadme[loop];
                Logger.getGlobal().finest("Found filesDescription: " + linesReadme[loop]);
                continue;
            }
        }
        return true;
    }

    /**
     * Decodes the stream as UTF-8 in 1024-char chunks until read returns -1; closing the reader
     * also closes the stream. On an IOException the text read so far is returned, so a failed read
     * can look like a short file.
     */
    public static String inputStreamToString(InputStream istream) {
        char[] buffer = new char[1024];
        StringBuilder out = new StringBuilder();
        try (Reader in = new InputStreamReader(istream, "UTF-8")) {
            for (;;) {
                int rsz = in.read(buffer, 0, buffer.length);
                if (rsz < 0)
                    break;
                out.append(buffer, 0, rsz);
            }
        }
        catch (UnsupportedEncodingException ex) {
            Logger.getGlobal().severe("Failed top input stream.");
            ex.printStackTrace();
        }
        catch (IOException ex) {
            Logger.getGlobal().severe("Failed top input stream.");
            ex.printStackTrace();
        }
        return out.toString();
    }

    /**
     * True when the last slash is the final character, as for bundle folder entries; an empty
     * string also counts, since -1 equals length - 1.
     */
    public static boolean isFolder(String path) {
        if (path.lastIndexOf("/") == path.length() - 1) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the immediate children of the root and appends each C or C++ demo's folder name
     * to the caller's lists without clearing them. Returns false only when the root has no
     * entries; finding no demo still returns true.
     */
    public static boolean listDemos(String demoRootFolder, List<String> demosInC,
            List<String> demosInCpp) {
        Enumeration<URL> filesEnum =
                Activator.getDefault().getBundle().findEntries(demoRootFolder, "*", false);
        if (filesEnum == null || !filesEnum.hasMoreElements()) {
            Logger.getGlobal().severe("Failed to get folders list from " + demoRootFolder);
            return false;
        }

        while (filesEnum.hasMoreElements()) {
            URL url = filesEnum.nextElement();
            String folderPath = url.getFile();
            Logger.getGlobal().finer("listDemos| check folder: " + folderPath);

            Language lang = checkDemoFolder(folderPath);
            switch (lang) {
            case CPP:
                demosInCpp.add(getLastPathElement(folderPath));
                break;
            case C:
                demosInC.add(getLastPathElement(folderPath));
                break;
            default: // skip not supported languages
                Logger.getGlobal().fine("No recognizable PNaCl demo in folder " + folderPath);
            }
        }
        return true;
    }

    /**
     * Reads the first bundle entry matching the fileName pattern under folderPath, optionally
     * searching subfolders. Returns null when findEntries finds nothing and an empty string when
     * the entry cannot be opened, so callers must check for both.
     */
    public static String readFileFromBundle(String folderPath, String fileName, boolean searchSubfolder) {
        final Enumeration<URL> filesEnum =
                Activator.getDefault().getBundle().findEntries(folderPath, fileName, searchSubfolder);
        if (filesEnum == null) {
            Logger.getGlobal().severe(
                    "Didn't found " + folderPath + fileName + " file in bundle.");
            return null;
        }
        if (filesEnum.hasMoreElements()) {
            try {
                return inputStreamToString(filesEnum.nextElement().openStream());
            }
            catch (IOException e) {
                Logger.getGlobal().severe(
                        "Failed top read file from bundle: " + folderPath + fileName);
                e.printStackTrace();
            }
        }
        return "";
    }
}
