package org.ixvanix.web.tv.sec.wasm.project;

import org.ixvanix.web.tv.sec.wasm.common.DeepCloneable;
import org.ixvanix.web.tv.sec.wasm.common.GeneralTools;
import org.ixvanix.web.tv.sec.wasm.common.NativeLanguage;

/**
 * Wasm sample project data.
 * <p>
 * Represents a Wasm sample with all necessary configuration data, including
 * Wasm module layout, source files, and Wasm-related build options.
 * <p>
 * It is used in <code>ProjectFactory</code> to create a resource in the
 * workspace, representing an Emscripten Wasm module, and its build
 * configurations.
 */
public class WasmSample implements DeepCloneable<WasmSample> {
	/**
	 * Helper class for Wasm Samples CDT build options.
	 */
	public static class BuildConfiguration implements DeepCloneable<BuildConfiguration> {
		
		/**
		 * The main constructor stores the arrays by reference and the getters return them as they
		 * are, so callers can change a configuration's flags.
		 */
		private final String name;
		private final String[] cCompilerFlags;
		private final String[] cppCompilerFlags;
		private final String[] linkerFlags;
		
		/**
		 * Build option constructor.
		 * <p>
		 * Each array corresponds to a CDT tool build option.
		 * @param name The build configuration name (for example "Release",
		 * 		  "Debug", etc.).
		 * @param cCompilerFlags "C compiler flags" build option.
		 * @param cppCompilerFlags "C++ compiler flags" build option.
		 * @param linkerFlags "Linker flags" build option.
		 */
		public BuildConfiguration(String name, String[] cCompilerFlags, String[] cppCompilerFlags, String[] linkerFlags) {
			this.name = name;
			this.cCompilerFlags = cCompilerFlags;
			this.cppCompilerFlags = cppCompilerFlags;
			this.linkerFlags = linkerFlags;
		}

		public BuildConfiguration(BuildConfiguration other) {
			// new String throws NullPointerException when the name is null. Each flag array is
			// copied separately.
			this.name = new String(other.name);
			this.cCompilerFlags = GeneralTools.deepCopy(other.cCompilerFlags);
			this.cppCompilerFlags = GeneralTools.deepCopy(other.cppCompilerFlags);
			this.linkerFlags = GeneralTools.deepCopy(other.linkerFlags);
		}
		
		@Override
		public BuildConfiguration deepClone() {
			return new BuildConfiguration(this);
		}

		public String getName() {
			return name;
		}

		public String[] getcCompilerFlags() {
			return cCompilerFlags;
		}

		public String[] getCppCompilerFlags() {
			return cppCompilerFlags;
		}

		public String[] getLinkerFlags() {
			return linkerFlags;
		}

		/**
		 * Get value array for a specific build option.
		 * <p>
		 * In other words, give the corresponding value array for one of CDT's
		 * Wasm build parameters.
		 * @return String array corresponding to the value to assign to the build
		 * 		   option corresponding to the <code>CdtToolOptionId</code>.
		 * 		   An empty array if the option id is not known.
		 */
		public String[] getFlagsForCdtToolOptionId(String optionId) {
			// A null optionId throws NullPointerException in the switch. Both linker ids return
			// the same linkerFlags array, and an unknown id gives an empty array.
			switch(optionId) {
			case WASM_C_COMPILER_OTHER_OPTION_ID:
				return getcCompilerFlags();
			case WASM_CPP_COMPILER_OTHER_OPTION_ID:
				return getCppCompilerFlags();
			case GNU_C_LINKER_FLAGS_OPTION_ID:
				return getLinkerFlags();
			case GNU_CPP_LINKER_FLAGS_OPTION_ID:
				return getLinkerFlags();
			}
			return new String[0];
		}
	}
	
	/**
	 * These values serve as switch case labels, so they must stay compile-time constants. They
	 * must also equal the option ids of the builder's tools.
	 */
	public static final String WASM_C_COMPILER_OTHER_OPTION_ID = "org.ixvanix.web.tv.sec.wasm.builder.compiler.c.option.misc.other";
	public static final String WASM_CPP_COMPILER_OTHER_OPTION_ID = "org.ixvanix.web.tv.sec.wasm.builder.compiler.cpp.option.misc.other";
	public static final String GNU_C_LINKER_FLAGS_OPTION_ID = "gnu.c.link.option.ldflags";
	public static final String GNU_CPP_LINKER_FLAGS_OPTION_ID = "gnu.cpp.link.option.flags";

	private final String name;
	private final String description;
	private final NativeLanguage language;
	private final WasmModuleLayout layout;
	private final WasmSamples.FilePaths[] filesPaths;
	private final BuildConfiguration[] buildConfigurations;

	/**
	 * Constructor.
	 * @param name Name of the sample.
	 * @param language Sample's language.
	 * @param layout Layout specification for displaying all the elements of the Wasm module, such
	 * 		  as the browser canvas or the terminal window.
	 * @param buildConfigurations Array of build configuration instances.
	 */
	public WasmSample(String name, String description, NativeLanguage language, WasmModuleLayout layout,
			WasmSamples.FilePaths[] sampleFilesPaths,
			BuildConfiguration[] buildConfigurations) {
		this.name = name;
		this.description = description;
		this.language = language;
		this.layout = layout;
		this.filesPaths = sampleFilesPaths;
		this.buildConfigurations = buildConfigurations;
	}
	
	public WasmSample(WasmSample other) {
		this.name = new String(other.name);
		// new String throws NullPointerException when the description is null. The language value
		// is shared, not copied.
		this.description = new String(other.description);
		this.language = other.language;
		this.layout = (other.layout == null) ? null : new WasmModuleLayout(other.layout);
		this.filesPaths = GeneralTools.deepCopy(other.filesPaths);
		this.buildConfigurations = GeneralTools.deepCopy(other.buildConfigurations);
	}

	@Override
	public WasmSample deepClone() {
		return new WasmSample(this);
	}

	/**
	 * Unlike the copy constructor, this one shares the other sample's arrays and replaces only the
	 * layout.
	 */
	public WasmSample(WasmSample other, WasmModuleLayout layout) {
		name = other.getName();
		description = other.getDescription();
		language = other.getLanguage();
		this.layout = layout;
		filesPaths = other.getSampleFilesPaths();
		buildConfigurations = other.getBuildConfigurations();
	}

	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}

	public NativeLanguage getLanguage() {
		return language;
	}

	public WasmModuleLayout getLayout() {
		return layout;
	}
	
	public WasmSamples.FilePaths[] getSampleFilesPaths() {
		return filesPaths;
	}

	public BuildConfiguration[] getBuildConfigurations() {
		return buildConfigurations;
	}

	/**
	 * Get the build configuration corresponding to the given name.
	 * @param name A build configuration name.
	 * @return <code>BuildConfiguration</code> instance if it exists,
	 * 		   <code>null</code> otherwise.
	 */
	public BuildConfiguration getBuildConfiguration(String name) {
		// Returns the first configuration whose name matches exactly, with case counting. A null
		// name or a null array returns null.
		if (name == null || buildConfigurations == null) {
			return null;
		}
		for (BuildConfiguration configuration : buildConfigurations) {
			if (configuration.getName().equals(name)) {
				return configuration;
			}
		}
		return null;
	}
}
