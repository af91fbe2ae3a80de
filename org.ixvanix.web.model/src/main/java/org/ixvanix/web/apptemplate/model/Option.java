/*
 * One option read by JAXB: its name, its on/off value and the files it covers, kept in a live
 * list.
 */
package org.ixvanix.web.apptemplate.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * An on/off choice: the project keeps the option's files only when it is on
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Option {

	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "value")
	protected Boolean value;
	protected List<String> file;

	public String getName() {
		return name;
	}

	public boolean isValue() {
		// An absent value attribute counts as on; once setValue runs, the stored flag decides.
		return value == null || value.booleanValue();
	}

	public void setValue(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public List<String> getFile() {
		if (file == null) {
			file = new ArrayList<String>();
		}
		return file;
	}
}
