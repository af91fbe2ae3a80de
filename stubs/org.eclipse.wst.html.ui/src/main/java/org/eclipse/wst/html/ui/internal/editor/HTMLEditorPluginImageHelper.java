/*
 * Stand-in for WST html.ui's HTMLEditorPluginImageHelper (no registry serves WST html): images of this bundle
 * by path, made once and kept for the session.
 */
package org.eclipse.wst.html.ui.internal.editor;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.FrameworkUtil;

public class HTMLEditorPluginImageHelper {

	private static HTMLEditorPluginImageHelper instance;

	private final Map<String, Image> images = new HashMap<String, Image>();

	public static synchronized HTMLEditorPluginImageHelper getInstance() {
		if (instance == null) {
			instance = new HTMLEditorPluginImageHelper();
		}
		return instance;
	}

	/**
	 * @return the image at the bundle-relative path, or null when there is none
	 */
	public synchronized Image getImage(String resource) {
		Image image = images.get(resource);
		if (image == null) {
			java.net.URL url = FrameworkUtil.getBundle(HTMLEditorPluginImageHelper.class).getEntry(resource);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage();
			images.put(resource, image);
		}
		return image;
	}
}
