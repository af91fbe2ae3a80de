package org.ixvanix.common.util;

import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.registry.WorkingSetDescriptor;
import org.eclipse.ui.internal.registry.WorkingSetRegistry;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Workspace and working-set helpers
 */
public class WorkspaceUtil {

	private WorkspaceUtil() {
	}

	/**
	 * Returns the ids of the working-set types the workbench knows, for a working-set group that
	 * offers every type
	 */
	public static String[] getIdsOfWorkingSetDescriptors() {
		PlatformUI.getWorkbench();
		WorkingSetRegistry registry = WorkbenchPlugin.getDefault().getWorkingSetRegistry();
		WorkingSetDescriptor[] descriptors = registry.getWorkingSetDescriptors();
		String[] ids = new String[descriptors.length];
		for (int i = 0; i < descriptors.length; i++) {
			ids[i] = descriptors[i].getId();
		}
		return ids;
	}
}
