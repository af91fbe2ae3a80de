/*
 * Builds hover content for attributes in the HTML editor. getInfo chooses by attribute: id and
 * class values are matched against selectors in the document's style sheets, an href of the form
 * "#id" is matched against element ids, and other href or src values are resolved to project files
 * whose content or image is shown. Every special path yields an
 * HTMLEditorBrowserInformationControlInput, or null when nothing is found. On null, getInfo falls
 * back to the content-model description from the inherited print methods. The two private fields
 * carry the result of a project-wide resource visit back to the method that starts it.
 */
package org.ixvanix.web.editor.html.hover;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.wst.css.core.internal.document.CSSNodeImpl;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSAttr;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSDocument;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNamedNodeMap;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNodeList;
import org.eclipse.wst.html.core.internal.document.DocumentStyleImpl;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.util.URIResolver;
import org.eclipse.wst.xml.core.internal.contentmodel.CMNode;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.ui.internal.taginfo.MarkupTagInfoProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.FilenameUtil;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.editor.Activator;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.ixvanix.web.editor.html.HTMLAdvancedFeatureConstants;
import org.ixvanix.web.editor.html.HTMLEditor;
import org.ixvanix.web.editor.html.hover.ui.CSSRuleInfo;
import org.ixvanix.web.editor.html.hover.ui.HTMLEditorBrowserInformationControlInput;
import org.ixvanix.web.editor.html.hover.ui.HTMLEditorBrowserInformationControlInput.InputType;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.stylesheets.StyleSheet;
import org.w3c.dom.stylesheets.StyleSheetList;

/**
 * Extends the markup provider so that its printTagInfo, printDescription and printDefaultInfo can
 * serve as the fallback text.
 */
@SuppressWarnings("restriction")
public class HTMLMarkupTagInfoProvider extends MarkupTagInfoProvider implements HTMLAdvancedFeatureConstants {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Written from inside the anonymous visitor in getInformationForExcludedFile. A captured local
	 * would have to be effectively final, so the visit stores its results here. Both fields are
	 * reset before each visit.
	 */
	private IFile excludedFolderFile = null;
	private boolean isSameFile = false;

	/**
	 * Returns null without any fallback when cmnode is null, the attribute name is not a known
	 * HTMLTagAttribute, or the value is null. Otherwise it returns the special hover, or the
	 * default text when that hover is null.
	 */
	public Object getInfo(IDOMNode xmlnode, IStructuredDocumentRegion flatNode, CMNode parentOrOwner, CMNode cmnode, String attName, String attrValue) {
		Object information = null;

		if (cmnode == null) {
			return information;
		}
		HTMLTagAttribute htmlTagAttribute = HTMLTagAttribute.getHTMLTagAttribute(attName);

		if (htmlTagAttribute == null || attrValue == null) {
			return information;
		}
		switch (htmlTagAttribute) {
			case ID:
			case CLASS: {
				information = makeSelectorHoverInformation(xmlnode, htmlTagAttribute, attrValue);
				if (information == null) {
					information = defaultHoverInformation(cmnode);
				}
				break;
			}
			case HREF: {
				// The raw value still carries its quote, so an in-page link is recognised by the
				// two characters quote and '#'. Any other href has no break and falls through into
				// the SRC case, which treats it as a linked file.
				if (attrValue.trim().startsWith("\"#")) {
					information = makeIdHoverInformation(xmlnode, attrValue);
					if (information == null) {
						information = defaultHoverInformation(cmnode);
					}
					break;
				}
			}
			case SRC: {
				information = makeLinkedResourceHoverInformation(xmlnode, flatNode, parentOrOwner, attrValue);
				if (information == null) {
					information = defaultHoverInformation(cmnode);
				}
				break;
			}
			default: {
				information = defaultHoverInformation(cmnode);
				break;
			}
		}

		return information;
	}

