package org.ixvanix.web.editor.configuration;

import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.config.schema.model.ProvidesAppdefinedPrivilege;
import org.ixvanix.web.config.schema.model.Widget;
import org.ixvanix.web.editor.widl.model.PrivilegeWrapper;

/**
 * A project's config.xml as read by {@link ConfiguratorFactory}; changes are kept in memory until
 * {@link ConfiguratorFactory#marshalWidgetConfiguration(ITizenConfigurator)} writes them.
 */
public interface ITizenConfigurator extends IW3CConfigurator {

	/**
	 * Returns the project the config.xml belongs to
	 */
	IProject getProject();

	/**
	 * Returns the root element
	 */
	Widget getWidget();

	/**
	 * Returns the id of the application element, or null
	 */
	String getApplicationAppID();

	/**
	 * Returns the privileges the app declares
	 */
	Collection<PrivilegeWrapper> getKnownPrivileges();

	List<ProvidesAppdefinedPrivilege> getProvidesAppdefinedPrivileges();

	/**
	 * Appends an element to the root element's children
	 */
	void addElement(Object element);
}
