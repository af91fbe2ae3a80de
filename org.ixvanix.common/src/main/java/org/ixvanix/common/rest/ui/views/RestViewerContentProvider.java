/*
 * Maps the WADL model onto a tree. A collection input supplies the roots, an application's
 * children are its resources groups, and a resources group's children are its resources. A
 * resource's children are its methods and sub-resources as one mixed list; every other element is
 * a leaf. Parents come from the model's own back-links.
 */
package org.ixvanix.common.rest.ui.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.ixvanix.common.rest.model.schema.Application;
import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.Resource;
import org.ixvanix.common.rest.model.schema.Resources;

/**
 * Tree of the WADL applications: application, resources, resource, sub-resources and methods.
 */
public class RestViewerContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof Collection) {
			return ((Collection<?>) inputElement).toArray();
		}
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object parentElement) {
		List<Object> children = new ArrayList<Object>();
		if (parentElement instanceof Application) {
			children.addAll(((Application) parentElement).getResources());
		} else if (parentElement instanceof Resources) {
			children.addAll(((Resources) parentElement).getResource());
		} else if (parentElement instanceof Resource) {
			children.addAll(((Resource) parentElement).getMethodOrResource());
		}
		return children.toArray();
	}

	public Object getParent(Object element) {
		// Elements outside IWadlModel have no parent, so the viewer treats them as roots.
		return element instanceof IWadlModel ? ((IWadlModel) element).getParent() : null;
	}

	public boolean hasChildren(Object element) {
		// Builds the full child array on each call; an empty result marks a leaf.
		return getChildren(element).length > 0;
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}
}
