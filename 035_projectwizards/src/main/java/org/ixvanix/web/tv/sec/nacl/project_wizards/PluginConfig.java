/*
 * Supplies the settings and template files that the project wizards need, through one shared
 * instance created on first use. The constructor reads the NaCl preferences and caches sorted
 * lists of C and C++ example names found under the bundle's examples folder. Fixed lists cover the
 * supported languages, the screen resolutions and the project nature IDs. Template files are
 * gathered from the plugin bundle into FileToCopy lists: base files first, then either the
 * empty-project folders or one example folder. Each example's JSON settings file supplies its
 * compiler flags and required libraries.
 */
package org.ixvanix.web.tv.sec.nacl.project_wizards;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.osgi.service.prefs.Preferences;
import org.ixvanix.web.tv.sec.nacl.common.FileToCopy;
import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.preferences.INaclPreferences;
import org.ixvanix.web.tv.sec.nacl.preferences.NaclPreferenceActivator;

/**
 * Configuration class.
 * 
 */
public class PluginConfig {

	/**
	 * Template interfaces.
	 */
	public enum ETemplateInterfaces {
		/** None */
		NONE(""),
		/** Audio */
		AUDIO("Audio"),
		/** TCP Socket */
		TCP_SOCKET("TCPSocket"),
		/** UDP Socket */
		UDP_SOCKET("UDPSocket"),
		/** File IO */
		FILE_IO("FileIO"),
		/** Mouse Cursor */
		MOUSE_CURSOR("MouseCursor"),
		/** Mouse Lock */
		MOUSE_LOCK("MouseLock");
		/**
		 * Text returned by toString and matched by toEnumValue; NONE uses the empty string.
		 */
		private final String value;

		/**
		 * Parse object from string.
		 * 
		 * @param value
		 *            String to be parsed
		 * @return ETemplateInterfaces
		 */
		public static ETemplateInterfaces toEnumValue(String value) {
			// Matches against each constant's text, not its enum name, so "TCPSocket" gives
			// TCP_SOCKET but "TCP_SOCKET" gives NONE. Unmatched text falls back to NONE, and a
			// null value throws NullPointerException.
			for (ETemplateInterfaces enumItem : ETemplateInterfaces.values()) {
				if (value.equals(enumItem.toString())) {
					return enumItem;
				}
			}
			return ETemplateInterfaces.NONE;
		}

		/**
		 * Constructor.
		 * 
		 * @param value
		 *            Internal templates interfaces value
		 */
		ETemplateInterfaces(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}
	};

	/**
	 * Set by the first getInstance call and reused afterwards.
	 */
	private static PluginConfig pluginConfig;

	private final static String listSupportedPNaClLangs[] = new String[] { "C",
			"C++" }; //$NON-NLS-1$
	/**
	 * Shares its indexes with listScreenResolutions, so an index picked from the labels maps back
	 * to its size through getWidgetScreenResolution.
	 */
	private static final Point[] listScreenResolutionsInt = new Point[] { new Point(
			960, 540), new Point(1280, 720), new Point(1920, 1080) };
	private static final String listScreenResolutions[];
	static {
		// Builds one label per resolution, e.g. Point(1280, 720) becomes "1280x720".
		listScreenResolutions = new String[listScreenResolutionsInt.length];
		for (int loop = 0; loop < listScreenResolutionsInt.length; loop++) {
			final Point resolution = listScreenResolutionsInt[loop];
			listScreenResolutions[loop] = Integer.toString(resolution.x)
					+ "x" + Integer.toString(resolution.y); //$NON-NLS-1$
		}
	}

	/**
	 * Folder prefixes passed to getFilesFromBundle. The trailing slash matters, because the prefix
	 * length is cut off each found path to form the destination.
	 */
	private static final String bundleBaseFiles = "/templates/baseFiles/";
	private static final String bundleEmptyProject = "/templates/emptyProject/";
	private static final String bundleEmptyProjectCOnly = "/templates/emptyProjectCOnly/";
	private static final String bundleEmptyProjectCPPOnly = "/templates/emptyProjectCPPOnly/";
	public static final String bundleExamplesPath = "/templates/examples/";

