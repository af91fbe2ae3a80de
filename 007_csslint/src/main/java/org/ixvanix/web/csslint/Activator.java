/*
 * Eclipse plugin activator that keeps itself as the static shared instance from start to stop and,
 * on start, registers default values in its preference store. The defaults switch on build and
 * reconcile checking, set the level to WARNING, fill both exclude lists and turn on four lint
 * options. Other classes read settings through getCssPreferenceStore, which works only while the
 * plugin is started.
 */
package org.ixvanix.web.csslint;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.ixvanix.web.csslint.engine.Option;

public class Activator extends AbstractUIPlugin {
    public static final String PLUGIN_ID = "org.ixvanix.web.csslint"; //$NON-NLS-1$
    
    // The shared instance.
    private static Activator plugin;

    /**
     * The constructor.
     */
    public Activator() {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
     */
    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Must be assigned before setInitialPreferences runs, because that method reaches the
        // store through getDefault() and would get null otherwise.
        plugin = this;
        setInitialPreferences();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
     */
    @Override
    public void stop(BundleContext context) throws Exception {
        // Cleared before the superclass stops, so getDefault() returns null from here on.
        plugin = null;
        super.stop(context);
    }

    /**
     * Returns the shared instance.
     */
    public static Activator getDefault() {
        return plugin;
    }
    
    public static IPreferenceStore getCssPreferenceStore() {
        // Before start or after stop getDefault() is null, so this call throws
        // NullPointerException.
        return getDefault().getPreferenceStore();
    }
    
    private void setInitialPreferences() {
        IPreferenceStore cssLintStore = getDefault().getPreferenceStore();
        // setDefault changes only the default layer, so values a user has saved still take
        // precedence.
        cssLintStore.setDefault(PreferenceConstants.BUILD, true);
        cssLintStore.setDefault(PreferenceConstants.RECONCILE, true);
        cssLintStore.setDefault(PreferenceConstants.LEVEL, PreferenceConstants.LEVEL_WARNING);
        cssLintStore.setDefault(PreferenceConstants.EXCLUDE_FILE, PreferenceConstants.DEFAULT_EXCLUDE_FILES);
        cssLintStore.setDefault(PreferenceConstants.EXCLUDE_FOLDER, PreferenceConstants.DEFAULT_EXCLUDE_FOLDERS);
        
        // Keys are the options' lower names, the same keys
        // CssLintValidatorHelper.setPreferenceOptions reads; options not listed here read as false
        // or 0.
        cssLintStore.setDefault(Option.DISPLAY_PROPERTY_GROUPING.getLowerName(), true);
        cssLintStore.setDefault(Option.DUPLICATE_PROPERTIES.getLowerName(), true);
        cssLintStore.setDefault(Option.EMPTY_RULES.getLowerName(), true);
        cssLintStore.setDefault(Option.KNOWN_PROPERTIES.getLowerName(), true);
    }
}
