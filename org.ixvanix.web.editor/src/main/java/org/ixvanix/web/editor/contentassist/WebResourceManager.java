package org.ixvanix.web.editor.contentassist;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.common.util.FilenameUtil;
import org.ixvanix.web.editor.Activator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The web files of a project (HTML, CSS, JavaScript and images), keyed by the path that a page
 * writes to refer to them: relative to the current file when one is given, else relative to the
 * project. Files in the excluded folders of the editor preferences are left out.
 */
public class WebResourceManager {

    protected static final Logger logger = LoggerFactory.getLogger(WebResourceManager.class);

    private static final String EXCLUDED_FOLDER_STORE_KEY = "org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY";

    private static final String LOCALES_FOLDER = "locales";

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<String>(Arrays.asList("png", "jpg", "jpeg", "gif", "ico"));

    private final IProject project;
    private final IFile current;

    private final Map<String, IResource> htmlFiles = new TreeMap<String, IResource>();
    private final Map<String, IResource> cssFiles = new TreeMap<String, IResource>();
    private final Map<String, IResource> jsFiles = new TreeMap<String, IResource>();
    private final Map<String, IResource> imageFiles = new TreeMap<String, IResource>();

    public WebResourceManager(IProject project) {
        this(project, null);
    }

    public WebResourceManager(IProject project, IFile current) {
        this.project = project;
        this.current = current;
    }

    /**
     * Collects the project's web files into the maps.
     */
    public void makeProjectManagedResourceMap() {
        htmlFiles.clear();
        cssFiles.clear();
        jsFiles.clear();
        imageFiles.clear();
        final Set<String> excludedFolders = getExcludedFolders();
        try {
            project.accept(resource -> {
                if (resource.getType() == IResource.FOLDER && excludedFolders.contains(resource.getName())) {
                    return false;
                }
                if (resource.getType() == IResource.FILE) {
                    Map<String, IResource> map = getMap(resource.getFileExtension());
                    String key = getKey((IFile) resource);
                    if (map != null && !key.isEmpty()) {
                        map.put(key, resource);
                    }
                }
                return true;
            });
        } catch (CoreException e) {
            logger.error(e.getMessage(), e);
        }
    }

    private Set<String> getExcludedFolders() {
        Set<String> folders = new HashSet<String>();
        String value = Activator.getCommonEditorPreferenceStore().getString(EXCLUDED_FOLDER_STORE_KEY);
        for (String folder : value.split(",")) {
            if (!folder.trim().isEmpty()) {
                folders.add(folder.trim());
            }
        }
        return folders;
    }

    private Map<String, IResource> getMap(String extension) {
        if (extension == null) {
            return null;
        }
        extension = extension.toLowerCase(Locale.ENGLISH);
        if (extension.equals("html") || extension.equals("htm")) {
            return htmlFiles;
        } else if (extension.equals("css")) {
            return cssFiles;
        } else if (extension.equals("js")) {
            return jsFiles;
        } else if (IMAGE_EXTENSIONS.contains(extension)) {
            return imageFiles;
        }
        return null;
    }

    private String getKey(IFile file) {
        String path = file.getProjectRelativePath().toString();
        if (current == null) {
            return path;
        }
        if (file.equals(current)) {
            return "";
        }
        // the current file's name counts as a folder in the relative path: drop that one step
        String relativePath = FilenameUtil.getRelativePath(current.getProjectRelativePath().toString(), path);
        if (relativePath.startsWith("../")) {
            relativePath = relativePath.substring(3);
        }
        return relativePath;
    }

    public Map<String, IResource> getHtmlFiles() {
        return htmlFiles;
    }

    public Map<String, IResource> getCssFiles() {
        return cssFiles;
    }

    public Map<String, IResource> getJsFiles() {
        return jsFiles;
    }

    public Map<String, IResource> getImageFiles() {
        return imageFiles;
    }

    /**
     * Returns the file a page refers to by the path, looked up among the files of the
     * extension's kind, or null.
     */
    public IFile getFile(String relPath, String extension) {
        Map<String, IResource> map = getMap(extension);
        if (map == null || relPath == null) {
            return null;
        }
        IResource resource = map.get(relPath);
        return resource instanceof IFile ? (IFile) resource : null;
    }

    /**
     * A file under <code>locales/&lt;lang&gt;/</code> is the copy of a page or resource for that
     * locale. When the changed source is such a copy, the pages of the other locales do not
     * refer to it: they are dropped from the iteration.
     */
    public static void checkLocaleResources(IResource src, Iterator<Map.Entry<String, IResource>> htmlFiles) {
        String srcLocale = getLocale(src);
        if (srcLocale == null) {
            return;
        }
        while (htmlFiles.hasNext()) {
            String locale = getLocale(htmlFiles.next().getValue());
            if (locale != null && !locale.equals(srcLocale)) {
                htmlFiles.remove();
            }
        }
    }

    private static String getLocale(IResource resource) {
        String[] segments = resource.getProjectRelativePath().segments();
        if (segments.length > 2 && segments[0].equals(LOCALES_FOLDER)) {
            return segments[1];
        }
        return null;
    }
}
