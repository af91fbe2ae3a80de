package org.ixvanix.web.tv.sec.nacl.addnaclmodule;

import java.io.File;
import java.io.FileFilter;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;

/**
 * Class filters files and directories that referer to the executable files of a
 * NaCl module according to its project. It accepts only nexe and nmf files,
 * the module binaries directory path, the module base path and the
 * libarm directory including the content of the directory and all subdirectories.
 *
 */
public class NaClModuleBinariesFilter implements FileFilter {

	/**
	 * Absolute path to the NaCl module binaries base path.
	 */
	private final String moduleBasePath;
	/**
	 * Absolute path to the directory that contains NaCl module binaries
	 * directly.
	 */
	private final String moduleBinPath;

	/**
	 * Constructs a filter for the specified NaCl module.
	 *
	 * @param naclModule NaCl module for which NaCl module files filter will be
	 * constructed
	 */
	public NaClModuleBinariesFilter(IProject naclModule) {
		// Both paths are resolved once, here. If the module's current bin path changes later, this
		// filter instance does not see the change.
		this.moduleBasePath = NaClModuleUtils.getNaClModuleBasePath(naclModule);
		this.moduleBinPath = NaClModuleUtils.getNaClModuleCurrentBinPath(naclModule);
	}

	@Override
	public boolean accept(File pathname) {
		String absoluteFilePath = pathname.getAbsolutePath();
		// The base and bin directories pass only on an exact path match. Anything else passes only
		// through the libarm check or the nexe/nmf check against the bin path.
		if (absoluteFilePath.equals(moduleBasePath)
				|| absoluteFilePath.equals(moduleBinPath)
				|| NaClModuleBinariesFilter.isInLibArmDirectory(moduleBinPath, absoluteFilePath)
				|| NaClModuleBinariesFilter.isNmfOrNexeFile(moduleBinPath, absoluteFilePath)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks whether the specified absolute file path points to a file that is located
	 * in LibARM directory or its subdirectory.
	 *
	 * @param naclModuleBinPath absolute path to NaCl module binaries
	 * @param absoluteFilePath absolute file path
	 * @return {@code true} if file specified by absolute file path is located in LibARM
	 * directory or its subdirectory, {@code false} otherwise
	 */
	private static boolean isInLibArmDirectory(String naclModuleBinPath, String absoluteFilePath) {
		// This is a plain string prefix test. The libarm directory itself and everything below it
		// match. So does any bin entry whose name merely begins with "libarm".
		if (absoluteFilePath.startsWith(naclModuleBinPath + File.separator + "libarm"))
			return true;
		return false;
	}

	/**
	 * Checks whether the specified absolute file path points to a nexe or nmf
	 * file that is located under the specified directory.
	 *
	 * @param naclModuleBinPath absolute path to NaCl module binaries
	 * @param absoluteFilePath absolute file path
	 * @return {@code true} if the path starts with the binaries path and ends with
	 * a nexe or nmf extension, {@code false} otherwise
	 */
	private static boolean isNmfOrNexeFile(String naclModuleBinPath, String absoluteFilePath) {
		// This is also a raw prefix test, so nexe and nmf files at any depth below the bin path
		// are accepted. The extension comparison is case sensitive, so ".NEXE" is rejected.
		if (absoluteFilePath.startsWith(naclModuleBinPath + File.separator)
				&& (absoluteFilePath.endsWith(".nexe")
				|| absoluteFilePath.endsWith(".nmf"))) {
			return true;
		}
		return false;
	}

}
