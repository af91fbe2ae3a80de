/*
 * Collects the files of a project tree that belong in a widget while Eclipse resource proxies are
 * visited. Names starting with a dot are skipped together with their subtrees. Folders listed by
 * name in the ignored set are pruned, and files named makefile or carrying an ignored extension
 * are dropped. Every other file is stored as a Resource built from its project-relative path.
 */
package org.ixvanix.web.tv.sec.nacl.adapter.export;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IResourceProxy;
import org.eclipse.core.resources.IResourceProxyVisitor;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.common.file.FileHandler;
import org.ixvanix.common.file.IResource;
import org.ixvanix.common.file.Resource;
import org.ixvanix.common.file.StandardFileHandler;

public class WidgetResourcesCollector implements IResourceProxyVisitor {
	
	private static final String[] DEFAULT_IGNORED_EXTENSIONS = {
		".wgt",
		".mk",
		".c",
		".cpp",
		".cc",
		".h",
		".hpp"
	};
	
	/**
	 * Returns a fresh mutable list on each call, so callers may change it without affecting the
	 * defaults.
	 */
	public static List<String> getDefaultIgnoredExtensions() {
		ArrayList<String> extensions = new ArrayList<>(DEFAULT_IGNORED_EXTENSIONS.length);
		
		for (String ext : DEFAULT_IGNORED_EXTENSIONS) {
			extensions.add(ext);
		}
		
		return extensions;
	}
	
	private final Collection<IResource> resources = new ArrayList<>();
	private final Collection<String> ignoredDirs;
	private final Collection<String> ignoredExtensions;
	private final FileHandler handler;
	
	public WidgetResourcesCollector(
			String projectRoot,
			Collection<String> ignoredDirs,
			Collection<String> ignoredExtensions) {
		// A null dir set means no folder is pruned, while a null extension set falls back to the
		// defaults. An empty extension set disables extension filtering entirely.
		if (ignoredDirs == null) {
			this.ignoredDirs = new ArrayList<>();
		} else {
			this.ignoredDirs = ignoredDirs;
		}
		
		if (ignoredExtensions == null) {
			this.ignoredExtensions = getDefaultIgnoredExtensions();
		} else {
			this.ignoredExtensions = ignoredExtensions;
		}
		
		handler = new StandardFileHandler(projectRoot);
	}
	
	public Collection<IResource> getCollectedResources() {
		return resources;
	}
	
	@Override
	public boolean visit(IResourceProxy proxy) throws CoreException {
		String name = proxy.getName();
		
		if (name.startsWith(".")) {
			return false;
		}
		
		switch (proxy.getType()) {
		case org.eclipse.core.resources.IResource.FILE:
			// For "main.cpp" the extension is ".cpp", so the file is skipped. For "lib.tar.gz" it
			// is ".gz". A name with no dot yields "" and is kept unless "" is in the ignored set.
			// Matching includes the dot and uses String equality, so it is case-sensitive.
			int extensionIdx = name.lastIndexOf(".");
			String extension;
			if (extensionIdx >= 0) {
				extension = name.substring(extensionIdx);
			} else {
				extension = "";
			}
			if (name.equalsIgnoreCase("makefile") ||
					ignoredExtensions.contains(extension)) {
				return false;
			}
			
			String path = proxy.requestResource().getProjectRelativePath().toString();
			resources.add(new Resource(handler, path));
			
			break;
		case org.eclipse.core.resources.IResource.FOLDER:
			// Folders are matched by bare name, so an ignored "build" prunes every folder called
			// build at any depth.
			return !ignoredDirs.contains(proxy.getName());
		}

		// Returning true lets the visitor descend into the project and into any folder that was
		// not pruned.
		return true;

	}
}
