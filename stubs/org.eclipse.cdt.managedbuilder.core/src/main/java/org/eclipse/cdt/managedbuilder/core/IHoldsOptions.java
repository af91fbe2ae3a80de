/*
 * Stand-in for CDT's managed build: an element holding options, i.e. a tool (org.eclipse.cdt.managedbuilder.core.IHoldsOptions).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IHoldsOptions extends IBuildObject {

	IOption[] getOptions();

	/** @return the option with this id, or null */
	IOption getOptionById(String id);

	/** @return the option whose id or one of whose super-class ids is this id, or null */
	IOption getOptionBySuperClassId(String id);
}
