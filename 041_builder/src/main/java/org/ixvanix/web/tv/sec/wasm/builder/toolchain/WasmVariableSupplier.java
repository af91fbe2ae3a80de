/*
 * Supplies a fixed set of build environment variables to CDT, but only for projects that
 * ProjectUtils identifies as wasm projects; other projects get none. The three values are built
 * once when the class loads. The tools postfix is .bat on Windows and empty elsewhere.
 */
package org.ixvanix.web.tv.sec.wasm.builder.toolchain;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.envvar.IBuildEnvironmentVariable;
import org.eclipse.cdt.managedbuilder.envvar.IEnvironmentVariableProvider;
import org.eclipse.cdt.managedbuilder.envvar.IProjectEnvironmentVariableSupplier;
import org.eclipse.core.resources.IProject;
import org.ixvanix.web.tv.sec.wasm.common.SystemInfo;
import org.ixvanix.web.tv.sec.wasm.common.plugin.ProjectUtils;

public class WasmVariableSupplier implements IProjectEnvironmentVariableSupplier {

  private static final String EMCC_SKIP_SANITY_CHECK_NAME = "EMCC_SKIP_SANITY_CHECK";
  private static final String EMCC_WASM_BACKEND_NAME      = "EMCC_WASM_BACKEND";
  private static final String WASM_TOOLS_POSTFIX_NAME     = "WASM_TOOLS_POSTFIX";
  private static final String WASM_TOOLS_POSTFIX_VALUE    = SystemInfo.isWindowsOs() ? ".bat" : "";

  /**
   * The map is keyed by variable name, so getVariable is a single lookup. It is shared by every
   * project and is not changed after class initialisation.
   */
  private static final Map<String, IBuildEnvironmentVariable> variables = new HashMap<String, IBuildEnvironmentVariable>() {
    private static final long serialVersionUID = -2232066341797119825L;

    {
    // Environment variables set for the build
    put(EMCC_SKIP_SANITY_CHECK_NAME, new BuildEnvironmentVariable(EMCC_SKIP_SANITY_CHECK_NAME, "1"));
    put(EMCC_WASM_BACKEND_NAME, new BuildEnvironmentVariable(EMCC_WASM_BACKEND_NAME, "0"));
    put(WASM_TOOLS_POSTFIX_NAME, new BuildEnvironmentVariable(WASM_TOOLS_POSTFIX_NAME, WASM_TOOLS_POSTFIX_VALUE));
    }
};

  @Override
  public IBuildEnvironmentVariable getVariable(String variableName, IManagedProject managedProject, IEnvironmentVariableProvider variableProvider) {
    if (ProjectUtils.isWasmProject((IProject) managedProject.getOwner())) {
      // Unknown names give null, the same answer as for a project that isn't a wasm project.
      return variables.get(variableName);
    }

    return null;
  }

  @Override
  public IBuildEnvironmentVariable[] getVariables(IManagedProject managedProject, IEnvironmentVariableProvider variableProvider) {
    // Each call returns a fresh array, so callers can't alter the shared map through it; the order
    // follows the HashMap and isn't fixed.
    if (ProjectUtils.isWasmProject((IProject) managedProject.getOwner())) {
      return variables.values().toArray(new IBuildEnvironmentVariable[0]);
    } else {
      return new IBuildEnvironmentVariable[0];
    }
  }

}
