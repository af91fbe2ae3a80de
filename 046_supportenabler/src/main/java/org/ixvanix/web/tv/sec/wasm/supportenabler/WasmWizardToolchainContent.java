package org.ixvanix.web.tv.sec.wasm.supportenabler;

import org.ixvanix.web.tv.sec.nacl.tizenwizardadditions.IToolchainContent;

/**
 * The Emscripten paths of {@link WasmToolchainContent} as the WebAssembly part of the new-project
 * wizard's toolchain page (extension point
 * {@code org.ixvanix.web.tv.sec.nacl.tizenwizardadditions.wizard_toolchain_content})
 */
public class WasmWizardToolchainContent extends WasmToolchainContent implements IToolchainContent {
}
