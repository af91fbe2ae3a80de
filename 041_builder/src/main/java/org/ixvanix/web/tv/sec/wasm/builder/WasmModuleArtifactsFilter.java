/*
 * Accepts a file when its absolute path equals the module's base path or current bin path, both
 * read once from NaClModuleUtils at construction. It also accepts a regular file whose extension
 * is in a fixed set of web build outputs.
 */
package org.ixvanix.web.tv.sec.wasm.builder;

import java.io.File;
import java.io.FileFilter;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.ixvanix.web.tv.sec.nacl.common.GeneralTools;
import org.ixvanix.web.tv.sec.nacl.common.plugin.NaClModuleUtils;

public class WasmModuleArtifactsFilter implements FileFilter {

	/**
	 * Built once at class load. HashSet lookup is an exact, case-sensitive match, so "WASM" is not
	 * accepted.
	 */
	private static final Set<String> ARTIFACT_EXTENSIONS = Stream.of("wasm", "js", "html", "map", "wast", "mem")
			.collect(Collectors.toCollection(HashSet::new));

	private final String moduleBasePath;

	private final String moduleBinPath;

	public WasmModuleArtifactsFilter(IProject wasmProject) {
		this.moduleBasePath = NaClModuleUtils.getNaClModuleBasePath(wasmProject);
		this.moduleBinPath = NaClModuleUtils.getNaClModuleCurrentBinPath(wasmProject);
	}

	@Override
	public boolean accept(File pathname) {
		String path = pathname.getAbsolutePath();
		if (path.equals(moduleBasePath) || path.equals(moduleBinPath) || isWasmArtifact(pathname)) {
			return true;
		} else {
			return false;
		}
	}

	private static boolean isWasmArtifact(File path) {
		// isFile is checked first, so a directory named like "out.js" is rejected.
		if (path.isFile() && ARTIFACT_EXTENSIONS.contains(GeneralTools.getFileExtension(path.getName()))) {
			return true;
		}
		return false;
	}
}