	public static final String defaultNaClModuleName = "nacl_module";

	/**
	 * Appended to the examples path and an example name. The file is read as JSON with a
	 * "compiler" object keyed by compiler type names, each holding a "flags" array, and a
	 * top-level "libraries" array.
	 */
	private static final String compilerSettingsFileName = "/settings";
	private static final String compilerNodeName = "compiler";
	private static final String compilerFlagsNodeName = "flags";
	private static final String librariesNodeName = "libraries";

	/**
	 * Method return PluginConfig instance.
	 * 
	 * @return Return PluginConfig instance
	 */
	public static PluginConfig getInstance() {
		if (pluginConfig == null) {
			pluginConfig = new PluginConfig();
		}
		return pluginConfig;
	}

	private final INaclPreferences naclPreferences;
	private String[] listExampleInC = null;
	private String[] listExampleInCpp = null;

	/**
	 * Method find file.
	 * 
	 * @param namePath
	 *            Name path
	 * @param projContainer
	 *            Project container
	 * @return IFile Return IFile instance
	 */
	public IFile findProjectFile(String namePath, IContainer projContainer) {
		// Depth-first search. Files are matched in member order and folders are recursed into, so
		// the first match wins. Other resource types are skipped, and a CoreException prints its
		// stack trace and gives null.
		try {
			IResource[] resources = projContainer.members();
			if (resources != null) {
				for (IResource res : resources) {
					if (res.getType() == IResource.FILE) {
						String filename = res.toString();
						// Matches by text suffix, so "main.c" also matches a file whose text ends
						// in "xmain.c".
						if (filename.endsWith(namePath)) {
							return (IFile) res;
						}
					} else if (res.getType() == IResource.FOLDER) {
						final IFile retFile = findProjectFile(namePath,
								(IContainer) res);
						if (retFile != null) {
							return retFile;
						}
					}
				}
				return null;
			} else {
				return null;
			}
		} catch (CoreException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Method for return build configs.
	 * 
	 * @return Return build configs
	 */
	public String[] getBuildConfigs() {
		return new String[] { "FakeBuildConfig" };
	}

	/**
	 * Get compilers options (flags) for example project.
	 * 
	 * @param exampleName
	 *            Example name
	 * @return Return CompilersOptions instance
	 */
	ProjectData.CompilersOptions getCompilersOptionsForExample(String exampleName) {
		// The same, possibly empty, options object is returned when the settings file is missing,
		// empty, unreadable or has no "compiler" node, so callers never get null here.
		final ProjectData.CompilersOptions options = new ProjectData.CompilersOptions();
		final URL url = Activator.getDefault().getBundle()
				.getEntry(bundleExamplesPath + exampleName + compilerSettingsFileName);
		if (url == null) {
			return options;
		}
		final ObjectMapper mapper = new ObjectMapper();
		JsonNode root;
		try {
			root = mapper.readTree(url.openStream());
			if (root == null) {
				return options;
			}
			final JsonNode compilersNode = root.get(compilerNodeName);
			if (compilersNode == null) {
				return options;
			}
			// Looks up each compiler type by its toString text, e.g. "pnacl_c". Only array-valued
			// "flags" are read, and duplicate flags collapse because CompilersOptions keeps a set
			// per compiler.
			for (ProjectData.CompilerType compilerType : ProjectData.CompilerType.values()) {
				final JsonNode compilerNode = compilersNode.get(compilerType
						.toString());
				if (compilerNode != null) {
					final JsonNode flagsNode = compilerNode
							.get(compilerFlagsNodeName);
					if ((flagsNode != null) && flagsNode.isArray()) {
						Iterator<JsonNode> iterator = flagsNode.elements();
						while (iterator.hasNext()) {
							options.add(compilerType, iterator.next().asText());
						}
					}
				}
			}
			return options;
		} catch (IOException e) {
			e.printStackTrace();
			return options;
		}
	}

	/**
	 * Get list of libraries required by example project.
	 * 
	 * @param exampleName
	 *            Example name
	 * @return List of libraries
	 */
	public List<String> getRequiredLibrariesForExample(String exampleName) {
		// Unlike the compiler options, this returns null when the file is absent, empty,
		// unreadable or has no "libraries" array; an empty array gives an empty list.
		final URL url = Activator.getDefault().getBundle()
				.getEntry(bundleExamplesPath + exampleName + compilerSettingsFileName);
		if (url == null) {
			return null;
		}
		final ObjectMapper mapper = new ObjectMapper();
		JsonNode root;
		try {
			root = mapper.readTree(url.openStream());
			if (root == null) {
				return null;
			}
			final JsonNode librariesNode = root.get(librariesNodeName);
			if ((librariesNode == null) || !librariesNode.isArray()) {
				return null;
			}
			List<String> libraries = new ArrayList<String>();
			Iterator<JsonNode> iterator = librariesNode.elements();
			while (iterator.hasNext()) {
				libraries.add(iterator.next().asText());
			}
			return libraries;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Method return base files.
	 * 
	 * @param language
	 *            native language
	 * @param filesOut
	 *            Files out
	 * @return True file from bundle
	 */
	public boolean getEmptyProjectFiles(NativeLanguage language,
			List<FileToCopy> filesOut) {
		// Base files must load first. The result is true only when the shared empty-project folder
		// and the language-specific folder each add at least one file. Entries added before a
		// failing step stay in filesOut.
		boolean result = false;
		if (getFilesFromBundle(bundleBaseFiles, filesOut) <= 0) {
			Logger.getGlobal().severe("Failed to get base files!");
			return false;
		}
		if (getFilesFromBundle(bundleEmptyProject, filesOut) > 0) {
			switch (language) {
			case C:
				result = getFilesFromBundle(bundleEmptyProjectCOnly, filesOut) > 0;
				break;
			case CPP:
				result = getFilesFromBundle(bundleEmptyProjectCPPOnly, filesOut) > 0;
				break;
			default:
				Logger.getGlobal().severe(
						"Not handled language " + language.toString()
								+ ". Can't load base project files.");
				break;
			}
		}
		return result;
	}

	/**
	 * Method return example files.
	 * 
	 * @param exampleName
	 *            Example name
	 * @param filesOut
	 *            Files out
	 * @return True, if file was loaded
	 */
	public boolean getExampleFiles(String exampleName, List<FileToCopy> filesOut) {
		// The example path has no trailing slash, so its destinations keep a leading slash:
		// "/templates/examples/foo/main.c" gives "/main.c", while base files give bare names.
		if (getFilesFromBundle(bundleBaseFiles, filesOut) <= 0) {
			Logger.getGlobal().severe("Failed to get base files!");
			return false;
		}
		if (getFilesFromBundle(bundleExamplesPath + exampleName, filesOut) <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * Method return example projects.
	 * 
	 * @param language
	 *            Native language
	 * @return Return example projects
	 */
	public String[] getExampleProjects(NativeLanguage language) {
		// Returns the arrays cached by the constructor itself, not copies; any language other than
		// C or CPP logs and gives null.
		switch (language) {
		case C:
			return listExampleInC;
		case CPP:
			return listExampleInCpp;
		default:
			Logger.getGlobal().severe("Unhandled language: " + language);
			return null;
		}
	}

	/**
	 * Searches recursively with the pattern "*.*", so only names containing a dot are found. Each
	 * destination is the text after the first occurrence of bundlePath. Callers treat a count of
	 * zero as failure.
	 */
	private int getFilesFromBundle(String bundlePath, List<FileToCopy> filesOut) {
		Logger.getGlobal().finer("Getting files for: " + bundlePath);
		int counter = 0;
		// find all files from template
		Enumeration<URL> filesEnum = Activator.getDefault().getBundle()
				.findEntries(bundlePath, "*.*", true);
		if (filesEnum == null) {
			return counter;
		}
		while (filesEnum.hasMoreElements()) {
			final URL url = filesEnum.nextElement();
			final String destPath = url.getPath().toString();
			final int found = destPath.indexOf(bundlePath);
			filesOut.add(new FileToCopy(url.getPath().toString(), destPath
					.substring(found + bundlePath.length())));
			counter++;
		}
		return counter;
	}

	/**
	 * Method return nature ids.
	 * 
	 * @param language
	 *            Native language
	 * @return NatureIDs
	 */
	public String[] getNatureIDs(NativeLanguage language) {
		// The plugin's nature comes first, then the CDT managed-build, scanner-config and C
		// natures. The C++ nature is added only for CPP.
		final List<String> listNatures = new ArrayList<String>();
		listNatures
				.add("org.ixvanix.web.tv.sec.nacl.common.plugin.PNaClProjectNature");
		listNatures
				.add("org.eclipse.cdt.managedbuilder.core.managedBuildNature");
		listNatures
				.add("org.eclipse.cdt.managedbuilder.core.ScannerConfigNature");
		listNatures.add("org.eclipse.cdt.core.cnature");
		if (language == NativeLanguage.CPP) {
			listNatures.add("org.eclipse.cdt.core.ccnature");
		}
		return listNatures.toArray(new String[listNatures.size()]);
	}

	/**
	 * Get preferences for selected project.
	 * 
	 * @param project
	 *            Project
	 * @return preferences
	 */
	public Preferences getPreferences(IProject project) {
		return naclPreferences.getProjectPreferences(project);
	}

	/**
	 * Return array with supported NaCl Languages to be displayed in the wizard UI.
	 * 
	 * @return String[]
	 */
	public String[] getSupportedPNaClLangs() {
		return listSupportedPNaClLangs;
	}

	/**
	 * Method return toolchains.
	 * 
	 * @return <b>String[]</b> Toolchains
	 */
	public String[] getToolchains() {
		// Toolchain names are the keys of the pepper versions map. The sort is reverse string
		// order, not numeric, so "9" comes before "10".
		String[] retVal = naclPreferences.getPepperVersions().keySet()
				.toArray(new String[0]);
		Arrays.sort(retVal, Collections.reverseOrder());
		return retVal;
	}

	/**
	 * Method return widget screen resolution for index.
	 * 
	 * @param index
	 *            Index
	 * @return Point
	 */
	public Point getWidgetScreenResolution(int index) {
		// The index follows the order of getWidgetScreenResolutions; an index outside 0 to 2
		// throws ArrayIndexOutOfBoundsException.
		return listScreenResolutionsInt[index];
	}

	/**
	 * Method return widget screen resolutions.
	 * 
	 * @return String[]
	 */
	public String[] getWidgetScreenResolutions() {
		return listScreenResolutions;
	}

	/**
	 * Method return workspace folder.
	 * 
	 * @return workspace folder
	 */
	public String getWorkspaceFolder() {
		// get location path of workspace path
		IPath path = ResourcesPlugin.getWorkspace()
				.getRoot().getLocation();
		String strPath = path.toString();
		// The workspace location uses "/" separators, which are replaced by the platform
		// separator, e.g. a backslash on Windows.
		return strPath.replace("/", File.separator);
	}

	/**
	 * If listing the demos fails, it only logs; the arrays are still built from whatever the lists
	 * hold, possibly nothing, and then sorted alphabetically.
	 */
	private PluginConfig() {
		naclPreferences = NaclPreferenceActivator.getDefault()
				.getNaclPreferences();
		// get list of example projects
		List<String> tmpListExampleInC = new ArrayList<String>();
		List<String> tmpListExampleInCpp = new ArrayList<String>();
		if (!PNaClHelper.listDemos(bundleExamplesPath, tmpListExampleInC,
				tmpListExampleInCpp)) {
			Logger.getGlobal().severe(
					"Failed to load example demo list from "
							+ bundleExamplesPath);
		}
		listExampleInC = tmpListExampleInC.toArray(new String[tmpListExampleInC
				.size()]);
		Arrays.sort(listExampleInC);
		listExampleInCpp = tmpListExampleInCpp
				.toArray(new String[tmpListExampleInCpp.size()]);
		Arrays.sort(listExampleInCpp);
		Logger.getGlobal().fine(
				"Loaded " + listExampleInC.length + " C demos and "
						+ listExampleInCpp.length + " C++.");
	}
}
