/*
 * Fills a new Chrome launch configuration with defaults for one project: the Chrome path for the
 * current OS, a fixed list of Chrome switches, the absolute start-page path named in the project's
 * config.xml, and the project name. Each setter writes one attribute that ChromeLaunchDelegate
 * reads back. The setters don't depend on each other, so their call order does not matter.
 */
package org.ixvanix.web.tv.sec.nacl.launch;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.SystemUtils;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChromeLaunchInitializer {
	
	/**
	 * These are checked in order and the first existing file wins. If neither exists, the stored
	 * path is empty and the launch fails later with the not-found error.
	 */
	private static final String DEFAULT_CHROME_CMDS_WIN[] = new String[] {
		"C:\\Program Files\\Google\\Chrome\\Application\\chrome.exe",
		"C:\\Program Files (x86)\\Google\\Chrome\\Application\\chrome.exe"
		};
	private static final String DEFAULT_CHROME_CMD_UNIX = "google-chrome";
	private static final String DEFAULT_CHROME_CMD_MAC = "/Applications/Google Chrome.app/Contents/MacOS/Google Chrome";
	/**
	 * The start page comes from the src attribute of the first content element in config.xml.
	 */
	private static final String HTML_TAG_NAME = "content";
	private static final String HTML_ATTR_NAME = "src";

	protected final IProject project;
	
	public ChromeLaunchInitializer(IProject project) {
		this.project = project;
	}
	/**
	 * Replaces any existing CHROME_ARGS list. The two --allow-nacl-socket-api entries cover both
	 * the host name and the loopback address.
	 */
	public void setDefaultChromeArguments(
			ILaunchConfigurationWorkingCopy wc) {
		List<String> arguments = new ArrayList<>();
		arguments.add("--enable-nacl");
		arguments.add("--no-first-run");
		arguments.add("--no-sandbox");
		arguments.add("--allow-nacl-socket-api=localhost");
		arguments.add("--allow-nacl-socket-api=127.0.0.1");
		wc.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_ARGS", arguments);
	}
	
	public void setDefaultChromeCommand(ILaunchConfigurationWorkingCopy wc) {
		String command = "";
		// Only Windows checks that the file exists. The macOS path and the bare "google-chrome"
		// command are stored without a check.
		if (SystemUtils.IS_OS_WINDOWS) {
			for (String candidate : DEFAULT_CHROME_CMDS_WIN)
				if (Files.exists(Paths.get(candidate))) {
					command = candidate;
					break;
				}
		} else if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_MAC_OSX) {
			command = DEFAULT_CHROME_CMD_MAC;
		} else {
			command = DEFAULT_CHROME_CMD_UNIX;
		}
		
		wc.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.CHROME_PATH", command);
	}
	
	public boolean setDefaultHtmlFile(ILaunchConfigurationWorkingCopy wc) {
		String indexHtml = getHtmlFromConfigXml();
		wc.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.INDEX_HTML", indexHtml);
		return !indexHtml.isEmpty();
	}

	/**
	 * Returns an absolute path, or an empty string when there is no project, no config.xml, no
	 * content src, a parse error, or no file at the resolved path. Parse errors are logged, not
	 * thrown. The src value is resolved against the project location; for example,
	 * "www/index.html" in a project at /ws/app gives /ws/app/www/index.html.
	 */
	private String getHtmlFromConfigXml() {
		if (project == null)
			return "";

		IFile configFile = project.getFile("config.xml");
		if (!configFile.exists())
			return "";

		String relativePath = "";

		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(configFile.getLocation().toFile());
			Element root = doc.getDocumentElement();
			// getElementsByTagName searches all descendants, so a nested content element also
			// counts, and only the first one in document order is used.
			NodeList contentList = root.getElementsByTagName(HTML_TAG_NAME);
			if (contentList.getLength() <= 0)
				return "";

			Node srcAttribute = contentList.item(0).getAttributes().getNamedItem(HTML_ATTR_NAME);
			if (srcAttribute == null)
				return "";

			relativePath = srcAttribute.getNodeValue();
		} catch (SAXException | IOException e) {
			Logger.getGlobal().log(Level.SEVERE, Messages.ChromeLaunchInitializer_configXmlError, e);
		} catch (ParserConfigurationException e) {
			Logger.getGlobal().log(Level.SEVERE, Messages.ChromeLaunchInitializer_parserEror, e);
		}

		if (relativePath == null || relativePath.isEmpty())
			return "";

		File htmlFile = project.getLocation().append(relativePath).toFile();
		if (!htmlFile.exists())
			return "";

		return htmlFile.getAbsolutePath();
	}
	
	/**
	 * A null project stores an empty name, which makes getBuildOrder skip the build.
	 */
	public void setProjectName(ILaunchConfigurationWorkingCopy wc) {
		final String projectName;
		if (project == null)
			projectName = "";
		else
			projectName = project.getName();

		wc.setAttribute("org.ixvanix.web.tv.sec.nacl.launch.NACL_PROJECT_NAME", projectName);
	}
}
