/*
 * Lets a JAXB context made from this package's name find the bound classes; each method makes an
 * empty model object.
 */
package org.ixvanix.web.apptemplate.model;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

	public AppTemplate createAppTemplate() {
		return new AppTemplate();
	}

	public Options createOptions() {
		return new Options();
	}

	public TizenTemplateLibraries createTizenTemplateLibraries() {
		return new TizenTemplateLibraries();
	}

}
