/*
 * Localized strings: when the class loads, NLS fills each public static field from the key of the
 * same name in the bundle BUNDLE_NAME names.
 */
package org.ixvanix.web.packager.ui.properties.multi;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "org.ixvanix.web.packager.ui.properties.multi.messages"; //$NON-NLS-1$

  public static String SWT_COLUMN_PROPERTY_REFERENCE_PROJECT;
  public static String SWT_COLUMN_PROPERTY_NATIVE_MAIN;
  public static String SWT_COLUMN_TOOLTIP_HYBRID;
  public static String SWT_COLUMN_TOOLTIP_HYBRID_NATIVE_MAIN;
  public static String SWT_COLUMN_TOOLTIP_COMPANION;

  static {
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
