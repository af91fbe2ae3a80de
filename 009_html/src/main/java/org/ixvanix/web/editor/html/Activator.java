package org.ixvanix.web.editor.html;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator of the HTML editor plug-in; its preference store (node {@value #PLUGIN_ID})
 * holds the HTML editor settings.
 */
public class Activator extends AbstractUIPlugin {

    public static final String PLUGIN_ID = "org.ixvanix.web.editor.html";

    private static Activator plugin;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static Activator getDefault() {
        return plugin;
    }

    /**
     * Returns the image descriptor of the plug-in relative path
     */
    public static ImageDescriptor getImageDescriptor(String path) {
        return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
}
