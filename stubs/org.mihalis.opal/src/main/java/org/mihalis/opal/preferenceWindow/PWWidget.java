/*
 * Stand-in for the Opal widget library's PWWidget (not served by any registry): a widget of a
 * preference-window tab that builds its control into a parent composite.
 */
package org.mihalis.opal.preferenceWindow;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class PWWidget {

	/**
	 * Builds the widget's control into the parent
	 */
	public abstract Control build(Composite parent);
}
