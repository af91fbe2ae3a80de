/*
 * Stand-in for the Opal widget library's PWTab (not served by any registry): a named tab holding
 * widgets, built in the order they were added.
 */
package org.mihalis.opal.preferenceWindow;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;

public class PWTab {

	private final String text;

	private final List<PWWidget> widgets = new ArrayList<PWWidget>();

	public PWTab(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public PWTab add(PWWidget widget) {
		widgets.add(widget);
		return this;
	}

	/**
	 * Builds every widget into the parent
	 */
	public void build(Composite parent) {
		for (PWWidget widget : widgets) {
			widget.build(parent);
		}
	}
}
