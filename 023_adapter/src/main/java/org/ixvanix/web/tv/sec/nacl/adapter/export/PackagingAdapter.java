/*
 * Builds a signed widget archive for a project. When the project has an associated Tizen project,
 * that project is packaged instead. A WidgetResourcesCollector walks the project tree to gather
 * files, and the project's package info blacklist then trims that list. A PackageCommand run on
 * the shared executor writes the archive to the target path. Any failure deletes the partial
 * output and is rethrown as a CoreException.
 */
package org.ixvanix.web.tv.sec.nacl.adapter.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.ixvanix.common.CommonPlugin;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.core.command.Command;
import org.ixvanix.common.core.command.Executor;
import org.ixvanix.common.packager.core.PackageCommand;
import org.ixvanix.common.util.ProjectUtil;
import org.ixvanix.web.common.util.PackageUtil;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;

/**
 * Packages a {@link IProject} into a signed TV widget file.
 *
 */
public class PackagingAdapter {

	public static void packageProject(IProject project,
			Set<String> excludeDirs,
			Set<String> excludeExts,
			String widgetPath) throws CoreException {

		IProject projectToPackage = project;
		// Falls back to the given project when no Tizen project is associated, so callers can pass
		// either one.
		IProject tizenProject = NaClModuleUtils.getTizenProject(project);
		if (tizenProject != null) {
			projectToPackage = tizenProject;
		}

		WidgetResourcesCollector visitor = new WidgetResourcesCollector(
				projectToPackage.getLocation().toString(),
				excludeDirs, excludeExts);

		// Flag 0 visits with default member flags. The visitor fills its resource list during this
		// call, so the list is complete before the blacklist filter runs.
		projectToPackage.accept(visitor, 0);
		// What the packaged project's .tproject blacklists stays out of the widget.
		final ITizenProject tizenDescription = ProjectUtil.getTizenProject(projectToPackage);
		if (tizenDescription != null) {
			// removeIf edits the collector's own list, because getCollectedResources hands back
			// the field itself.
			visitor.getCollectedResources()
					.removeIf(resource -> tizenDescription.getTizenPkgInfoStore().isBlackListed(resource.getPath()));
		}
		
		try (OutputStream os = new FileOutputStream(widgetPath)) {
			PackageCommand command = new PackageCommand(
					visitor.getCollectedResources(),
					os,
					true,
					PackageUtil.getSignPath(projectToPackage),
					"");
	
			Executor executor = CommonPlugin.getDefault().getExecutor();
			executor.execute(new Command[] { command });
			// The result is read as soon as execute returns and is cast to Boolean. A false result
			// becomes an IOException, so it follows the same cleanup path as a thrown error.
			boolean res = (Boolean) command.getResult();
				
			Logger.getGlobal().info(String.valueOf(res));
			if (!res) {
				throw new IOException("Packaging command failed: " + widgetPath);
			}
		} catch (Exception ex) {
			// Remove the partially written widget file
			try {
				// Try-with-resources has already closed the stream here, so the file can be
				// removed. A failed delete is only logged, and the original error is still
				// rethrown.
				Files.deleteIfExists(Paths.get(widgetPath));
			} catch (IOException e) {
				Logger.getGlobal().log(Level.SEVERE, ex.getLocalizedMessage(), e);
			}
			throw new CoreException(
					new Status(IStatus.ERROR,
							PackagingAdapter.class.getPackage().getName(),
							ex.getLocalizedMessage(),
							ex));
			
		}
		
	}

}
