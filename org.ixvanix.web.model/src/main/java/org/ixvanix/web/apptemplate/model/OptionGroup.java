/*
 * JAXB fills a group's name and its option elements; getOption stores and returns an empty list
 * when none were read, so callers always get the same live list.
 */
package org.ixvanix.web.apptemplate.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * A titled group of options on the wizard's option page
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OptionGroup {

	@XmlAttribute(name = "name", required = true)
	protected String name;
	protected List<Option> option;

	public String getName() {
		return name;
	}

	public List<Option> getOption() {
		if (option == null) {
			option = new ArrayList<Option>();
		}
		return option;
	}
}
