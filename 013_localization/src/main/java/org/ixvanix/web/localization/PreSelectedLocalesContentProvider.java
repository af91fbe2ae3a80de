package org.ixvanix.web.localization;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Implementation of interface IStructuredContentProvider and IContentProvider
 * Content Provider class which provides reusable implementations of the methods
 * in IStructuredContentProvider and IContentProvider.
 * 
 * 
 */
public class PreSelectedLocalesContentProvider implements IContentProvider,
		IStructuredContentProvider {

	public PreSelectedLocalesContentProvider() {
	}

	/**
	 * This provider holds no state, so dispose and inputChanged have nothing to do.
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

		InternationalizeModelTable internationalizeModelTable = (InternationalizeModelTable) inputElement;
		// The input must be an InternationalizeModelTable. The rows are its pre-selected locales
		// rather than the available ones.
		return internationalizeModelTable.getPreSelected();
	}
}
