/*
 * Makefile generator that treats any folder named CurrentBin as generated, so the build output
 * link or copy is handled like other generated resources.
 */
package org.ixvanix.web.tv.sec.wasm.builder.toolchain;

import org.eclipse.cdt.managedbuilder.makegen.gnu.GnuMakefileGenerator;
import org.eclipse.core.resources.IResource;

public class WasmMakefileGenerator extends GnuMakefileGenerator {

  @Override
  public boolean isGeneratedResource(IResource resource) {
    if (resource.getType() == IResource.FOLDER) {
      if (resource.getName().equals(Constants.CURRENT_BUILD_LINK)) {
        return true;
      }
    }
    return super.isGeneratedResource(resource);
  }
}
