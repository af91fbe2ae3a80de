/*
 * Builds the .wgt package from the project's folder on disk and hands it to later steps. The step
 * zips the files into "<project>.wgt" at the project root and refreshes the workspace so the file
 * shows up. It then sets the file as the app file, which TransferStep and InstallStep read. An
 * IOException while packing aborts with the package error code.
 */
package org.ixvanix.web.zimlaunch.step;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.core.application.TizenPackageInfoStore;
import org.ixvanix.common.launch.context.ILaunchContext;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEException;
import org.ixvanix.web.zimlaunch.exception.TizenWebIDEExceptionCode;
import org.ixvanix.web.zimlaunch.resource.TizenWebAppInfo;

/**
 * Packs the web project into "<project>.wgt" in the project folder: every file, linked folders followed, except
 * those under a folder or with a name starting with '.', .wgt files and what the project's .tproject blacklists.
 */
public class PackageStep extends ContextStep {
	public final static String name = Messages.PACKAGE;

	@Override
	public void executeStep(ILaunchContext ctx) throws Exception {
		preExecuteStep(ctx);
		TizenWebAppInfo appInfo = resource.getAppinfo();
		IProject project = appInfo.getProject();
		// The zip is built from the file system, not the workspace tree, so files the workspace
		// has not yet refreshed are included too.
		Path root = project.getLocation().toFile().toPath();
		// The output lies inside the walked root; the ".wgt" rule in included keeps it, and any
		// older package, out of the zip.
		File wgt = root.resolve(project.getName() + ".wgt").toFile();
		try {
			ITizenProject tizenProject = ProjectUtil.getTizenProject(project);
			// A project that is not a Tizen project gets an empty store, which blacklists nothing.
			pack(root, wgt, tizenProject == null ? new TizenPackageInfoStore() : tizenProject.getTizenPkgInfoStore());
		} catch (IOException e) {
			TizenWebIDEException.abort(Messages.getFailMessage(name),
					new TizenWebIDEException(e.getMessage(), TizenWebIDEExceptionCode.WEB_IDE_STEPCONTEXT_CANNOT_FIND_PACKAGE.getCode()),
					notifier);
		}
		// Depth one is enough, because the new file sits directly in the project folder.
		project.refreshLocal(IResource.DEPTH_ONE, null);
		appInfo.setAppFile(wgt);
		notifier.notifyContents(Messages.getSuccessMessage(name) + " " + wgt.getName(), getWorkCount(100));
	}

	/**
	 * The file list is fully collected before the output stream opens, so the zip being written is
	 * never walked.
	 */
	static void pack(Path root, File wgt, TizenPackageInfoStore store) throws IOException {
		List<Path> files;
		// FOLLOW_LINKS makes the walk enter linked folders; the walk stream is closed after
		// collecting.
		try (Stream<Path> walk = Files.walk(root, FileVisitOption.FOLLOW_LINKS)) {
			// Sorting fixes the entry order, so the same files always give the same zip layout.
			// The blacklist is asked with the relative path in the platform's own separator form.
			files = walk.filter(Files::isRegularFile).filter(p -> included(root.relativize(p)))
					.filter(p -> !store.isBlackListed(root.relativize(p).toString())).sorted()
					.collect(Collectors.toList());
		}
		try (OutputStream out = Files.newOutputStream(wgt.toPath()); ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Path file : files) {
				// Zip entry names need '/' separators, so Windows paths like "js\\main.js" become
				// "js/main.js".
				zip.putNextEntry(new ZipEntry(root.relativize(file).toString().replace('\\', '/')));
				// Each file is streamed into the open entry, then the entry is closed before the
				// next one is started.
				Files.copy(file, zip);
				zip.closeEntry();
			}
		}
	}

	/**
	 * Iterating a Path yields its name parts. For example, "js/.cache/a.js" is rejected at
	 * ".cache", while "js/main.js" passes on to the extension check.
	 */
	private static boolean included(Path relative) {
		for (Path part : relative) {
			if (part.toString().startsWith(".")) {
				return false;
			}
		}
		// Only the full relative path's ending is tested, so "old.wgt" in any folder is skipped.
		return !relative.toString().endsWith(".wgt");
	}

	@Override
	public String getStepName() {
		return name;
	}
}
