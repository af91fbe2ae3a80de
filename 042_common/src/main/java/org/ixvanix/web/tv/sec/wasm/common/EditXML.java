package org.ixvanix.web.tv.sec.wasm.common;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds at most one open XML document; changes stay in memory until closeFile writes them back,
 * and only if something changed.
 */
public class EditXML {
	private String filePath = null;
	private Document document = null;
	private boolean wasEdited = false;

	/**
	 * Returns true if the file already exists or was just created empty; a missing file without
	 * createIfNotExists is an error.
	 */
	private boolean checkOrCreateFile (final String filePathToCheck, final boolean createIfNotExists) {
		File file = new File(filePathToCheck);
		if(file.exists() == false) {
			if(createIfNotExists) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("Failed to create file: " + filePathToCheck);
					return false;
				}
			}
			else {
				Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("File not exists: " + filePathToCheck);
				return false;
			}
		}
		return true;
	}

	/**
	 * Saves only after an add, edit or removal; if saving fails the state is kept and false is
	 * returned, so the document stays open.
	 */
	public boolean closeFile() {
		if(wasEdited == true) {
			if(XMLTools.saveToFile(document, filePath)==false)
				return false;
		}
		filePath=null;
		document=null;
		wasEdited=false;
		return true;
	}

	/**
	 * @param newTagName tag to add
	 * @param parentTagName parent tag into which tag is added. If null, add to document element
	 * @param attributes name:value of attributes of the tag
	 */
	public boolean add(final String newTagName, final String parentTagName, final Map<String, String> attributes) {
		if(isFileOpen()==false) {
			Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("No file open to add: " + newTagName);
			return false;
		}
		Node parentNode=null;
		// Only the first element with that name in document order is used as the parent.
		if(parentTagName!=null)
			parentNode = document.getElementsByTagName(parentTagName).item(0);
		else
			parentNode = this.document.getDocumentElement();
		if(parentNode==null) {
			Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("Parent tag not found to add: " + newTagName);
			return false;
		}
		final Element newTag = document.createElement(newTagName);
		if(attributes!=null) {
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				newTag.setAttribute(entry.getKey(), entry.getValue());
			}
		}
		parentNode.appendChild(newTag);
		wasEdited=true;
		return true;
	}

	/**
	 * @param editTag tag or attribute to edit
	 * @param editValue value to which tag or attribute is set
	 * @param parentTag parent tag if attribute is addressed, null if tag is addressed
	 */
	public boolean edit(final String editTag, final String editValue, final String parentTag) {
		if(isFileOpen()==false) {
			Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("No file open to edit: " + editTag);
			return false;
		}
		Node nodeTag = null;
		// With a parent tag, editTag names an attribute of the first such element; without one, it
		// names the first element called editTag.
		if(parentTag!=null) {
			final Node parentNode = document.getElementsByTagName(parentTag).item(0);
			if(parentNode!=null) {
				final NamedNodeMap attr = parentNode.getAttributes();
				nodeTag = attr.getNamedItem(editTag);
			}
		}
		else
			nodeTag = document.getElementsByTagName(editTag).item(0);

		if (nodeTag != null) {
			// On an element this replaces all of its child nodes with a single text node.
			nodeTag.setTextContent(editValue);
			wasEdited=true;
			return true;
		}
		Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("Failed to edit tag: " + editTag);
		return false;
	}

	/**
	 * @param parent - parent from which removal will be done. Could be null, in that case removal will be from root node
	 * @return -1 if error, otherwise number of deleted elements
	 */
	public int removeTags(final String tagsToRemove, final Node parent) {
		if(isFileOpen()==false) {
			Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("No file open to remove tag: " + tagsToRemove);
			return -1;
		}
		Node revealedParent = parent;

		// A null parent means the whole document, so the root element itself can be removed.
		if(revealedParent == null)
			revealedParent = document;
		return removeTagsRecurrent(tagsToRemove, revealedParent);
	}

	/**
	 * Depth-first over element children; a matching element is removed with its subtree, so
	 * matches nested inside it are not counted.
	 */
	private int removeTagsRecurrent(final String tagsToRemove, final Node parent) {
		int removed = 0;
		final NodeList children = parent.getChildNodes();
		for(int index = 0; index < children.getLength(); index++) {
			final Node child = children.item(index);
			if (child.getNodeType() == Node.ELEMENT_NODE)
			{
				if(child.getNodeName().equals(tagsToRemove) ) {
					parent.removeChild(child);
					wasEdited = true;
					removed++;
					// the child list is live, so the next node moved to this index
					index--;
				}
				else
					removed += removeTags(tagsToRemove, child);
			}
		}
		return removed;
	}

	public boolean isFileOpen() {
		if(this.document != null)
			return true;
		return false;
	}

	/**
	 * Opening replaces any document already open and drops its unsaved edits.
	 */
	public boolean openFile(final String filePath, final boolean createIfNotExists) {
		if(checkOrCreateFile(filePath, createIfNotExists)==false) {
			Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("File not exists: " + filePath);
			return false;
		}
		// filePath is set before parsing, so after a parse failure it stays set while isFileOpen
		// reports false.
		this.filePath = filePath;
		wasEdited=false;
		document = XMLTools.parseFile(new File(filePath));
		if (this.document == null) {
			Logger.getLogger(LoggerInitializer.LOGGER_NAME).severe("Failed to open file: " + filePath);
			return false;
		}
		Logger.getLogger(LoggerInitializer.LOGGER_NAME).finer("Successfully generated " + filePath);
		return true;
	}
}
