/*
 * Supplies the localized text for the WASM support menu items, toolchain dialog and background
 * jobs; the static initializer makes NLS fill each public static String field from the bundle
 * entry with the same name on first class use.
 */
package org.ixvanix.web.tv.sec.wasm.supportenabler;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

  /**
   * Base name of the properties bundle, given without file extension.
   */
  private static final String BUNDLE_NAME = "org.ixvanix.web.tv.sec.wasm.supportenabler.messages"; //$NON-NLS-1$

  /**
   * Field names must match bundle keys exactly, or the field gets no bundle text.
   */
  public static String WasmFeatureMenuContribution_DisableWasmSupport;
  public static String WasmFeatureMenuContribution_EnableWasmSupport;

  public static String WasmPreferencePage_PAGE_DESCRIPTION;
  public static String WasmPreferencePage_EMSCRIPTEN_TOOLS_DIR;

  public static String WasmToolchainDialog_SET_WASM_TOOLCHAIN_TEXT;
  public static String WasmToolchainDialog_DESCRIPTION;

  public static String WasmToolchainContent_EmscriptenSdkConfig;
  public static String WasmToolchainContent_ConfigFile;
  public static String WasmToolchainContent_CacheDir;
  public static String WasmToolchainContent_TITLE_BAR_TEXT;

  public static String WasmToolchainPage_JOB_DESCRIPTION;
  public static String WasmToolchainPage_ADD_PAINT_LISTENER_JOB_DESCRIPTION;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {
  }
}
