/*
 * Wraps one "template" element of the template extension point and answers queries by reading its
 * child elements. getInterface and getFinalPerspective look up the contributeTemplate child whose
 * type attribute matches a widget type, ignoring case. getFilterPattern reads the first
 * buildResourceFilter child, and getOptionControls instantiates every optionControl child.
 */
package org.ixvanix.web.project.wizard.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.Assert;
import org.ixvanix.web.project.wizard.extension.ITemplateContributor;
import org.ixvanix.web.project.wizard.extension.ITemplateOptionControl;

public class ExtensionTemplate {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	private final String TYPE_ATTRIBUTE = "type";
	private final String PERSPECTIVE_ATTRIBUTE = "finalPerspective";
	private final String CONTRIBUTE_ELEMENT = "contributeTemplate";

	private final String EXECUTION_ATTRIBUTE = "class";

	private final String FILTER_ELEMENT = "buildResourceFilter";
	private final String FILTER_ATTRIBUTE = "pattern";

	private final String CONTROL_ELEMENT = "optionControl";

	/**
	 * The constructor asserts this is not null.
	 */
	private IConfigurationElement configuraionElement = null;

	public ExtensionTemplate(IConfigurationElement configuraionElement) {
		Assert.notNull(configuraionElement);
		this.configuraionElement = configuraionElement;
	}

	protected IConfigurationElement getConfigurationElement() {
		return configuraionElement;
	}

	protected IConfigurationElement[] getChildElement(String elementName) {
		return getConfigurationElement().getChildren(elementName);
	}

	/**
	 * The contributor's name, which the loader passes to Platform.getBundle to find the bundle's
	 * template files.
	 */
	public String getPluginID() {
		return getConfigurationElement().getContributor().getName();
	}

	/**
	 * "WebApp" matches "webapp". Returns the first matching element whose class instantiates to an
	 * ITemplateContributor. A CoreException is logged and the search moves on. Returns null when
	 * nothing fits, and each call creates a new instance.
	 */
	public ITemplateContributor getInterface(String templateType) {
		Assert.notNull(templateType);

		for (IConfigurationElement element : getChildElement(CONTRIBUTE_ELEMENT)) {
			try {
				String type = element.getAttribute(TYPE_ATTRIBUTE);
				if (type == null || !type.equalsIgnoreCase(templateType)) {
					continue;
				}

				Object obj = element.createExecutableExtension(EXECUTION_ATTRIBUTE);

				if (!(obj instanceof ITemplateContributor)) {
					continue;
				}

				return (ITemplateContributor) obj;
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			}
		}

		return null;
	}

	/**
	 * Reads only the first element whose type matches, and its attribute may be null; later
	 * matches are not consulted.
	 */
	public String getFinalPerspective(String templateType) {
		Assert.notNull(templateType);

		for (IConfigurationElement element : getChildElement(CONTRIBUTE_ELEMENT)) {
			String type = element.getAttribute(TYPE_ATTRIBUTE);

			if (type == null || !type.equalsIgnoreCase(templateType)) {
				continue;
			}
			return element.getAttribute(PERSPECTIVE_ATTRIBUTE);
		}

		return null;
	}

	/**
	 * Only the first buildResourceFilter element counts; returns null when there is none.
	 */
	public String getFilterPattern() {
		IConfigurationElement[] children = getChildElement(FILTER_ELEMENT);

		if (children.length != 0) {
			IConfigurationElement element = children[0];
			return element.getAttribute(FILTER_ATTRIBUTE);
		}
		return null;
	}

	/**
	 * Creates a fresh instance for each optionControl element and drops any that fail or do not
	 * implement ITemplateOptionControl. Returns an empty array when none qualify.
	 */
	public ITemplateOptionControl[] getOptionControls() {
		List<ITemplateOptionControl> list = new ArrayList<ITemplateOptionControl>();

		for (IConfigurationElement element : getChildElement(CONTROL_ELEMENT)) {
			try {
				Object obj = element.createExecutableExtension(EXECUTION_ATTRIBUTE);
				if (obj instanceof ITemplateOptionControl) {
					list.add((ITemplateOptionControl) obj);
				}
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return list.toArray(new ITemplateOptionControl[] {});
	}
}
