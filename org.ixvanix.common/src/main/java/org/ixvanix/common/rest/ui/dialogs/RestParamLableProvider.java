/*
 * Base for table label providers whose subclasses supply only the text per column: update fills
 * each viewer cell from getColumnText with the cell's element and column index, and getColumnImage
 * returns null, so no column gets an image.
 */
package org.ixvanix.common.rest.ui.dialogs;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Image;

/**
 * Column labels of a parameter table: each cell shows {@link #getColumnText(Object, int)}.
 */
public abstract class RestParamLableProvider extends ColumnLabelProvider implements ITableLabelProvider {

	@Override
	public void update(ViewerCell cell) {
		cell.setText(getColumnText(cell.getElement(), cell.getColumnIndex()));
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	public abstract String getColumnText(Object element, int columnIndex);
}
