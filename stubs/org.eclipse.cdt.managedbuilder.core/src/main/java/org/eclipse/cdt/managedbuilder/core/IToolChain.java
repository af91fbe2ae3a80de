/*
 * Stand-in for CDT's managed build: the tool-chain of a configuration (org.eclipse.cdt.managedbuilder.core.IToolChain).
 */
package org.eclipse.cdt.managedbuilder.core;

public interface IToolChain extends IBuildObject {

	IConfiguration getParent();

	ITool[] getTools();
}
