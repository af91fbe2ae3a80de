/* Stand-in for JSDT UI (org.eclipse.wst.jsdt.ui): only the members the project calls. */
package org.eclipse.wst.jsdt.internal.ui.viewsupport;

import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.ui.PlatformUI;

/** A JavaScript label provider with the workbench's label decorators. */
public class DecoratingJavaLabelProvider extends DecoratingLabelProvider {

	public DecoratingJavaLabelProvider(JavaUILabelProvider labelProvider) {
		super(labelProvider, PlatformUI.getWorkbench().getDecoratorManager().getLabelDecorator());
	}
}
