/*
 * Lets the user change an access element's origin or subdomains flag directly in its table cell,
 * writing into the element, refreshing the row and notifying the change listener if one is set.
 * Unchanged values are ignored, so opening and closing an editor without edits does not mark the
 * configuration dirty.
 */
package org.ixvanix.web.editor.configuration.policy;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.ixvanix.common.util.StringUtil;
import org.ixvanix.web.config.schema.model.Access;
import org.ixvanix.web.config.schema.model.DataBoolean;
import org.ixvanix.web.editor.configuration.support.AbstractChangeListener;

/**
 * Edits an access row in place: column 0 the origin as text, column 1 subdomains as a true/false
 * combo.
 */
public class PolicyEditingSupport extends EditingSupport {

	private final int column;

	private final CellEditor editor;

	private AbstractChangeListener listener;

	public PolicyEditingSupport(TableViewer viewer, int column) {
		super(viewer);
		this.column = column;
		if (column == 0) {
			editor = new TextCellEditor(viewer.getTable());
		} else {
			// Combo items follow DataBoolean's declaration order, so an item index equals that
			// constant's ordinal; getValue and setValue depend on this.
			String[] values = new String[DataBoolean.values().length];
			for (int i = 0; i < values.length; i++) {
				values[i] = DataBoolean.values()[i].value();
			}
			editor = new ComboBoxCellEditor(viewer.getTable(), values, SWT.READ_ONLY);
		}
	}

	@Override
	public ColumnViewer getViewer() {
		// Widens the inherited accessor to public.
		return super.getViewer();
	}

	public void setListener(AbstractChangeListener listener) {
		this.listener = listener;
	}

	public void unsetListener() {
		this.listener = null;
	}

	@Override
	protected CellEditor getCellEditor(Object element) {
		return editor;
	}

	@Override
	protected boolean canEdit(Object element) {
		return element instanceof Access;
	}

	@Override
	protected Object getValue(Object element) {
		Access access = (Access) element;
		if (column == 0) {
			return access.getOrigin() == null ? "" : access.getOrigin(); //$NON-NLS-1$
		}
		// Any stored value other than TRUE's, null included, shows as FALSE.
		return DataBoolean.TRUE.value().equals(access.getSubdomains()) ? DataBoolean.TRUE.ordinal()
				: DataBoolean.FALSE.ordinal();
	}

	@Override
	protected void setValue(Object element, Object value) {
		Access access = (Access) element;
		if (column == 0) {
			String origin = ((String) value).trim();
			// Null and empty stored origins count as empty, so clearing an already empty cell, or
			// typing only spaces into it, changes nothing.
			if (StringUtil.isEmpty(access.getOrigin()) ? origin.isEmpty() : access.getOrigin().equals(origin)) {
				return;
			}
			access.setOrigin(origin);
		} else {
			int index = (Integer) value;
			// A negative index means no combo item was chosen, so the element is left as it is.
			if (index < 0) {
				return;
			}
			String subdomains = DataBoolean.values()[index].value();
			if (subdomains.equals(access.getSubdomains())) {
				return;
			}
			access.setSubdomains(subdomains);
		}
		getViewer().update(element, null);
		if (listener != null) {
			listener.notifyChange();
		}
	}
}
