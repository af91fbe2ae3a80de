/*
 * Supplies table text for BoxLabel rows, with no images: column 0 shows the language, every other
 * column the content, and null shows as an empty string.
 */
package org.ixvanix.web.editor.configuration.tizen.dynamicbox.support;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ixvanix.web.config.schema.model.BoxLabel;

/**
 * Column 0: the language of a box label, column 1: its text
 */
public class BoxLabelLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof BoxLabel)) {
			// Rows that are not box labels get no text.
			return null;
		}
		BoxLabel boxLabel = (BoxLabel) element;
		String text = columnIndex == 0 ? boxLabel.getLang() : boxLabel.getContent();
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
