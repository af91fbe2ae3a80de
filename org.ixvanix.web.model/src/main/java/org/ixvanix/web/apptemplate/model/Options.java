package org.ixvanix.web.apptemplate.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The options of a template: the libraries it uses and the option groups the user may change
 */
@XmlRootElement(name = "options")
@XmlAccessorType(XmlAccessType.FIELD)
public class Options {

	@XmlElement(name = "support-libraries")
	protected SupportLibraries supportLibraries;
	@XmlElement(name = "option-group")
	protected List<OptionGroup> optionGroup;

	public SupportLibraries getSupportLibraries() {
		return supportLibraries;
	}

	public List<OptionGroup> getOptionGroup() {
		if (optionGroup == null) {
			optionGroup = new ArrayList<OptionGroup>();
		}
		return optionGroup;
	}
}
