package org.ixvanix.web.tv.sec.wasm.common.plugin;

/**
 * Toggled on a Tizen web project through ProjectUtils.toggleTizenProjectWasmNature.
 */
public class TizenProjectWasmNature extends CommonProjectNature {
    /**
     * Contains ID of the nature toggled on a Tizen web project.
     */
    public static final String NATURE_ID = "org.ixvanix.web.tv.sec.wasm.common.plugin.TizenProjectWasmNature";

}
