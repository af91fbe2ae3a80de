package org.ixvanix.web.packager.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IProject;
import org.ixvanix.common.file.IFileHandler;
import org.ixvanix.common.file.IResource;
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
		collect(root, "", root, resources);
		return resources;
	}

	private static void collect(File root, String prefix, File dir, Collection<IResource> resources) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().startsWith(".") || file.getName().endsWith(".wgt")) {
				continue;
			}
			if (file.isDirectory()) {
				collect(root, prefix + file.getName() + "/", file, resources);
			} else {
				resources.add(new FileResource(root, prefix + file.getName()));
			}
		}
	}

	private static class FileResource implements IResource, IFileHandler {
		private final File root;
		private final String path;

		FileResource(File root, String path) {
			this.root = root;
			this.path = path;
		}

		@Override
		public InputStream getContents() throws IOException {
			return new FileInputStream(new File(root, path));
		}

		@Override
		public String getPath() {
			return path;
		}

		@Override
		public IFileHandler getFileHandler() {
			return this;
		}

		@Override
		public String getCurrentWorkingDirectory() {
			return root.getAbsolutePath();
		}
	}
}
