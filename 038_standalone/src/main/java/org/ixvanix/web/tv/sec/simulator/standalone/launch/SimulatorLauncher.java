/*
 * Builds and starts the external simulator process for a web project. getContentFile picks the
 * page to open, and getSimulator chooses the executable from the simulator_path preference or from
 * the default tools location. createCommandArgs assembles the command line with fixed platform,
 * version and resolution arguments, and launch starts it with ProcessBuilder. On Windows the
 * command runs through cmd.exe with quoted values, while on Linux and Mac the values are passed
 * unquoted.
 */
package org.ixvanix.web.tv.sec.simulator.standalone.launch;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.util.OSChecker;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.IW3CConfigurator;
import org.ixvanix.web.tv.sec.simulator.standalone.SimulatorPlugin;
import org.ixvanix.web.tv.sec.util.OSUtil;
import org.ixvanix.web.tv.sec.util.Util;

public class SimulatorLauncher {

    /**
     * Argument keys and fixed values. createCommandArgs joins each pair with = into a single
     * argument, for example --platform=tizentv.
     */
    static final String ARG_APP_KEY = "--app";
    static final String ARG_PLATFORM_KEY = "--platform";
    static final String ARG_PLATFORM_VALUE = "tizentv";
    static final String ARG_VERSION_KEY = "--tizentvversion";
    static final String ARG_VERSION_VALUE = "2.0";
    static final String ARG_RESOLUTION_KEY = "--resolution";
    static final String ARG_RESOLUTION_VALUE = "1920X1080";
    static final String ARG_FILE_KEY =  "--file";
    
    /**
     * Names used by getDefaultSimulator to build the default executable path under the tools
     * folder.
     */
    static final String SIMULATOR_FOLDER = "sec-tv-simulator";
    static final String SIMULATOR_EXECUTABLE = "simulator";
    static final String SIMULATOR_EXECUTABLE_MAC = "nwjs";

    /**
     * Returns the started process. If the executable can't be started, it throws a CoreException
     * carrying the IOException's message.
     */
    public static Process launch(URL url, IProject project) throws CoreException {

        try {
            String prefix = "file://";
            String slocation = getSimulator();

            // On Mac the executable lives inside the .app bundle
            if (OSUtil.isMAC() && (slocation != null && !slocation.isEmpty()))
            {
                // The simulator path names the .app bundle, so the binary inside it is appended.
                // This also applies to a path taken from the preference, which therefore has to
                // point at the bundle.
                slocation += File.separator + "Contents" + File.separator + "MacOS" + File.separator + "nwjs";
            }
            
            List<String> cmd = null;
            if(OSUtil.isLinux() || OSUtil.isMAC()) {
                cmd = createCommandArgs(project, prefix + url.getPath(), slocation);
            } else {
                // On other systems the file URL is wrapped in double quotes, and createCommandArgs
                // quotes the project name the same way.
                cmd = createCommandArgs(project, '"' + prefix + url.getPath() + '"', slocation);
            }
            
            // Prints each argument with its index to standard output before the process starts.
            int i = 0;
            for(String arg : cmd) {
            	System.out.printf("Arg[%d]: %s\n", i, arg);
            	++i;
            }
            // ProcessBuilder passes each list entry as one argument, and the child inherits the
            // current working directory and environment.
            ProcessBuilder builder = new ProcessBuilder(cmd);
            Process proc = builder.start();
            return proc;
        } catch (IOException e) {
            throw new CoreException(Util.errorStatus(e.getLocalizedMessage(), "org.ixvanix.web.tv.sec.simulator.standalone"));
        }
    }

    /**
     * For project demo on Linux the list is [slocation, --app=demo, --platform=tizentv,
     * --tizentvversion=2.0, --resolution=1920X1080, --file=url]. On Windows the list is prefixed
     * with cmd.exe and /C, and the app argument becomes --app="demo".
     */
    protected static List<String> createCommandArgs(IProject project, 
                                                    String url, 
                                                    String slocation) {
        List<String> command = new ArrayList<String>();
        // cmd.exe /C makes the Windows shell run the rest of the list as a single command.
        if (OSChecker.isWindows()) {
            command.add("cmd.exe");
            command.add("/C");
        }
        command.add(slocation);
        if (OSUtil.isLinux() || OSUtil.isMAC()) {
            command.add(ARG_APP_KEY + "=" + project.getName());
        } else {
            command.add(new StringBuilder(ARG_APP_KEY).append("=").append('"')
                    .append(project.getName()).append('"').toString());
        }
        command.add(ARG_PLATFORM_KEY + "=" + ARG_PLATFORM_VALUE);
        command.add(ARG_VERSION_KEY + "=" + ARG_VERSION_VALUE);
        command.add(ARG_RESOLUTION_KEY + "=" + ARG_RESOLUTION_VALUE);
        command.add(ARG_FILE_KEY+"="+url);
        return command;
    }
    
