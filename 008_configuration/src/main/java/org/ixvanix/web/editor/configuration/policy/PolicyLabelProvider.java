/*
 * Renders an access element's origin in the first column and its subdomains value in every other
 * column, with missing values shown as an empty string; other elements get no text and no image.
 */
package org.ixvanix.web.editor.configuration.policy;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.ixvanix.web.config.schema.model.Access;

/**
 * Column 0: the origin of an access element, column 1: its subdomains value
 */
public class PolicyLabelProvider extends LabelProvider implements ITableLabelProvider {

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int columnIndex) {
		if (!(element instanceof Access)) {
			return null;
		}
		Access access = (Access) element;
		String text = columnIndex == 0 ? access.getOrigin() : access.getSubdomains();
		return text == null ? "" : text; //$NON-NLS-1$
	}
}
