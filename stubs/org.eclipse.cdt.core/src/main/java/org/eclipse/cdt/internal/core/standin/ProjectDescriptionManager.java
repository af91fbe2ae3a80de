/*
 * Stand-in for CDT's project description manager (org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager):
 * the workspace preferences of project descriptions, kept in this plug-in's instance preferences.
 */
package org.eclipse.cdt.internal.core.standin;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.BackingStoreException;

public class ProjectDescriptionManager implements ICProjectDescriptionManager {

	private static final String CONFIG_RELATIONS = "configRelations"; //$NON-NLS-1$

	/** CDT's default: the active configuration is also the one the settings pages show. */
	private static final int DEFAULT_RELATIONS = 1;

	private static class WorkspacePreferences implements ICProjectDescriptionWorkspacePreferences {
		private int relations;

		@Override
		public int getConfigurationRelations() {
			return relations;
		}

		@Override
		public void setConfigurationRelations(int status) {
			relations = status;
		}
	}

	private static IEclipsePreferences node() {
		return InstanceScope.INSTANCE.getNode(CCorePlugin.PLUGIN_ID);
	}

	@Override
	public ICProjectDescriptionWorkspacePreferences getProjectDescriptionWorkspacePreferences(boolean write) {
		// The write flag is ignored, so the returned preferences can always be set, whereas CDT
		// hands out read-only preferences when it is false.
		WorkspacePreferences prefs = new WorkspacePreferences();
		prefs.relations = node().getInt(CONFIG_RELATIONS, DEFAULT_RELATIONS);
		return prefs;
	}

	@Override
	public boolean setProjectDescriptionWorkspacePreferences(ICProjectDescriptionWorkspacePreferences prefs,
			boolean updateProjects, IProgressMonitor monitor) throws CoreException {
		node().putInt(CONFIG_RELATIONS, prefs.getConfigurationRelations());
		try {
			node().flush();
		} catch (BackingStoreException e) {
			throw new CoreException(CCorePlugin.createStatus(e.getMessage(), e));
		}
		return true;
	}
}
