/*
 * Handles resource-change events by walking the top-level children of the event's delta and
 * finding each affected project's Tizen project through ProjectUtils. When one exists,
 * TprojectFileEditor excludes non-bin paths from it, using a validator and an artifacts filter
 * built for the module, and the Tizen project is then refreshed.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import java.util.logging.Logger;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TprojectFileEditor;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;

public class PostBuildListener implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			event.getDelta().accept(new IResourceDeltaVisitor() {

				@Override
				public boolean visit(IResourceDelta receivedDelta) throws CoreException {
					for (IResourceDelta delta : receivedDelta.getAffectedChildren()) {
						IProject wasmModule = delta.getResource().getProject();
						IProject tizenProject = ProjectUtils.getTizenProject(wasmModule);
						if (null != tizenProject) {
							TprojectFileEditor.excludeNonBinPaths(wasmModule, tizenProject,
									new WasmModuleValidator(), new WasmModuleArtifactsFilter(wasmModule));
							// DEPTH_ONE refreshes the Tizen project and its direct members only.
							tizenProject.refreshLocal(IResource.DEPTH_ONE, null);
						}
					}
					// Returning false keeps the visitor from descending, so only the root delta's
					// direct children are handled.
					return false;
				}
			});

		} catch (CoreException e) {
			Logger.getGlobal().severe("visiting a resource after post_build event failed");
		}
	}
}
