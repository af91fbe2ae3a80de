package org.ixvanix.web.tv.sec.wasm.project;

public interface IProjectData {

	/**
	 * ProjectFactory uses this both as the workspace project name and as the directory created
	 * under getPath().
	 */
	public String getName();

	/**
	 * Return project location path.
	 * 
	 * @return parent directory where the project will be created.
	 */
	public String getPath();

	/**
	 * Emscripten configuration data.
	 * 
	 * @return Emscripten configuration data.
	 */
	public EmscriptenConfigData getEmscriptenConfigData();

	/**
	 * Sample data for the project to create.
	 * 
	 * @return Sample data.
	 */
	public WasmSample getSampleData();
}
