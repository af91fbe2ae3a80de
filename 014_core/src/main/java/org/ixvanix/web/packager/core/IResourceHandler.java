package org.ixvanix.web.packager.core;

import java.util.Collection;

import org.ixvanix.common.file.IResource;
import org.ixvanix.web.packager.core.exception.HandleException;

/**
 * Base interface for handler
 * 
 */
public interface IResourceHandler {
	/**
	 * Executes handler
	 * 
	 * @param optionStr
	 *            Option for each task
	 * @param builderResourceList
	 *            Resource list to be handled
	 * @param packageProcessType
	 *            Package process type
	 * @throws HandleException
	 */
	public Collection<IResource> run(String optionStr,
			Collection<IResource> builderResourceList,
			PackageProcessType packageProcessType) throws HandleException;
}
