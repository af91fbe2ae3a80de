/*
 * Reads and edits a project's configuration by working directly on the live child list of the root
 * widget element, which holds the elements and the text between them in document order. Each
 * lookup scans that list and picks children by type: single-valued lookups return the first match,
 * and list lookups build a fresh list. Writes append to or remove from the same list, so a change
 * shows in the widget at once. init must run before any other method, since every query goes
 * through the widget it stores.
 */
package org.ixvanix.web.editor.configuration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.config.schema.model.Access;
import org.ixvanix.web.config.schema.model.Application;
import org.ixvanix.web.config.schema.model.Content;
import org.ixvanix.web.config.schema.model.DataBoolean;
import org.ixvanix.web.config.schema.model.Privilege;
import org.ixvanix.web.config.schema.model.ProvidesAppdefinedPrivilege;
import org.ixvanix.web.config.schema.model.Widget;
import org.ixvanix.web.editor.widl.model.PrivilegeWrapper;

/**
 * Configurator over the JAXB {@link Widget} of a project's config.xml; every query scans the
 * widget's flat child list.
 */
public class TizenConfiguratorImpl implements ITizenConfigurator {

	protected IProject project;

	protected Widget widget;

	/**
	 * Called by {@link ConfiguratorFactory} after reading the file
	 */
	void init(IProject project, Widget widget) {
		this.project = project;
		this.widget = widget;
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public Widget getWidget() {
		return widget;
	}

	/**
	 * Returns the live child list of the root element, text between elements included
	 */
	public List<Object> getContents() {
		return widget.getContent();
	}

	@Override
	public void addElement(Object element) {
		getContents().add(element);
	}

	public void removeElement(Object element) {
		getContents().remove(element);
	}

	public Application getApplication() {
		// Only the first application child counts; with none, null comes back, and
		// getApplicationAppID passes that on as a null id.
		for (Object element : getContents()) {
			if (element instanceof Application)
				return (Application) element;
		}
		return null;
	}

	@Override
	public String getApplicationAppID() {
		Application application = getApplication();
		return application == null ? null : application.getId();
	}

	@Override
	public String getContentSrc() {
		for (Object element : getContents()) {
			if (element instanceof Content)
				return ((Content) element).getSrc();
		}
		return null;
	}

	@Override
	public List<Access> getAccess() {
		List<Access> accesses = new ArrayList<Access>();
		for (Object element : getContents()) {
			if (element instanceof Access)
				accesses.add((Access) element);
		}
		return accesses;
	}

	@Override
	public void removeAllAccess() {
		// getAccess returns a new list, so removing from the live content list while looping here
		// does not disturb the iteration.
		for (Access access : getAccess()) {
			removeElement(access);
		}
	}

	@Override
	public void setAccess(String origin, DataBoolean subdomains) {
		Access access = new Access();
		access.setOrigin(origin);
		if (subdomains != null)
			access.setSubdomains(subdomains.value());
		// Appends a new element and leaves any existing access element with the same origin in
		// place; a null subdomains leaves the attribute unset.
		addElement(access);
	}

	@Override
	public Collection<PrivilegeWrapper> getKnownPrivileges() {
		// Keyed by name, so duplicates collapse to one wrapper while first-seen order is kept:
		// privileges a, b, a give a, b. Privileges without a name are skipped.
		Map<String, PrivilegeWrapper> privileges = new LinkedHashMap<String, PrivilegeWrapper>();
		for (Object element : getContents()) {
			if (element instanceof Privilege) {
				String name = ((Privilege) element).getName();
				if (name != null)
					privileges.put(name, new PrivilegeWrapper(name));
			}
		}
		return privileges.values();
	}

	@Override
	public List<ProvidesAppdefinedPrivilege> getProvidesAppdefinedPrivileges() {
		List<ProvidesAppdefinedPrivilege> privileges = new ArrayList<ProvidesAppdefinedPrivilege>();
		for (Object element : getContents()) {
			if (element instanceof ProvidesAppdefinedPrivilege)
				privileges.add((ProvidesAppdefinedPrivilege) element);
		}
		return privileges;
	}
}
