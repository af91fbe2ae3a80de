package org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TizenProjectConfigMerger;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;
import org.ixvanix.web.tv.sec.nacl.common.plugin.ProjectUtils;

/**
 * Class represents the place for placing the control over the config file event in order
 * to edit the project upon any changes of the config file content.
 *
 */
public class NaClModuleConfigChangeListener implements IResourceChangeListener {

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		if (event.getDelta() == null)
			return;
		try {
			event.getDelta().accept(new NaClModuleConfigChangeDeltaVisitor());
		} catch (CoreException e) {
			e.printStackTrace();
		}
	}

	private class NaClModuleConfigChangeDeltaVisitor implements IResourceDeltaVisitor {
		@Override
		public boolean visit(IResourceDelta delta) throws CoreException {
			final IResource resource = delta.getResource();
			// Only content changes count. Adding or deleting a config.xml does not trigger a
			// merge.
			switch(delta.getKind()) {
				case IResourceDelta.CHANGED:
					// The name is matched at any depth, so a config.xml in any folder of a NaCl
					// project triggers a merge into its parent.
					if(resource.getName().equals("config.xml")) {
						IProject child = resource.getProject();
						if(ProjectUtils.isNaClProject(child)) {
							IProject parent = NaClModuleUtils.getTizenProject(child);
							// A host excluded from auto merge keeps its config as it is.
							if (parent == null || parent.hasNature(ExcludedAutoMergeConfigNature.NATURE_ID))
								return true;
							TizenProjectConfigMerger.updateConfig(parent);
						}
					}
					break;
			}
			// This always returns true so the walk reaches config.xml files deep in the tree.
			return true;
		}
	}

}
