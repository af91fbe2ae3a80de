/*
 * Stand-in for CDT's project description (org.eclipse.cdt.core.settings.model.ICProjectDescription): the build
 * configurations of a C/C++ project with their contributed environment, kept in the project's .cproject file as
 * <cproject active="id"><configuration id name buildSystemId><variable name value operation delimiter/>...
 */
package org.eclipse.cdt.internal.core.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.envvar.EnvironmentVariable;
import org.eclipse.cdt.core.envvar.IEnvironmentVariable;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.extension.CConfigurationData;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ProjectDescription implements ICProjectDescription {

	public static final String FILE_NAME = ".cproject"; //$NON-NLS-1$

	private final IProject project;

	private final List<ConfigurationDescription> configurations = new ArrayList<>();

	private String activeId;

	public ProjectDescription(IProject project) {
		this.project = project;
	}

	/**
	 * @return the description stored in the project's .cproject file, or null when there is none
	 */
	public static ProjectDescription load(IProject project) {
		if (project == null || project.getLocation() == null) {
			return null;
		}
		File file = project.getLocation().append(FILE_NAME).toFile();
		if (!file.isFile()) {
			return null;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			ProjectDescription description = new ProjectDescription(project);
			description.activeId = doc.getDocumentElement().getAttribute("active"); //$NON-NLS-1$
			NodeList configs = doc.getElementsByTagName("configuration"); //$NON-NLS-1$
			for (int i = 0; i < configs.getLength(); i++) {
				Element config = (Element) configs.item(i);
				ConfigurationDescription cfg = new ConfigurationDescription(description, config.getAttribute("id"), //$NON-NLS-1$
						config.getAttribute("name"), config.getAttribute("buildSystemId")); //$NON-NLS-1$ //$NON-NLS-2$
				NodeList vars = config.getElementsByTagName("variable"); //$NON-NLS-1$
				for (int j = 0; j < vars.getLength(); j++) {
					Element var = (Element) vars.item(j);
					String delimiter = var.hasAttribute("delimiter") ? var.getAttribute("delimiter") : null; //$NON-NLS-1$ //$NON-NLS-2$
					cfg.variables.put(var.getAttribute("name"), new EnvironmentVariable(var.getAttribute("name"), //$NON-NLS-1$ //$NON-NLS-2$
							var.getAttribute("value"), Integer.parseInt(var.getAttribute("operation")), delimiter)); //$NON-NLS-1$ //$NON-NLS-2$
				}
				description.configurations.add(cfg);
			}
			return description;
		} catch (Exception e) {
			CCorePlugin.log("Cannot read " + file, e); //$NON-NLS-1$
			return null;
		}
	}

	public void save(IProject project) throws CoreException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("cproject"); //$NON-NLS-1$
			doc.appendChild(root);
			if (getActiveConfiguration() != null) {
				root.setAttribute("active", getActiveConfiguration().getId()); //$NON-NLS-1$
			}
			for (ConfigurationDescription cfg : configurations) {
				Element config = doc.createElement("configuration"); //$NON-NLS-1$
				config.setAttribute("id", cfg.getId()); //$NON-NLS-1$
				config.setAttribute("name", cfg.getName()); //$NON-NLS-1$
				config.setAttribute("buildSystemId", cfg.getBuildSystemId()); //$NON-NLS-1$
				for (IEnvironmentVariable var : cfg.variables.values()) {
					Element variable = doc.createElement("variable"); //$NON-NLS-1$
					variable.setAttribute("name", var.getName()); //$NON-NLS-1$
					variable.setAttribute("value", var.getValue() == null ? "" : var.getValue()); //$NON-NLS-1$ //$NON-NLS-2$
					variable.setAttribute("operation", Integer.toString(var.getOperation())); //$NON-NLS-1$
					if (var.getDelimiter() != null) {
						variable.setAttribute("delimiter", var.getDelimiter()); //$NON-NLS-1$
					}
					config.appendChild(variable);
				}
				root.appendChild(config);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(doc),
					new StreamResult(project.getLocation().append(FILE_NAME).toFile()));
			project.getFile(FILE_NAME).refreshLocal(IResource.DEPTH_ZERO, null);
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw new CoreException(CCorePlugin.createStatus("Cannot write " + FILE_NAME + " of " + project.getName(), e)); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public ICConfigurationDescription getActiveConfiguration() {
		ICConfigurationDescription active = getConfigurationById(activeId);
		return active != null || configurations.isEmpty() ? active : configurations.get(0);
	}

	@Override
	public ICConfigurationDescription getConfigurationById(String id) {
		for (ConfigurationDescription cfg : configurations) {
			if (cfg.getId().equals(id)) {
				return cfg;
			}
		}
		return null;
	}

	@Override
	public ICConfigurationDescription createConfiguration(String buildSystemId, CConfigurationData data) {
		// There is no write-access check, so a description loaded for reading can still be changed
		// here, whereas CDT throws WriteAccessException on a read-only description; a
		// configuration with the same id is replaced rather than kept.
		ConfigurationDescription cfg = new ConfigurationDescription(this, data.getId(), data.getName(), buildSystemId);
		configurations.removeIf(c -> c.getId().equals(data.getId()));
		configurations.add(cfg);
		return cfg;
	}
}
