/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.viewsupport;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IField;
import org.eclipse.wst.jsdt.core.IFunction;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.IType;
import org.eclipse.wst.jsdt.internal.ui.JavaPluginImages;

/** Names and icons of JavaScript model elements. */
public class JavaUILabelProvider extends LabelProvider {

	public JavaUILabelProvider() {
	}

	/**
	 * This stub ignores both flags, whereas JSDT's provider uses them to choose each label's text
	 * and image.
	 */
	public JavaUILabelProvider(long textFlags, int imageFlags) {
	}

	@Override
	public Image getImage(Object element) {
		String key = null;
		if (element instanceof IFunction) {
			key = JavaPluginImages.IMG_MISC_PUBLIC;
		} else if (element instanceof IType) {
			key = JavaPluginImages.IMG_OBJS_CLASS;
		} else if (element instanceof IField) {
			key = JavaPluginImages.IMG_FIELD_PUBLIC;
		} else if (element instanceof IJavaScriptUnit) {
			key = JavaPluginImages.IMG_OBJS_CUNIT;
		} else if (element instanceof IClassFile) {
			key = JavaPluginImages.IMG_OBJS_CFILE;
		}
		return key == null ? null : JavaPluginImages.get(key);
	}

	@Override
	public String getText(Object element) {
		if (element instanceof IJavaScriptElement) {
			return ((IJavaScriptElement) element).getElementName();
		}
		return super.getText(element);
	}
}
