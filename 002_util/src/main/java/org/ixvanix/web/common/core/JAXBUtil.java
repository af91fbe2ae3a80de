package org.ixvanix.web.common.core;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.util.JAXBSource;
import javax.xml.namespace.QName;

/**
 * JAXB helpers
 */
public class JAXBUtil {

	private JAXBUtil() {
	}

	/**
	 * Returns a deep copy of a JAXB model object, wrapped in an element. The object's package must
	 * hold its ObjectFactory (and jaxb.properties where the runtime is not the default one).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static JAXBElement copyJAXBElement(Object object) throws JAXBException {
		Class<?> type = object.getClass();
		JAXBContext context = JAXBContext.newInstance(type.getPackage().getName(), type.getClassLoader());
		JAXBElement source = new JAXBElement(new QName("copy"), type, object); //$NON-NLS-1$
		return context.createUnmarshaller().unmarshal(new JAXBSource(context, source), type);
	}
}
