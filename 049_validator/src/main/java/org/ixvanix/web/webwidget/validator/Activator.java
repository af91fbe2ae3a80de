package org.ixvanix.web.webwidget.validator;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin
{

  // The plug-in ID
  public static final String PLUGIN_ID = "org.ixvanix.web.webwidget.Validator";

  // The shared instance
  private static Activator plugin;
  
  /**
   * The constructor
   */
  public Activator()
  {
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
   */
  @Override
  public void start(BundleContext context) throws Exception
  {
    // super.start must run before the preference store is touched, and plugin must be set before
    // setInitialPreferences because that method reaches the store through getDefault().
    super.start(context);
    plugin = this;
    setInitialPreferences();
  }

  /*
   * (non-Javadoc)
   * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
   */
  @Override
  public void stop(BundleContext context) throws Exception
  {
    // getDefault() returns null from here on, so callers after shutdown must expect null.
    plugin = null;
    super.stop(context);
  }

  /**
   * Returns the shared instance
   *
   * @return the shared instance
   */
  public static Activator getDefault()
  {
    return plugin;
  }

  /**
   * Returns an image descriptor for the image file at the given
   * plug-in relative path
   *
   * @param path the path
   * @return the image descriptor
   */
  public static ImageDescriptor getImageDescriptor(String path)
  {
    // This literal matches PLUGIN_ID; keep the two in step if the ID changes.
    return imageDescriptorFromPlugin("org.ixvanix.web.webwidget.Validator", path); 
  }
  
  /**
   * setDefault only fills default values, so values the user has already saved are kept on every
   * start.
   */
  private void setInitialPreferences()
  {
    IPreferenceStore store = getDefault().getPreferenceStore();
    
    //HtmlCss Validator Preference
    store.setDefault(HtmlCssValidatorPreferenceConstants.BUILD, true);
    store.setDefault(HtmlCssValidatorPreferenceConstants.EXCLUDE_FILE, HtmlCssValidatorPreferenceConstants.DEFAULT_EXCLUDE_FILES);
    store.setDefault(HtmlCssValidatorPreferenceConstants.EXCLUDE_FOLDER, HtmlCssValidatorPreferenceConstants.DEFAULT_EXCLUDE_FOLDERS);
    
    //JS Validator Preference
    store.setDefault(JSValidatorPreferenceConstants.BUILD, true);
    store.setDefault(JSValidatorPreferenceConstants.EXCLUDE_FILE, JSValidatorPreferenceConstants.DEFAULT_EXCLUDE_FILES);
    store.setDefault(JSValidatorPreferenceConstants.EXCLUDE_FOLDER, JSValidatorPreferenceConstants.DEFAULT_EXCLUDE_FOLDERS);
  }
  
  public static IPreferenceStore getWebWidgetPreferenceStore()
  {
    // Only valid between start and stop, since getDefault() is null outside that span.
    return getDefault().getPreferenceStore();
  }
  
}
