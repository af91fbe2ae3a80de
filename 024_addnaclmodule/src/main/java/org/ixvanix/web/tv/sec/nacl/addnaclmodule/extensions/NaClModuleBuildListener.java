/*
 * After each build, finds every project touched by the build delta that belongs to a Tizen host
 * project. For each one, it edits the host's project file through TprojectFileEditor so that only
 * the module's binaries, as chosen by NaClModuleBinariesFilter, stay included, and then refreshes
 * the host.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions;

import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.NaClModuleBinariesFilter;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.NaClModuleValidator;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TprojectFileEditor;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;

/**
 * Class represents the place for placing the control over the build event in order
 * to edit the property file according to the build result.
 *
 */
public class NaClModuleBuildListener implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getDelta() == null)
			return;
		try {
			event.getDelta().accept(new IResourceDeltaVisitor() {

				@Override
				public boolean visit(IResourceDelta delta) throws CoreException {
					// Only the direct children of the root delta, the changed projects, are
					// examined. Returning false below stops the traversal from descending further,
					// so each project is handled once per event.
					IResourceDelta[] deltas = delta.getAffectedChildren();
					for (IResourceDelta childDelta : deltas) {
						IProject childProject = childDelta.getResource().getProject();
						// Projects that have no host project are skipped.
						IProject parentProject = NaClModuleUtils.getTizenProject(childProject);
						if (parentProject == null)
							continue;
						TprojectFileEditor.excludeNonBinPaths(childProject, parentProject,
								new NaClModuleValidator(),
								new NaClModuleBinariesFilter(childProject));
						// Depth one refreshes the host and its top-level members so the workspace
						// picks up the edited files.
						parentProject.refreshLocal(IResource.DEPTH_ONE, null);
					}
					return false;
				}
			});
		} catch (CoreException e) {
			// The failure is logged, not rethrown. An exception aborts the visit, so projects
			// after the failing one go unprocessed for this event.
			Logger.getGlobal().severe("visiting a resource after post_build event failed");
		}
	}
}
