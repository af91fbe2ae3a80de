/*
 * Keeps, per project name, a list of file changes seen in post-change workspace events, for a
 * later deploy to read. register installs one listener for the whole workspace. getDeltas hands
 * out a copy of the list and clearDeltas drops it, while disable and enable stop and restart
 * recording for a project. All state is static and shared across threads through synchronized and
 * concurrent collections.
 */
package org.ixvanix.common.launch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.common.rds.DeltaResourceInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records the files of each project that changed since its last deploy, for fast (delta)
 * deploys. Recording can be switched off per project while a deploy runs.
 */
public class FastDeployListener implements IResourceChangeListener {
	private static final Logger logger = LoggerFactory.getLogger(FastDeployListener.class);
	private static final Set<String> disabled = Collections.synchronizedSet(new HashSet<String>());
	private static final Map<String, List<DeltaResourceInfo>> deltas = new ConcurrentHashMap<String, List<DeltaResourceInfo>>();
	private static FastDeployListener listener;

	/**
	 * Starts recording the workspace's changes.
	 */
	public static synchronized void register() {
		if (listener == null) {
			listener = new FastDeployListener();
			ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
		}
	}

	public static void disableFastDeployListener(IProject project) {
		disabled.add(project.getName());
	}

	public static void enableFastDeployListener(IProject project) {
		disabled.remove(project.getName());
	}

	/**
	 * The changes recorded for the project since they were last cleared.
	 */
	public static List<DeltaResourceInfo> getDeltas(IProject project) {
		List<DeltaResourceInfo> list = deltas.get(project.getName());
		// Returns a copy, so the caller can iterate while new events keep adding to the stored
		// list.
		return list == null ? new ArrayList<DeltaResourceInfo>() : new ArrayList<DeltaResourceInfo>(list);
	}

	public static void clearDeltas(IProject project) {
		deltas.remove(project.getName());
	}

	@Override
	public void resourceChanged(IResourceChangeEvent event) {
		try {
			event.getDelta().accept(delta -> {
				IResource resource = delta.getResource();
				if (resource.getType() == IResource.PROJECT) {
					// Returning false for a disabled project skips its whole subtree, so changes
					// made while it is disabled are never recorded.
					return !disabled.contains(resource.getName());
				}
				// Skips resources whose name starts with a dot, along with their children, and any
				// resource without a local file system location.
				if (resource.getName().startsWith(".") || resource.getLocation() == null) {
					return false;
				}
				if (resource.getType() == IResource.FILE) {
					// Kinds other than ADDED or REMOVED, such as CHANGED, are recorded as
					// "change". The same file can appear several times in the list.
					String type = delta.getKind() == IResourceDelta.ADDED ? "add"
							: delta.getKind() == IResourceDelta.REMOVED ? "delete" : "change";
					deltas.computeIfAbsent(resource.getProject().getName(),
							k -> Collections.synchronizedList(new ArrayList<DeltaResourceInfo>()))
							.add(new DeltaResourceInfo(resource.getName(), resource.getLocation().toString(), null, type,
									1, resource.getProject().getName()));
				}
				return true;
			});
		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		}
	}
}
