/*
 * Main tab for device debug configurations, built on the device main tab through the NaCl main tab
 * mixin. The default nexe name is read from the launch configuration. Its target id picks the arch
 * suffix, and its stored build configuration name picks the folder. A target change recomputes the
 * nexe path.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.ixvanix.web.tv.sec.nacl.launch.DeviceMainTab;

public class DeviceDebugMainTab extends NaclMainTabMixin {

	public DeviceDebugMainTab() {
		super(new DeviceMainTab());
	}
    @Override
    public String genDefaultProgramFileName(final String projectName, final ILaunchConfiguration config) {
        String arch = "";

        if (projectName.isEmpty()) {
            return "";
        }
        
        try {
        	final String targetId = config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.EMULATOR_INSTANCE", ""); 
            // Any id containing "emulator" gets _i686, and every other id, including an empty one,
            // gets _armv7. If the read throws, the suffix stays empty. Example: project foo,
            // target emulator-1, Debug gives Debug/foo_i686.nexe.
            if (targetId.contains("emulator")) {
                arch = "_i686";
            } else {
                arch = "_armv7";
            }
        } catch (CoreException e) {
            e.printStackTrace();
        }

        String buildConfigName = null;
        try {
            buildConfigName = config.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.ACTIVE_BUILD_CONFIGURATION_NAME",
                    "Debug");
        } catch (CoreException e) {
            System.err.println("Failed to get the active build configuration name from the launch configuration");
            e.printStackTrace();
        }
        
        // Debug is used when reading the stored name failed.
        return (buildConfigName != null ? buildConfigName : "Debug")+
        	File.separator+projectName + arch + ".nexe";
    }

	@Override
	public void updateNexePath(String targetName) {
		setNexePath(targetName);
	}

	public void targetChanged(String targetName) {
		updateNexePath(targetName);
	}
}
