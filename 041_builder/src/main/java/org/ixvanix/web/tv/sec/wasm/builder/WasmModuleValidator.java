/*
 * Accepts a module project only when ProjectUtils.getTizenProject maps it to the given project; a
 * null argument yields false.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.tv.sec.nacl.addnaclmodule.mergetools.TprojectFileEditor;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;

public class WasmModuleValidator implements TprojectFileEditor.Validator {

	@Override
	public boolean validated(IProject tizenProject, IProject wasmModuleProject) {
		if (tizenProject == null || wasmModuleProject == null) {
			return false;
		}
		IProject getTizenProject = ProjectUtils.getTizenProject(wasmModuleProject);
		// Identity comparison, so the lookup must return the same IProject instance.
		if (getTizenProject == tizenProject) {
			return true;
		}
		return false;
	}
}
