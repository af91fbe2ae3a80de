/*
 * Wraps the JAXB root taken from the element once at construction; both getters read that root,
 * and getLibraries hands back its live library list, so changes show through.
 */
package org.ixvanix.web.model.impl;

import javax.xml.bind.JAXBElement;

import org.ixvanix.web.apptemplate.model.LibraryElement;
import org.ixvanix.web.apptemplate.model.TizenTemplateLibraries;
import org.ixvanix.web.model.ITizenTemplateLibraries;

public class TizenTemplateLibrariesImpl implements ITizenTemplateLibraries {

	private final TizenTemplateLibraries libraries;

	public TizenTemplateLibrariesImpl(JAXBElement<TizenTemplateLibraries> element) {
		this.libraries = element.getValue();
	}

	@Override
	public TizenTemplateLibraries getModelLibraries() {
		return libraries;
	}

	@Override
	public Iterable<LibraryElement> getLibraries() {
		return libraries.getLibrary();
	}
}
