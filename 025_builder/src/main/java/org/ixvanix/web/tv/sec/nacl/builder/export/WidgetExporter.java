/*
 * Builds a .wgt archive from a project. export first rewrites the privileges in the project's
 * config.xml, computed from the permissions in the build artifact's NMF file under CurrentBin plus
 * project preferences, then hands the project to PackagingAdapter with a set of folders to leave
 * out. In debug mode an extra privilege is added and, when the project belongs to a parent Tizen
 * project, the parent's other NaCl module folders are excluded too. The project is refreshed in
 * the workspace after every attempt, whether it succeeds or fails.
 */
package org.ixvanix.web.tv.sec.nacl.builder.export;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.ixvanix.web.tv.sec.nacl.adapter.export.PackagingAdapter;
import org.ixvanix.web.tv.sec.nacl.builder.Utils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;

/**
 * Routines for exporting widget from project directory.
 * 
 */
public abstract class WidgetExporter {

	public static final String PRIVILEGE_TAG = "tizen:privilege";
	public static final String PRIVILEGE_NAME_ATTR = "name";

	/**
	 * Exports current C++ project to widget.
	 * 
	 * @param project
	 *            C++ project to package.
	 * @param widgetPath
	 *            widget location.
	 * @param isDebugMode
	 *            whether debug certificate should be added.
	 * @throws CoreException
	 *             if insufficient rights for pointed directories or other environment issues happen.
	 */

	public static void export(IProject project, String widgetPath, boolean isDebugMode)
			throws CoreException {
		try {
			// Runs before packaging so the archive contains the updated config.xml; its own
			// failures are logged and not thrown, so packaging still proceeds.
			updateConfigXml("config.xml", project, isDebugMode);
			if (!isDebugMode) {
				packTizenWidget(project, widgetPath);
			}

			else {
				final IProject parent = NaClModuleUtils.getTizenProject(project);
				if (parent != null) {
					// Collects the sibling module names so their folders are not packed; the
					// exported project's own name is kept out of the set.
					Set<String> excludeDirs = new HashSet<>();
					final IProject naclModulesProjects[] = NaClModuleUtils.getNaClModules(parent);
					for (IProject naclModule : naclModulesProjects) {
						if (!naclModule.getName().equals(project.getName()))
							excludeDirs.add(naclModule.getName());
					}
					packTizenWidget(project, widgetPath, excludeDirs.toArray(new String[0]));
				} else {
					packTizenWidget(project, widgetPath);
				}

			}
		} catch (CoreException ex) {
			throw ex;
		} catch (Exception ex) {
			Logger.getGlobal().log(Level.SEVERE, ex.getLocalizedMessage(), ex);
			throw new CoreException(new Status(IStatus.ERROR,
					"org.ixvanix.web.tv.sec.nacl.builder", ex.getLocalizedMessage(), ex));
		} finally {
			// Runs on success and on failure so new or changed files, such as the archive and
			// config.xml, become visible in the workspace.
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
		}

	}

	/**
	 * Updates config.xml and actualizes privileges.
	 * 
	 * @param resource
	 *            relative path to config.xml from project root directory.
	 * @param project
	 *            target Tizen project.
	 */
	public static void updateConfigXml(String resource, IProject project, boolean isDebugMode) {
		try {

			final Collection<String> privileges = computePrivileges(project);
			// computePrivileges returns a mutable set, so this privilege can be added in place.
			if (isDebugMode)
				privileges.add("http://ixvanix.org/privilege/appmanager.certificate");

			final IFile config = project.getFile(resource);
			Utils.storePrivilegesToConfigXml(config.getLocation().toString(), privileges);
			// The file was written through its file-system path, so the workspace is told to
			// re-read it.
			config.refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (Exception ex) {
			Logger.getGlobal().log(Level.SEVERE, ex.getLocalizedMessage(), ex);
		}

	}

	/**
	 * Gathers permissions from the build artifact's NMF file and converts them into Tizen privileges.
	 * 
	 * @throws IOException on I/O problems
	 */
	private static Collection<String> computePrivileges(IProject project) throws IOException {
		// The build artifact is expected in the CurrentBin folder directly under the project
		// location.
		IPath current = project.getLocation().append("CurrentBin");
		Set<String> permissions = gatherPermissionsFromNmf(current);
		Set<String> privileges = Utils.getTizenPrivileges(permissions);

		// Additional privileges handling.
		Utils.updatePrivilegesFromProjPreferences(privileges, project);
		return privileges;
	}

	private static Set<String> gatherPermissionsFromNmf(IPath buildDir) throws IOException {

		// TreeSet keeps the permissions sorted and free of duplicates.
		final Set<String> permissionList = new TreeSet<>();
		final IPath artifact = buildDir.append(Utils.getArtifactName(buildDir));
		final Set<String> readPermissions = Utils.getPermissionsFromNmf(artifact.toFile());
		if (!readPermissions.isEmpty()) {
			permissionList.addAll(readPermissions);
		}
		return permissionList;
	}

	public static void packTizenWidget(IProject project, String widgetPath) throws CoreException {
		packTizenWidget(project, widgetPath, new String[] {});
	}

	public static void packTizenWidget(IProject project, String widgetPath,
			String[] excludeDirectories) throws CoreException {
		Set<String> excludeDirectoriesSet = new HashSet<String>();
		Collections.addAll(excludeDirectoriesSet, excludeDirectories);
		// Always excluded: src, inc and one folder per build configuration name, on top of any
		// caller-supplied names; repeated names collapse in the set.
		Collections.addAll(excludeDirectoriesSet, new String[] {"src", "inc"});
		final IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		Collections.addAll(excludeDirectoriesSet, info.getConfigurationNames());

		PackagingAdapter.packageProject(project, excludeDirectoriesSet, null, widgetPath);
	}

}
