/*
 * Lets a table viewer edit a BoxLabel in place, with each instance bound to one column: column 0
 * edits the language and any other column edits the content. The viewer calls canEdit, then
 * getValue to fill the shared text editor, then setValue to write the typed text back and redraw
 * the row.
 */
package org.ixvanix.web.editor.configuration.tizen.dynamicbox.support;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.ixvanix.web.config.schema.model.BoxLabel;

/**
 * Edits a box label in place: column 0 its language, column 1 its text
 */
public class BoxLabelEditingSupport extends EditingSupport {

	private final int column;

	private final CellEditor editor;

	public BoxLabelEditingSupport(TableViewer viewer, int column) {
		super(viewer);
		this.column = column;
		this.editor = new TextCellEditor(viewer.getTable());
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return element instanceof BoxLabel;
	}

	@Override
	protected Object getValue(Object element) {
		BoxLabel boxLabel = (BoxLabel) element;
		String value = column == 0 ? boxLabel.getLang() : boxLabel.getContent();
		// A null field shows as an empty string, so the text editor never receives null.
		return value == null ? "" : value; //$NON-NLS-1$
	}

	@Override
	protected void setValue(Object element, Object value) {
		BoxLabel boxLabel = (BoxLabel) element;
		if (column == 0) {
			boxLabel.setLang((String) value);
		} else {
			boxLabel.setContent((String) value);
		}
		getViewer().update(element, null);
	}
}
