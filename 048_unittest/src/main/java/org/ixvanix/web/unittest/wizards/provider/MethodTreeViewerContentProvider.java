/*
 * Supplies a two-level tree of JavaScript members for a viewer: a unit's top-level functions and
 * those of its types that own functions, then each type's functions. getChildren relies on
 * hasChildren to filter types, so types without functions never appear. Model errors are logged,
 * and getChildren then returns null and hasChildren false. Parents are not tracked.
 */
package org.ixvanix.web.unittest.wizards.provider;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.wst.jsdt.core.IFunction;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.IMember;
import org.eclipse.wst.jsdt.core.IType;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MethodTreeViewerContentProvider implements ITreeContentProvider {

	private static final Logger logger = LoggerFactory
			.getLogger(ITreeContentProvider.class);

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input is treated as the root, so the top level is the same list getChildren builds
		// for a unit.
		return getChildren(inputElement);
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		try {
			ArrayList<IMember> memberList = new ArrayList<IMember>();

			if (parentElement instanceof IJavaScriptUnit) {

				IJavaScriptUnit jsUnit = (IJavaScriptUnit) parentElement;

				// get functions directly under the JavaScriptUnit
				for (IFunction func : jsUnit.getFunctions()) {
					memberList.add(func);
				}

				// get types that contain functions directly under the
				// JavaScriptUnit
				for (IType type : jsUnit.getTypes()) {
					// Types with no functions are dropped here, so every type listed can be
					// expanded.
					if (hasChildren(type)) {
						memberList.add(type);
					}
				}
				return memberList.toArray();
			}

			if (parentElement instanceof IType) {
				// A type's children are only its functions, so the tree never goes deeper than two
				// levels.
				return ((IType) parentElement).getFunctions();
			}
		} catch (JavaScriptModelException e) {
			logger.error(e.getMessage());
		}
		// Reached for any other element type or after a model error.
		return null;
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		try {
			if (element instanceof IJavaScriptUnit) {
				IJavaScriptUnit jsUnit = (IJavaScriptUnit) element;
				if (jsUnit.getFunctions().length > 0)
					return true;
				else {
					// Only reached when the unit has no direct functions; a single type with
					// functions is enough.
					for (IType type : jsUnit.getTypes()) {
						if (hasChildren(type))
							return true;
					}
				}
				return false;
			}

			if (element instanceof IType) {
				if (((IType) element).getFunctions().length > 0)
					return true;
				return false;
			}

			return false;
		} catch (JavaScriptModelException e) {
			logger.error(e.getMessage());
		}
		return false;
	}

}
