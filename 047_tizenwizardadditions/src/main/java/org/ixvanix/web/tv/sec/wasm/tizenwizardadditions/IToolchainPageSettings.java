/*
 * Read and write access to whether WASM is switched on for a wizard page.
 */
package org.ixvanix.web.tv.sec.wasm.tizenwizardadditions;

public interface IToolchainPageSettings {
    boolean isWASMEnabled();

    void setWASMEnabled(boolean wasmEnabled);
}
