package org.ixvanix.web.editor.configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.config.schema.model.ObjectFactory;
import org.ixvanix.web.config.schema.model.Widget;
import org.w3c.dom.Node;

/**
 * Reads and writes a project's config.xml through the JAXB model
 */
public class ConfiguratorFactory {

	public static final String CONFIG_FILE_NAME = "config.xml"; //$NON-NLS-1$

	private static JAXBContext context;

	private ConfiguratorFactory() {
	}

	/**
	 * The context is made from the model package with the model bundle's class loader, which
	 * finds the JAXB runtime named in the package's jaxb.properties.
	 */
	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName(),
					ObjectFactory.class.getClassLoader());
		}
		return context;
	}

	/**
	 * Reads &lt;project&gt;/config.xml
	 *
	 * @throws ConfigurationException when the file is missing or no valid config.xml
	 */
	public static ITizenConfigurator unmarshalWidgetConfiguration(IProject project)
			throws ConfigurationException {
		if (project == null) {
			throw new ConfigurationException("No project"); //$NON-NLS-1$
		}
		IFile file = project.getFile(CONFIG_FILE_NAME);
		if (!file.exists()) {
			throw new ConfigurationException(file.getFullPath() + " does not exist"); //$NON-NLS-1$
		}
		try (InputStream in = file.getContents(true)) {
			return unmarshalWidgetConfiguration(project, in);
		} catch (CoreException | java.io.IOException e) {
			throw new ConfigurationException("Cannot read " + file.getFullPath(), e); //$NON-NLS-1$
		}
	}

	/**
	 * Reads a config.xml of the project from the stream, such as an editor's unsaved text
	 */
	public static ITizenConfigurator unmarshalWidgetConfiguration(IProject project, InputStream in)
			throws ConfigurationException {
		Object root;
		try {
			root = getContext().createUnmarshaller().unmarshal(in);
		} catch (JAXBException e) {
			throw new ConfigurationException("Cannot parse " + CONFIG_FILE_NAME, e); //$NON-NLS-1$
		}
		if (!(root instanceof Widget)) {
			throw new ConfigurationException(CONFIG_FILE_NAME + " has no widget root element"); //$NON-NLS-1$
		}
		MobileConfiguratorImpl configurator = new MobileConfiguratorImpl();
		configurator.init(project, (Widget) root);
		return configurator;
	}

	/**
	 * Returns the configuration as config.xml text
	 */
	public static String marshalToString(ITizenConfigurator configurator) throws ConfigurationException {
		try {
			Marshaller marshaller = getContext().createMarshaller();
			DOMResult dom = new DOMResult();
			marshaller.marshal(configurator.getWidget(), dom);
			// The reader keeps no whitespace-only text between elements, so the output is indented
			// anew: whitespace-only text is dropped and the transformer indents every element.
			removeWhitespaceText(dom.getNode());
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
			transformer.setOutputProperty(OutputKeys.INDENT, "yes"); //$NON-NLS-1$
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4"); //$NON-NLS-1$ //$NON-NLS-2$
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			transformer.transform(new DOMSource(dom.getNode()), new StreamResult(out));
			return out.toString(StandardCharsets.UTF_8);
		} catch (JAXBException | TransformerException e) {
			throw new ConfigurationException("Cannot write " + CONFIG_FILE_NAME, e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns a deep copy of a model element that is a root element, such as an AppWidget
	 */
	@SuppressWarnings("unchecked")
	public static <T> T copyElement(T element) throws ConfigurationException {
		try {
			DOMResult dom = new DOMResult();
			getContext().createMarshaller().marshal(element, dom);
			return (T) getContext().createUnmarshaller().unmarshal(dom.getNode());
		} catch (JAXBException e) {
			throw new ConfigurationException("Cannot copy " + element, e); //$NON-NLS-1$
		}
	}

	private static void removeWhitespaceText(Node node) {
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				removeWhitespaceText(child);
			}
			child = next;
		}
	}

	/**
	 * Writes the configuration to &lt;project&gt;/config.xml
	 */
	public static void marshalWidgetConfiguration(ITizenConfigurator configurator)
			throws ConfigurationException {
		IFile file = configurator.getProject().getFile(CONFIG_FILE_NAME);
		byte[] bytes = marshalToString(configurator).getBytes(StandardCharsets.UTF_8);
		try {
			if (file.exists()) {
				file.setContents(new ByteArrayInputStream(bytes), true, true, null);
			} else {
				file.create(new ByteArrayInputStream(bytes), true, null);
			}
		} catch (CoreException e) {
			throw new ConfigurationException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
		}
	}
}
