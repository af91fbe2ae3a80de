/*
 * Singleton loader that turns template extension contributions into wizard nodes, then answers
 * per-template questions from the extension that supplied each template. makeExtensionTemplates
 * scans each contributing bundle's "templates" folder for descriptor XML files. It builds the
 * Category path from each file's folder depth and records which extension produced each
 * ProjectTemplate. The lookup methods go through ExtensionCabinet, which asks the recorded
 * extension or otherwise tries every extension in registry order. initialize fills the shared
 * extension list, and makeExtensionTemplates fills the template-to-extension map.
 */
package org.ixvanix.web.project.wizard.model;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.URIUtil;
import org.osgi.framework.Bundle;
import org.ixvanix.common.ui.wizards.model.Category;
import org.ixvanix.web.model.TizenAppTemplate;
import org.ixvanix.web.model.TizenModelFactory;
import org.ixvanix.web.project.wizard.extension.ITemplateContributor;
import org.ixvanix.web.project.wizard.extension.ITemplateOptionControl;

public class ExtensionTemplateLoader extends AbstractTemplateLoader {

	/**
	 * Each subclass supplies getData, which picks one value out of an ExtensionTemplate for a
	 * widget type.
	 */
	protected abstract class ExtensionCabinet<T> {

		public abstract T getData(ExtensionTemplate template, String weidgetType);

		/**
		 * A template recorded by makeExtensionTemplates is answered only by its own extension,
		 * even when that gives null. Any other template takes the first non-null result across all
		 * extensions.
		 */
		public T excute(ProjectTemplate template) {
			T data = null;
			String weidgetType = template.getWidgetType();

			if (templateMatcher.containsKey((template))) {
				ExtensionTemplate extensionTemplate = templateMatcher.get(template);
				data = getData(extensionTemplate, weidgetType);
			} else {
				for (ExtensionTemplate extensionTemplate : templates) {
					data = getData(extensionTemplate, weidgetType);
					if (data != null) {
						break;
					}
				}
			}
			return data;
		}
	}

	public static final String TEMPLATE_EXTENTION_ID = "org.ixvanix.web.project.templates";

	public static final String ROOT_ELEMENT = "template";

	/**
	 * Created when the class is initialized; its constructor runs initialize(), so the extension
	 * registry is read at that point.
	 */
	private static ExtensionTemplateLoader instance = new ExtensionTemplateLoader();

	private List<ExtensionTemplate> templates;

	private Map<ProjectTemplate, ExtensionTemplate> templateMatcher;

	private ExtensionTemplateLoader() {
	}

	public static ExtensionTemplateLoader getInstance() {
		return instance;
	}

	@Override
	protected void initialize() {
		templateMatcher = new HashMap<ProjectTemplate, ExtensionTemplate>();
		templates = getTemplatePlugins();
	}

	/**
	 * Keeps only top-level elements named "template", in registry order, and that order becomes
	 * ExtensionCabinet's fallback order.
	 */
	protected List<ExtensionTemplate> getTemplatePlugins() {
		List<ExtensionTemplate> resultList = new ArrayList<ExtensionTemplate>();
		IExtensionRegistry reg = Platform.getExtensionRegistry();
		IConfigurationElement[] configurationElements = reg
				.getConfigurationElementsFor(TEMPLATE_EXTENTION_ID);

		for (IConfigurationElement element : configurationElements) {
			if (ROOT_ELEMENT.equals(element.getName())) {
				resultList.add(new ExtensionTemplate(element));
			}
		}
		return resultList;
	}

	public ITemplateContributor getInterface(ProjectTemplate template) {
		ExtensionCabinet<ITemplateContributor> cabinet = new ExtensionCabinet<ITemplateContributor>() {
			@Override
			public ITemplateContributor getData(ExtensionTemplate template,
					String weidgetType) {
				return template.getInterface(weidgetType);
			}
		};
		return cabinet.excute(template);
	}

	public String getFinalPerspective(ProjectTemplate template) {
		ExtensionCabinet<String> cabinet = new ExtensionCabinet<String>() {
			@Override
			public String getData(ExtensionTemplate template, String weidgetType) {
				return template.getFinalPerspective(weidgetType);
			}
		};
		return cabinet.excute(template);
	}

