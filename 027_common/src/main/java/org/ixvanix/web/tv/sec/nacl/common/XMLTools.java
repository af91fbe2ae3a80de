package org.ixvanix.web.tv.sec.nacl.common;

import java.io.File;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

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
	 * Writes a document to a file, indented. The whitespace-only text kept from parsing is dropped first, so
	 * saving a parsed file again gives the same file.
	 * 
	 * @param document The document to write.
	 * @param filePath The path of the file.
	 * @return True on success, false otherwise.
	 */
	public static boolean saveToFile(Document document, String filePath) {
		try {
			removeWhitespaceText(document);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(new File(filePath)));
			return true;
		} catch (Exception e) {
			Logger.getGlobal().severe("Cannot save " + filePath + ": " + e.getMessage());
			return false;
		}
	}

	private static void removeWhitespaceText(Node node) {
		NodeList children = node.getChildNodes();
		for (int i = children.getLength() - 1; i >= 0; i--) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
				node.removeChild(child);
			} else {
				removeWhitespaceText(child);
			}
		}
	}
}
