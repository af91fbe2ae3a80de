/*
 * Stand-in for CDT's code analysis runtime (org.eclipse.cdt.codan.core.CodanRuntime). The stand-in runs no analysis;
 * its registry knows the problems that plug-ins contribute to org.eclipse.cdt.codan.core.checkers
 * (checker > problem: id, defaultEnabled, defaultSeverity), which make the default profile.
 */
package org.eclipse.cdt.codan.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.codan.core.model.ICheckersRegistry;
import org.eclipse.cdt.codan.core.model.IProblem;
import org.eclipse.cdt.codan.core.model.IProblemProfile;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class CodanRuntime {

	private static final CodanRuntime instance = new CodanRuntime();

	public static CodanRuntime getInstance() {
		return instance;
	}

	public ICheckersRegistry getCheckersRegistry() {
		return () -> {
			List<IProblem> problems = new ArrayList<>();
			for (IConfigurationElement element : Platform.getExtensionRegistry()
					.getConfigurationElementsFor("org.eclipse.cdt.codan.core.checkers")) { //$NON-NLS-1$
				for (IConfigurationElement problem : element.getChildren("problem")) { //$NON-NLS-1$
					String id = problem.getAttribute("id"); //$NON-NLS-1$
					boolean enabled = !"false".equals(problem.getAttribute("defaultEnabled")); //$NON-NLS-1$ //$NON-NLS-2$
					String severity = problem.getAttribute("defaultSeverity") != null //$NON-NLS-1$
							? problem.getAttribute("defaultSeverity") //$NON-NLS-1$
							: "Warning"; //$NON-NLS-1$
					problems.add(new IProblem() {
						@Override
						public String getId() {
							return id;
						}

						@Override
						public boolean isEnabled() {
							return enabled;
						}

						@Override
						public String getSeverity() {
							return severity;
						}
					});
				}
			}
			IProblemProfile profile = () -> problems.toArray(new IProblem[0]);
			return profile;
		};
	}
}
