package org.ixvanix.web.project.wizard.extension;

/**
 * An option control a template extension contributes (element "optionControl" of the extension
 * point org.ixvanix.web.project.templates); handed to the contributors of the templates
 */
public interface ITemplateOptionControl {
}
