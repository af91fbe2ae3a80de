/*
 * Stand-in for CDT's code analysis preferences loader (org.eclipse.cdt.codan.internal.core.CodanPreferencesLoader):
 * a profile's problems and the preference value of each, its severity, with a leading "-" when it is disabled.
 */
package org.eclipse.cdt.codan.internal.core;

import org.eclipse.cdt.codan.core.model.IProblem;
import org.eclipse.cdt.codan.core.model.IProblemProfile;

public class CodanPreferencesLoader {

	private final IProblemProfile profile;

	public CodanPreferencesLoader(IProblemProfile profile) {
		this.profile = profile;
	}

	public IProblem[] getProblems() {
		return profile.getProblems();
	}

	public String getProperty(String id) {
		for (IProblem problem : profile.getProblems()) {
			if (problem.getId().equals(id)) {
				return (problem.isEnabled() ? "" : "-") + problem.getSeverity(); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return null;
	}
}
