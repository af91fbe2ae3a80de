/*
 * Rewrites references in the project's HTML pages when a web resource is moved to another folder,
 * acting as the change object of a move refactoring. perform runs refactoring(pm), which opens
 * each HTML file that the resource manager lists. It chooses the tag and attribute pairs from the
 * moved file's extension, repoints matching href or src values, and saves the page. It moves no
 * resource itself and returns a change that moves the file back to its old parent. When the moved
 * file is a page, its own outgoing links are also recomputed from its new place, and each
 * rewritten tag is echoed to the refactor console.
 */
package org.ixvanix.web.editor.html.refactoring;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.ChangeDescriptor;
import org.eclipse.ltk.core.refactoring.resource.ResourceChange;
import org.eclipse.ltk.internal.core.refactoring.BasicElementLabels;
import org.eclipse.ltk.internal.core.refactoring.Messages;
import org.eclipse.ltk.internal.core.refactoring.RefactoringCoreMessages;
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
import org.ixvanix.common.util.FilenameUtil;
import org.ixvanix.web.editor.Activator;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.w3c.dom.Attr;
import org.w3c.dom.NodeList;

public class WebFileMoveChange extends ResourceChange implements WebFileRefactoringConstants {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	private final IResource fSource; 
	private final IContainer fTarget;
	private final String fileName;
	/**
	 * HTML pages of the project as built by WebResourceManager; values are cast to IFile where
	 * used, and keys are not read by refactoring(pm).
	 */
	private Map<String, IResource> htmlFiles;
	
	private ChangeDescriptor fDescriptor;
	
	/**
	 * Builds the HTML map when the change is created, using the project as it is then.
	 * VALIDATE_NOT_DIRTY makes the inherited validation check that the source resource has no
	 * unsaved editor changes.
	 */
	public WebFileMoveChange(IResource source, IContainer target) {
		super();
		fSource= source;
		fileName = fSource.getName();
		fTarget= target;
		
		IProject project = fSource.getProject();
		WebResourceManager resourceManager = new WebResourceManager(project);
		resourceManager.makeProjectManagedResourceMap();
		htmlFiles = resourceManager.getHtmlFiles();
		setValidationMethod(VALIDATE_NOT_DIRTY);
	}

	
	public ChangeDescriptor getDescriptor() {
		return fDescriptor;
	}

	public void setDescriptor(ChangeDescriptor descriptor) {
		fDescriptor= descriptor;
	}

	/**
	 * Only references are rewritten here. The returned undo change swaps the roles: the file at
	 * its new place is the source, and the old parent folder is the target.
	 */
	public Change perform(IProgressMonitor pm) throws CoreException , OperationCanceledException {
		refactoring(pm);
		
		// Computed after the rewrite and from paths alone, so this works whether or not the file
		// already sits at the target.
		IFile movedFile = getMovedFile(fSource, fTarget);
		return new WebFileMoveChange(movedFile, fSource.getParent());
	}

	/**
	 * ResourceChange validates this resource, which is the moved file and not any of the pages
	 * that get rewritten.
	 */
	protected IResource getModifiedResource() {
		return fSource;
	}

	public String getName() {
		return Messages.format(RefactoringCoreMessages.MoveResourceChange_name, new String[] {
				BasicElementLabels.getPathLabel(fSource.getFullPath(), false),
				BasicElementLabels.getResourceName(fTarget) });
	}
	
