/*
 * Gives a read library list both as its JAXB root object and as its library entries.
 */
package org.ixvanix.web.model;

import org.ixvanix.web.apptemplate.model.LibraryElement;
import org.ixvanix.web.apptemplate.model.TizenTemplateLibraries;

/**
 * A tizen-template-libraries.xml
 */
public interface ITizenTemplateLibraries {

	TizenTemplateLibraries getModelLibraries();

	Iterable<LibraryElement> getLibraries();
}
