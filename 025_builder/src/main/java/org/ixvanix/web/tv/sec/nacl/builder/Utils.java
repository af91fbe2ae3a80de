package org.ixvanix.web.tv.sec.nacl.builder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.model.ICProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.ixvanix.web.tv.sec.nacl.builder.privileges.ConfigXmlChangeReporter;
import org.ixvanix.web.tv.sec.nacl.builder.toolchain.PepperInterfacesCollector;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Shared routines of the builder: privileges in config.xml, permissions in the .nmf manifest and in
 * the module sources, and the project's privilege settings.
 */
public abstract class Utils {

	public static final ObjectMapper JsonObjectMapper = new ObjectMapper();

	private static final String PRIVILEGE_TAG = "tizen:privilege"; //$NON-NLS-1$
	private static final String PRIVILEGE_NAME_ATTR = "name"; //$NON-NLS-1$
	private static final String WIDGET_TAG = "widget"; //$NON-NLS-1$
	private static final String NMF_EXTENSION = ".nmf"; //$NON-NLS-1$
	private static final String NMF_PERMISSIONS = "permissions"; //$NON-NLS-1$

	/*
	 * The per-project node and keys the NaCl preferences plug-in keeps the privilege lists under
	 * (comma-joined strings).
	 */
	private static final String NACL_PREFERENCES_NODE = "org.ixvanix.web.tv.sec.nacl"; //$NON-NLS-1$
	private static final String PROJECT_ADD_PRIVILEGES = "addPrivileges"; //$NON-NLS-1$
	private static final String PROJECT_REMOVE_PRIVILEGES = "removePrivileges"; //$NON-NLS-1$
	private static final String PRIVILEGES_DELIMITER = ","; //$NON-NLS-1$

	/**
	 * Registers a listener reporting changes of the files of this name to the project settings.
	 */
	public static IResourceChangeListener registerChangeListenerForResource(String fileName, int eventMask) {
		IResourceChangeListener listener = new ConfigXmlChangeReporter(fileName);
		ResourcesPlugin.getWorkspace().addResourceChangeListener(listener, eventMask);
		return listener;
	}

	public static void unregisterChangeListenerForResource(IResourceChangeListener listener) {
		if (listener != null) {
			ResourcesPlugin.getWorkspace().removeResourceChangeListener(listener);
		}
	}

	/**
	 * Logs a warning to the plug-in's log when the variable is set in the environment the IDE runs in;
	 * the build then uses that value rather than the toolchain chosen for the project.
	 */
	public static void checkForEnvironmentConflict(AbstractUIPlugin plugin, String envName) {
		String value = System.getenv(envName);
		if (value != null) {
			plugin.getLog().log(new Status(IStatus.WARNING, plugin.getBundle().getSymbolicName(),
					envName + " is set in the environment (" + value //$NON-NLS-1$
							+ "); builds use it instead of the toolchain chosen for the project.")); //$NON-NLS-1$
		}
	}

