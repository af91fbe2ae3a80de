package org.ixvanix.web.editor.configuration.tizen.dynamicbox.support;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * The box labels of the list given as input
 */
public class BoxLabelContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof List) {
			return ((List<?>) inputElement).toArray();
		}
		return new Object[0];
	}
}
