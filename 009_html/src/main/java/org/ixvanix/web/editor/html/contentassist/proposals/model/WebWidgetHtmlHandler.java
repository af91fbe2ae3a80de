/*
 * Loads a WebWidgetHtml model from an XML file through JAXB. One JAXBContext is built from the
 * model package when the class loads, and each call to unmarshalWebWidgetHtml creates its own
 * Unmarshaller and SAX reader from it. Errors are logged and reported to the caller as a null
 * result rather than thrown, so callers must check for null.
 */
package org.ixvanix.web.editor.html.contentassist.proposals.model;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class WebWidgetHtmlHandler {

    private static final Logger logger = LoggerFactory.getLogger(WebWidgetHtmlHandler.class);
    static ObjectFactory objFactory = new ObjectFactory();
    /**
     * Stays null if creating the context below fails; that failure is only logged.
     */
    static JAXBContext jaxbContext = null;
    static {
        try {
            // Building the context from the package name makes JAXB pick up ObjectFactory and the
            // namespace set in package-info.
            jaxbContext = JAXBContext.newInstance(ObjectFactory.class.getPackage().getName());
        } catch (JAXBException e) {
            StringBuilder builder = new StringBuilder();
            builder.append("cannot create JAXBContext instance (");
            builder.append(WebWidgetHtmlHandler.class.getName()).append(")");
            String message = builder.toString();
            logger.error(message, e);
        }
    }


    public static WebWidgetHtml unmarshalWebWidgetHtml(File file) {
        WebWidgetHtml webWidgetHtml = null;

        try {
            Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();

            // parse without resolving external entities or DTDs
            SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            // The model's elements are namespace-qualified, so the reader must report namespaces
            // for JAXB to match them to the bound classes.
            parserFactory.setNamespaceAware(true);
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            XMLReader reader = parserFactory.newSAXParser().getXMLReader();

            // The file's URI is given as the system id, so the parser opens the file itself.
            Object obj = unmarshaller.unmarshal(new SAXSource(reader, new InputSource(file.toURI().toString())));
            // Anything unmarshalled that is not a WebWidgetHtml is reported as null, the same way
            // a failure is.
            if (!(obj instanceof WebWidgetHtml)) {
                return null;
            }

            webWidgetHtml = (WebWidgetHtml) obj;

        } catch (JAXBException | ParserConfigurationException | SAXException e) {
            // Parser setup errors and parse errors alike are logged with the file's absolute path
            // and turned into null.
            logger.error("Couldn't unmarshal file: {}", file.getAbsolutePath(), e);
            return null;
        }

        return webWidgetHtml;
    }
}
