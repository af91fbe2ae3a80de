/*
 * Stand-in for CDT's managed build: whether an option applies, the applicabilityCalculator attribute of an option
 * (org.eclipse.cdt.managedbuilder.core.IOptionApplicability).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IOptionApplicability {

	boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option);

	boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option);

	boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option);
}