	/**
	 * Adds the names of the privileges declared in the config.xml file to the collection.
	 */
	public static void loadPrivilegesFromConfigXml(String path, Collection<String> privileges)
			throws ParserConfigurationException, SAXException, IOException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		NodeList nodes = document.getElementsByTagName(PRIVILEGE_TAG);
		for (int i = 0; i < nodes.getLength(); i++) {
			String name = ((Element) nodes.item(i)).getAttribute(PRIVILEGE_NAME_ATTR);
			if (!name.isEmpty()) {
				privileges.add(name);
			}
		}
	}

	/**
	 * Replaces the privileges declared in the config.xml file by the given ones (in sorted order, at
	 * the end of the widget element).
	 */
	public static void storePrivilegesToConfigXml(String path, Collection<String> privileges)
			throws IOException, SAXException, ParserConfigurationException, TransformerException {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
		NodeList nodes = document.getElementsByTagName(PRIVILEGE_TAG);
		for (int i = nodes.getLength() - 1; i >= 0; i--) {
			Node node = nodes.item(i);
			Node previous = node.getPreviousSibling();
			if (previous != null && previous.getNodeType() == Node.TEXT_NODE
					&& previous.getTextContent().trim().isEmpty()) {
				node.getParentNode().removeChild(previous);
			}
			node.getParentNode().removeChild(node);
		}
		Node widget = document.getElementsByTagName(WIDGET_TAG).item(0);
		if (widget == null) {
			throw new IOException("No widget element in " + path); //$NON-NLS-1$
		}
		Node last = widget.getLastChild();
		String indent = "\n    "; //$NON-NLS-1$
		for (String privilege : new TreeSet<>(privileges)) {
			Element element = document.createElement(PRIVILEGE_TAG);
			element.setAttribute(PRIVILEGE_NAME_ATTR, privilege);
			widget.insertBefore(document.createTextNode(indent), last);
			widget.insertBefore(element, last);
		}
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
		transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
	}

	/**
	 * Maps Pepper interfaces (permissions) to the privileges they need.
	 */
	public static Set<String> getTizenPrivileges(Set<String> permissions) {
		Set<String> privileges = new TreeSet<>();
		Map<String, List<String>> mapping = InterfaceMappingProvider.getInstance().getPrivilegesMapping();
		for (String permission : permissions) {
			List<String> mapped = mapping.get(permission);
			if (mapped != null) {
				privileges.addAll(mapped);
			}
		}
		return privileges;
	}

	/**
	 * Adds the privileges the user added in the project settings and drops those the user removed.
	 */
	public static void updatePrivilegesFromProjPreferences(Set<String> privileges, IProject project) {
		privileges.addAll(getPreferenceList(project, PROJECT_ADD_PRIVILEGES));
		privileges.removeAll(getPreferenceList(project, PROJECT_REMOVE_PRIVILEGES));
	}

	/**
	 * Adds the interfaces that need a privilege the user added in the project settings and drops the
	 * interfaces that need a privilege the user removed.
	 */
	public static void updateInterfacesFromProjPreferences(Set<String> permissions, IProject project) {
		List<String> added = getPreferenceList(project, PROJECT_ADD_PRIVILEGES);
		List<String> removed = getPreferenceList(project, PROJECT_REMOVE_PRIVILEGES);
		Map<String, String> interfaces = InterfaceMappingProvider.getInstance().getInterfaceNames();
		for (Map.Entry<String, List<String>> entry : InterfaceMappingProvider.getInstance()
				.getPrivilegesMapping().entrySet()) {
			// Only the interface's own name goes into the manifest, not the spellings found in sources.
			if (!entry.getKey().equals(interfaces.get(entry.getKey()))) {
				continue;
			}
			for (String privilege : entry.getValue()) {
				if (removed.contains(privilege)) {
					permissions.remove(entry.getKey());
				} else if (added.contains(privilege)) {
					permissions.add(entry.getKey());
				}
			}
		}
	}

	/**
	 * The Pepper interfaces the C/C++ sources of the project use.
	 */
	public static Set<String> gatherPermissionsFromSources(IProject project) throws CoreException {
		Set<String> permissions = new HashSet<>();
		ICProject cproject = CoreModel.getDefault().getCModel().getCProject(project.getName());
		if (cproject == null) {
			return permissions;
		}
		Set<String> found = new HashSet<>();
		cproject.accept(new PepperInterfacesCollector(InterfaceMappingProvider.getInstance().getHeaderMapping(),
				found));
		Map<String, String> interfaces = InterfaceMappingProvider.getInstance().getInterfaceNames();
		for (String name : found) {
			String iface = interfaces.get(name);
			permissions.add(iface != null ? iface : name);
		}
		return permissions;
	}

	/**
	 * The file name of the .nmf manifest in the build directory.
	 */
	public static String getArtifactName(IPath buildDir) throws IOException {
		File[] manifests = buildDir.toFile().listFiles((dir, name) -> name.endsWith(NMF_EXTENSION));
		if (manifests == null || manifests.length == 0) {
			throw new IOException("No " + NMF_EXTENSION + " manifest in " + buildDir.toOSString()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return manifests[0].getName();
	}

	/**
	 * The entries of the manifest's "permissions" array.
	 */
	public static Set<String> getPermissionsFromNmf(File nmf) throws IOException {
		Set<String> permissions = new TreeSet<>();
		JsonNode array = JsonObjectMapper.readTree(nmf).get(NMF_PERMISSIONS);
		if (array != null) {
			for (JsonNode permission : array) {
				permissions.add(permission.asText());
			}
		}
		return permissions;
	}

	private static List<String> getPreferenceList(IProject project, String key) {
		List<String> values = new ArrayList<>();
		Preferences node = new ProjectScope(project).getNode(NACL_PREFERENCES_NODE);
		for (String value : node.get(key, "").split(PRIVILEGES_DELIMITER)) { //$NON-NLS-1$
			if (!value.trim().isEmpty()) {
				values.add(value.trim());
			}
		}
		return values;
	}
}
