/* Stand-in for JSDT (org.eclipse.wst.jsdt.internal.core): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;

/**
 * A handle of the JavaScript model; handles are made on demand and equal by kind, parent and
 * name.
 */
public abstract class JavaElement extends PlatformObject implements IJavaScriptElement {

	protected static final IJavaScriptElement[] NO_ELEMENTS = new IJavaScriptElement[0];

	protected final JavaElement parent;
	protected final String name;

	protected JavaElement(JavaElement parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public String getElementName() {
		return name;
	}

	public IJavaScriptElement getParent() {
		return parent;
	}

	public IJavaScriptProject getJavaScriptProject() {
		for (JavaElement element = this; element != null; element = element.parent) {
			if (element instanceof IJavaScriptProject) {
				return (IJavaScriptProject) element;
			}
		}
		return null;
	}

	public IPath getPath() {
		return parent == null ? null : parent.getPath();
	}

	public boolean exists() {
		// Every handle counts as existing unless a subclass overrides this, whereas JSDT checks
		// that the element can be opened.
		return true;
	}

	public IJavaScriptElement[] getChildren() throws JavaScriptModelException {
		// Elements have no children unless a subclass overrides this, whereas JSDT reads them from
		// the opened element's info.
		return NO_ELEMENTS;
	}

	public boolean hasChildren() throws JavaScriptModelException {
		return getChildren().length > 0;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null || other.getClass() != getClass()) {
			return false;
		}
		JavaElement element = (JavaElement) other;
		return java.util.Objects.equals(name, element.name) && java.util.Objects.equals(parent, element.parent);
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(getClass(), name, parent);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "[" + name + "]"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
