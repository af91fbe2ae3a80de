/*
 * Stand-in for WST css.ui's CSSImageHelper (no registry serves WST css): images of this bundle
 * by path, made once and kept for the session.
 */
package org.eclipse.wst.css.ui.internal.image;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.FrameworkUtil;

public class CSSImageHelper {

	private static CSSImageHelper instance;

	private final Map<String, Image> images = new HashMap<String, Image>();

	public static synchronized CSSImageHelper getInstance() {
		if (instance == null) {
			instance = new CSSImageHelper();
		}
		return instance;
	}

	/**
	 * @return the image at the bundle-relative path, or null when there is none
	 */
	public synchronized Image getImage(String resource) {
		Image image = images.get(resource);
		if (image == null) {
			java.net.URL url = FrameworkUtil.getBundle(CSSImageHelper.class).getEntry(resource);
			if (url == null) {
				return null;
			}
			image = ImageDescriptor.createFromURL(url).createImage();
			images.put(resource, image);
		}
		return image;
	}
}
