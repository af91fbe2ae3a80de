/*
 * Holds the privileges page's user-visible texts as public static String fields, which the static
 * initializer fills from the message bundle by matching each field name to a bundle key.
 */
package org.ixvanix.web.tv.sec.nacl.builder.privileges;

import org.eclipse.osgi.util.NLS;

/**
 * Messages class for Privileges pages.
 */
public class Messages extends NLS {

  private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.nacl.builder.privileges.messages";

  public static String TizenPrivilegesPage_Error;

  public static String TizenPrivilegesPage_FailedLoadPrivileges;

  public static String TizenPrivilegesPage_LabelAutoPrivileges;

  public static String TizenPrivilegesPage_LabelRestPrivileges;

  public static String TizenPrivilegesPage_BtnAdd;
  public static String TizenPrivilegesPage_JobName;

  static {
    // Runs at class load, so the fields are filled before any caller reads them.
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
