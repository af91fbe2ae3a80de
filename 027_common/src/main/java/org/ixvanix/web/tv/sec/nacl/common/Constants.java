/*
 * Holds shared names and one number used across the tooling: environment variable names, a config
 * file name, toolchain and file suffixes, and build configuration names. The two pnacl
 * configuration names are built from other constants rather than written out.
 */
package org.ixvanix.web.tv.sec.nacl.common;

public class Constants {

    public static final String NACL_SDK_ROOT_ENV_NAME = "NACL_SDK_ROOT";
    public static final String TIZEN_WIDGET_CONFIG_FILE_NAME = "config.xml";
    public static final String PNACL_NAME = "pnacl";
    public static final String GLIBC_NAME = "glibc";
    public static final String ARM_GLIBC_TOOLCHAIN_SUFFIX = "arm_glibc";
    public static final String NEXE_SUFFIX = ".nexe";
    public static final String NMF_SUFFIX = ".nmf";
    public static final String DEFAULT_BUILD_CONFIG_NAME = "Debug";
    /**
     * Built from DEFAULT_BUILD_CONFIG_NAME, so changing the default renames this too; with the
     * current values it is Debug-pnacl.
     */
    public static final String DEBUG_PNACL_BUILD_CONFIG_NAME = DEFAULT_BUILD_CONFIG_NAME + "-" + PNACL_NAME;
    public static final String RELEASE_PNACL_BUILD_CONFIG_NAME = "Release-" + PNACL_NAME;
    public static final String PNACL_TOOLS_POSTFIX_ENV_VAR_NAME = "PNACL_TOOLS_POSTFIX";
    public static final String SAMSUNG = "Samsung";
    public static final int MIN_SUPPORTED_GLIBC_VERSION = 47;

}
