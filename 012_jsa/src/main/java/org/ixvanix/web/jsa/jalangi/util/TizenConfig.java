/*
 * Reads a Tizen widget config.xml into a bean of string fields plus a privilege list, and can add
 * an internet privilege element to the same file. getInstance parses the file with a DOM builder
 * that has external entity and DTD loading turned off where the parser supports it. It copies the
 * root attributes, then walks the root's direct children to fill the application, content, icon,
 * name, privilege and setting values. Parse and lookup failures are printed to the plugin console,
 * and the partly filled object is still returned. addPrivilegeToConfig relies on the privileges
 * list from that parse and on configFile, and rewrites the file in place.
 */
package org.ixvanix.web.jsa.jalangi.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.ixvanix.web.jsa.JsaPlugin;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * @TizenConfig.java
 * 
 *                  config.xml DOM parser Tizen config
 * 
 */
public class TizenConfig {
	private String xmls;
	private String xmlnstizen;
	private String widgetId;
	private String version;
	private String viewmodes;
	private String applicationId;
	private String tizenPackage;
	private String required_version;
	private String icon_src;
	private String content_src;
	private String name;
	private String screen_orientation;
	private String context_menu;
	private String background_support;
	private String encryption;
	private String install_location;
	/**
	 * The source file for parsing, and also the target file that addPrivilegeToConfig overwrites.
	 */
	private File configFile;
	/**
	 * Filled only when the child walk finishes; it stays null if parsing fails, and
	 * addPrivilegeToConfig then treats it as an empty list.
	 */
	private List<String> privileges;

	public File getConfigFile() {
		return configFile;
	}

	public void setConfigFile(File configFile) {
		this.configFile = configFile;
	}

	/**
	 * Only records the file; every other field stays null until parseConfigXml fills it.
	 */
	public TizenConfig(File configFile) {
		this.configFile = configFile;
	}