	/**
	 * Takes the value without quotes and without '#', then compares it with the id of every
	 * element found in the tree. A match produces the element's start tag, escaped, plus its
	 * 1-based line number. For example, a tag starting on document line index 11 gives "line :
	 * 12". When several elements share the id, each match overwrites the html, so the last one in
	 * traversal order wins.
	 */
	private Object makeIdHoverInformation(IDOMNode xmlnode, String attrValue) {
		Object information = new HTMLEditorBrowserInformationControlInput(null);

		ElementStyleImpl hoveredRegionElement = (ElementStyleImpl) xmlnode;
		Document ownerDocument = hoveredRegionElement.getOwnerDocument();
		if (attrValue.startsWith("\"")) {
			attrValue = attrValue.substring(1, attrValue.length() - 1);
		}
		// The cast assumes that the active editor is an HTMLEditor. The line number is only
		// computed when an editor is present; without one the html stays unset and the method
		// returns null.
		HTMLEditor htmlEditor = (HTMLEditor) SWTUtil.getActiveEditor();
		List<Node> findElementHasIdAttribute = findElementHasIdAttribute(ownerDocument);
		for (Node node : findElementHasIdAttribute) {
			String idValue = ((ElementStyleImpl) node).getAttribute("id");
			if (idValue.equals(attrValue.substring(1))) {
				try {
					IStructuredDocumentRegion startStructuredDocumentRegion = ((ElementStyleImpl) node).getStartStructuredDocumentRegion();
					int start = startStructuredDocumentRegion.getStart();
					if(htmlEditor != null) {
						IDocument document = htmlEditor.getDocumentProvider().getDocument(htmlEditor.getEditorInput());
						int lineOfOffset = document.getLineOfOffset(start);
						String hoverInfo = startStructuredDocumentRegion.getFullText();
						hoverInfo = hoverInfo.replaceAll("<", "&lt;");
						hoverInfo = hoverInfo.replaceAll(">", "&gt;");
						hoverInfo += " - " + "line : " + (lineOfOffset + 1);
						hoverInfo = "<pre>" + hoverInfo + "</pre>";
						((HTMLEditorBrowserInformationControlInput) information).setHtml(hoverInfo);
						((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.NONE);
					}
				} catch (BadLocationException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		// An input with no html means that no element matched, so null is returned and getInfo can
		// use the default text.
		if (((HTMLEditorBrowserInformationControlInput) information).getHtml() == null || ((HTMLEditorBrowserInformationControlInput) information).getHtml().equals("")) {
			information = null;
		}

		return information;
	}

	/**
	 * Starts the search only from top-level children that are ElementStyleImpl, so doctype,
	 * comment and text nodes at the root are skipped.
	 */
	private List<Node> findElementHasIdAttribute(Document document) {
		List<Node> hasIdAttributeElement = new ArrayList<Node>();
		NodeList childNodes = document.getChildNodes();

		if (childNodes.getLength() > 0) {
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node item = childNodes.item(i);
				if (item instanceof ElementStyleImpl) findElementHasIdAttribute(item, hasIdAttributeElement);
			}
		} else {
			return hasIdAttributeElement;
		}

		return hasIdAttributeElement;
	}

	/**
	 * Depth-first and post-order: children are added before their parent. An element counts only
	 * when its id is non-blank. Nodes that are not ElementStyleImpl are neither added nor
	 * descended into.
	 */
	private List<Node> findElementHasIdAttribute(Node node, List<Node> hasIdAttributeElement) {
		if (node instanceof ElementStyleImpl) {
			NodeList childNodes = node.getChildNodes();
			if (childNodes.getLength() > 0) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					findElementHasIdAttribute(childNodes.item(i), hasIdAttributeElement);
				}
			}
			String attribute = ((ElementStyleImpl) node).getAttribute("id");
			if (attribute != null && !attribute.trim().equals("")) hasIdAttributeElement.add(node);
		}
		return hasIdAttributeElement;
	}

	/**
	 * Each source is tried only if the previous one wrote nothing. Tag info comes first, then the
	 * description, then the default info.
	 */
	private String defaultHoverInformation(CMNode cmnode) {
		StringBuffer sb = new StringBuffer();
		printTagInfo(sb, cmnode);
		if (sb.length() == 0)
			printDescription(sb, cmnode);

		if (sb.length() == 0) {
			printDefaultInfo(cmnode, sb);
		}
		return sb.toString();
	}

	/**
	 * Returns null for unknown tag names and for any value that contains "http" in any case. Those
	 * hovers therefore fall back to the default text. If the active editor's input is not a
	 * workspace file, the empty input object is returned unchanged, with no html.
	 */
	private Object makeLinkedResourceHoverInformation(IDOMNode xmlnode, IStructuredDocumentRegion flatNode, CMNode parentOrOwner, String attrValue) {
		Object information = new HTMLEditorBrowserInformationControlInput(null);

		String tagName = parentOrOwner.getNodeName();
		String nodeFullText = flatNode.getText();

		HTMLTag htmlTag = HTMLTag.getHTMLTag(tagName.toLowerCase());
		if (htmlTag == null) return null;

		// writtenValue keeps the value as written in the tag, minus its quotes, and is later
		// replaced inside the tag text. For example, "./css/a.css" with quotes gives writtenValue
		// "./css/a.css" and attrValue "css/a.css".
		String writtenValue = attrValue;
		if (attrValue.startsWith("\"") || attrValue.startsWith("'")) {
			attrValue = attrValue.substring(1, attrValue.length() - 1);
			writtenValue = attrValue;
			if(attrValue.startsWith("./")) attrValue = attrValue.substring(2);
		}

		if(attrValue.toLowerCase().contains("http")) return null;

		IEditorPart activeEditor = SWTUtil.getActiveEditor();
		IEditorInput editorInput = null;
		if (activeEditor != null) editorInput = activeEditor.getEditorInput();

		if (editorInput instanceof IFileEditorInput) {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			String workspacePath = workspace.getRoot().getLocation().toString();
			IFile currentEditingIFile = ((IFileEditorInput) editorInput).getFile();
			IProject project = currentEditingIFile.getProject();

			// Builds the project's managed resource map on every hover, and the lookup below
			// depends on it.
			WebResourceManager resourceManager = new WebResourceManager(project, currentEditingIFile);
			resourceManager.makeProjectManagedResourceMap();

			// The text after the last '.' is the extension. With no dot, lastIndexOf is -1, so the
			// whole value is passed.
			String fileExtension = attrValue.substring(attrValue.lastIndexOf(".") + 1, attrValue.length());
			IFile linkedFile = resourceManager.getFile(attrValue, fileExtension);
			// When the manager does not know the file, the tag text is rewritten to the stripped
			// value. A project-wide search is then done instead.
			if (linkedFile == null) return getInformationForExcludedFile(xmlnode, nodeFullText.replace(writtenValue, attrValue), currentEditingIFile, information, attrValue, workspacePath, htmlTag);

			((HTMLEditorBrowserInformationControlInput) information).setLinkedResource(linkedFile);
			// The absolute disk path is the workspace location plus the workspace-relative full
			// path. readFile and the image preview both need a real file path.
			String filePath = workspacePath + linkedFile.getFullPath();

			switch (htmlTag) {
				case SCRIPT:
					((HTMLEditorBrowserInformationControlInput) information).setHtml(readFile(filePath));
					((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.JS);
					((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
					break;
				case IFRAME:
				case A:
					((HTMLEditorBrowserInformationControlInput) information).setHtml(readFile(filePath));
					((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.HTML);
					((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
					break;
				// The image preview reuses the original tag text with its src pointing at the
				// absolute file, so the browser control can load the image from disk.
				case IMG:
					((HTMLEditorBrowserInformationControlInput) information).setHtml(nodeFullText.replace(writtenValue, filePath));
					((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.IMAGE);
					((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
					break;
				case LINK:
					((HTMLEditorBrowserInformationControlInput) information).setHtml(readFile(filePath));
					((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.CSS);
					((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
				break;

				default:
				break;
			}
		}
		return information;
	}

	/**
	 * Returns the filled input only when a project file is found whose path, relative to the
	 * edited file, equals the original value, and that file exists on disk. Otherwise it returns
	 * null.
	 */
	private Object getInformationForExcludedFile(IDOMNode xmlnode, String nodeFullText, IFile currentEditingIFile, Object information, String attrValue, String workspacePath, HTMLTag htmlTag) {
		String orginAttrValue = attrValue;
		try {
			// Only the part after the last "../" is used for the search. For example,
			// "../../img/a.png" has its last "../" at index 3, so the search string becomes
			// "img/a.png".
			if (attrValue.startsWith("../")) {
				int lastIndexOf = attrValue.lastIndexOf("../");
				attrValue = attrValue.substring(lastIndexOf + 3);
			}
			excludedFolderFile = null;
			isSameFile = false;
			final String findFilePath = attrValue;
			// Visits every resource in the project. A file is a candidate when its full path
			// contains the search string anywhere. The exact check against the original value is
			// done per candidate.
			currentEditingIFile.getProject().accept(new IResourceVisitor() {

				@Override
				public boolean visit(IResource resource) throws CoreException {
					if(resource instanceof IFile) {
						String resourcePath = resource.getFullPath().toString();
						// Returning false from visit only skips the children of this file, not the
						// rest of the project, so later matches overwrite both fields until one with
						// the same relative path has been found.
						if (!isSameFile && resourcePath.contains(findFilePath)) {
							excludedFolderFile = (IFile) resource;
							isSameFile = isSameRelativePath(currentEditingIFile, excludedFolderFile, orginAttrValue);
							return false;
						}
					}
					return true;
				}
			});
		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		}

		// excludedFolderFile can hold a non-matching candidate when isSameFile is false, so both
		// conditions are required.
		if(excludedFolderFile != null && isSameFile) {
			String absolutePath = workspacePath + excludedFolderFile.getFullPath().toString();
			File file = new File(absolutePath);
			if (file.exists()) {
				switch (htmlTag) {
					case IFRAME:
					case A:
						((HTMLEditorBrowserInformationControlInput) information).setHtml(readFile(absolutePath));
						((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.HTML);
						((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
						((HTMLEditorBrowserInformationControlInput) information).setLinkedResource(excludedFolderFile);
						break;
					case IMG:
						((HTMLEditorBrowserInformationControlInput) information).setHtml(nodeFullText.replace(orginAttrValue, absolutePath));
						((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.IMAGE);
						((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
						break;
					case LINK:
						((HTMLEditorBrowserInformationControlInput) information).setHtml(readFile(absolutePath));
						((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.CSS);
						((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
						((HTMLEditorBrowserInformationControlInput) information).setLinkedResource(excludedFolderFile);
						break;
					case SCRIPT:
						((HTMLEditorBrowserInformationControlInput) information).setHtml(readFile(absolutePath));
						((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.JS);
						((HTMLEditorBrowserInformationControlInput) information).setDomNode(xmlnode);
						((HTMLEditorBrowserInformationControlInput) information).setLinkedResource(excludedFolderFile);
						break;

					default:
						break;
				}
				return information;
			}
		}
		return null;
	}

	/**
	 * Strips the leading "/project/" from both full paths: the project name length plus two, for
	 * the two slashes. For example, "/web/pages/index.html" in project "web" drops 5 characters
	 * and becomes "pages/index.html". The relative path from FilenameUtil, with one leading "../"
	 * removed, must equal the value exactly as written.
	 */
	private boolean isSameRelativePath(IFile sourceFile, IFile targetFile, String compareTargetFilePath) {
		boolean isSame = false;
		String sourceFilePath = sourceFile.getFullPath().toString();
		sourceFilePath = sourceFilePath.substring(sourceFile.getProject().getName().length() + 2);

		String targetFilePath = targetFile.getFullPath().toString();
		targetFilePath = targetFilePath.substring(targetFile.getProject().getName().length() + 2);

		targetFilePath = FilenameUtil.getRelativePath(sourceFilePath, targetFilePath);
		if(targetFilePath.startsWith("../")) targetFilePath = targetFilePath.substring(3);

		if (targetFilePath.equals(compareTargetFilePath)) isSame = true;

		return isSame;
	}

	/**
	 * The input is always typed CSS. Its html is the text of the first matching rule, and every
	 * matching rule is also added as a CSSRuleInfo. A quoted empty value returns null at once.
	 */
	private Object makeSelectorHoverInformation(IDOMNode xmlnode, HTMLTagAttribute htmlTagAttribute, String attrValue) {
		Object information;
		information = new HTMLEditorBrowserInformationControlInput(null);

		((HTMLEditorBrowserInformationControlInput) information).setInputType(InputType.CSS);

		boolean bFirst = true;
		String advancedInfo;
		String compareCurrentAttrValue = attrValue;
		if (attrValue.startsWith("\"") || attrValue.startsWith("'")) compareCurrentAttrValue = attrValue.substring(1, attrValue.length() - 1);
		if (compareCurrentAttrValue.equals("")) return null;

		Document ownerDocument = xmlnode.getOwnerDocument();
		StyleSheetList styleSheets = ((DocumentStyleImpl) ownerDocument).getStyleSheets();
		if (styleSheets != null) {
			int numerOfStyleSheet = styleSheets.getLength();
			for (int j = 0; j < numerOfStyleSheet; j++) {
				StyleSheet styleSheet = styleSheets.item(j);
				if (styleSheet != null) {
					// Style sheets without an href are skipped. Only the last path segment is kept
					// as the file name shown for each rule.
					String filePath = styleSheet.getHref();
					if (filePath == null || filePath.trim().equals("")) continue;
					int lastIndexOfFileSeparator = filePath.lastIndexOf("/");
					filePath = filePath.substring(lastIndexOfFileSeparator + 1);
					int offset = 0;
					int length = 0;
					CSSNodeImpl css = (CSSNodeImpl) styleSheet;
					IStructuredDocument document = ((ICSSDocument) css).getModel().getStructuredDocument();
					ICSSNodeList childNodes = css.getChildNodes();
					int numberOfChildNode = childNodes.getLength();

					for (int index = 0; index < numberOfChildNode; index++) {
						CSSNodeImpl cssNode = (CSSNodeImpl) childNodes.item(index);
						ICSSNamedNodeMap map = cssNode.getAttributes();
						// The first attribute of each top-level CSS node is read as its selector
						// text. Nodes with no attribute or a blank value are skipped.
						ICSSAttr attr = (ICSSAttr) map.item(0);
						if (attr == null) continue;
						String selectorName = attr.getValue();
						if (selectorName == null || selectorName.trim().equals("")) continue;
						// The selector text is split on whitespace and then on commas, and each
						// piece must equal "#value" or "." plus one of the class names exactly; "div#main" or
						// "#main:hover" will not match "main".
						StringTokenizer selectorNameTokenizer = new StringTokenizer(selectorName);
						while (selectorNameTokenizer.hasMoreTokens()) {
							String selectorToken = selectorNameTokenizer.nextToken();
							String[] splitedSelectorTokens = selectorToken.split(",");
							for (String commaSeperatedSelector : splitedSelectorTokens) {
								// An id value matches id selectors, a class value class selectors.
								if (htmlTagAttribute == HTMLTagAttribute.ID && commaSeperatedSelector.equals("#" + compareCurrentAttrValue)) {
									CSSNodeImpl ownerCSSNode = (CSSNodeImpl) attr.getOwnerCSSNode();
									// Offset and length span the whole owning rule node, so the
									// hover shows the full rule with its declarations, not just
									// the selector.
									offset = ownerCSSNode.getStartOffset();
									length = ownerCSSNode.getEndOffset() - offset;
									try {
										advancedInfo = document.get(offset, length);
										if (bFirst == true) {
											String html = "<pre>" + advancedInfo + "</pre>";
											((HTMLEditorBrowserInformationControlInput) information).setHtml(html);
											bFirst = false;
										}
										CSSRuleInfo cssRuleInfo = new CSSRuleInfo();
										cssRuleInfo.setCssRule(advancedInfo);
										cssRuleInfo.setOffset(offset);
										cssRuleInfo.setLength(length);
										cssRuleInfo.setFindSelectorName(commaSeperatedSelector);
										String[] path = filePath.split("/");
										String fileName = path[path.length - 1];
										cssRuleInfo.setCssRuleInfo(fileName);
										IStructuredModel model = ((ICSSDocument) css).getModel();
										URIResolver resolver = model.getResolver();
										// The stylesheet model's base location is stored so that a
										// rule entry can refer back to its file.
										cssRuleInfo.setCSSFilePath(resolver.getFileBaseLocation());
										((HTMLEditorBrowserInformationControlInput) information).addCssRuleInfo(cssRuleInfo);
									} catch (BadLocationException e) {
										logger.error(e.getMessage(), e);
									}
								} else if (htmlTagAttribute == HTMLTagAttribute.CLASS && matchesClassName(commaSeperatedSelector, compareCurrentAttrValue)) {
									CSSNodeImpl ownerCSSNode = (CSSNodeImpl) attr.getOwnerCSSNode();
									offset = ownerCSSNode.getStartOffset();
									length = ownerCSSNode.getEndOffset() - offset;
									try {
										advancedInfo = document.get(offset, length);
										if (bFirst == true) {
											String html = "<pre>" + advancedInfo + "</pre>";
											((HTMLEditorBrowserInformationControlInput) information).setHtml(html);
											bFirst = false;
										}
										CSSRuleInfo cssRuleInfo = new CSSRuleInfo();
										cssRuleInfo.setCssRule(advancedInfo);
										cssRuleInfo.setOffset(offset);
										cssRuleInfo.setLength(length);
										cssRuleInfo.setFindSelectorName(commaSeperatedSelector);
										String[] path = filePath.split("/");
										String fileName = path[path.length - 1];
										cssRuleInfo.setCssRuleInfo(fileName);
										IStructuredModel model = ((ICSSDocument) css).getModel();
										URIResolver resolver = model.getResolver();
										cssRuleInfo.setCSSFilePath(resolver.getFileBaseLocation());
										((HTMLEditorBrowserInformationControlInput) information).addCssRuleInfo(cssRuleInfo);
									} catch (BadLocationException e) {
										logger.error(e.getMessage(), e);
									}
								}
							}
						}
					}
				}
			}
		}
		// Only a missing html means no match. Any match sets html on the first hit.
		if (((HTMLEditorBrowserInformationControlInput) information).getHtml() == null) {
			information = null;
		}
		return information;
	}

	/**
	 * The class attribute may list several names separated by whitespace. For example, "btn
	 * primary" matches the selector ".primary".
	 */
	private boolean matchesClassName(String selector, String classValue) {
		for (String className : classValue.trim().split("\\s+")) {
			if (selector.equals("." + className)) return true;
		}
		return false;
	}

	/**
	 * Reads a comma-separated folder list from the common editor preferences. A path is excluded
	 * if it contains any entry as a substring. An empty preference excludes nothing.
	 */
	private boolean isNotSupportedPreviewFile(String filePath) {
		boolean isNotSupported = false;
		IPreferenceStore commonEditorPreferenceStore = Activator.getCommonEditorPreferenceStore();
		String excludedFolders = commonEditorPreferenceStore.getString("org.ixvanix.web.editor.EDITOR_ADVANCED_FEATURE_EXCLUDED_FOLDER_STORE_KEY");
		if (!excludedFolders.equals("")) {
			String[] splitedExcludeFolders = excludedFolders.split(",");
			for (String folder : splitedExcludeFolders) {
				if (filePath.contains(folder)) {
					isNotSupported = true;
					break;
				}
			}
		}
		return isNotSupported;
	}

	/**
	 * Produces HTML-safe preview text: angle brackets are escaped, lines are joined with <br>, and
	 * everything is wrapped in <pre>. For example, the lines "a" and "b" give
	 * "<pre>a<br>b<br></pre>". A blank first line gets no <br>. If opening or reading fails, the
	 * error is logged and the text built so far is returned without "</pre>", which is "" when the
	 * file cannot be opened.
	 */
	private String readFile(String filePath) {
		String content = "";

		if (filePath != null && isNotSupportedPreviewFile(filePath) == true) {
			content = "A Preview of this file is not supported. In order to view this file, please select 'Open the file...'.";
			return content;
		}

		InputStream ips = null;
		InputStreamReader ipsr = null;
		BufferedReader br = null;
		try {
			ips = new FileInputStream(filePath);
			ipsr = new InputStreamReader(ips);
			br = new BufferedReader(ipsr);
			String line = null;
			boolean bFirst = true;
			while ((line = br.readLine()) != null) {
				line = line.replaceAll("<", "&lt;");
				line = line.replaceAll(">", "&gt;");
				if (bFirst == true) {
					if (line.trim().equals(""))
						content = "<pre>" + line;
					else
						content = "<pre>" + line + "<br>";
					bFirst = false;
				} else {
					content += line + "<br>";
				}
			}
			content += "</pre>";
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			// Closes the reader chain whether reading succeeded or failed.
			IOUtil.tryClose(br, ipsr, ips);
		}
		return content;
	}

}
