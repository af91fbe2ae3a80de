package org.ixvanix.common;

import org.eclipse.core.resources.IProject;

/**
 * A platform project: a project whose .tproject names its platform.
 */
public interface ITizenProject {

	IProject getProject();

	TizenProjectType getTizenProjectType();
}
