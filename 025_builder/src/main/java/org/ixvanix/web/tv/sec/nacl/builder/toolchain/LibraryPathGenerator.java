/*
 * Turns a list-valued library-path option into linker -L flags, putting the configuration name
 * into each path. The configuration comes from the build-file macro substitutor, and its CDT
 * build-type property decides whether "Debug" or "Release" is inserted. If any of these lookups is
 * missing, null is returned and no command is produced.
 */
package org.ixvanix.web.tv.sec.nacl.builder.toolchain;

import java.util.ArrayList;

import org.eclipse.cdt.managedbuilder.buildproperties.IBuildProperty;
import org.eclipse.cdt.managedbuilder.core.IBuildObjectProperties;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;

public class LibraryPathGenerator implements IOptionCommandGenerator {
	private static final String PATTERN_TO_REPLACE = "${ConfigName}"; //$NON-NLS-1$
	private static final String PREFIX = "-L";
	private static final String DEBUG_CONFIG = "Debug";
	private static final String RELEASE_CONFIG = "Release";

	@Override
	public String generateCommand(IOption option,
			IVariableSubstitutor macroSubstitutor) {
		if (null == option || null == macroSubstitutor) {
			return null;
		}
		if (macroSubstitutor instanceof BuildfileMacroSubstitutor) {
			BuildfileMacroSubstitutor bfms = (BuildfileMacroSubstitutor) macroSubstitutor;
			IConfiguration config = bfms.getConfiguration();
			if (config == null) {
				return null;
			}

			IBuildObjectProperties props = config.getBuildProperties();
			if (props == null) {
				return null;
			}
			IBuildProperty buildType = props.getProperty("org.eclipse.cdt.build.core.buildType");
			if (buildType == null){
				return null;
			}
			String buildTypeString = buildType.getValue().getName();
			if (buildTypeString == null) {
				return null;
			}
			String configType = "";
			StringBuilder cmd = new StringBuilder();
			// The test ignores case and checks for debug first, so a type name containing both
			// words yields Debug; a type naming neither gives null.
			if (buildTypeString.toLowerCase().contains("debug")) {
				configType = DEBUG_CONFIG;
			} else if (buildTypeString.toLowerCase().contains("release")) {
				configType = RELEASE_CONFIG;
			} else {
				return null;
			}
			// A value that is not an ArrayList, or that holds no strings, leaves the builder
			// empty, and an empty string is returned.
			if (option.getValue() instanceof ArrayList<?>) {
				ArrayList<?> list = (ArrayList<?>) option.getValue();
				for (Object elem : list) {
					if (elem instanceof String) {
						// Each path is quoted and followed by a space, e.g. "${ConfigName}/lib"
						// under a debug build type becomes -L"Debug/lib" plus a trailing space.
						String dir = (String) elem;
						cmd.append(PREFIX);
						cmd.append('\"');
						cmd.append(dir.replace(PATTERN_TO_REPLACE, configType));
						cmd.append('\"');
						cmd.append(' ');
					}
				}
			}
			return cmd.toString();
		}
		return null;
	}
}
