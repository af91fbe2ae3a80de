package org.ixvanix.web.localization;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Implementation of interface IContentProvider and IStructuredContentProvider
 * Content Provider class which provides reusable implementations of the methods
 * in IContentProvider and IStructuredContentProvider.
 * 
 * 
 */
public class AvailableLocalesContentProvider implements IContentProvider,
		IStructuredContentProvider {

	public AvailableLocalesContentProvider() {
	}

	/**
	 * This provider holds no state, so there is nothing to release here or to update when the
	 * input changes.
	 */
	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	/**
	 * Implementation of the method getElements from IStructuredContentProvider.
	 * 
	 * @param inputElement
	 *            the inputElement object.
	 * @return objects that viewer can access.
	 */
	public Object[] getElements(Object inputElement) {
		/* get all available locales from inputElement */
		InternationalizeModelTable internationalizeModelTable = (InternationalizeModelTable) inputElement;
		// The input must be an InternationalizeModelTable, or the cast throws ClassCastException.
		// A null input passes the cast and then fails at the getModels call.
		return internationalizeModelTable.getModels();
	}
}
