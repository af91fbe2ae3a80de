/*
 * JAXB fills the list with every library element of the file; the getter makes, stores and returns
 * an empty list when there are none, so getLibrary never returns null.
 */
package org.ixvanix.web.apptemplate.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root element of tizen-template-libraries.xml (schema: schema/template-libraries.xsd)
 */
@XmlRootElement(name = "template-libraries")
@XmlAccessorType(XmlAccessType.FIELD)
public class TizenTemplateLibraries {

	protected List<LibraryElement> library;

	public List<LibraryElement> getLibrary() {
		if (library == null) {
			library = new ArrayList<LibraryElement>();
		}
		return library;
	}
}
