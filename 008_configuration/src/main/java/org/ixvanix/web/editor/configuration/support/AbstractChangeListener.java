package org.ixvanix.web.editor.configuration.support;

/**
 * Told by the editing supports when a table cell changed the model
 */
public abstract class AbstractChangeListener {

	public abstract void notifyChange();
}
