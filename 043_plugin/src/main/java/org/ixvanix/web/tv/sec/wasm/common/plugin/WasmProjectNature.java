package org.ixvanix.web.tv.sec.wasm.common.plugin;

/**
 * ProjectUtils.isWasmProject checks for this same id string.
 */
public class WasmProjectNature extends CommonProjectNature {
    /**
     * Contains ID of our custom nature to be set to an Emscripten project.
     */
    public static final String NATURE_ID = "org.ixvanix.web.tv.sec.wasm.common.plugin.WasmProjectNature";
}
