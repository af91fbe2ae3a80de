package org.ixvanix.web.tv.sec.wasm.builder.toolchain;

/**
 * Shared names: the build runner creates this link, and the makefile generator matches it.
 */
public abstract class Constants {
  // Name of the project link pointing to the current build output directory
  public static final String CURRENT_BUILD_LINK = "CurrentBin";
}
