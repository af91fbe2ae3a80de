package org.ixvanix.web.model;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

import org.ixvanix.web.apptemplate.model.AppTemplate;
import org.ixvanix.web.apptemplate.model.ObjectFactory;
import org.ixvanix.web.apptemplate.model.TizenTemplateLibraries;
import org.ixvanix.web.model.impl.TizenTemplateLibrariesImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads template definitions and template library lists
 */
public class TizenModelFactory {

	private static final Logger logger = LoggerFactory.getLogger(TizenModelFactory.class);

	private static JAXBContext context;

	private TizenModelFactory() {
	}

	private static synchronized JAXBContext getContext() throws JAXBException {
		if (context == null) {
			context = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName(),
					ObjectFactory.class.getClassLoader());
		}
		return context;
	}

	/**
	 * Reads a tizen-app-template.xml; its folder becomes the template root
	 * 
	 * @return the template, or null when the file is no template definition
	 */
	public static TizenAppTemplate unmarshalAppTemplate(String path) throws FileNotFoundException {
		File file = new File(path);
		try (InputStream in = new FileInputStream(file)) {
			AppTemplate model = unmarshal(in, AppTemplate.class);
			return model == null ? null : new TizenAppTemplate(model, file.getParent());
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			logger.error("Cannot read " + path, e); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Reads a tizen-app-template.xml from the stream (no template root)
	 * 
	 * @return the template, or null when the stream holds no template definition
	 */
	public static TizenAppTemplate unmarshalAppTemplate(InputStream in) throws FileNotFoundException {
		AppTemplate model = unmarshal(in, AppTemplate.class);
		return model == null ? null : new TizenAppTemplate(model, null);
	}

	/**
	 * Reads a tizen-template-libraries.xml
	 * 
	 * @return the libraries, or null when the file holds none
	 */
	public static ITizenTemplateLibraries unmarshalTemplateLibraries(File file) throws FileNotFoundException {
		try (InputStream in = new FileInputStream(file)) {
			TizenTemplateLibraries model = unmarshal(in, TizenTemplateLibraries.class);
			return model == null ? null
					: new TizenTemplateLibrariesImpl(new JAXBElement<TizenTemplateLibraries>(
							new javax.xml.namespace.QName("template-libraries"), TizenTemplateLibraries.class, model)); //$NON-NLS-1$
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			logger.error("Cannot read " + file, e); //$NON-NLS-1$
			return null;
		}
	}

	private static <T> T unmarshal(InputStream in, Class<T> type) {
		try {
			Object root = getContext().createUnmarshaller().unmarshal(new StreamSource(in));
			if (root instanceof JAXBElement) {
				root = ((JAXBElement<?>) root).getValue();
			}
			return type.isInstance(root) ? type.cast(root) : null;
		} catch (JAXBException e) {
			logger.error("Cannot parse " + type.getSimpleName(), e); //$NON-NLS-1$
			return null;
		}
	}
}
