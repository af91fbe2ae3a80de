/*
 * Undoes a web file delete refactoring by putting back, in each HTML file of the project, the
 * elements that now sit there as comments holding their source. perform walks every HTML file that
 * WebResourceManager finds and opens its structured model for edit. For each entry recorded in
 * undoDataMap for that file, it finds the recorded parent element by tag name and start offset. It
 * then finds the comment child whose text equals the recorded source and replaces that comment
 * with a rebuilt element. Each edited model is saved and released, each restored element is
 * reported to the refactoring console, and a WebFileDeleteChange is returned as the redo.
 */
package org.ixvanix.web.editor.html.refactoring;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.internal.core.refactoring.resource.UndoDeleteResourceChange;
import org.eclipse.ltk.internal.core.refactoring.resource.undostates.ResourceUndoState;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.html.core.internal.document.DocumentStyleImpl;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.xml.core.internal.document.CommentImpl;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.Activator;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebFileDeleteUndoChange extends UndoDeleteResourceChange implements WebFileRefactoringConstants{

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	private IFile srcFile = null;
	
	private String fileName = null;
	
	private IPath resourcePath = null;
	
	/**
	 * Keyed by String; each value is cast to IFile during the walk, so every value must be a file.
	 * The constructor fills it, and refactoring refills it when the deleted file is HTML.
	 */
	private Map<String, IResource> htmlFiles = null;
	
	/**
	 * Per-file lists of what the delete replaced; a null map, or a file with no list, means
	 * nothing is restored in that file.
	 */
	private Map<IFile, List<DeleteRefactorUndoData>> undoDataMap = null;
	
	/**
	 * Builds the HTML file map right away from srcFile's project, so srcFile must not be null;
	 * resourceDescription goes to UndoDeleteResourceChange.
	 */
	public WebFileDeleteUndoChange(IPath resourcePath, IFile srcFile, String fileName, ResourceUndoState resourceDescription, Map<IFile, List<DeleteRefactorUndoData>> undoDataMap) {
		super(resourceDescription);
		
		this.srcFile = srcFile;
		this.resourcePath = resourcePath;
		this.fileName = fileName;
		
		IProject project = this.srcFile.getProject();
		WebResourceManager resourceManager = new WebResourceManager(project);
		resourceManager.makeProjectManagedResourceMap();
		this.htmlFiles = resourceManager.getHtmlFiles();
	
		this.undoDataMap = undoDataMap;
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// The delete refactoring's own undo, which runs after this one, restores the file.
		refactoring(pm);
	
		// The change returned from perform is what LTK runs to redo this undo; it is built from
		// the same path, file and name.
		WebFileDeleteChange change = new WebFileDeleteChange(resourcePath, srcFile, fileName, true);
		change.setValidationMethod(3);
		
		return change;
	}
	
	private void refactoring(IProgressMonitor monitor) {
		
		// Lower-casing lets "HTML" and "html" map to the same FileExtension.
		String extension = srcFile.getFileExtension().toLowerCase();
		
		FileExtension fileExtension = FileExtension.getFileExtension(extension);
		
		// An extension that FileExtension does not recognise falls back to IMAGE, so img/src is
		// the pair chosen for it.
		if(fileExtension == null) {
			fileExtension = FileExtension.IMAGE;
		}
		
		// For a deleted HTML file the map is rebuilt, so the walk uses the project's HTML files as
		// they are now rather than as the constructor saw them.
		if(fileExtension == FileExtension.HTML || fileExtension == FileExtension.HTM) {
			IProject project = srcFile.getProject();
			WebResourceManager resourceManager = new WebResourceManager(project);
			resourceManager.makeProjectManagedResourceMap();
			this.htmlFiles = resourceManager.getHtmlFiles();
		}
		
		Set<Entry<String, IResource>> entrySet = htmlFiles.entrySet();
		Iterator<Entry<String, IResource>> iterator = entrySet.iterator();
		
		while(iterator.hasNext()) {
			
			Entry<String, IResource> fileEntry = iterator.next();
			// The cast holds only if every map value is an IFile.
			IFile file = (IFile) fileEntry.getValue();
			
			IStructuredModel model = null;
			try {
				IModelManager modelManager = StructuredModelManager.getModelManager();
				// A model taken for edit must be released, which the finally block does; a null
				// model means the file is skipped.
				model = modelManager.getModelForEdit(file);
				
				if (model != null) {
					
					// The cast assumes the model is an HTML DOM model.
					DOMStyleModelImpl dom = (DOMStyleModelImpl) model;
					IDOMDocument document = (IDOMDocument)dom.getDocument();
					
					refactoring(file, fileExtension, document);
				
					IStructuredDocument structuredDocument = model.getStructuredDocument();
					// The file is saved whether or not any entry was restored in it.
					modelManager.saveStructuredDocument(structuredDocument, file);
					
				}
				
			} catch (IOException e) {
				// A failing file is logged, and the walk goes on with the next one.
				logger.error(e.getMessage(), e);
			} catch (CoreException e) {
				logger.error(e.getMessage(), e);
			} finally {
				// models taken for edit are given back
				if (model != null) {
					model.releaseFromEdit();
				}
			}
			
		}
	}
	
	private void refactoring(IFile file, FileExtension fileExtension, IDOMDocument document) {
		
		String tagName = null;
		String attributeName = null;
		
		// Each case names a tag and attribute pair; HTML and HTM call processRefactoring twice,
		// once for a/href and once for iframe/src.
		switch(fileExtension) {
			case HTML:
			case HTM:
				
				// Find a-href
				tagName = "a";
				attributeName = "href";
				
				processRefactoring(file, document, tagName, attributeName);
				
				// Find iframe-src
				tagName = "iframe";
				attributeName = "src";
				
				processRefactoring(file, document, tagName, attributeName);
				break;
		
			case JS:
					
					// Find script-src
					tagName = "script";
					attributeName = "src";
					
					processRefactoring(file, document, tagName, attributeName);
					break;
			case CSS:
					
					// Find link-href
					tagName = "link";
					attributeName = "href";
					
					processRefactoring(file, document, tagName, attributeName);
					break;
					
			case IMAGE:
					
					// Find img-src
					tagName = "img";
					attributeName = "src";
					
					processRefactoring(file, document, tagName, attributeName);
					break;
			// Extensions without a case change nothing in the file.
			default:
					break;
		}
	}
	
	/**
	 * Which entries are restored comes from undoDataMap's list for file alone, whatever tag and
	 * attribute are passed in.
	 */
	private void processRefactoring(IFile file, IDOMDocument document, String tagName, String attributeName) {
		
		if(this.undoDataMap == null) {
			return;
		}
		
		// Lookup is by IFile key, so the map's keys must compare equal to the files taken from
		// htmlFiles.
		List<DeleteRefactorUndoData> undoDataList = this.undoDataMap.get(file);
		
		if(undoDataList == null) {
			return;
		}
		
		// The last entry first, so that the offsets of the elements before it stay as recorded.
		for (int i = undoDataList.size() - 1; i >= 0; i--) {
			restore(file, document, undoDataList.get(i));
		}
	}
	
	private void restore(IFile file, IDOMDocument document, DeleteRefactorUndoData deleteRefactorUndoData) {
		
		// An entry with no recorded parent is skipped.
		Node parentNode = deleteRefactorUndoData.getParentNode();
		
		if(parentNode != null) {
			
			Node deletedNode = deleteRefactorUndoData.getDeletedNode();
			String deletedNodeSource = deleteRefactorUndoData.getDeletedNodeSource();
			
			// The recorded parent can belong to an earlier model, so its twin in the current
			// document is found by position.
			Node matchedParentNode = getMatchedNode(document, parentNode);
		
			if(matchedParentNode != null) {
				
				// Only direct children of the parent are searched, and the comment text must equal
				// the recorded source exactly.
				Node matchedNode = getMatchedCommentNode(document, matchedParentNode, deletedNodeSource);
				
				if(matchedNode != null) {
					
					Element createDeletedNode = createDeletedNode(document, deletedNode);
					// Replacing in place keeps the element at the comment's position among its
					// siblings.
					matchedNode.getParentNode().replaceChild(createDeletedNode, matchedNode);
					
					// Once inserted, the new element has a start region in the structured
					// document, and the reported line comes from it.
					IStructuredDocumentRegion startStructuredDocumentRegion = ((NodeImpl)createDeletedNode).getStartStructuredDocumentRegion();
					
					int start = startStructuredDocumentRegion.getStart();
					IStructuredDocument parentDocument = startStructuredDocumentRegion.getParentDocument();
					int lineOfOffset = parentDocument.getLineOfOffset(start) + 1;
					
					
					print(file, "[DELETE REFACTOR] "  + file.getName() + "(" + lineOfOffset + ")" + " is changed at '" + startStructuredDocumentRegion.getFullText() + "'.");
				}
				
			}
		}
	}
	
	
	/**
	 * The tag name, attributes, child nodes and text are copied. A node with no attributes yields
	 * an element without attributes.
	 */
	private Element createDeletedNode(IDOMDocument document, Node deletedNode) {
		
		// Create new Element
		Element createdNode = document.createElement(deletedNode.getNodeName());
		
		// Children are deep-imported so that nodes from the recorded copy can be appended to this
		// document.
		NodeList deletedChildNodes = deletedNode.getChildNodes();
		for (int i = 0; deletedChildNodes != null && i < deletedChildNodes.getLength(); i++) {
			createdNode.appendChild(document.importNode(deletedChildNodes.item(i), true));
		}
		
		// For a node that is not an element, getAttributes is null and the element gets no
		// attributes.
		NamedNodeMap attributes = deletedNode.getAttributes();
	
		if(attributes != null) {
			
			for (int i = 0; i < attributes.getLength(); i++) {
				
				Attr attr = (Attr) attributes.item(i);
				
				// Attributes are copied by name and value only, in the order the map lists them.
				createdNode.setAttribute(attr.getName(), attr.getValue());
				
			}
			
			return createdNode;
			
		} else {
			return createdNode;
		}
		
	}
	
	/**
	 * Returns the first comment child whose value equals findNodeSource, or null when none matches
	 * or parentNode has no children.
	 */
	private Node getMatchedCommentNode(IDOMDocument document, Node parentNode, String findNodeSource) {
		
		Node matchedCommentNode = null;
		
		NodeList childNodes = parentNode.getChildNodes();
		
		if(childNodes != null) {
			
			for (int i = 0; i < childNodes.getLength(); i++) {
				
				Node item = childNodes.item(i);
				
				if(item instanceof CommentImpl) {
					
					String targetNodeValue = item.getNodeValue();
			
					if(targetNodeValue != null && targetNodeValue.equals(findNodeSource)) {
						
						matchedCommentNode = item;
						return matchedCommentNode;
						
					}
				}
			}
			
			return matchedCommentNode;
			
		} else {
			return matchedCommentNode;
		}
	}
	
	/**
	 * Returns the first element in document with parentNode's tag name whose start tag begins at
	 * the same offset, or null; parentNode must be an ElementStyleImpl. For example, a recorded
	 * div at offset 120 matches the current div that starts at 120, even if their contents differ.
	 */
	private Node getMatchedNode(IDOMDocument document, Node parentNode) {
		
		Node matchedNode = null;
		
		IStructuredDocumentRegion sourceStartStructuredDocumentRegion = ((ElementStyleImpl)parentNode).getStartStructuredDocumentRegion();
			
		int sourceStart = sourceStartStructuredDocumentRegion.getStart();
		
		String tagName = parentNode.getNodeName();
		
		// The search covers the whole document, not just the subtree of the old parent.
		NodeList nodeList = ((DocumentStyleImpl)document).getElementsByTagName(tagName);
		
		if(nodeList != null) {
			
			for (int i = 0; i < nodeList.getLength(); i++) {
				
				Node item = nodeList.item(i);
				
				IStructuredDocumentRegion targetStartStructuredDocumentRegion = ((NodeImpl)item).getStartStructuredDocumentRegion();
				
				int targetStart = targetStartStructuredDocumentRegion.getStart();
				
				// Same start offset of the start tag means the same element
				if(targetStart == sourceStart) {
					
					matchedNode = item;
					
					return matchedNode;
				}
			}
			
			return matchedNode;
			
		} else {
			return matchedNode;
		}

	}
	
	
	/**
	 * Writes one line to the plugin's refactor console, registering the console and bringing its
	 * view forward on every call.
	 */
	private void print(IFile file, String message) {
		
		try {
			MessageConsole refactorConsole = Activator.getDefault().getRefactorConsole();
			IConsole[] consoleArray = new IConsole[] {refactorConsole};
						
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(consoleArray);
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(refactorConsole);
			
			// A new stream is opened for each message and closed straight after; an IOException
			// from it is only logged.
			MessageConsoleStream stream = refactorConsole.newMessageStream();
			stream.setActivateOnWrite(true);
			stream.println(message);
			stream.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
	

}
