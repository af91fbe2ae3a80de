/*
 * Stand-in for WST html.ui's selection convertor of HTML models (no registry serves WST html):
 * adapts an HTML DOM model to the sse.ui SelectionConvertor, which maps offsets to DOM nodes.
 */
package org.eclipse.wst.html.ui.internal.editor;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.wst.sse.ui.internal.editor.SelectionConvertor;

public class HTMLSelectionConvertorFactory implements IAdapterFactory {

	private static final SelectionConvertor CONVERTOR = new SelectionConvertor();

	@Override
	public <T> T getAdapter(Object adaptableObject, Class<T> adapterType) {
		return adapterType == SelectionConvertor.class ? adapterType.cast(CONVERTOR) : null;
	}

	@Override
	public Class<?>[] getAdapterList() {
		return new Class<?>[] { SelectionConvertor.class };
	}
}
