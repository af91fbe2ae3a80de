package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

/**
 * Most ids below are BUILDER_PKG plus a suffix, so changing BUILDER_PKG changes every derived
 * option id; the architecture ids end in .armv7, .i686 or .x86-64.
 */
public abstract class Constants {

	/**
	 * Builder package identifier
	 */
	public final static String BUILDER_PKG = "org.ixvanix.web.tv.sec.nacl.builder"; //$NON-NLS-1$

	/**
	 * Package-private, e.g. org.ixvanix.web.tv.sec.nacl.builder.toolchain.debug.
	 */
	final static String CONFIGURATION_DEBUG = BUILDER_PKG + ".toolchain.debug"; //$NON-NLS-1$

	/**
	 * Configuration property id for build architecture
	 */
	public final static String OPTION_ARCHITECTURE = BUILDER_PKG + ".translator.arch"; //$NON-NLS-1$

	/**
	 * Symlink to artifacts
	 */
	public final static String CURRENT_BUILD_LINK = "CurrentBin";

	/**
	 * Name of clean up script to add to project
	 */
	public final static String CLEAN_SCRIPT_NAME = "nacl_clean.py";

	/*
	 * Conventions: System architecture is detected by the prefix If the matched
	 * part exactly equals to one of the supported architectures, it is passed
	 * as target
	 */
	private final static String ARCH_PREFIX = BUILDER_PKG
			+ ".toolchain.linker.arch"; //$NON-NLS-1$
	/**
	 * Possible values of system architecture variable
	 */
	public final static String ARCH_OPT_ID_ARM = ARCH_PREFIX + ".armv7"; //$NON-NLS-1$
	/**
	 * Possible values of system architecture variable
	 */
	public final static String ARCH_OPT_ID_i686 = ARCH_PREFIX + ".i686"; //$NON-NLS-1$
	/**
	 * Possible values of system architecture variable
	 */
	public final static String ARCH_OPT_ID_x86_64 = ARCH_PREFIX + ".x86-64"; //$NON-NLS-1$
}
