package org.ixvanix.web.tv.sec.wasm.project;

/**
 * Wasm project data class.
 */
public class ProjectData implements IProjectData {
	/**
	 * Fields are set once, but the config and sample objects are kept by reference rather than
	 * copied, so later changes to them show through here.
	 */
	private final String name;
	private final String path;
	private final EmscriptenConfigData emConfig;
	private final WasmSample sample;

	/**
	 * Constructor.
	 * 
	 * @param projectName Name of the project to create. Must be a non-existing directory name under projectPath.
	 * @param projectPath Path in which to create the project directory.
	 * @param emConfigData Emscripten configuration data.
	 * @param sample Emscripten WASM module sample data.
	 */
	public ProjectData(String projectName, String projectPath, EmscriptenConfigData emConfigData, WasmSample sample) {
		name = projectName;
		path = projectPath;
		emConfig = emConfigData;
		this.sample = sample;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public EmscriptenConfigData getEmscriptenConfigData() {
		return emConfig;
	}

	@Override
	public WasmSample getSampleData() {
		return sample;
	}

}
