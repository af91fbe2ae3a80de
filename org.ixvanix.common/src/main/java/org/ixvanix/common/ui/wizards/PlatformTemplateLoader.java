package org.ixvanix.common.ui.wizards;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ixvanix.common.core.application.InstallPathConfig;
import org.ixvanix.common.core.application.ProfileInfo;
import org.ixvanix.common.ui.wizards.model.Template;

/**
 * Finds the SDK's sample templates of each installed platform
 */
public class PlatformTemplateLoader {

	/**
	 * The segment of a sample's path below its samples folder that groups it under its platform:
	 * tab/&lt;platform&gt;/...
	 */
	public static final int SEGMENT_TREE_ROOT = 1;

	private PlatformTemplateLoader() {
	}

	/**
	 * Puts the profile's platform name into the tree-root segment of a sample path, so samples of
	 * several platforms sit in one category per platform
	 */
	public static void mapToPlatformName(String[] segments, ProfileInfo profileInfo) {
		if (segments.length > SEGMENT_TREE_ROOT) {
			segments[SEGMENT_TREE_ROOT] = profileInfo.getLatestPlatformName();
		}
	}

	/**
	 * Returns the definition files under each platform's samples folder (&lt;samples&gt;/web),
	 * per platform
	 */
	public static Map<ProfileInfo, List<File>> getSampleTemplateFiles() {
		Map<ProfileInfo, List<File>> result = new LinkedHashMap<ProfileInfo, List<File>>();
		for (ProfileInfo info : InstallPathConfig.flattenPlatformPathInfos()) {
			List<File> files = new ArrayList<File>();
			collect(new File(InstallPathConfig.getSamplesPath(info, info.getLatestPlatformVersion()), "web"), files); //$NON-NLS-1$
			if (!files.isEmpty()) {
				result.put(info, files);
			}
		}
		return result;
	}

	private static void collect(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		java.util.Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				collect(child, files);
			} else if (Template.DEFINITION_FILE_NAME.equals(child.getName())) {
				files.add(child);
			}
		}
	}
}
