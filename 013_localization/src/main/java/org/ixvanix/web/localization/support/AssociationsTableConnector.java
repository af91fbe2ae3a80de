package org.ixvanix.web.localization.support;

/**
 * AssociationsTableConnector is a class for connecting {@link EditingSupport} of
 * one column with all the other {@link EditingSupport} of other columns.
 * 
 * 
 */
public class AssociationsTableConnector {
	/**
	 * Holds the column and element of the most recent canEdit call, so other columns can see which
	 * cell is being edited.
	 */
	private int fColumnIndex;
	private Object fElement;

	public void setColumn(int column) {
		fColumnIndex = column;
	}

	public int getColumn() {
		return fColumnIndex;
	}

	public void setElement(Object element) {
		fElement = element;
	}

	public Object getElement() {
		return fElement;
	}
}
