package org.ixvanix.web.editor.javascript.navigation;

import org.eclipse.wst.jsdt.internal.ui.viewsupport.AppearanceAwareLabelProvider;

/**
 * The label provider of the symbol navigator's elements; {@link SymbolNavigatorLabelProvider}
 * takes the icons of the matching JavaScript elements from it.
 */
public class SymbolNavigatorUILabelProvider extends AppearanceAwareLabelProvider {

	public SymbolNavigatorUILabelProvider(long textFlags, int imageFlags) {
		super(textFlags, imageFlags);
	}
}
