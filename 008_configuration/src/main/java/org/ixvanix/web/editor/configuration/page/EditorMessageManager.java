package org.ixvanix.web.editor.configuration.page;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IMessageManager;

/**
 * Shows the messages of a form page at its controls and in the form heading; each message text
 * is prefixed with the name of the group it belongs to.
 */
public class EditorMessageManager {

	private final IMessageManager manager;

	public EditorMessageManager(IMessageManager manager) {
		this.manager = manager;
	}

	/**
	 * @param type one of the {@link org.eclipse.jface.dialogs.IMessageProvider} constants
	 */
	public void addMessage(String prefix, Object key, String text, Object data, int type, Control control) {
		manager.addMessage(key, prefix + ": " + text, data, type, control); //$NON-NLS-1$
	}

	public void removeMessage(Object key, Control control) {
		manager.removeMessage(key, control);
	}
}
