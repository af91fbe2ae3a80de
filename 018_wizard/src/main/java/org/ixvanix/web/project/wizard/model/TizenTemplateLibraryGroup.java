package org.ixvanix.web.project.wizard.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.ixvanix.web.apptemplate.model.LibraryElement;

/**
 * The variants of one template library (same name: versions, minified or not), each with the
 * folder of the tizen-template-libraries.xml it came from, and the one that is selected
 */
public class TizenTemplateLibraryGroup {

	private final TizenTemplateLibrariesPool pool;
	private final String name;
	private final List<LibraryElement> elements = new ArrayList<LibraryElement>();
	private final List<String> paths = new ArrayList<String>();
	private int selected;

	public TizenTemplateLibraryGroup(TizenTemplateLibrariesPool pool, LibraryElement element, String path) {
		this.pool = pool;
		this.name = element.getName();
		addLibraryElement(element, path);
	}

	public String getName() {
		return name;
	}

	public void addLibraryElement(LibraryElement element, String path) {
		elements.add(element);
		paths.add(path);
	}

	/**
	 * Selects the variant marked default, else the first
	 */
	public void initializeDefaultSelected() {
		selected = 0;
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i).isDefaultSelected()) {
				selected = i;
				return;
			}
		}
	}

	public LibraryElement getSelectedElement() {
		return elements.get(selected);
	}

	/**
	 * Returns the selected variant's folder or file
	 */
	public String getSelectedLibraryPath() {
		return new File(paths.get(selected), getSelectedElement().getPath()).getPath();
	}

	/**
	 * Returns the key of the selected variant (where a UI framework part goes)
	 */
	public String getSelectedElementKey() {
		return getSelectedElement().getKey();
	}

	public String getSelectedElementValue() {
		return getSelectedElement().getValue();
	}

	/**
	 * Returns the groups of the libraries the selected variant depends on (known to the pool)
	 */
	public Iterable<TizenTemplateLibraryGroup> getDependsGroup() {
		List<TizenTemplateLibraryGroup> groups = new ArrayList<TizenTemplateLibraryGroup>();
		for (String depends : getSelectedElement().getDepends()) {
			TizenTemplateLibraryGroup group = pool.getLibraryGroup(depends);
			if (group != null) {
				groups.add(group);
			}
		}
		return groups;
	}

	/**
	 * Selects the minified (or the full) variant of the same version where there is one, here and
	 * in the groups this one depends on
	 */
	public void setSelectedMinifiedWithDependsUpdate(boolean minified) {
		setSelectedMinifiedWithDependsUpdate(minified, new ArrayList<TizenTemplateLibraryGroup>());
	}

	private void setSelectedMinifiedWithDependsUpdate(boolean minified, List<TizenTemplateLibraryGroup> done) {
		if (done.contains(this)) {
			return;
		}
		done.add(this);
		String version = getSelectedElement().getVersion();
		for (int i = 0; i < elements.size(); i++) {
			LibraryElement element = elements.get(i);
			if (element.isMinified() == minified
					&& (version == null ? element.getVersion() == null : version.equals(element.getVersion()))) {
				selected = i;
				break;
			}
		}
		for (TizenTemplateLibraryGroup group : getDependsGroup()) {
			group.setSelectedMinifiedWithDependsUpdate(minified, done);
		}
	}
}
