package org.ixvanix.common.ui.wizards.online;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URISyntaxException;

import org.ixvanix.common.ui.wizards.TizenTemplateException;
import org.ixvanix.common.ui.wizards.model.Template;

/**
 * The templates of this installation are local folders (bundle templates, the SDK's samples,
 * user templates): nothing is fetched or removed, the template's folder is only checked.
 */
public class TizenWizardFileServiceImpl implements ITizenWizardFileService {

	@Override
	public InputStream getFileStream(String path) throws TizenTemplateException {
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			throw new TizenTemplateException("Cannot read " + path, e); //$NON-NLS-1$
		}
	}

	/**
	 * @throws URISyntaxException when the template's folder is not on this machine
	 */
	@Override
	public void getDownloadToCreateProject(Template template) throws URISyntaxException {
		String root = template.getLocalSamplePath().toOSString();
		if (!template.getLocalSamplePath().toFile().isDirectory()) {
			throw new URISyntaxException(root, "No template folder"); //$NON-NLS-1$
		}
	}

	@Override
	public void deleteLocalSampleToCreateProject(Template template) {
		// local templates stay where they are
	}
}
