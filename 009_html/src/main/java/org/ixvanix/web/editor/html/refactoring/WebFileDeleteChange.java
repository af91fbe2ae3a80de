/*
 * Deletes a web resource file after first rewriting the project's HTML files that refer to it.
 * perform calls refactoring, which opens each listed HTML file's structured model for edit and
 * picks the tag and attribute that match the deleted file's type. Each element whose attribute
 * names the file is replaced with a comment holding its source, and then the model is saved. Each
 * replacement is recorded in undoDataMap under its file, and that map goes, with the resource's
 * undo state, to the returned WebFileDeleteUndoChange. The HTML file list comes from
 * WebResourceManager in the constructor and is built again when the deleted file is itself HTML.
 */
package org.ixvanix.web.editor.html.refactoring;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.resource.DeleteResourceChange;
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
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.web.editor.Activator;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class WebFileDeleteChange extends DeleteResourceChange implements WebFileRefactoringConstants {
	protected final Logger logger = LoggerFactory.getLogger(getClass());
	private IFile srcFile = null;
	private String fileName = null;
	private IPath resourcePath = null;
	/**
	 * HTML files of the project as WebResourceManager lists them; only the values are used, and
	 * each is cast to IFile.
	 */
	private Map<String, IResource> htmlFiles = null;
	/**
	 * One list per edited file, in the order processRefactoring replaced its elements; handed
	 * unchanged to the undo change.
	 */
	private Map<IFile, List<DeleteRefactorUndoData>> undoDataMap = new HashMap<IFile, List<DeleteRefactorUndoData>>();
	
	/**
	 * The HTML file list is built here, so srcFile must be non-null and inside a project when the
	 * change is created.
	 */
	public WebFileDeleteChange(IPath resourcePath, IFile srcFile, String fileName, boolean forceOutOfSync) {
		super(resourcePath, forceOutOfSync);
		this.srcFile = srcFile;
		this.resourcePath = resourcePath;
		this.fileName = fileName;
		
		IProject project = this.srcFile.getProject();
		WebResourceManager resourceManager = new WebResourceManager(project);
		resourceManager.makeProjectManagedResourceMap();
		htmlFiles = resourceManager.getHtmlFiles();
	}
	
	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// Referencing files are edited before srcFile is deleted, so undoDataMap is complete when
		// the undo change is built below.
		refactoring(pm);
		ResourceUndoState desc= ResourceUndoState.fromResource(srcFile);
		// KEEP_HISTORY leaves the deleted contents in local history, which recordStateFromHistory
		// reads back into desc so the undo change can recreate the file.
		int updateFlags= IResource.KEEP_HISTORY;
		// Each of the two sub-monitors uses 5 ticks of pm. The delete refactoring's own change
		// runs first and has already deleted the file.
		if (srcFile.exists()) {
			srcFile.delete(updateFlags, new SubProgressMonitor(pm, 5));
		}
		desc.recordStateFromHistory(srcFile, new SubProgressMonitor(pm, 5));
		// UndoChange is a WebFileDeleteUndoChange
		return new WebFileDeleteUndoChange(resourcePath, srcFile, fileName, desc, undoDataMap);
	}

	private void refactoring(IProgressMonitor monitor) {
		String extension = srcFile.getFileExtension().toLowerCase();
		FileExtension fileExtension = FileExtension.getFileExtension(extension);
		// An extension FileExtension does not know is handled as IMAGE, so for such a file the
		// HTML files are searched for img src.
		if (fileExtension == null) fileExtension = FileExtension.IMAGE;
	
		// Only when the deleted file is HTML is the list rebuilt; every other type uses the list
		// from the constructor.
		if (fileExtension == FileExtension.HTML || fileExtension == FileExtension.HTM) {
			IProject project = srcFile.getProject();
			WebResourceManager resourceManager = new WebResourceManager(project);
			resourceManager.makeProjectManagedResourceMap();
			htmlFiles = resourceManager.getHtmlFiles();
		}
		
		WebResourceManager.checkLocaleResources(srcFile, htmlFiles.entrySet().iterator());
		
		Iterator<Map.Entry<String, IResource>> iterator = htmlFiles.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, IResource> fileEntry = iterator.next();
			IFile file = (IFile) fileEntry.getValue();
			IStructuredModel model = null;
			try {
				IModelManager modelManager = StructuredModelManager.getModelManager();
				model = modelManager.getModelForEdit(file);
				if (model != null) {
					// Only IOException and CoreException are caught, so a model that is not a
					// DOMStyleModelImpl makes this cast throw out of perform, after finally has
					// released the model.
					DOMStyleModelImpl dom = (DOMStyleModelImpl)model;
					IDOMDocument document = (IDOMDocument)dom.getDocument();
					refactoring(file, fileExtension, document);
					IStructuredDocument structuredDocument = model.getStructuredDocument();
					// A failed save is logged by the catch blocks and the loop goes on with the
					// next file.
					modelManager.saveStructuredDocument(structuredDocument, file);
				}
			} catch (IOException e) {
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

	/**
	 * Maps the deleted file's type to the element and attribute that can refer to it; HTML and HTM
	 * are checked in both a href and iframe src, and UNKNOWN leaves the document unchanged.
	 */
	private void refactoring(IFile file, FileExtension resourceType,
			IDOMDocument document) {
		String tagName = null;
		String attributeName = null;
		
		switch (resourceType) {
		case HTML:
		case HTM:
			tagName = "a";
			attributeName = "href";
			processRefactoring(file, document, tagName, attributeName);
			
			tagName = "iframe";
			attributeName = "src";
			processRefactoring(file, document, tagName, attributeName);
			break;
		case JS:
			tagName = "script";
			attributeName = "src";
			processRefactoring(file, document, tagName, attributeName);
			break;
		case CSS:
			tagName = "link";
			attributeName = "href";
			processRefactoring(file, document, tagName, attributeName);
			break;
		case IMAGE:
			tagName = "img";
			attributeName = "src";
			processRefactoring(file, document, tagName, attributeName);
			break;
		case UNKNOWN:
		default:
			break;
		}
	}

	/**
	 * Turns each tagName element whose attributeName refers to fileName into a comment that holds
	 * the element's source.
	 */
	private void processRefactoring(IFile file, IDOMDocument document,
			String tagName, String attributeName) {
		NodeList links = ((DocumentStyleImpl)document).getElementsByTagName(tagName);
		if (links == null) return;
		
		for (int index = 0; index < links.getLength(); index++) {
			ElementStyleImpl element = (ElementStyleImpl)links.item(index);
			String attribute = element.getAttribute(attributeName);
			// The name must start the value or follow a path separator, so deleting "a.png" does
			// not match an attribute of "data.png".
			if (referencesFile(attribute)) {
				// The comment's text is the element's whole source, so the element is kept in the
				// page as commented-out markup.
				Comment createdComment = document.createComment(element.getSource());
				String textContent = createdComment.getTextContent();
				IStructuredDocumentRegion startStructuredDocumentRegion = ((NodeImpl)element).getStartStructuredDocumentRegion();
				int start = startStructuredDocumentRegion.getStart();
				IStructuredDocument parentDocument = startStructuredDocumentRegion.getParentDocument();
				// getLineOfOffset counts from 0, so adding 1 gives the line number an editor
				// shows; an element on the first line is reported as (1).
				int lineOfOffset = parentDocument.getLineOfOffset(start) + 1;
				print(file, "[DELETE REFACTOR] " + file.getName() + "(" + lineOfOffset + ")" + " is changed at " + "'" + "<!--" + textContent + "-->" + "'.");
				
				// A deep clone keeps the element and its children after the original leaves the
				// tree.
				ElementStyleImpl cloneNode = (ElementStyleImpl)element.cloneNode(true);
				
				// Copy the element's attributes onto the clone explicitly
				NamedNodeMap attributes = element.getAttributes();
				if (attributes != null) {
					for (int i = 0; i < attributes.getLength(); i++) {
						Attr attr = (Attr)attributes.item(i);
						cloneNode.setAttribute(attr.getName(), attr.getValue());
					}
				}
				
				// Every match of a file keeps its entry, in document order.
				DeleteRefactorUndoData undoData = new DeleteRefactorUndoData(element.getParentNode(), cloneNode, element.getSource());
				if (!undoDataMap.containsKey(file)) {
					undoDataMap.put(file, new ArrayList<DeleteRefactorUndoData>());
				}
				undoDataMap.get(file).add(undoData);
				// Runs only after the undo entry is stored, so the element's parent and source are
				// still known to the undo change.
				element.getParentNode().replaceChild(createdComment, element);
			}
		}
	}
	
	/**
	 * Example with fileName "a.png": for "img/data.png" the first match is at 7, preceded by 't',
	 * and the next search from 8 finds nothing, so false; for "img/a.png" the match at 4 follows
	 * '/', so true.
	 */
	private boolean referencesFile(String attribute) {
		int at = attribute.indexOf(fileName);
		while (at >= 0) {
			if (at == 0 || attribute.charAt(at - 1) == '/' || attribute.charAt(at - 1) == '\\') return true;
			at = attribute.indexOf(fileName, at + 1);
		}
		return false;
	}
	
	/**
	 * Adds and shows the refactor console on every call, then writes the message on a new stream
	 * that activates the console when written to.
	 */
	private void print(IFile file, String message) {
		try {
			MessageConsole refactorConsole = Activator.getDefault().getRefactorConsole();
			
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[]{refactorConsole});
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(refactorConsole);
			
			MessageConsoleStream stream = refactorConsole.newMessageStream();
			stream.setActivateOnWrite(true);
			stream.println(message);
			// Closing the stream can throw IOException, which is logged so the refactoring
			// continues.
			stream.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
}
