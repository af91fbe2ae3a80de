package org.ixvanix.web.tv.sec.nacl.common.plugin;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Utility methods
 */
public class NaClModuleUtils {

	/** Script directory name */
	public static final String SCRIPT_DIRECTORY_NAME = "scripts"; //$NON-NLS-1$
	/** CurrentBin directory name */
	public static final String CURRENT_BIN_DIRECTORY_NAME = "CurrentBin"; //$NON-NLS-1$
	/** Resource directory name */
	public static final String RESOURCES_DIRECTORY_NAME = "resources"; //$NON-NLS-1$
	/** index.html file name */
	public static final String INDEX_HTML_FILE_NAME = "index.html"; //$NON-NLS-1$
	/** nacl_modules directory name */
	public static final String NACL_MODULES_DIRECTORY = "nacl_modules"; //$NON-NLS-1$
	/**
	 * Used for both the module's and the Tizen project's config.xml, each at that project's base
	 * directory.
	 */
	public static final String CONFIG_XML_NAME = "config.xml"; //$NON-NLS-1$
	/** Name of the directory inside an NaCl/PNaCl project that includes the sources */
	public static final String SOURCE_DIRECTORY_NAME = "src"; //$NON-NLS-1$
	public static final String INCLUDE_DIRECTORY_NAME = "inc"; //$NON-NLS-1$

	/**
	 * get the absolute path of NaCl module's base directory
	 *
	 * @param naclProject to get the path from
	 * @return path
	 */
	public static String getNaClModuleBasePath(IProject naclProject) {
		// A module's base directory is its own project location, not a folder inside the Tizen
		// project.
		return getProjectBasePath(naclProject);
	}

	/**
	 * get the absolute path of NaCl module's config.xml file
	 *
	 * @param naclProject to get the path from
	 * @return path
	 */
	public static String getNaClModuleConfigFilePath(IProject naclProject) {
		return getNaClModuleBasePath(naclProject) + File.separator + CONFIG_XML_NAME;
	}

	/**
	 * get the absolute path of NaCl module's current bin directory
	 *
	 * @param naclProject to get the path from
	 * @return path
	 */
	public static String getNaClModuleCurrentBinPath(IProject naclProject) {
		return getNaClModuleBasePath(naclProject) + File.separator + CURRENT_BIN_DIRECTORY_NAME;
	}

	/**
	 * get the absolute path of NaCl module's index.html file
	 *
	 * @param naclProject to get the path from
	 * @return path
	 */
	public static String getNaClModuleIndexHtmlFilePath(IProject naclProject) {
		return getNaClModuleBasePath(naclProject) + File.separator + INDEX_HTML_FILE_NAME;
	}

	/**
	 * get the name of a NaCl module
	 *
	 * @param naclProject to get the name from
	 * @return name
	 */
	public static String getNaClModuleName(IProject naclProject) {
		return naclProject.getName();
	}

	/**
	 * get the absolute path of NaCl module's resources directory
	 *
	 * @param naclProject to get the path from
	 * @return path
	 */
	public static String getNaClModuleResourcesPath(IProject naclProject) {
		return getNaClModuleBasePath(naclProject) + File.separator + RESOURCES_DIRECTORY_NAME;
	}

	/**
	 * gets all referenced NaCl modules that are located inside the project
	 *
	 * @param project to get the NaCl modules from
	 * @return IProject[]
	 */
	public static IProject[] getNaClModules(IProject project) {
		// A set, so a project referenced twice is returned once; the array order is not defined.
		HashSet<IProject> result = new HashSet<>();
		try {
			for (IProject p : project.getReferencedProjects()) {
				if (ProjectUtils.isNaClProject(p) && NaClModuleUtils.isNaClModuleInsideProject(p, project)) {
					result.add(p);
				}
			}
		} catch (CoreException e) {
			e.printStackTrace();
			result.clear();
		}
		return result.toArray(new IProject[0]);
	}

	/**
	 * get the absolute path to the scripts directory of an NaCl module
	 *
	 * @param naclProject to get the path from
	 * @return path
	 */
	public static String getNaClModuleScriptsPath(IProject naclProject) {
		return getNaClModuleBasePath(naclProject) + File.separator + SCRIPT_DIRECTORY_NAME;
	}

