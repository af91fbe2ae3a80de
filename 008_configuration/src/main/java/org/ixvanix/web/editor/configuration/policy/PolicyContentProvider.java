/*
 * Supplies a policy table with the access elements of an ITizenConfigurator input, rebuilt on each
 * call; any other input gives no rows.
 */
package org.ixvanix.web.editor.configuration.policy;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;

/**
 * The access elements of the configuration given as input
 */
public class PolicyContentProvider implements IStructuredContentProvider {

	@Override
	public Object[] getElements(Object inputElement) {
		if (inputElement instanceof ITizenConfigurator) {
			return ((ITizenConfigurator) inputElement).getAccess().toArray();
		}
		return new Object[0];
	}
}
