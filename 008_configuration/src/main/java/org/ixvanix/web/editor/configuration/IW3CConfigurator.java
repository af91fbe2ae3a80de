package org.ixvanix.web.editor.configuration;

import java.util.List;

import org.ixvanix.web.config.schema.model.Access;
import org.ixvanix.web.config.schema.model.DataBoolean;

/**
 * The W3C widget part of config.xml
 */
public interface IW3CConfigurator {

	/**
	 * Returns the src of the W3C content element (the start page), or null
	 */
	String getContentSrc();

	/**
	 * Returns the live access elements in document order
	 */
	List<Access> getAccess();

	void removeAllAccess();

	/**
	 * Appends an access element; a null subdomains leaves the attribute out
	 */
	void setAccess(String origin, DataBoolean subdomains);
}