	/**
	 * Yields a pattern only from an extension that also has a contributor for the template's
	 * widget type.
	 */
	public String getFilterPattern(ProjectTemplate template) {
		ExtensionCabinet<String> cabinet = new ExtensionCabinet<String>() {
			@Override
			public String getData(ExtensionTemplate template, String weidgetType) {
				if (template.getInterface(weidgetType) != null) {
					return template.getFilterPattern();
				}
				return null;
			}
		};
		return cabinet.excute(template);
	}

	/**
	 * Gathers option controls from every extension in extension order, with no regard to any
	 * template.
	 */
	public ITemplateOptionControl[] getTemplateOptionControl() {
		List<ITemplateOptionControl> list = new ArrayList<ITemplateOptionControl>();
		for (ExtensionTemplate template : templates) {
			list.addAll(Arrays.asList(template.getOptionControls()));
		}
		return list.toArray(new ITemplateOptionControl[] {});
	}

	/**
	 * Bundles with no descriptor files are skipped. Files are sorted by URL path, so nodes are
	 * created in a stable order. Only templates that load successfully are recorded in
	 * templateMatcher.
	 */
	public void makeExtensionTemplates(Category rootGroup) {
		for (ExtensionTemplate extensionTemplate : templates) {
			Bundle bundle = Platform.getBundle(extensionTemplate.getPluginID());
			// The bundle's "templates" folder; each descriptor path is later made relative to it.
			URL rootURL = bundle.getEntry("templates");
			Enumeration<URL> entries = bundle.findEntries("templates",
					APP_TEMPLATE_XML, true);
			if (entries == null) {
				continue;
			}
			List<URL> urlList = Collections.list(entries);
			Collections.sort(urlList, ascendingOrder);

			for (URL entryURL : urlList) {
				ProjectTemplate createdModel = createModel(rootGroup, rootURL,
						entryURL);
				if (createdModel != null) {
					templateMatcher.put(createdModel, extensionTemplate);
				}
			}
		}
	}

	/**
	 * Folder depth below "templates" shapes the tree. Web/Basic/Blank/tizen-app-template.xml has 4
	 * segments, so Web becomes the tab group and Basic the entry.
	 * Web/UI/Basic/Blank/tizen-app-template.xml has 5, so UI becomes a category between them and
	 * Basic the entry. Paths with fewer than 4 segments are rejected with null.
	 */
	private ProjectTemplate createModel(Category rootGroup, URL rootURL,
			URL entryURL) {
		String rootPathStr = convertBundleURLtoString(rootURL);
		String entryPathStr = convertBundleURLtoString(entryURL);

		IPath rootPath = new Path(rootPathStr);
		IPath entryPath = new Path(entryPathStr);

		// Both are file-system paths, so this drops the bundle location and leaves the folders
		// below "templates".
		IPath relativePath = entryPath.makeRelativeTo(rootPath);
		int pathSize = relativePath.segmentCount();

		if (pathSize < 4) {
			logger.error("At least, template category depth is more than 3 in the 'templates' directory : "
					+ entryPath);
			return null;
		}

		Category tabGroup = getGroup(rootGroup, relativePath.segment(0), null);

		Category subCategory;
		if (pathSize == 4) {
			subCategory = createEntry(tabGroup, relativePath.segment(1));

		} else {
			Category category = getGroup(tabGroup, relativePath.segment(1));
			subCategory = createEntry(category, relativePath.segment(2));
		}

		try {
			TizenAppTemplate tizenAppTemplate = TizenModelFactory
					.unmarshalAppTemplate(entryPathStr);
			if (tizenAppTemplate == null) {
				return null;
			}

			return createProjectTemplate(subCategory, tizenAppTemplate);
		} catch (FileNotFoundException e) {
			logger.error("Failed to read template xml", e);
		}

		return null;
	}

	/**
	 * Resolves a bundle URL to a local file URL and returns its path part; on failure it logs the
	 * error and returns an empty string.
	 */
	private String convertBundleURLtoString(URL url) {
		URL realURL;
		URI realURI = null;
		try {
			realURL = FileLocator.toFileURL(url);
			realURI = URIUtil.toURI(realURL);
		} catch (IOException e) {
			logger.error("Error", e);
		} catch (URISyntaxException e) {
			logger.error("Error", e);
		}
		return realURI == null ? "" : realURI.getPath();
	}

	/**
	 * Plain string order, so "B" sorts before "a" and "10" before "9".
	 */
	private final Comparator<URL> ascendingOrder = new Comparator<URL>() {
		@Override
		public int compare(URL arg0, URL arg1) {
			return arg0.getPath().compareTo(arg1.getPath());
		}
	};

}
