package org.ixvanix.web.packager.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.ixvanix.common.file.FileHandler;
import org.ixvanix.common.file.IResource;
import org.ixvanix.common.file.Resource;
import org.ixvanix.common.file.StandardFileHandler;
import org.ixvanix.web.packager.core.PackageProcessType;

/**
 * The files of a web project that go into its package: every file except those under a folder
 * or with a name starting with '.', and .wgt files.
 */
public class ResourceManager {
	private final IProject project;
	private Collection<IResource> deltaResources;

	public ResourceManager(IProject project) {
		this.project = project;
	}

	/**
	 * Limits the packaged resources to these (changed) ones.
	 */
	public void setDeltaResources(Collection<IResource> deltaResources) {
		this.deltaResources = deltaResources;
	}

	public Collection<IResource> generatePackagingWebResources(PackageProcessType type) {
		return deltaResources != null ? deltaResources : getOriginResources(project);
	}

	public static Collection<IResource> getOriginResources(IProject project) {
		final File root = project.getLocation().toFile();
		Collection<IResource> resources = new ArrayList<IResource>();
		collect(new StandardFileHandler(root.getAbsolutePath()), "", root, resources);
		return resources;
	}

	private static void collect(FileHandler handler, String prefix, File dir, Collection<IResource> resources) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".") || file.getName().endsWith(".wgt")) {
				continue;
			}
			if (file.isDirectory()) {
				collect(handler, prefix + file.getName() + "/", file, resources);
			} else {
				resources.add(new Resource(handler, prefix + file.getName()));
			}
		}
	}
}
