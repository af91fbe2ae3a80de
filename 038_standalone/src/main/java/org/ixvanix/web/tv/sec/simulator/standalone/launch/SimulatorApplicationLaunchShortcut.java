/*
 * Concrete launch shortcut for simulator applications. It resolves the simulator configuration
 * type from its identifier. Every saved configuration of that type whose project-name attribute
 * equals the project's name counts as a candidate. When there is none, it creates and saves a new
 * configuration bound to the project.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.launch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.DebugUITools;

public class SimulatorApplicationLaunchShortcut extends LaunchShortcut {

	/**
	 * Identifier of the launch configuration type, resolved through the launch manager in
	 * getConfigurationType.
	 */
	private static final String CONFIGURATION_TYPE = "org.ixvanix.web.tv.sec.simulator.standalone.launch.simulatorApplication"; //$NON-NLS-1$

	@Override
	protected ILaunchConfiguration createConfiguration(IProject project) {
		// The launch manager derives the name from the project name, using a variant of it if a
		// configuration with that name already exists.
		String launchConfigName = DebugPlugin.getDefault().getLaunchManager()
				.generateLaunchConfigurationName(project.getName());
		return createConfiguration(project, launchConfigName);
	}

	private ILaunchConfiguration createConfiguration(IProject project, String configName) {
		ILaunchConfiguration config = null;
		try {
			ILaunchConfigurationType configType = getConfigurationType();
			// A null container stores the new configuration locally in workspace metadata rather
			// than as a file inside a project.
			ILaunchConfigurationWorkingCopy wc = configType.newInstance(null, configName);
			// set attributes
			wc.setAttribute("org.ixvanix.common.CONFIG_ATTR_PROJECT_NAME", project.getName());

			// Mapping the project as the configuration's resource lets the launch framework
			// associate the configuration with that project.
			wc.setMappedResources(new IResource[] { project });
			
			// This sets the run-mode perspective for the whole configuration type, not just this
			// configuration, and it happens on every creation.
			DebugUITools.setLaunchPerspective(configType, "run",
					"perspective_default");
			// save the configuration
			config = wc.doSave();
		} catch (CoreException ce) {

		}
		// The result is null when any step threw a CoreException, and in that case the shortcut
		// launches nothing.
		return config;
	}

	/**
	 * Returns the existing launch configurations of the given type that
	 * target the given project.
	 *
	 * @param project
	 *            the project the configurations must refer to
	 * @param configType
	 *            the launch configuration type to search
	 * @return the listed configurations, possibly empty
	 */
	@Override
	protected List<ILaunchConfiguration> getCandidateConfigs(IProject project,
			ILaunchConfigurationType configType) {

		// Starting from the empty list means a failure in getLaunchConfigurations still returns a
		// non-null list, which findLaunchConfiguration treats as having no candidates.
		List<ILaunchConfiguration> candidateConfigs = Collections.emptyList();
		try {
			ILaunchConfiguration[] configs = getLaunchManager().getLaunchConfigurations(configType);
			candidateConfigs = new ArrayList<ILaunchConfiguration>(configs.length);
			for (ILaunchConfiguration config : configs) {
				// Only configurations bound to this project by name are candidates
				String projName = config.getAttribute("org.ixvanix.common.CONFIG_ATTR_PROJECT_NAME", "");
				// A configuration without the attribute reads as the empty string and so never
				// matches a project name. A CoreException on any configuration stops the scan and
				// keeps the matches found up to that point.
				if (projName.equals(project.getName())) {
					candidateConfigs.add(config);
				}
			}
		} catch (CoreException ce) {

		}
		return candidateConfigs;
	}

	@Override
	protected ILaunchConfigurationType getConfigurationType() {
		ILaunchManager lm = getLaunchManager();
		ILaunchConfigurationType configType = lm.getLaunchConfigurationType(CONFIGURATION_TYPE);
		return configType;
	}

}
