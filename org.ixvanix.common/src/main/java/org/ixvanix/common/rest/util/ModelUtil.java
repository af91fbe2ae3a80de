package org.ixvanix.common.rest.util;

import org.ixvanix.common.rest.model.schema.IWadlModel;
import org.ixvanix.common.rest.model.schema.WadlElement;

/**
 * WADL model helpers.
 */
public class ModelUtil {

	private ModelUtil() {
	}

	/**
	 * The element a "#id" <code>href</code> points at; the element itself when it refers to
	 * nothing or the target is unknown.
	 */
	public static IWadlModel findReferences(IWadlModel model) {
		if (model instanceof WadlElement) {
			WadlElement element = (WadlElement) model;
			String href = element.getHref();
			if (href != null && href.startsWith("#") && element.getApplication() != null) { //$NON-NLS-1$
				WadlElement target = element.getApplication().getElement(href.substring(1));
				if (target != null && target.getClass() == element.getClass()) {
					return target;
				}
			}
		}
		return model;
	}
}
