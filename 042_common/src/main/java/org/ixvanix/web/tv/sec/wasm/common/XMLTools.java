package org.ixvanix.web.tv.sec.wasm.common;

import java.io.File;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Reads and writes XML files as DOM documents.
 */
public class XMLTools {

	/**
	 * Parses an XML file.
	 * 
	 * @param file The file to parse.
	 * @return The document, or null if the file cannot be read or parsed.
	 */
	public static Document parseFile(File file) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		} catch (Exception e) {
			Logger.getGlobal().severe("Cannot parse " + file + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * Writes a document to a file.
	 * 
	 * @param document The document to write.
	 * @param filePath The path of the file.
	 * @return True on success, false otherwise.
	 */
	public static boolean saveToFile(Document document, String filePath) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(new File(filePath)));
			return true;
		} catch (Exception e) {
			Logger.getGlobal().severe("Cannot save " + filePath + ": " + e.getMessage());
			return false;
		}
	}
}
