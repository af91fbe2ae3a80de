package org.ixvanix.web.tv.sec.nacl.common;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.logging.Logger;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Holds at most one open XML document. Edits stay in memory until closeFile, which writes them
 * only when wasEdited is set.
 */
public class EditXML {
	
	private String filePath = null;
	private org.w3c.dom.Document document = null;
	private boolean wasEdited = false;
	
	/**
	 * Create file if not exists.
	 * 
	 * @param filePath File path.
	 * @param createIfNotExists Flag indicating to create file if not exists.
	 * @return True on success, false otherwise
	 */
	private boolean checkOrCreateFile(String filePath, boolean createIfNotExists) {
		
		// A new file is created empty, so it must still parse as XML for openFile to succeed.
		File file = new File(filePath);
		if (!file.exists()) {
			if (createIfNotExists) {
				try {
					file.createNewFile();
				} 
				catch (IOException e) {
					e.printStackTrace();
					Logger.getGlobal().severe("Failed to create file: " + filePath);
					return false;
				}
			}
			else {
				Logger.getGlobal().severe("File not exists: " + filePath);
				return false;
			}
		}	
		
		return true;
		
	}
	
	/**
	 * Close file. 
	 * Save changes in the file if it was edited before saving and closing it.
	 * 
	 * @return True on success, false otherwise.
	 */
	public boolean closeFile() {
		if (this.wasEdited) {
			// If saving fails, the state is kept and the document stays open.
			if (!XMLTools.saveToFile(this.document, this.filePath)) {
				return false;
			}
		}
		
		this.filePath = null;
		this.document = null;
		this.wasEdited = false;
		
		return true;
		
	}
	
	/**
	 * Add new tags to the file.
	 * 
	 * @param newTagName New tag name.
	 * @param parentTagName Parent tag name.
	 * @param attrs Tag attributes.
	 * @return True on success, false otherwise.
	 */
	public boolean add(String newTagName, String parentTagName, Map<String, String> attrs) {
		
		if (!isFileOpen()) {
		    Logger.getGlobal().severe("No file open to add: " + newTagName);
			return false;
		}
		
		org.w3c.dom.Node parentNode = null;
		if (parentTagName != null) {
			// Only the first element with this name is used. item(0) is null when there is none,
			// and add then returns false.
			parentNode = document.getElementsByTagName(parentTagName).item(0);
		} else {
			parentNode = document.getDocumentElement();
		}
		
		if (parentNode == null) {
		    Logger.getGlobal().severe("Parent tag not found to add: " + newTagName);
			return false;
		}
		
		// Add new tag.
		org.w3c.dom.Element newTag = document.createElement(newTagName);
		
		if (attrs != null) {
			// Set attributes for new tag.
			for (java.util.Map.Entry<String, String> attr : attrs.entrySet()) {
				newTag.setAttribute(attr.getKey(), attr.getValue());
			}
		}
		parentNode.appendChild(newTag);
		this.wasEdited = true;
		
		return true;
	}

	/**
	 * Edit value in the tag.
	 * 
	 * @param editTag Tag to edit.
	 * @param editValue New value.
	 * @param parentTag Parent tag.
	 * @return True on success, false otherwise.
	 */
	public boolean edit(String editTag, String editValue, String parentTag) {
		
		if (!isFileOpen()) {
		    Logger.getGlobal().severe("No file open to edit: " + editTag);
			return false;
		}
		
		org.w3c.dom.Node nodeTag = null;
		
		if (parentTag != null) {
			// With a parent tag, editTag names an attribute of the first such element, not a child
			// element.
			org.w3c.dom.Node node = document.getElementsByTagName(parentTag).item(0);
			
			if (node != null) {
				NamedNodeMap attr = node.getAttributes();
				
				nodeTag = attr.getNamedItem(editTag);
			}
		} else {
			// Without a parent, the first element named editTag anywhere in the document is used.
			nodeTag = document.getElementsByTagName(editTag).item(0);
		}
		
		if (nodeTag == null) {
            Logger.getGlobal().severe("Failed to edit tag: " + editTag);
			return false;
		}
		
		// On an element this replaces all child nodes with one text node; on an attribute it sets
		// the value.
		nodeTag.setTextContent(editValue);
		this.wasEdited = true;
		
		return true;
		
	}
	
	/**
	 * Remove tags.
	 */
	public int removeTags(String tagsToRemove, org.w3c.dom.Node parent) {

		// Returns the number of removed elements, or -1 when no document is open. A null parent
		// means the whole document.
		if (!isFileOpen()) {
		    Logger.getGlobal().severe("No file open to remove tag: " + tagsToRemove);
			return -1;
		}
		
		if (parent == null) {
			parent = document;
		}
		
		return removeTagsRecurrent(tagsToRemove, parent);
	}

	/**
	 * A matching element is removed with its whole subtree, so matches nested inside it are not
	 * counted.
	 */
	private int removeTagsRecurrent(String tagsToRemove, org.w3c.dom.Node parent) {
		
		int counter = 0;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); ++i) {
			org.w3c.dom.Node child = children.item(i);
			if (child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				if (child.getNodeName().equals(tagsToRemove)) {
					parent.removeChild(child);
					this.wasEdited = true;
					++counter;
					// The child list is live, so the next node now sits at the same index.
					--i;
				} else {
					// Recursion goes through removeTags, which re-checks that a document is open.
					counter += removeTags(tagsToRemove, child);
				}
			}
		}

		return counter;
	}

	/**
	 * Check if file is open.
	 * 
	 * @return True if file is open, false otherwise.
	 */
	public boolean isFileOpen() {
		if (document != null) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Open file by path.
	 * 
	 * @param filePath File path.
	 * @param createIfNotExists Flag indication to create file if not exists.
	 * @return True on success, false otherwise.
	 */
	public boolean openFile(String filePath, boolean createIfNotExists) {
		if (!checkOrCreateFile(filePath, createIfNotExists)) {
            Logger.getGlobal().severe("File not exists: " + filePath);
			return false;
		}
		
		this.filePath = filePath;
		this.wasEdited = false;
		
		// filePath is set before parsing, so after a parse failure the path remains while
		// isFileOpen reports false.
		this.document = XMLTools.parseFile(new File(filePath));
		
		if (this.document == null) {
            Logger.getGlobal().severe("Failed to open file: " + filePath);
			return false;
		}
		
        Logger.getGlobal().finer("Successfully generated " + filePath);
		
		return true;
		
	}

}
