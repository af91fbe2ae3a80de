/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/** Images of this plug-in, keyed by their path in it (e.g. icons/full/obj16/methpub_obj.png). */
public class JavaPluginImages {

	public static final String IMG_OBJS_CUNIT = "icons/full/obj16/jcu_obj.png"; //$NON-NLS-1$
	public static final String IMG_OBJS_CFILE = "icons/full/obj16/classf_obj.png"; //$NON-NLS-1$
	public static final String IMG_MISC_PUBLIC = "icons/full/obj16/methpub_obj.png"; //$NON-NLS-1$
	public static final String IMG_FIELD_PUBLIC = "icons/full/obj16/field_public_obj.png"; //$NON-NLS-1$
	public static final String IMG_OBJS_CLASS = "icons/full/obj16/class_obj.png"; //$NON-NLS-1$

	/** The image, or null when the plug-in holds none under that path. */
	public static Image get(String key) {
		ImageRegistry registry = JavaScriptPlugin.getDefault().getImageRegistry();
		Image image = registry.get(key);
		if (image == null) {
			ImageDescriptor descriptor = AbstractUIPlugin.imageDescriptorFromPlugin(JavaScriptPlugin.PLUGIN_ID, key);
			if (descriptor == null) {
				return null;
			}
			registry.put(key, descriptor);
			image = registry.get(key);
		}
		return image;
	}
}
