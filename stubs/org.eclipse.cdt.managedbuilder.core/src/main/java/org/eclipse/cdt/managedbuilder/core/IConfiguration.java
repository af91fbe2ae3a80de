/*
 * Stand-in for CDT's managed build: a build configuration (org.eclipse.cdt.managedbuilder.core.IConfiguration).
 */
package org.eclipse.cdt.managedbuilder.core;

import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.core.resources.IResource;

public interface IConfiguration extends IBuildObject {

	IManagedProject getManagedProject();

	IResource getOwner();

	IToolChain getToolChain();

	ITool[] getTools();

	/** @return the tool that makes the build artefact: the tool-chain's targetTool, else the one whose output has the artefact's extension */
	ITool calculateTargetTool();

	IBuilder getBuilder();

	IBuilder getEditableBuilder();

	String getArtifactName();

	void setArtifactName(String name);

	String getArtifactExtension();

	IBuildObjectProperties getBuildProperties();

	CConfigurationData getConfigurationData();
}
