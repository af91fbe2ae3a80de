package org.ixvanix.web.tv.sec.nacl.project_wizards;

import java.awt.Point;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.ixvanix.web.tv.sec.nacl.common.NativeLanguage;

public class ProjectData {

	/**
	 * name is the key used under "compiler" in an example's settings file. The id is the toolchain
	 * option that receives the flags.
	 */
	public enum CompilerType {
		PNACL_C("pnacl_c", "org.ixvanix.web.tv.sec.nacl.builder.toolchain.compiler.c.other"), 
		PNACL_CPP("pnacl_cpp", "org.ixvanix.web.tv.sec.nacl.builder.toolchain.compiler.cpp.other"),
		GLIBC_C("glibc_c", "org.ixvanix.web.tv.sec.nacl.builder.toolchain.compiler.c.glibc.other"),
		GLIBC_CPP("glibc_cpp", "org.ixvanix.web.tv.sec.nacl.builder.toolchain.compiler.cpp.glibc.other");

		private final String name, flagsOptionsId;

		private CompilerType(String name, String flagsOptionsId) {
			this.name = name;
			this.flagsOptionsId = flagsOptionsId;
		}

		public String getId() {
			return flagsOptionsId;
		}

		@Override
		public String toString() {
			return name;
		}
	};

	/**
	 * Project type (template, example).
	 */
	public enum ProjectType {
		/**
		 * Empty type.
		 */
		Empty,
		/**
		 * Project based on template type.
		 */
		Template,
		/**
		 * Project based on example type.
		 */
		Example
	}

	/**
	 * Basic project info.
	 */
	public class BasicInfo {
		/**
		 * Project name from wizard. *
		 */
		public String projectName;
		/**
		 * Project path.
		 */
		public String projectPath;
		/**
		 * Default path or defined by user.
		 */
		public boolean itsDefaultPath;
		/**
		 * Native language.
		 */
		public NativeLanguage language = NativeLanguage.UNKNOWN;
		/**
		 * Selected toolchain.
		 */
		public String toolchain;
		/**
		 * Flag used to check toolchain exists or not.
		 */
		public boolean hasToolchainPath;
	}

	/**
	 * Keys are ordered by enum declaration order, and each compiler's flags are sorted and
	 * deduplicated.
	 */
	public static class CompilersOptions extends TreeMap<CompilerType, Set<String>> {
		private static final long serialVersionUID = -2561056636554764863L;
		
		private String lastStoredString=null;
		CompilersOptions(){
			super();
		}
		
		/**
		 * Add compiler flag to compiler's set of flags.
		 * @param key compiler type
		 * @param value flag
		 * @return null if the compiler had no flags yet, otherwise the flag
		 *         last stored for a newly added compiler
		 */
		public String add(CompilerType key, String value){			
			// lastStoredString is set only when a compiler gets its first flag. Adding to an
			// existing set does not update it.
			if(!super.containsKey(key)){
				Set<String> set=new TreeSet<String>();
				set.add(value);
				lastStoredString=value;	
				super.put(key, set);								
				return null;
			}
			// A flag already in the set is ignored.
			super.get(key).add(value);
			return lastStoredString;			
		}
	}

	/**
	 * Configuration data.
	 */
	public class ConfigurationData {
		/**
		 * Screen resolution index.
		 */
		public int screenResolutionIndex;
		/**
		 * Plugin hidden.
		 */
		public boolean isPluginHidden;
		/**
		 * Plugin position.
		 */
		public Point pluginPosition;
		/**
		 * Plugin width.
		 */
		public int pluginWidth;
		/**
		 * Plugin height.
		 */
		public int pluginHeight;
	}

	/**
	 * Content data.
	 */
	public class ContentData {
		/**
		 * Project type (template, example).
		 */
		public ProjectType projectType;
		/**
		 * Source for project.
		 */
		public String projectSource;
		/**
		 * Header file path.
		 */
		public String headerFilePath;
		/**
		 * Source file path.
		 */
		public String sourceFilePath;
		/**
		 * List of additional libraries required by project.
		 */
		public List<String> requiredLibraries;
		/**
		 * List of wizard templates to be added.
		 */
		public List<PluginConfig.ETemplateInterfaces> listTemplates = null;
	}

	/**
	 * Basic project info.
	 */
	public BasicInfo basicProjectInfo;

	/**
	 * Project content data.
	 */
	public ContentData contentData;

	/**
	 * Configuration data.
	 */
	public ConfigurationData configurationData;

	/**
	 * Project data.
	 */
	public ProjectData() {
		// The nested data classes are inner classes, so each needs this enclosing ProjectData
		// instance.
		basicProjectInfo = new BasicInfo();
		contentData = new ContentData();
		configurationData = new ConfigurationData();
	}
}
