/*
 * Fills the public static String fields from the messages bundle when the class loads.
 */
package org.ixvanix.web.unittest.nls;

import org.eclipse.osgi.util.NLS;

public class NLSString extends NLS {
  private static final String BUNDLE_NAME = "org.ixvanix.web.unittest.nls.messages"; //$NON-NLS-1$

  /**
   * Holds the bundle value whose key has the same name.
   */
  public static String MSG_FAIL_TO_PARSE_RESULT_XML;
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, NLSString.class);
  }

  private NLSString() {
  }
}
