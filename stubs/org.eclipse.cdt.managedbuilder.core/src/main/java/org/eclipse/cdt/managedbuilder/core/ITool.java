/*
 * Stand-in for CDT's managed build: a tool of a tool-chain (org.eclipse.cdt.managedbuilder.core.ITool).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface ITool extends IHoldsOptions {

	int FILTER_C = 0;

	int FILTER_CC = 1;

	int FILTER_BOTH = 2;

	/** @return the tool-chain that holds this tool */
	IBuildObject getParent();

	IResourceInfo getParentResourceInfo();

	int getNatureFilter();

	String getToolCommand();
}
