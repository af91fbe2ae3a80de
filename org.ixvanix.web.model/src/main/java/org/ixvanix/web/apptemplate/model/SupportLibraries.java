/*
 * JAXB collects each library element here; with none, the getter makes, stores and returns an
 * empty list, so callers share one live list.
 */
package org.ixvanix.web.apptemplate.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The template libraries (by name) a template uses
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SupportLibraries {

	protected List<SupportLibrary> library;

	public List<SupportLibrary> getLibrary() {
		if (library == null) {
			library = new ArrayList<SupportLibrary>();
		}
		return library;
	}
}
