package org.ixvanix.common.util;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Image helpers.
 */
public class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * Returns the image at the path inside the plug-in, kept in the plug-in's image registry, or
	 * null when the plug-in holds none there.
	 */
	public static Image getImage(AbstractUIPlugin plugin, String path) {
		ImageRegistry registry = plugin.getImageRegistry();
		Image image = registry.get(path);
		if (image == null) {
			ImageDescriptor descriptor = AbstractUIPlugin
					.imageDescriptorFromPlugin(plugin.getBundle().getSymbolicName(), path);
			if (descriptor == null) {
				return null;
			}
			registry.put(path, descriptor);
			image = registry.get(path);
		}
		return image;
	}
}