	public String getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(String widgetId) {
		this.widgetId = widgetId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getXmls() {
		return xmls;
	}

	public void setXmls(String xmls) {
		this.xmls = xmls;
	}

	public String getXmlnstizen() {
		return xmlnstizen;
	}

	public void setXmlnstizen(String xmlnstizen) {
		this.xmlnstizen = xmlnstizen;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getViewmodes() {
		return viewmodes;
	}

	public void setViewmodes(String viewmodes) {
		this.viewmodes = viewmodes;
	}

	public List<String> getPrivileges() {
		return privileges;
	}

	public void setPrivileges(List<String> privileges) {
		this.privileges = privileges;
	}

	public String getTizenPackage() {
		return tizenPackage;
	}

	public void setTizenPackage(String tizenPackage) {
		this.tizenPackage = tizenPackage;
	}

	public String getRequired_version() {
		return required_version;
	}

	public void setRequired_version(String required_version) {
		this.required_version = required_version;
	}

	public String getIcon_src() {
		return icon_src;
	}

	public void setIcon_src(String icon_src) {
		this.icon_src = icon_src;
	}

	public String getContent_src() {
		// A missing or empty content src falls back to index.html, and the fallback is written
		// back into the field, so this getter changes state the first time it is called with no
		// src.
		if(content_src == null || content_src.length() == 0) {
			content_src = "index.html";
		}
		return content_src;
	}

	public void setContent_src(String content_src) {
		this.content_src = content_src;
	}

	public String getName() {
		// Unlike getContent_src, the "test" fallback is only returned and not stored, so the field
		// itself stays null or empty.
		return name != null && name.length() != 0 ? name : "test";
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getScreen_orientation() {
		return screen_orientation;
	}

	public void setScreen_orientation(String screen_orientation) {
		this.screen_orientation = screen_orientation;
	}

	public String getContext_menu() {
		return context_menu;
	}

	public void setContext_menu(String context_menu) {
		this.context_menu = context_menu;
	}

	public String getBackground_support() {
		return background_support;
	}

	public void setBackground_support(String background_support) {
		this.background_support = background_support;
	}

	public String getEncryption() {
		return encryption;
	}

	public void setEncryption(String encryption) {
		this.encryption = encryption;
	}

	public String getInstall_location() {
		return install_location;
	}

	public void setInstall_location(String install_location) {
		this.install_location = install_location;
	}

	/**
	 * Parses the file again on every call; no instance is cached.
	 */
	public static TizenConfig getInstance(File config) {
		return parseConfigXml(config);
	}

	private static TizenConfig parseConfigXml(File config) {
		TizenConfig xmlContent = new TizenConfig(config);
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		// Must run before newDocumentBuilder, because a builder takes its settings from the
		// factory at creation time.
		disableExternalEntities(domfac);
		InputStream is = null;
		try {
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			is = new FileInputStream(config);
			Document doc = dombuilder.parse(is);
			// The stream is closed and set to null right after parsing, so the finally block
			// closes it only when parse threw before reaching this line.
			is.close();
			is = null;
			Element root = doc.getDocumentElement();
			// xmlns, xmlns:tizen, id and viewmodes are required. If one is missing, getNamedItem
			// returns null and the NullPointerException goes to the generic catch. The object then
			// comes back with only the earlier fields set and a null privilege list.
			String xmls = root.getAttributes().getNamedItem("xmlns")
					.getNodeValue();
			xmlContent.setXmls(xmls);
			String xmlnstizen = root.getAttributes()
					.getNamedItem("xmlns:tizen").getNodeValue();
			xmlContent.setXmlnstizen(xmlnstizen);
			String widgetId = root.getAttributes().getNamedItem("id")
					.getNodeValue();
			xmlContent.setWidgetId(widgetId);
			// Among the root attributes, only version is optional; when it is absent the field
			// stays null.
			if (root.getAttributes().getNamedItem("version") != null) {
				String version = root.getAttributes()
						.getNamedItem("version").getNodeValue();
				xmlContent.setVersion(version);
			}
			String viewmodes = root.getAttributes().getNamedItem("viewmodes")
					.getNodeValue();
			xmlContent.setViewmodes(viewmodes);
			List<String> privileges = new ArrayList<String>();
			// Iterate child nodes
			Node tizenNode = root.getFirstChild();
			// Walks only the root's direct children, in document order. Whitespace text nodes are
			// visited but match no name, and nested elements are never reached.
			do {
				// The list is attached only at the normal end of the walk, so privileges stays
				// null if any lookup inside the loop throws.
				if (tizenNode == null) {
					xmlContent.setPrivileges(privileges);
					break;
				}
				// Names are compared with their literal prefix, so these elements are found only
				// when the file uses the tizen prefix; id, package and required_version must all
				// be present.
				if (tizenNode.getNodeName().equals("tizen:application")) {
					String applicationId = tizenNode.getAttributes()
							.getNamedItem("id").getNodeValue();
					xmlContent.setApplicationId(applicationId);
					String tizenPackage = tizenNode.getAttributes()
							.getNamedItem("package").getNodeValue();
					xmlContent.setTizenPackage(tizenPackage);
					String required_version = tizenNode.getAttributes()
							.getNamedItem("required_version").getNodeValue();
					xmlContent.setRequired_version(required_version);
				}
				// A repeated content, icon or name element overwrites the earlier value, so the
				// last one in the document wins.
				if (tizenNode.getNodeName().equals("content")) {
					String src = tizenNode.getAttributes().getNamedItem("src")
							.getNodeValue();
					xmlContent.setContent_src(src);
				}
				if (tizenNode.getNodeName().equals("icon")) {
					String src = tizenNode.getAttributes().getNamedItem("src")
							.getNodeValue();
					xmlContent.setIcon_src(src);
				}
				if (tizenNode.getNodeName().equals("name")) {
					// Takes the text of the first child node, so an empty name element throws and
					// ends the parse through the generic catch.
					String name = tizenNode.getFirstChild().getNodeValue();
					xmlContent.setName(name);
				}
				if (tizenNode.getNodeName().equals("tizen:privilege")) {
					String privilegeName = tizenNode.getAttributes()
							.getNamedItem("name").getNodeValue();
					// Duplicates are kept, in document order.
					privileges.add(privilegeName);
				}
				if (tizenNode.getNodeName().equals("tizen:setting")) {
					// getValue turns absent setting attributes into null instead of throwing, so
					// each of these five attributes is optional.
					String screen_orientation = getValue(tizenNode
							.getAttributes().getNamedItem("screen-orientation"));
					xmlContent.setScreen_orientation(screen_orientation);
					String context_menu = getValue(tizenNode.getAttributes()
							.getNamedItem("context-menu"));
					xmlContent.setContext_menu(context_menu);
					String background_support = getValue(tizenNode
							.getAttributes().getNamedItem("background-support"));
					xmlContent.setBackground_support(background_support);
					String encryption = getValue(tizenNode.getAttributes()
							.getNamedItem("encryption"));
					xmlContent.setEncryption(encryption);
					String install_location = getValue(tizenNode
							.getAttributes().getNamedItem("install-location"));
					xmlContent.setInstall_location(install_location);
				}

				tizenNode = tizenNode.getNextSibling();
			} while (true);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JsaPlugin.printErrorToConsole(e);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			JsaPlugin.printErrorToConsole(e);
		} catch (SAXException e) {
			e.printStackTrace();
			JsaPlugin.printErrorToConsole(e);
		} catch (Exception e) {
			e.printStackTrace();
			JsaPlugin.printErrorToConsole(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
					JsaPlugin.printErrorToConsole(e);
				}
			}
		}
		// Never null: even on failure the caller gets the bean with configFile set and possibly
		// null fields.
		return xmlContent;
	}

	/**
	 * An absent attribute arrives as a null node and yields null; otherwise the attribute's text
	 * is returned.
	 */
	private static String getValue(Node node) {
		if (node != null) {
			return node.getNodeValue();
		}
		return null;
	}

	// Keeps the parser from resolving external entities and DTDs
	private static void disableExternalEntities(DocumentBuilderFactory factory) {
		setFeatureQuietly(factory, "http://xml.org/sax/features/external-general-entities", false);
		setFeatureQuietly(factory, "http://xml.org/sax/features/external-parameter-entities", false);
		setFeatureQuietly(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}

	/**
	 * Swallows the exception so a parser that lacks one of these features still builds, just
	 * without that setting.
	 */
	private static void setFeatureQuietly(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (ParserConfigurationException e) {
			// feature not supported by this parser
		}
	}

	/**
	 * Adds a tizen:privilege element for the internet privilege unless the list from the last
	 * parse already contains it. A null list counts as empty, so in that case the element is
	 * added.
	 */
	public void addPrivilegeToConfig() {
		boolean hasInternetPrivilege = false;
		for (String privilege : privileges != null ? privileges : new ArrayList<String>()) {
			if("http://ixvanix.org/privilege/internet".equals(privilege)) {
				hasInternetPrivilege = true;
				break;
			}
		}
		
		if(!hasInternetPrivilege) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbf);
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				// Reparses configFile instead of reusing the document from getInstance, so the
				// file's current content is what gets rewritten.
				Document doc = db.parse(configFile);
				String internetPrivilege = "http://ixvanix.org/privilege/internet";
				// createElement gives no namespace binding, and the tizen prefix exists only in
				// the literal name. The element is appended as the last child of the root.
				Element element=doc.createElement("tizen:privilege");
				element.setAttribute("name", internetPrivilege);
				doc.getDocumentElement().appendChild(element);
				
				TransformerFactory tFactory = TransformerFactory.newInstance();
				// A default transformer writes the whole document back over configFile, replacing
				// its content; the in-memory privileges list stays as it was.
				Transformer transformer = tFactory.newTransformer();
				DOMSource source = new DOMSource(doc);
				StreamResult result = new StreamResult(configFile);
				transformer.transform(source, result);
			} catch (Exception e) {
				e.printStackTrace();
				JsaPlugin.printErrorToConsole(e);
			}
		}
	}
}
