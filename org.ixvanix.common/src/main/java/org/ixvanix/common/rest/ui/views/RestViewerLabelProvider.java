/*
 * Labels the WADL tree by each element's string form, with an element icon for methods and a
 * folder icon for everything else.
 */
package org.ixvanix.common.rest.ui.views;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.util.ModelUtil;

/**
 * Labels of the WADL tree: a method shows its HTTP method name.
 */
public class RestViewerLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof Method) {
			// A method whose href "#id" names another method of its application shows that
			// target's text; otherwise it shows its own.
			return String.valueOf(ModelUtil.findReferences((Method) element));
		}
		return String.valueOf(element);
	}

	@Override
	public Image getImage(Object element) {
		String key = element instanceof Method ? ISharedImages.IMG_OBJ_ELEMENT : ISharedImages.IMG_OBJ_FOLDER;
		return PlatformUI.getWorkbench().getSharedImages().getImage(key);
	}
}
