package org.ixvanix.web.tv.sec.wasm.project;

/**
 * Emscripten configuration data class.
 */
public class EmscriptenConfigData {
	/**
	 * Both paths are stored exactly as given, with no null or existence check. ProjectFactory
	 * writes them to the project preferences and to every build configuration.
	 */
	private final String emConfig;
	private final String emCache;
	
	/**
	 * Constructor.
	 * 
	 * @param configPath Path to the Emscripten configuration file.
	 * @param cachePath Path to the Emscripten cache directory.
	 */
	public EmscriptenConfigData(String configPath, String cachePath) {
		emConfig = configPath;
		emCache = cachePath;
	}
	
	/**
	 * Return the path to the Emscripten configuration file.
	 * 
	 * @return Path to the Emscripten configuration file.
	 */
	public String getConfigFilePath() {
		return emConfig;
	}
	
	/**
	 * Return the path to the Emscripten cache directory.
	 * 
	 * @return Path to the Emscripten cache directory.
	 */
	public String getCacheDirPath() {
		return emCache;
	}
}