	/**
	 * Extensions missing from the lookup table are handled as images here.
	 */
	private void refactoring(IProgressMonitor pm) {
		String extension = fSource.getFileExtension();
		// A file with no extension becomes UNKNOWN. Pages are still opened and saved, but the
		// switch in refactoring(file, ...) edits nothing.
		FileExtension fileExtension = extension == null ? FileExtension.UNKNOWN : FileExtension.getFileExtension(extension.toLowerCase());
		if(fileExtension == null){
			fileExtension =FileExtension.IMAGE;
		}
		
		// When a page is moved, the map is built again at perform time instead of using the one
		// from the constructor.
		if(fileExtension == FileExtension.HTML || fileExtension == FileExtension.HTM){
			IProject project = fSource.getProject();
			WebResourceManager resourceManager = new WebResourceManager(project);
			resourceManager.makeProjectManagedResourceMap();
			htmlFiles = resourceManager.getHtmlFiles();
		}	
		
		//locale file check
		WebResourceManager.checkLocaleResources(fSource, htmlFiles.entrySet().iterator());
				
		// Each HTML file is opened for edit and rewritten in memory. It is saved unless it already
		// had unsaved edits, which stay in the open editor. A missing model skips
		// that file. IO or core errors are logged, and the loop goes on with the next file.
		for (Iterator<Map.Entry<String, IResource>> iterator = htmlFiles.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry<String, IResource> fileEntry = iterator.next();
			IFile file = (IFile) fileEntry.getValue();
			
			IStructuredModel model = null;
			try {
				IModelManager modelManager = StructuredModelManager.getModelManager();
				model = modelManager.getModelForEdit(file);
				// Read before the rewrite, because the rewrite itself leaves the model dirty.
				boolean wasDirty = model != null && model.isDirty();
				if (model == null){
					continue;
				}
				
				// Requires the model to be the HTML DOM style model. Another model type would
				// throw ClassCastException, which neither catch handles, though finally still
				// releases the model.
				DOMStyleModelImpl dom = (DOMStyleModelImpl)model;
				IDOMDocument document = dom.getDocument();
				
				refactoring(file, fileExtension, document);

				IStructuredDocument structuredDocument = model.getStructuredDocument();
				if (!wasDirty) {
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
	 * Chooses which elements can point at the moved file: for pages, a href and iframe src; for
	 * scripts, script src; for stylesheets, link href; for images, img src.
	 */
	private void refactoring(IFile file, FileExtension fileExtension, IDOMDocument document) {
		
		String tagName = null;
		String attributeName = null;
		
		switch(fileExtension){
		case HTML:
		case HTM:
			tagName = TAG_NAME_ANCHOR;
			attributeName = ATTRIBUTE_NAME_HREF;
			processRefactoring(file, document, tagName, attributeName);	
			tagName = TAG_NAME_IFRAME;
			attributeName = ATTRIBUTE_NAME_SRC;
			processRefactoring(file, document, tagName, attributeName);
			
			IFile movedFile = getMovedFile(fSource, fTarget);
			// only the moved page's own links change: it is at the target, or still at the source
			// when this change undoes a move
			if (file.equals(movedFile) || file.equals(fSource)) {
				processRefactoringForMovingHtml(movedFile, document);
			}
			break;
		case JS:
			tagName = TAG_NAME_SCRIPT;
			attributeName = ATTRIBUTE_NAME_SRC;
			processRefactoring(file, document, tagName, attributeName);
			break;
		case CSS:
			tagName = TAG_NAME_LINK;
			attributeName = ATTRIBUTE_NAME_HREF;
			processRefactoring(file, document, tagName, attributeName);
			break;
		case IMAGE:
			tagName = TAG_NAME_IMAGE;
			attributeName = ATTRIBUTE_NAME_SRC;
			processRefactoring(file, document, tagName, attributeName);
			break;
		case UNKNOWN:
		default:
			break;
		}	
	}

	private IFile getMovedFile(IResource origin, IContainer container) {
		String fileName = origin.getName();
		// Example: origin /app/a.html and container /app/pages give /app/pages/a.html, which
		// becomes pages/a.html once the first segment is removed. The file is looked up in
		// origin's project, whatever project the container is in.
		IPath movedPath = container.getFullPath().append(fileName);
		// Remove slash of file full path at a starting point because IProject.getFile method does not take a path with a slash at a starting point as a parameter.
		IPath removeFirstSegments = movedPath.removeFirstSegments(1);
		IProject project = origin.getProject();
		IFile file = project.getFile(removeFirstSegments);
		return file;
	}
	

	/**
	 * Recomputes the links inside a moved page. A WebResourceManager built for that page supplies
	 * maps of pages, scripts, stylesheets and images, and each entry's key becomes the new
	 * attribute value wherever the page names that entry's file.
	 */
	private void processRefactoringForMovingHtml(IFile file, IDOMDocument document) {
		IProject project = file.getProject();
		WebResourceManager resourceManager = new WebResourceManager(project, file);
		resourceManager.makeProjectManagedResourceMap();

		String tagName = null;
		String attributeName = null;

		//HTML
		Map<String, IResource> htmlFiles = resourceManager.getHtmlFiles(); 
		// Null or empty maps are skipped; the JS, CSS and image blocks below follow the same
		// pattern with their own tag pairs.
		if(htmlFiles != null && htmlFiles.size() > 0) {
			Set<Map.Entry<String, IResource>> htmlEntrySet = htmlFiles.entrySet();
			for(Iterator<Map.Entry<String, IResource>> htmlIterator = htmlEntrySet.iterator(); htmlIterator.hasNext();) {
				Map.Entry<String, IResource> html = htmlIterator.next();
				String relativePath = html.getKey();
				IFile linkedHtmlFile = (IFile)html.getValue();
				String linkedHtmlFileName = linkedHtmlFile.getName();
				
				tagName = TAG_NAME_ANCHOR;
				attributeName = ATTRIBUTE_NAME_HREF;
				// The same key is offered for anchors and for iframes.
				processRefactoringForMovingHtml(file, document, linkedHtmlFileName, relativePath, tagName, attributeName);	
				
				tagName = TAG_NAME_IFRAME;
				attributeName = ATTRIBUTE_NAME_SRC;
				processRefactoringForMovingHtml(file, document, linkedHtmlFileName, relativePath, tagName, attributeName);
			} 
		}
		
		//JS
		Map<String, IResource> jsFiles = resourceManager.getJsFiles(); 
		if(jsFiles != null && jsFiles.size() > 0) {
			Set<Map.Entry<String, IResource>> jsEntrySet = jsFiles.entrySet();
			for(Iterator<Map.Entry<String, IResource>> jsIterator = jsEntrySet.iterator(); jsIterator.hasNext();) {
				Map.Entry<String, IResource> js = jsIterator.next();
				String relativePath = js.getKey();
				IFile linkedJsFile = (IFile)js.getValue();
				String linkedJsFileName = linkedJsFile.getName();
				
				tagName = TAG_NAME_SCRIPT;
				attributeName = ATTRIBUTE_NAME_SRC;
				processRefactoringForMovingHtml(file, document, linkedJsFileName, relativePath, tagName, attributeName);
			}
		}
		
		//CSS
		Map<String, IResource> cssFiles = resourceManager.getCssFiles(); 
		if(cssFiles != null && cssFiles.size() > 0) {
			Set<Map.Entry<String, IResource>> cssEntrySet = cssFiles.entrySet();
			for(Iterator<Map.Entry<String, IResource>> cssIterator = cssEntrySet.iterator(); cssIterator.hasNext();) {
				Map.Entry<String, IResource> css = cssIterator.next();
				String relativePath = css.getKey();
				IFile linkedCssFile = (IFile)css.getValue();
				String linkedCssFileName = linkedCssFile.getName();
				
				tagName = TAG_NAME_LINK;
				attributeName = ATTRIBUTE_NAME_HREF;
				processRefactoringForMovingHtml(file, document, linkedCssFileName, relativePath, tagName, attributeName);
			}
		}
		
		//IMAGE
		Map<String, IResource> imageFiles = resourceManager.getImageFiles(); 
		if(imageFiles != null && imageFiles.size() > 0) {
			Set<Map.Entry<String, IResource>> imageEntrySet = imageFiles.entrySet();
			for(Iterator<Map.Entry<String, IResource>> imageIterator = imageEntrySet.iterator(); imageIterator.hasNext();) {
				Map.Entry<String, IResource> image = imageIterator.next();
				String relativePath = image.getKey();
				IFile linkedImageFile = (IFile)image.getValue();
				String linkedImageFileName = linkedImageFile.getName();
				
				tagName = TAG_NAME_IMAGE;
				attributeName = ATTRIBUTE_NAME_SRC;
				processRefactoringForMovingHtml(file, document, linkedImageFileName, relativePath, tagName, attributeName);
			}
		}
	}

	/**
	 * Matches the file name against the value's last path segment, not a resolved path. The whole
	 * attribute value is replaced by the map key, so any query or fragment in the old value is lost.
	 */
	private void processRefactoringForMovingHtml(IFile htmlFile, IDOMDocument document,
			String linkedFileName, String linkedFileRelativePath, String tagName, String attributeName) {
		// Matches are by file name only. If several entries share a name, a matching element is
		// rewritten once per entry and keeps the key of the last one in iteration order.
		NodeList nodeList = ((DocumentStyleImpl)document).getElementsByTagName(tagName);
		if(nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				ElementStyleImpl element = (ElementStyleImpl) nodeList.item(i);
				Attr attributeNode = element.getAttributeNode(attributeName);
				if(attributeNode != null) {
					String attribute = element.getAttribute(attributeName);
					if(isReferenceTo(attribute, linkedFileName)) {
						// The DOM attribute is changed in the edit model; the caller decides
						// whether it is saved.
						attributeNode.setNodeValue(linkedFileRelativePath);
						IStructuredDocumentRegion startStructuredDocumentRegion = ((NodeImpl)element).getStartStructuredDocumentRegion();
						int start = startStructuredDocumentRegion.getStart();			
						IStructuredDocument parentDocument = startStructuredDocumentRegion.getParentDocument();
						// getLineOfOffset counts from zero, so one is added for the console.
						// Example message: [MOVE REFACTOR] index.html(12) is changed at '<a
						// href="pages/b.html">'.
						int lineOfOffset = parentDocument.getLineOfOffset(start)+1;
						print(htmlFile, CONSOLE_MESSAGE_PREFIX_MOVE + htmlFile.getName() + OPEN_BRACE + lineOfOffset + CLOSE_BRACE + CONSOLE_MESSAGE_DESC
							    + startStructuredDocumentRegion.getFullText() + CONSOLE_MESSAGE_POSTFIX);
					}
				}
			}
		}
	}

	/**
	 * Every element whose attribute's last path segment is the moved file's name is repointed. The
	 * new value is the path from the referencing file to target/fileName.
	 */
	private void processRefactoring(IFile file, IDOMDocument document,
			String tagName, String attributeName) {
		// The file parameter is the referencing page, not the moved file.
		NodeList nodeList = ((DocumentStyleImpl)document).getElementsByTagName(tagName);
		if(nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++) {
				ElementStyleImpl element = (ElementStyleImpl) nodeList.item(i);
				Attr attributeNode = element.getAttributeNode(attributeName);
				if(attributeNode != null) {
					String attribute = element.getAttribute(attributeName);
					if(isReferenceTo(attribute, fileName)) {
						// Example: target /app/pages and file name logo.png give
						// /app/pages/logo.png, which is then made relative to the referencing
						// page.
						IPath targetPath = fTarget.getFullPath().append(fileName);
						attribute = getRelativePath(file, targetPath);
						attributeNode.setNodeValue(attribute);
						
						IStructuredDocumentRegion startStructuredDocumentRegion = ((NodeImpl)element).getStartStructuredDocumentRegion();
						int start = startStructuredDocumentRegion.getStart();			
						IStructuredDocument parentDocument = startStructuredDocumentRegion.getParentDocument();
						int lineOfOffset = parentDocument.getLineOfOffset(start)+1;
						print(file, CONSOLE_MESSAGE_PREFIX_MOVE + file.getName() + OPEN_BRACE + lineOfOffset + CLOSE_BRACE + CONSOLE_MESSAGE_DESC
								    + startStructuredDocumentRegion.getFullText() + CONSOLE_MESSAGE_POSTFIX);
					}
				}
			}
		}
	}

	private static boolean isReferenceTo(String attribute, String name) {
		// Only text before the first ? or # counts. Example: "img/logo.png?v=2#top" becomes
		// "img/logo.png", whose last segment, "logo.png", is compared with name. A value without a
		// slash is compared whole.
		String path = attribute.split("[?#]", 2)[0];
		return path.substring(path.lastIndexOf('/') + 1).equals(name);
	}

	/**
	 * Both paths are made project-relative before FilenameUtil relates them.
	 */
	private String getRelativePath(IFile source, IPath target) {
		String projectName = source.getProject().getName();
		String sourceFilePath = source.getFullPath().toString();
		// Removes the leading slash, the project name and the slash after it. Example: project app
		// and /app/pages/a.html give pages/a.html.
		sourceFilePath = sourceFilePath.substring(projectName.length()+2);
		String targetFilePath = target.toString();
		targetFilePath = targetFilePath.substring(projectName.length()+2);
		targetFilePath = FilenameUtil.getRelativePath(sourceFilePath, targetFilePath);
		// At most one leading "../" is removed from the result.
		if (targetFilePath.startsWith("../")) {
			targetFilePath = targetFilePath.substring(3);
		}
		return targetFilePath;
	}
	
	/**
	 * Registers and shows the refactor console on each call, writes one line, and closes the
	 * stream. IO errors are only logged.
	 */
	private void print(IFile file, String message){
		try {
			  MessageConsole refactorConsole = Activator.getDefault().getRefactorConsole();
			  ConsolePlugin.getDefault().getConsoleManager().addConsoles( new IConsole[]{refactorConsole});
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
