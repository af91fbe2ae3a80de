package org.ixvanix.common.util;

import org.ixvanix.common.core.application.ProfileInfo;
import org.eclipse.core.runtime.CoreException;
import java.nio.charset.StandardCharsets;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.TizenProjectType;
import org.ixvanix.common.core.application.PackageResourceInfo;
import org.ixvanix.common.core.application.TizenPackageInfoStore;
import org.ixvanix.common.core.application.TizenProjectDescription;
import org.ixvanix.common.rds.DeltaResourceInfo;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Project helpers shared by the plug-ins
 */
public class ProjectUtil {

	private static final Logger logger = LoggerFactory.getLogger(ProjectUtil.class);

	private ProjectUtil() {
	}

	/**
	 * Reads the platform name and version from the project's .tproject file
	 * (<code>&lt;platform&gt;&lt;name&gt;…&lt;/name&gt;&lt;version&gt;…&lt;/version&gt;&lt;/platform&gt;</code>).
	 *
	 * @return the description, or null for a project that is no platform project
	 */
	public static TizenProjectDescription getTizenProjectDescription(IProject project) {
		if (project == null) {
			return null;
		}
		IFile file = project.getFile(TizenProjectDescription.FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = file.getContents(true)) {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList platforms = document.getElementsByTagName("platform");
			if (platforms.getLength() == 0) {
				return null;
			}
			Element platform = (Element) platforms.item(0);
			return new TizenProjectDescription(getChildText(platform, "name"),
					getChildText(platform, "version"));
		} catch (Exception e) {
			logger.warn("Cannot read " + file.getFullPath(), e);
			return null;
		}
	}

	private static String getChildText(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	/**
	 * Returns the platform project of a project: the project's own adapter, else for a project whose .tproject
	 * names its platform a web application project; null for a project that is no platform project.
	 */
	public static ITizenProject getTizenProject(final IProject project) {
		ITizenProject adapted = project == null ? null : project.getAdapter(ITizenProject.class);
		if (adapted != null) {
			return adapted;
		}
		if (getTizenProjectDescription(project) == null) {
			return null;
		}
		final TizenPackageInfoStore store = new TizenPackageInfoStore();
		readBlackList(project, store.getBlackList());
		return new ITizenProject() {
			@Override
			public TizenProjectType getTizenProjectType() {
				return TizenProjectType.TIZEN_WEB_APPLICATION;
			}

			@Override
			public TizenPackageInfoStore getTizenPkgInfoStore() {
				return store;
			}

			@Override
			public List<DeltaResourceInfo> setSubAppInterestList(IProject subProject, boolean isRoot, boolean isFirst) {
				return new ArrayList<DeltaResourceInfo>();
			}

			@Override
			public List<DeltaResourceInfo> setSubAppIgnoreList() {
				return new ArrayList<DeltaResourceInfo>();
			}
		};
	}

	/**
	 * Reads the package blacklist of the project's .tproject file
	 * (<code>&lt;blacklist&gt;&lt;path value="…" type="file|dir"/&gt;…&lt;/blacklist&gt;</code>, paths relative
	 * to the project) into the list.
	 */
	private static void readBlackList(IProject project, List<PackageResourceInfo> blackList) {
		IFile file = project.getFile(TizenProjectDescription.FILE_NAME);
		try (InputStream in = file.getContents(true)) {
			NodeList blackLists = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getElementsByTagName("blacklist");
			if (blackLists.getLength() == 0) {
				return;
			}
			NodeList paths = ((Element) blackLists.item(0)).getElementsByTagName("path");
			for (int i = 0; i < paths.getLength(); i++) {
				Element path = (Element) paths.item(i);
				String value = path.getAttribute("value");
				blackList.add(new PackageResourceInfo(value, value, "dir".equals(path.getAttribute("type")) ? 2 : 1));
			}
		} catch (Exception e) {
			logger.warn("Cannot read " + file.getFullPath(), e);
		}
	}

	/**
	 * Writes the project's .tproject file for the profile's latest platform, with an empty package blacklist
	 */
	public static void updateTizenProjectDescription(IProject project, ProfileInfo profileInfo) throws CoreException {
		String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tproject>\n    <platforms>\n        <platform>\n" //$NON-NLS-1$
				+ "            <name>" + profileInfo.getLatestPlatformName() + "</name>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "            <version>" + profileInfo.getLatestPlatformVersion() + "</version>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "        </platform>\n    </platforms>\n    <package>\n        <blacklist/>\n    </package>\n</tproject>\n"; //$NON-NLS-1$
		IFile file = project.getFile(TizenProjectDescription.FILE_NAME);
		ByteArrayInputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}
}
