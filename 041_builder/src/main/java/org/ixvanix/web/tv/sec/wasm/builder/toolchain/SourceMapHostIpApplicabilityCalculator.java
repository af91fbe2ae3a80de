/*
 * Applicability rule that keeps an option enabled and visible in the settings pages but never puts
 * it on the generated tool command line; all three answers are fixed, whatever configuration,
 * holder or option is passed.
 */
package org.ixvanix.web.tv.sec.wasm.builder.toolchain;

import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

public class SourceMapHostIpApplicabilityCalculator implements IOptionApplicability {

  @Override
  public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions optionHolder, IOption option) {
    return true;
  }

  @Override
  public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions optionHolder, IOption option) {
    return false;
  }

  @Override
  public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions optionHolder, IOption option) {
    return true;
  }

}
