package org.ixvanix.common.util;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.ixvanix.common.ITizenProject;
import org.ixvanix.common.TizenProjectType;
import org.ixvanix.common.core.application.TizenProjectDescription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NodeList;

/**
 * Reads the platform description (.tproject) of projects.
 */
public class ProjectUtil {

	protected static final Logger logger = LoggerFactory.getLogger(ProjectUtil.class);

	/**
	 * The project description file
	 */
	public static final String TPROJECT_FILE = ".tproject";

	private ProjectUtil() {
	}

	/**
	 * Returns the description of a platform project: the first platform name of its .tproject
	 * (element platforms/platform/name), or null when the project has none.
	 */
	public static TizenProjectDescription getTizenProjectDescription(IProject project) {
		if (project == null || !project.isOpen()) {
			return null;
		}
		IFile file = project.getFile(TPROJECT_FILE);
		if (!file.exists()) {
			return null;
		}
		try (InputStream in = file.getContents(true)) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			NodeList names = factory.newDocumentBuilder().parse(in).getElementsByTagName("name");
			for (int i = 0; i < names.getLength(); i++) {
				if ("platform".equals(names.item(i).getParentNode().getNodeName())) {
					String name = names.item(i).getTextContent().trim();
					return name.isEmpty() ? null : new TizenProjectDescription(name);
				}
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Returns the platform project of a project, or null when it has no .tproject.
	 */
	public static ITizenProject getTizenProject(final IProject project) {
		if (getTizenProjectDescription(project) == null) {
			return null;
		}
		return new ITizenProject() {
			@Override
			public IProject getProject() {
				return project;
			}

			@Override
			public TizenProjectType getTizenProjectType() {
				return TizenProjectType.TIZEN_WEB_APPLICATION;
			}
		};
	}
}
