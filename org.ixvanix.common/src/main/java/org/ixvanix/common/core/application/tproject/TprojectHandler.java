package org.ixvanix.common.core.application.tproject;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.NodeList;

/**
 * Reads a project's .tproject file
 */
public class TprojectHandler {

	private static final Logger logger = LoggerFactory.getLogger(TprojectHandler.class);

	private TprojectHandler() {
	}

	/**
	 * Returns the name of the first platform in the file
	 * (<code>&lt;platform&gt;&lt;name&gt;…&lt;/name&gt;</code>), or null when the file has none or
	 * cannot be read
	 */
	public static String getFirstPlatformNameFromFile(File file) {
		try {
			NodeList names = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file)
					.getElementsByTagName("name");
			return names.getLength() == 0 ? null : names.item(0).getTextContent().trim();
		} catch (Exception e) {
			logger.warn("Cannot read " + file, e);
			return null;
		}
	}
}
