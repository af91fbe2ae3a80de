/*
 * Part of the stand-in for CDT's managed build: the managed build information of a project
 * (org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo), kept in the project's .cdtbuild file as
 * <managedbuild projectType="id"><configuration id name extension artifactName managedBuildOn>
 * <option tool="toolId" id="optionId" value="..."><listOptionValue value="..."/></option>...
 * Every change is written through at once.
 */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ManagedBuildInfo implements IManagedBuildInfo {

	public static final String PLUGIN_ID = "org.eclipse.cdt.managedbuilder.core"; //$NON-NLS-1$

	public static final String FILE_NAME = ".cdtbuild"; //$NON-NLS-1$

	private final IProject project;

	private ManagedProject managedProject;

	private boolean loading;

	public ManagedBuildInfo(IProject project) {
		this.project = project;
	}

	IProject getProject() {
		return project;
	}

	public ManagedProject createManagedProject(ProjectType projectType) {
		managedProject = new ManagedProject(this, projectType);
		save();
		return managedProject;
	}

	@Override
	public IManagedProject getManagedProject() {
		return managedProject;
	}

	@Override
	public IConfiguration getDefaultConfiguration() {
		if (managedProject == null || managedProject.getConfigurationList().isEmpty()) {
			return null;
		}
		ICProjectDescription description = CoreModel.getDefault().getProjectDescription(project);
		ICConfigurationDescription active = description == null ? null : description.getActiveConfiguration();
		for (Configuration configuration : managedProject.getConfigurationList()) {
			if (active != null && configuration.getId().equals(active.getId())) {
				return configuration;
			}
		}
		return managedProject.getConfigurationList().get(0);
	}

	@Override
	public String[] getConfigurationNames() {
		List<String> names = new ArrayList<>();
		if (managedProject != null) {
			managedProject.getConfigurationList().forEach(c -> names.add(c.getName()));
		}
		return names.toArray(new String[0]);
	}

	/** @return the information stored in the project's .cdtbuild file, or null when there is none */
	static ManagedBuildInfo load(IProject project) {
		File file = project.getLocation() == null ? null : project.getLocation().append(FILE_NAME).toFile();
		if (file == null || !file.isFile()) {
			return null;
		}
		ManagedBuildInfo info = new ManagedBuildInfo(project);
		info.loading = true;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			ProjectType projectType = BuildDefinitions.getProjectType(root.getAttribute("projectType")); //$NON-NLS-1$
			if (projectType == null) {
				log("Unknown project type " + root.getAttribute("projectType") + " in " + file, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				return info;
			}
			info.createManagedProject(projectType);
			NodeList configs = root.getElementsByTagName("configuration"); //$NON-NLS-1$
			for (int i = 0; i < configs.getLength(); i++) {
				Element config = (Element) configs.item(i);
				Configuration extension = projectType.getConfiguration(config.getAttribute("extension")); //$NON-NLS-1$
				if (extension == null) {
					continue;
				}
				Configuration configuration = (Configuration) info.managedProject.createConfiguration(extension,
						config.getAttribute("id")); //$NON-NLS-1$
				if (config.hasAttribute("artifactName")) { //$NON-NLS-1$
					configuration.setArtifactName(config.getAttribute("artifactName")); //$NON-NLS-1$
				}
				((Builder) configuration.getBuilder())
						.load(!"false".equals(config.getAttribute("managedBuildOn"))); //$NON-NLS-1$ //$NON-NLS-2$
				NodeList options = config.getElementsByTagName("option"); //$NON-NLS-1$
				for (int j = 0; j < options.getLength(); j++) {
					Element option = (Element) options.item(j);
					for (Tool tool : ((ToolChain) configuration.getToolChain()).getToolList()) {
						Option o = (Option) tool.getOptionById(option.getAttribute("id")); //$NON-NLS-1$
						if (tool.getId().equals(option.getAttribute("tool")) && o != null) { //$NON-NLS-1$
							o.setValue(readValue(o, option));
						}
					}
				}
			}
		} catch (Exception e) {
			log("Cannot read " + file, e); //$NON-NLS-1$
		} finally {
			info.loading = false;
		}
		return info;
	}

	private static Object readValue(Option option, Element element) {
		if (option.isList()) {
			List<String> values = new ArrayList<>();
			NodeList items = element.getElementsByTagName("listOptionValue"); //$NON-NLS-1$
			for (int i = 0; i < items.getLength(); i++) {
				values.add(((Element) items.item(i)).getAttribute("value")); //$NON-NLS-1$
			}
			return values;
		}
		String value = element.getAttribute("value"); //$NON-NLS-1$
		return option.type() == Option.BOOLEAN ? (Object) Boolean.valueOf(value) : value;
	}

	/**
	 * Every change rebuilds and rewrites the whole .cdtbuild file at once, while CDT keeps these
	 * settings in the project's .cproject and only writes them when the project description is
	 * saved.
	 */
	synchronized void save() {
		if (loading || project.getLocation() == null) {
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("managedbuild"); //$NON-NLS-1$
			doc.appendChild(root);
			if (managedProject != null) {
				root.setAttribute("projectType", managedProject.getProjectType().getId()); //$NON-NLS-1$
				for (Configuration configuration : managedProject.getConfigurationList()) {
					Element config = doc.createElement("configuration"); //$NON-NLS-1$
					config.setAttribute("id", configuration.getId()); //$NON-NLS-1$
					config.setAttribute("name", configuration.getName()); //$NON-NLS-1$
					config.setAttribute("extension", configuration.getExtension().getId()); //$NON-NLS-1$
					config.setAttribute("artifactName", configuration.getArtifactName()); //$NON-NLS-1$
					config.setAttribute("managedBuildOn", //$NON-NLS-1$
							Boolean.toString(configuration.getBuilder().isManagedBuildOn()));
					for (Tool tool : ((ToolChain) configuration.getToolChain()).getToolList()) {
						for (Option option : tool.getOptionList()) {
							if (option.isValueSet()) {
								Element o = doc.createElement("option"); //$NON-NLS-1$
								o.setAttribute("tool", tool.getId()); //$NON-NLS-1$
								o.setAttribute("id", option.getId()); //$NON-NLS-1$
								Object value = option.getValue();
								if (value instanceof List) {
									for (Object item : (List<?>) value) {
										Element v = doc.createElement("listOptionValue"); //$NON-NLS-1$
										v.setAttribute("value", String.valueOf(item)); //$NON-NLS-1$
										o.appendChild(v);
									}
								} else {
									o.setAttribute("value", String.valueOf(value)); //$NON-NLS-1$
								}
								config.appendChild(o);
							}
						}
					}
					root.appendChild(config);
				}
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.transform(new DOMSource(doc), new StreamResult(project.getLocation().append(FILE_NAME).toFile()));
			if (project.isOpen()) {
				project.getFile(FILE_NAME).refreshLocal(IResource.DEPTH_ZERO, null);
			}
		} catch (Exception e) {
			log("Cannot write " + FILE_NAME + " of " + project.getName(), e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	static void log(String message, Throwable e) {
		Platform.getLog(ManagedBuildInfo.class).log(new Status(IStatus.ERROR, PLUGIN_ID, message, e));
	}
}
