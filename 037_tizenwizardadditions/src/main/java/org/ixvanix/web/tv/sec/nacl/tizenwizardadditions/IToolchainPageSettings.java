/*
 * Carries the NaCl and WASM toggles that a toolchain wizard page reads and updates.
 */
package org.ixvanix.web.tv.sec.nacl.tizenwizardadditions;

public interface IToolchainPageSettings {
	void setNaClEnabled(boolean enable);

	boolean isNaClEnabled();

	void setWASMEnabled(boolean enable);

	boolean isWASMEnabled();
}
