/*
 * At workbench startup, registers workspace listeners: one that reacts to config.xml changes after
 * resource changes, one that trims module paths after builds, and any post-build listeners
 * contributed through an extension point. The two built-in listeners are static, so every
 * registration uses the same instances.
 */
package org.ixvanix.web.tv.sec.nacl.addnaclmodule.extensions;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.ui.IStartup;

/**
 * Class represents the place where the bootstrap resource postChangeListener is added.<br>
 * Upon startup the postChangeListener waits for the
 * changes in the project config.xml and upon that it will activate the config merger.
 *
 */
public class ListenerService implements IStartup {

	private static final NaClModuleConfigChangeListener postChangeListener
								= new NaClModuleConfigChangeListener();
	private static final NaClModuleBuildListener postBuildListener
								= new NaClModuleBuildListener();

	public void earlyStartup() {
		final IWorkspace ws = ResourcesPlugin.getWorkspace();
		ws.addResourceChangeListener(postChangeListener, IResourceChangeEvent.POST_CHANGE);
		ws.addResourceChangeListener(postBuildListener, IResourceChangeEvent.POST_BUILD);

		// Contributed listeners are created anew on each call, and all of them listen only for
		// POST_BUILD events.
		for (IResourceChangeListener listener : getPostBuildListenersFromExtensions()) {
			ws.addResourceChangeListener(listener, IResourceChangeEvent.POST_BUILD);
		}
	}

	private static IResourceChangeListener[] getPostBuildListenersFromExtensions() {
		final String EXTENSION_POINT = "org.ixvanix.web.tv.sec.nacl.add_nacl_module.post_build_listener";

		// The set drops duplicates by equals, and their registration order is not defined.
		Set<IResourceChangeListener> resourceChangeListeners = new HashSet<IResourceChangeListener>();

		final IExtensionRegistry registry = RegistryFactory.getRegistry();
		// Without a registry, the result is empty and only the two built-in listeners are active.
		if (registry == null)
			return resourceChangeListeners.toArray(new IResourceChangeListener[0]);
		for (final IConfigurationElement e
				  : registry.getConfigurationElementsFor(EXTENSION_POINT)) {
			// A contribution whose class cannot be created is skipped, and the remaining elements
			// are still processed.
			try {
				final Object o
						= e.createExecutableExtension("postBuildListener");
				// Created objects that are not resource change listeners are silently dropped.
				if (o instanceof IResourceChangeListener) {
					resourceChangeListeners.add((IResourceChangeListener)o);
				}
			} catch (CoreException ex) {
				// do nothing
			}
		}
		return resourceChangeListeners.toArray(new IResourceChangeListener[0]);
	}

}