    /**
     * Fallback start-page names, tried in this order when the project configuration gives no
     * content source.
     */
    static final List<String> DEFAULT_INDEXHTML_NAMES = Arrays.asList("index.html", "index.htm",
			"index.xhtml", "index.xht");

    /**
     * @param project
     * @return The index html file. It will be used to launch with simulator.
     * @throws CoreException
     */
    public static IFile getContentFile(IProject project) throws CoreException {
        IFile indexhtml_file = null;

        // A null project, which the delegate passes when the configuration names none, gives null.
        if (project == null) {
            return null;
        }
        IW3CConfigurator tmpConfigurator = null;
		String indexhtml_path = null;
		try {
			// The content source from the project's widget configuration takes priority. If
			// reading it fails, the error is printed and the default names are tried instead.
			tmpConfigurator = ConfiguratorFactory.unmarshalWidgetConfiguration(project);
			indexhtml_path = tmpConfigurator.getContentSrc();
		} catch (ConfigurationException e) {
			e.printStackTrace();
		}

		if (indexhtml_path == null) {
			// First pass: looks for the exact names at the project root, in list order. The
			// variable is reset after each miss so that a handle to a missing file is not kept.
			for (String pathi : DEFAULT_INDEXHTML_NAMES) {
				indexhtml_file = project.getFile(pathi);
				if (indexhtml_file.exists()) {
					break;
				}
				indexhtml_file = null;
			}
			if (indexhtml_file == null) {
				// Second pass: takes any root-level file whose lower-cased name matches, so
				// Index.HTML is found. Only direct members of the project are searched, not
				// subfolders.
				for (IResource file : project.members()) {
					if (file instanceof IFile
							&& DEFAULT_INDEXHTML_NAMES.contains(file.getName().toLowerCase(Locale.ENGLISH))) {
						indexhtml_file = (IFile) file;
						break;
					}
				}
			}
		} else {
			// The configured path is resolved relative to the project. If that file doesn't exist,
			// null is returned below and the default names are not tried.
			indexhtml_file = project.getFile(indexhtml_path);
		}
		
        // Null means there is no usable start page, and the delegate reports that as the
        // configuration-file error.
        if (indexhtml_file == null || !indexhtml_file.exists())
            return null;
        return indexhtml_file;
    }

    /**
     * With tools path /opt/tools this gives /opt/tools/sec-tv-simulator/simulator on Linux,
     * sec-tv-simulator\simulator.exe under the tools path on Windows, and
     * /opt/tools/sec-tv-simulator/nwjs.app on Mac.
     */
    public static String getDefaultSimulator() {
        String toolsPath = InstallPathConfig.getToolsPath();

        StringBuilder sb = new StringBuilder(50);
        sb.append(toolsPath);
        sb.append(File.separator);
        sb.append(SIMULATOR_FOLDER);
        sb.append(File.separator);

        String execut = SIMULATOR_EXECUTABLE;
        String extension = "";
        if (OSChecker.isWindows()) {
            extension = ".exe";
        } else if (OSChecker.isMAC()) {
			execut = SIMULATOR_EXECUTABLE_MAC;
			extension = ".app";
        }

        sb.append(execut).append(extension);
        return sb.toString();
    }    
    
    /**
     * An unset or empty simulator_path preference falls back to the default install location. A
     * non-empty value is used exactly as given.
     */
    public static String getSimulator() {
        IPreferenceStore store = SimulatorPlugin.getDefault().getPreferenceStore();
        String spath = store.getString("simulator_path");
       
        if (spath == null || spath.isEmpty()) {
            return getDefaultSimulator();
        }
        return spath;
    }

    /**
     * Filter patterns for choosing the simulator file by extension. Systems other than Windows and
     * Mac get an empty array.
     */
    public static String[] getSimulatorFileExtension() {
    	if (OSChecker.isWindows()) {
    		return new String[] { "*.exe" };
    	} else if (OSChecker.isMAC()) {
			return new String[] { "*.app" };
		}
    	
    	return new String[]{};
    }
    
}
