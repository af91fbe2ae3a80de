package org.ixvanix.web.project.wizard.extension;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.ixvanix.web.editor.configuration.ConfigurationException;
import org.ixvanix.web.editor.configuration.ConfiguratorFactory;
import org.ixvanix.web.editor.configuration.IMobileConfigurator;
import org.ixvanix.web.editor.configuration.ITizenConfigurator;
import org.ixvanix.web.project.builder.WebWidgetNature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sets up a web project: its config.xml, the JavaScript libraries of content assist and the
 * natures of validation
 */
public class WebProjectCreator {

	/**
	 * The validation nature of the web widget validator
	 */
	public static final String VALIDATION_NATURE_ID = "org.ixvanix.webwidget.nature"; //$NON-NLS-1$

	/**
	 * The JavaScript nature
	 */
	public static final String JS_NATURE_ID = "org.eclipse.wst.jsdt.core.jsNature"; //$NON-NLS-1$

	/**
	 * The project's JavaScript include path
	 */
	public static final String INCLUDE_PATH_FILE = ".settings/.jsdtscope"; //$NON-NLS-1$

	private static final String[] WEB_CONTAINERS = { "org.ixvanix.web.project.initializer.WebLibraryInitializer", //$NON-NLS-1$
			"org.ixvanix.web.project.initializer.W3CLibraryInitializer", //$NON-NLS-1$
			"org.ixvanix.web.project.initializer.TizenLibraryInitializer" }; //$NON-NLS-1$

	private static final String[] WEB_WIDGET_CONTAINERS = {
			"org.ixvanix.web.project.initializer.WebWidgetECMA3LibraryInitializer", //$NON-NLS-1$
			"org.ixvanix.web.project.initializer.WebWidgetTizenLibraryInitializer" }; //$NON-NLS-1$

	/**
	 * The "REST Support" container of the REST plug-in, which serves rest.js
	 */
	private static final String REST_CONTAINER = "org.ixvanix.web.rest.RestInitializer"; //$NON-NLS-1$

	private static final String REST_PLUGIN_ID = "org.ixvanix.web.rest"; //$NON-NLS-1$

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private final IProject project;

	public WebProjectCreator(IProject project) {
		this.project = project;
	}

	/**
	 * Returns the project's config.xml; a project without one gets a new config.xml that starts
	 * at index.html
	 */
	public ITizenConfigurator getConfiguration(IProgressMonitor monitor) throws ConfigurationException {
		IFile file = project.getFile(ConfiguratorFactory.CONFIG_FILE_NAME);
		if (!file.exists()) {
			String name = project.getName().replaceAll("\\s", "").replace("&", "&amp;").replace("<", "&lt;") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
					.replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			String text = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
					+ "<widget xmlns=\"http://www.w3.org/ns/widgets\" xmlns:tizen=\"http://ixvanix.org/ns/widgets\" id=\"http://yourdomain/" //$NON-NLS-1$
					+ name + "\" version=\"1.0.0\" viewmodes=\"maximized\">\n" //$NON-NLS-1$
					+ "    <content src=\"index.html\"/>\n    <name>" + name + "</name>\n</widget>\n"; //$NON-NLS-1$ //$NON-NLS-2$
			try {
				file.create(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), true, monitor);
			} catch (CoreException e) {
				throw new ConfigurationException("Cannot write " + file.getFullPath(), e); //$NON-NLS-1$
			}
		}
		return ConfiguratorFactory.unmarshalWidgetConfiguration(project);
	}

	/**
	 * Gives config.xml the application element of this project: the app id is the package (the
	 * one there, else a new one) and the project name
	 */
	public void initializeConfiguration(IProgressMonitor monitor) throws ConfigurationException {
		ITizenConfigurator configurator = getConfiguration(monitor);
		if (configurator instanceof IMobileConfigurator) {
			String appId = configurator.getApplicationAppID();
			String appPackage = appId == null ? null : appId.split("\\.")[0]; //$NON-NLS-1$
			((IMobileConfigurator) configurator).setApplication(project.getName(), appPackage, null);
		}
		ConfiguratorFactory.marshalWidgetConfiguration(configurator);
	}

	/**
	 * Adds the natures of validation that are installed
	 */
	public void addNaturesForValidation(IProgressMonitor monitor) throws CoreException {
		if (ResourcesPlugin.getWorkspace().getNatureDescriptor(VALIDATION_NATURE_ID) == null) {
			return;
		}
		addNature(VALIDATION_NATURE_ID, monitor);
	}

	/**
	 * Adds the JavaScript libraries of content assist to the project's include path
	 */
	public void initializeJSLib(IProgressMonitor monitor) throws CoreException, IOException {
		initializeJSLib(monitor, null);
	}

	/**
	 * Gives the project the JavaScript nature (when installed) and an include path
	 * ({@value #INCLUDE_PATH_FILE}) with the library containers of its kind: web widget or web
	 * application, and the REST plug-in's container when that is installed. A project that has an
	 * include path keeps it. The jQuery version the template
	 * copied is only logged: no container depends on it.
	 */
	public void initializeJSLib(IProgressMonitor monitor, String jqueryVersion) throws CoreException, IOException {
		logger.debug("JavaScript libraries of {} (jQuery {})", project.getName(), jqueryVersion); //$NON-NLS-1$
		if (ResourcesPlugin.getWorkspace().getNatureDescriptor(JS_NATURE_ID) != null) {
			addNature(JS_NATURE_ID, monitor);
		}
		IFile file = project.getFile(INCLUDE_PATH_FILE);
		if (file.exists()) {
			return;
		}
		String[] containers = project.hasNature(WebWidgetNature.NATURE_ID) ? WEB_WIDGET_CONTAINERS : WEB_CONTAINERS;
		StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<classpath>\n"); //$NON-NLS-1$
		text.append("\t<classpathentry kind=\"src\" path=\"\"/>\n"); //$NON-NLS-1$
		for (String container : containers) {
			text.append("\t<classpathentry kind=\"con\" path=\"").append(container).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (Platform.getBundle(REST_PLUGIN_ID) != null) {
			text.append("\t<classpathentry kind=\"con\" path=\"").append(REST_CONTAINER).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		text.append("</classpath>\n"); //$NON-NLS-1$
		if (!file.getParent().exists()) {
			((IFolder) file.getParent()).create(true, true, monitor);
		}
		file.create(new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)), true, monitor);
	}

	private void addNature(String natureId, IProgressMonitor monitor) throws CoreException {
		IProjectDescription description = project.getDescription();
		if (!description.hasNature(natureId)) {
			String[] natures = description.getNatureIds();
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = natureId;
			description.setNatureIds(newNatures);
			project.setDescription(description, monitor);
		}
	}
}
