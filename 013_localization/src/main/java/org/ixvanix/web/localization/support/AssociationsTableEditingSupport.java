/*
 * Edits a table whose rows are Map.Entry pairs from a file to its LocaleItem list; column 0 shows
 * the file and each later column holds its Locale as column data. Clicking a checkbox toggles that
 * locale in the row's list, but preselected items are never removed. Each canEdit call first
 * records column and element in the shared connector.
 */
package org.ixvanix.web.localization.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.ixvanix.web.localization.LocaleItem;

/**
 * Subclass of EditingSupport which is for supporting columns which contains
 * checkboxes that can be edited .
 * 
 * 
 */
public class AssociationsTableEditingSupport extends EditingSupport {
	private int fColumnIndex;
	private AssociationsTableConnector fConnector;

	private CellEditor editor;
	private TableViewer fTableViewer;

	/**
	 * Constructor for AssociationsTableEditingSupport class.
	 * 
	 * @param viewer
	 *            the column viewer
	 * @param columnIndex
	 *            the column index
	 * @param connector
	 *            the connector
	 */
	public AssociationsTableEditingSupport(ColumnViewer viewer,
			int columnIndex, AssociationsTableConnector connector) {
		super(viewer);
		fTableViewer = (TableViewer) viewer;
		fConnector = connector;
		fColumnIndex = columnIndex;
		// Column 0 gets a text editor, but canEdit refuses it, so only the checkbox columns are
		// ever edited.
		if (columnIndex == 0) {
			editor = new TextCellEditor(fTableViewer.getTable());
		} else {
			editor = new CheckboxCellEditor(fTableViewer.getTable(), SWT.CHECK | SWT.READ_ONLY | SWT.CENTER);
		}
		
		editor.getLayoutData().horizontalAlignment = SWT.CENTER;
	}

	@Override
	protected boolean canEdit(Object element) {
		fConnector.setColumn(fColumnIndex);
		fConnector.setElement(element);
		if (fColumnIndex == 0) {
			return false;
		}

		return true;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected Object getValue(Object element) {
		if (fColumnIndex != 0) {
			boolean result = false;
			Locale locale = (Locale) fTableViewer.getTable()
					.getColumn(fColumnIndex).getData();
			@SuppressWarnings("unchecked")
			Map.Entry<IFile, ArrayList<LocaleItem>> entry = (Map.Entry<IFile, ArrayList<LocaleItem>>) element;
			List<LocaleItem> selectedLocaleItems = entry.getValue();

			// The result ends true only when the list is non-empty and no item holds this column's
			// locale; an empty list gives false. Example: items [en, de] with column locale fr
			// give true, with de give false.
			for (LocaleItem selectedLocaleItem : selectedLocaleItems) {
				if (selectedLocaleItem.getLocale().equals(locale)) {
					result = false;
					break;
				} else {
					result = true;
				}

			}

			return result;
		}
		return null;
	}

	@Override
	protected void setValue(Object element, Object value) {
		if (fColumnIndex != 0) {
			Locale locale = (Locale) fTableViewer.getTable()
					.getColumn(fColumnIndex).getData();
			@SuppressWarnings("unchecked")
			Map.Entry<IFile, ArrayList<LocaleItem>> entry = (Map.Entry<IFile, ArrayList<LocaleItem>>) element;

			LocaleItem foundLocaleItem = null;
			List<LocaleItem> selectedLocaleItems = entry.getValue();

			for (LocaleItem selectedLocaleItem : selectedLocaleItems) {
				if (selectedLocaleItem.getLocale().equals(locale)) {
					foundLocaleItem = selectedLocaleItem;
					break;
				}
			}
			
			// The passed value is ignored and membership is toggled: a found non-preselected item
			// is removed, a preselected one stays, and a missing locale is added as a new
			// non-preselected item.
			if (foundLocaleItem != null) {
				if (foundLocaleItem.isPreSelected() == false) {
					selectedLocaleItems.remove(foundLocaleItem);
				}
			} else {
				selectedLocaleItems.add(new LocaleItem(locale, false));
			}

			// Refreshing the whole viewer lets the label provider redraw the row with its new
			// checkbox icon.
			fTableViewer.refresh();
		}
	}
}
