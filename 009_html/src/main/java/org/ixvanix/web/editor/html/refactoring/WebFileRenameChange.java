/*
 * Rewrites references to a renamed web resource inside the project's HTML files, and reports each
 * rewrite to a refactoring console. The constructor collects the project's HTML files through
 * WebResourceManager. perform() then picks a tag and attribute from the renamed file's extension.
 * For each HTML file it opens the structured model for edit, replaces matching attribute values,
 * saves the document and releases the model. perform() returns a new instance built on the renamed
 * path with old and new names swapped, so applying that change rewrites the references back.
 */
package org.ixvanix.web.editor.html.refactoring;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.resource.RenameResourceChange;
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
import org.w3c.dom.NodeList;

@SuppressWarnings("restriction")
public class WebFileRenameChange extends RenameResourceChange implements
		WebFileRefactoringConstants {
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Name of the file before the rename, compared with the last path segment of each reference.
	 */
	private String oldName = null;
	private String newName = null;
	/**
	 * Full workspace path of the file before the rename; the undo path is derived from it.
	 */
	private IPath resourcePath = null;
	private IFile srcFile = null;
	/**
	 * Project HTML files keyed by a string from WebResourceManager; each value is cast to IFile
	 * and scanned for references.
	 */
	private Map<String, IResource> htmlFiles = null;

	public WebFileRenameChange(IPath resourcePath, IFile srcFile,
			String oldName, String newName) {
		// The superclass gets the same path and new name, so it describes the rename of this very
		// resource.
		super(resourcePath, newName);

		this.oldName = oldName;
		this.newName = newName;
		this.resourcePath = resourcePath;
		this.srcFile = srcFile;

		// The HTML file map is built once here; refactoring() rebuilds it only when the renamed
		// file is itself HTML.
		IProject project = this.srcFile.getProject();
		WebResourceManager resourceManager = new WebResourceManager(project);
		resourceManager.makeProjectManagedResourceMap();
		htmlFiles = resourceManager.getHtmlFiles();
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// References are rewritten first; the returned change then targets the path the file has
		// after the rename, with the names reversed.
		refactoring(pm);

		IPath renamedResourcePath = renamedResourcePath(resourcePath, newName);
		IFile file = ResourcesPlugin.getWorkspace().getRoot()
				.getFile(renamedResourcePath);

		return new WebFileRenameChange(renamedResourcePath, file, newName,
				oldName);
	}

	/**
	 * Replaces only the last segment, e.g. /proj/img/old.png with new.png gives /proj/img/new.png.
	 */
	private IPath renamedResourcePath(IPath path, String newName) {
		return path.removeLastSegments(1).append(newName);
	}

	private void refactoring(IProgressMonitor monitor) {
		// The undo of a rename to a name without extension takes the type of the name it restores.
		String extension = srcFile.getFileExtension() != null ? srcFile.getFileExtension()
				: renamedResourcePath(resourcePath, newName).getFileExtension();
		// An extension FileExtension does not map, or no extension at all (looked up as an empty
		// string), falls back to IMAGE, so img src values are searched.
		FileExtension fileExtension = FileExtension
				.getFileExtension(extension == null ? "" : extension.toLowerCase());

		if (fileExtension == null) {
			fileExtension = FileExtension.IMAGE;
		}

		// Renaming an HTML page rebuilds the map, so the scan uses the project's HTML files as
		// they are at perform time.
		if (fileExtension == FileExtension.HTML
				|| fileExtension == FileExtension.HTM) {
			IProject project = srcFile.getProject();
			WebResourceManager resourceManager = new WebResourceManager(project);
			resourceManager.makeProjectManagedResourceMap();

			htmlFiles = resourceManager.getHtmlFiles();
		}
		WebResourceManager.checkLocaleResources(srcFile, htmlFiles.entrySet()
				.iterator());

		Iterator<Entry<String, IResource>> iterator = htmlFiles.entrySet()
				.iterator();

		while (iterator.hasNext()) {
			Entry<String, IResource> fileEntry = iterator.next();
			IFile file = (IFile) fileEntry.getValue();

			IStructuredModel model = null;
			try {
				IModelManager modelManager = StructuredModelManager.getModelManager();
				// Each file gets its own model; a file with no model is skipped, and an
				// IOException or CoreException on one file is logged so the remaining files are
				// still processed.
				model = modelManager.getModelForEdit(file);

				if (model != null) {

					DOMStyleModelImpl dom = (DOMStyleModelImpl)model;

					IDOMDocument document = dom.getDocument();
					refactoring(file, fileExtension, document);

					IStructuredDocument structuredDocument = model.getStructuredDocument();
					// The edited document is saved to its file inside the loop, so each HTML file
					// is written as soon as its references are updated.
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

	private void refactoring(IFile file, FileExtension fileExtension,
			IDOMDocument document) {
		String tagName = null;
		String attributeName = null;

		// HTML pages can be referenced from both a href and iframe src, so two passes run; each
		// other type needs one tag and attribute pair.
		switch (fileExtension) {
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
		default:
			break;
		}
	}

	private void processRefactoring(IFile file, IDOMDocument document,
									String tagName,
									String attributeName) {
		DocumentStyleImpl documentStyle = (DocumentStyleImpl)document;
		NodeList nodeList = documentStyle.getElementsByTagName(tagName);

		if (nodeList == null) {
			return;
		}

		for (int i = 0; i < nodeList.getLength(); i++) {
			ElementStyleImpl element = (ElementStyleImpl)nodeList.item(i);

			Attr attributeNode = element.getAttributeNode(attributeName);

			// Elements without the attribute are skipped; a present but empty value gives an empty
			// last segment, which never equals a file name.
			if (attributeNode == null) {
				continue;
			}

			String attribute = element.getAttribute(attributeName);

			// The value's last path segment must be the whole old name, and only it is replaced,
			// e.g. "img/old.png" becomes "img/new.png" when renaming old.png to new.png.
			String path = attribute.split("[?#]", 2)[0];
			// Example: "img/old.png?v=2" gives path "img/old.png" and nameStart 4; the tail
			// "old.png" matches, so the value becomes "img/new.png?v=2" with the query kept. A
			// path with no slash gives nameStart 0 and is compared whole.
			int nameStart = path.lastIndexOf('/') + 1;
			if (path.substring(nameStart).equals(oldName)) {
				attribute = path.substring(0, nameStart) + newName + attribute.substring(path.length());
				attributeNode.setNodeValue(attribute);

				NodeImpl nodeImpl = element;
				IStructuredDocumentRegion startStructuredDocumentRegion = nodeImpl.getStartStructuredDocumentRegion();
				int start = startStructuredDocumentRegion.getStart();

				IStructuredDocument parentDocument = startStructuredDocumentRegion.getParentDocument();
				// The document's line index is zero-based, so one is added for the console
				// message.
				int lineOfOffset = parentDocument.getLineOfOffset(start) + 1;

				print(file, "[RENAME REFACTOR] " +
						file.getName() + "(" + lineOfOffset +
						")" + " is changed at '" +
						startStructuredDocumentRegion.getFullText() + "'.");
			}
		}
	}

	private void print(IFile file, String message) {
		try {
			// On every message the console is added to the console manager and brought into view
			// before writing; the stream is closed after one line.
			MessageConsole refactorConsole = Activator.getDefault().getRefactorConsole();
			IConsole[] consoles = new IConsole[] { refactorConsole };
			ConsolePlugin.getDefault().getConsoleManager().addConsoles(consoles);
			ConsolePlugin.getDefault().getConsoleManager().showConsoleView(refactorConsole);

			MessageConsoleStream stream = refactorConsole.newMessageStream();
			stream.setActivateOnWrite(true);
			stream.println(message);

			stream.close();
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		}
	}
}
