/*
 * Fills a new Chrome debug launch configuration with defaults on top of the plain Chrome
 * initializer. It appends the NaCl debug and hang-monitor switches to the Chrome argument list. It
 * also points the CDT program name at the project's default nexe. ChromeDebugShortcut calls these
 * setters one after another on one working copy.
 */
package org.ixvanix.web.tv.sec.nacl.debug;

import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.ixvanix.web.tv.sec.nacl.launch.ChromeLaunchInitializer;

public class ChromeDebugLaunchInitializer extends ChromeLaunchInitializer {

	public ChromeDebugLaunchInitializer(IProject project) {
		super(project);
	}
	
    @Override
    public void setDefaultChromeArguments(ILaunchConfigurationWorkingCopy wc) {
    	super.setDefaultChromeArguments(wc);

    	try {
            // Appends to the list the super call just stored and writes it back, so calling this
            // twice on one working copy adds both switches twice.
            List<String> arguments = wc.getAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_ARGS", new ArrayList<String>());
            arguments.add("--enable-nacl-debug");
            arguments.add("--disable-hang-monitor");
            wc.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_ARGS", arguments);
        } catch (CoreException ex) {
            ex.printStackTrace();
        }
    }
    
    public void setDefaultChromeNexe(ILaunchConfigurationWorkingCopy wc) {
    	final ChromeDebugMainTab chMainTab = new ChromeDebugMainTab();
    	// A throwaway main tab is used only for its naming rule, and that method never reads the
    	// null configuration. Example: project foo, 64-bit host, active config Debug gives
    	// <project location>/Debug/foo_x86-64.nexe.
    	String projName = chMainTab.genDefaultProgramFileName(project.getName(), null);   	
    	Path nexePath = FileSystems.getDefault().getPath(project.getLocation().toString(), projName);
    	wc.setAttribute("org.eclipse.cdt.launch.PROGRAM_NAME", nexePath.toString());
    }
}
