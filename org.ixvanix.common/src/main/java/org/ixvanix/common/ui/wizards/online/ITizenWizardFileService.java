package org.ixvanix.common.ui.wizards.online;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.ixvanix.common.ui.wizards.TizenTemplateException;
import org.ixvanix.common.ui.wizards.model.Template;

/**
 * Gives the wizard the files of a template
 */
public interface ITizenWizardFileService {

	/**
	 * Opens a template file
	 */
	InputStream getFileStream(String path) throws TizenTemplateException;

	/**
	 * Makes the template's files available on this machine before a project is made from it
	 */
	void getDownloadToCreateProject(Template template) throws URISyntaxException;

	/**
	 * Removes what {@link #getDownloadToCreateProject(Template)} fetched
	 */
	void deleteLocalSampleToCreateProject(Template template) throws IOException;
}