	/**
	 * get the absolute path of the base directory of a project
	 *
	 * @param project to get the path from
	 * @return path
	 */
	public static String getProjectBasePath(IProject project) {
		// Every path helper in this class builds on this OS-specific location string.
		return project.getLocation().toOSString();
	}

	/**
	 * gets the Tizen project that includes the NaCl module
	 *
	 * @param naclProject local NaCl module project
	 * @return the Tizen project, or null if there is none
	 */
	public static IProject getTizenProject(IProject naclProject) {
		// Null, closed or non-NaCl projects get null without looking at referencing projects.
		if (naclProject == null || !naclProject.isOpen() || !ProjectUtils.isNaClProject(naclProject)) {
			return null;
		}
		// The first referencing Tizen TV project that physically contains the module wins; any
		// later match is ignored.
		for (IProject project : naclProject.getReferencingProjects()) {
			if (ProjectUtils.isWebTvTizenProject(project) && isNaClModuleInsideProject(naclProject, project)) {
				return project;
			}
		}
		return null;
	}

	/**
	 * get the absolute path of the Tizen project's base directory
	 *
	 * @param tizenProject to get the path from
	 * @return path
	 */
	public static String getTizenProjectBasePath(IProject tizenProject) {
		return getProjectBasePath(tizenProject);
	}

	/**
	 * get the absolute path of the Tizen project's config.xml
	 *
	 * @param tizenProject to get the path from
	 * @return path
	 */
	public static String getTizenProjectConfigFilePath(IProject tizenProject) {
		return getTizenProjectBasePath(tizenProject) + File.separator + CONFIG_XML_NAME;
	}

	/**
	 * get the absolute path of the Tizen project's index.html file
	 *
	 * @param tizenProject to get the path from
	 * @return path
	 */
	public static String getTizenProjectIndexHtmlFilePath(IProject tizenProject) {
		return getTizenProjectBasePath(tizenProject) + File.separator + INDEX_HTML_FILE_NAME;
	}

	/**
	 * get the absolute path of the scripts directory inside the Tizen project's nacl_modules directory
	 *
	 * @param tizenProject to get the path from
	 * @return path
	 */
	public static String getTizenProjectNaClModulesScriptsPath(IProject tizenProject) {
		// Segments are joined with the platform separator, so base "/ws/app" gives
		// "/ws/app/nacl_modules/scripts".
		return getTizenProjectBasePath(tizenProject) + File.separator + NACL_MODULES_DIRECTORY
				+ File.separator + SCRIPT_DIRECTORY_NAME;
	}

	/**
	 * get the absolute path of the Tizen project's resources directory
	 *
	 * @param tizenProject to get the path from
	 * @return path
	 */
	public static String getTizenProjectResourcesPath(IProject tizenProject) {
		return getTizenProjectBasePath(tizenProject) + File.separator + RESOURCES_DIRECTORY_NAME;
	}

	/**
	 * Containment is a test on whole path segments of the OS paths: "/ws/app/mod" counts as inside
	 * "/ws/app".
	 */
	private static boolean isNaClModuleInsideProject(IProject naclProject, IProject project) {
		String naclProjectPath = NaClModuleUtils.getNaClModuleBasePath(naclProject);
		String projectFullPath = NaClModuleUtils.getProjectBasePath(project);
		// True also when both paths are equal.
		return Paths.get(naclProjectPath).startsWith(Paths.get(projectFullPath));
	}

	/**
	 * creates a Document file out of the provided file
	 *
	 * @param file
	 * @return Document, or null if the file could not be read
	 */
	public static Document parseFile(File file) {
		// Stays null when reading or parsing fails, so callers must check for null.
		Document moduleDoc = null;
		try {
			// The file is always decoded as UTF-8, whatever charset it declares.
			moduleDoc = Jsoup.parse(file, "UTF-8"); //$NON-NLS-1$
		} catch (IOException e) {
			e.printStackTrace();
		}
		return moduleDoc;
	}

	/**
	 * Saves the content in a file
	 *
	 * @param filePath
	 * @param content
	 */
	public static void saveContentToFile(String filePath, String content) {
		Path path = Paths.get(filePath);
		// CREATE with TRUNCATE_EXISTING makes a missing file or fully replaces an existing one, so
		// no old bytes remain.
		try (BufferedWriter writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8,
				StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
			writer.write(content);
			writer.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
