/*
 * Main tab for Chrome debug configurations, reusing the plain Chrome main tab through the NaCl
 * main tab mixin. Its defaults add the NaCl debug switches to the Chrome arguments and then apply
 * the GDB defaults. Its nexe name comes from the host architecture and the project's active CDT
 * build configuration, never from the selected target.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.ixvanix.web.tv.sec.nacl.common.SystemInfo;
import org.ixvanix.web.tv.sec.nacl.launch.ChromeMainTab;

public class ChromeDebugMainTab extends NaclMainTabMixin {

	public ChromeDebugMainTab() {
		super(new ChromeMainTab());
	}
    @Override
    public void setDefaults(ILaunchConfigurationWorkingCopy config) {
    	super.setDefaults(config);
    	
        // Add the debug mode specifics
        try {
            // Appends to whatever list the super call left, so running setDefaults twice on one
            // copy duplicates the switches.
            List<String> arguments = config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_ARGS", new ArrayList<String>());
            arguments.add("--enable-nacl-debug");
            arguments.add("--disable-hang-monitor");
            config.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_ARGS", arguments);
            NaclDebugMainTab.setDefaultValuesForGDB(config);
        } catch (CoreException ex) {
            ex.printStackTrace();
        }

    }
    
    @Override
    public String genDefaultProgramFileName(final String projectName, final ILaunchConfiguration config) {
        String arch = "";
        
        if (projectName.isEmpty()) {
            return "";
        }
        
        // The suffix follows the host, not the project: _x86-64 on 64-bit, _i686 on 32-bit, and an
        // empty suffix if neither check holds.
        if (SystemInfo.is64Bit()) {
            arch = "_x86-64";
        } else if (SystemInfo.is32Bit()) {
            arch = "_i686";
        }
        
        // Debug is used when the project has no CDT description. Example: project foo, active
        // config Release, 32-bit host gives Release/foo_i686.nexe with a slash separator.
        String buildConfigName = "Debug";
        final IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(projectName);
        if (project != null) {
	        final ICProjectDescription projectDescription = CoreModel.getDefault().getProjectDescription(project);
	        if (projectDescription != null) {
	        	buildConfigName = projectDescription.getActiveConfiguration().getName();
	        }
        }
        return buildConfigName + File.separator + projectName + arch + ".nexe";
    }

	@Override
	public void updateNexePath(String targetName) {
		// The nexe path does not depend on the target here.
	}

	/**
	 * Nothing to recompute on a target change, since the name never uses the target.
	 */
	public void targetChanged(String targetName) {}
	
}
