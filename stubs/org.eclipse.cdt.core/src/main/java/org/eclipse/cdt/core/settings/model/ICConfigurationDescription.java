/*
 * Stand-in for CDT's configuration description (org.eclipse.cdt.core.settings.model.ICConfigurationDescription):
 * one build configuration of a C/C++ project, as the project description keeps it.
 */
package org.eclipse.cdt.core.settings.model;

public interface ICConfigurationDescription {

	String getId();

	String getName();

	ICProjectDescription getProjectDescription();
}
