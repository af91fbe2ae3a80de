package org.ixvanix.common.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.TizenProjectType;
import org.ixvanix.common.core.application.TizenPackageInfoStore;
import org.ixvanix.common.rds.DeltaResourceInfo;
import org.ixvanix.common.core.application.TizenProjectDescription;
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
	 * Returns the platform project of a project: its ITizenProject adapter, else for a project
	 * with a platform description a web application project without package black list or
	 * sub-application lists; null for a project that is no platform project.
	 */
	public static ITizenProject getTizenProject(final IProject project) {
		ITizenProject adapter = project == null ? null : project.getAdapter(ITizenProject.class);
		if (adapter != null || getTizenProjectDescription(project) == null) {
			return adapter;
		}
		return new ITizenProject() {
			@Override
			public TizenProjectType getTizenProjectType() {
				return TizenProjectType.TIZEN_WEB_APPLICATION;
			}

			@Override
			public TizenPackageInfoStore getTizenPkgInfoStore() {
				return new TizenPackageInfoStore();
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
}
