/*
 * Computes attribute-value proposals for HTML content assist. addAttributeValueProposals walks
 * back from the cursor to the attribute name and resolves the tag and attribute. It requires the
 * active editor to be on a workspace file, and it fixes the replacement range around any quotes.
 * makeTagAttributeProposals then dispatches: class and id get selectors from the document's linked
 * style sheets, href on an anchor gets element ids, and href and src get project files filtered by
 * name prefix. Icons made for file proposals are collected in proposalImages and disposed together
 * when sessionEnded runs.
 */
package org.ixvanix.web.editor.html.contentassist.proposals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.wst.css.core.internal.document.CSSNodeImpl;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSAttr;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSDocument;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNamedNodeMap;
import org.eclipse.wst.css.core.internal.provisional.document.ICSSNodeList;
import org.eclipse.wst.css.ui.internal.image.CSSImageHelper;
import org.eclipse.wst.html.core.internal.document.DocumentStyleImpl;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegion;
import org.eclipse.wst.sse.core.internal.provisional.text.ITextRegionList;
import org.eclipse.wst.sse.ui.contentassist.CompletionProposalInvocationContext;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMNode;
import org.eclipse.wst.xml.ui.internal.XMLUIMessages;
import org.eclipse.wst.xml.ui.internal.contentassist.ContentAssistRequest;
import org.eclipse.wst.xml.ui.internal.contentassist.MarkupCompletionProposal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.IOUtil;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.editor.contentassist.WebResourceManager;
import org.ixvanix.web.editor.html.Activator;
import org.ixvanix.web.editor.html.HTMLAdvancedFeatureConstants;
import org.ixvanix.web.editor.html.HTMLEditor;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.stylesheets.StyleSheet;
import org.w3c.dom.stylesheets.StyleSheetList;

/*
 * Proposes attribute values: CSS selectors for class and id, element ids for anchors, and project
 * files for href and src.
 */
public class HTMLTagsAttributeValueCompletionProposalComputer
        extends HTMLTagsCompletionProposalComputerAdapter implements HTMLAdvancedFeatureConstants
{
	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/** The file proposals' icons of this session, disposed when it ends. */
	private final List<Image> proposalImages = new ArrayList<Image>();

	/**
	 * Releases every icon gathered by makeFileProposals since the session began, then empties the
	 * list so a later session starts fresh and nothing is disposed twice.
	 */
	@Override
	public void sessionEnded() {
		for (Image image : proposalImages) {
			image.dispose();
		}
		proposalImages.clear();
	}

	@Override
	protected void addAttributeValueProposals(ContentAssistRequest request,
	        CompletionProposalInvocationContext context)
	{
		IDOMNode domNode = (IDOMNode) request.getNode();

		IStructuredDocumentRegion startTag = domNode.getFirstStructuredDocumentRegion();
		ITextRegionList textRegionList = startTag.getRegions();

		// The request region must belong to the node's first (start-tag) region list; otherwise
		// there is no attribute to complete and assist reports it is unavailable.
		int index = textRegionList.indexOf(request.getRegion());

		if (index < 0) {
			setErrorMessage(XMLUIMessages.Content_Assist_not_availab_UI_);
			return;
		}

		ITextRegion textRegion = null;

		// walk back to the attribute name of the value being completed
		while (index >= 0) {
			// The post-decrement steps backwards through the regions, so the first attribute-name
			// region at or before the value region is the one being completed.
			textRegion = textRegionList.get(index--);

			if (textRegion.getType() == "XML_TAG_ATTRIBUTE_NAME") {
				break;
			}
		}

		if (textRegion == null) {
			setErrorMessage(XMLUIMessages.Content_Assist_not_availab_UI_);
			return;
		}

		String tagName = domNode.getNodeName();
		if (tagName == null) {
			setErrorMessage(XMLUIMessages.Content_Assist_not_availab_UI_);
			return;
		}

		String attributeName = startTag.getText(textRegion);
		if (attributeName == null) {
			setErrorMessage(XMLUIMessages.Content_Assist_not_availab_UI_);
			return;
		}

		// Lowercasing lets HTMLTag and HTMLTagAttribute lookups match regardless of how the markup
		// is cased; either lookup may yield null, which the later steps treat as "no advanced
		// proposals".
		tagName = tagName.toLowerCase();
		HTMLTag tag = HTMLTag.getHTMLTag(tagName);

		attributeName = attributeName.toLowerCase();
		HTMLTagAttribute attribute = HTMLTagAttribute.getHTMLTagAttribute(attributeName);

		IEditorPart activeEditor = SWTUtil.getActiveEditor();
		IEditorInput editorInput = null;
		if (activeEditor != null) {
			editorInput = activeEditor.getEditorInput();
		}

		// Proposals need the edited file's project, so editors not backed by a workspace file get
		// the unavailable message.
		if (editorInput instanceof IFileEditorInput == false) {
			setErrorMessage(XMLUIMessages.Content_Assist_not_availab_UI_);
			return;
		}

		IFileEditorInput fileEditorInput = (IFileEditorInput) editorInput;
		IFile currentEditingFile = fileEditorInput.getFile();
		IProject project = currentEditingFile.getProject();

		WebResourceManager webResourceManager = new WebResourceManager(project, currentEditingFile);
		// The resource map is built here, per request, before findMatchedResources reads any of
		// the getHtmlFiles, getImageFiles, getCssFiles or getJsFiles results.
		webResourceManager.makeProjectManagedResourceMap();

		final int replaceBegin = request.getReplacementBeginPosition();
		final int replaceLength = request.getReplacementLength();
		String matchingString = request.getMatchString();
		// unquoted values have no surrounding quotes to skip
		int unquoted = 0;

		// An empty match string stops assist. A leading single or double quote is stripped so
		// prefix matching compares against the typed value alone.
		if (matchingString.equals("")) {
			setErrorMessage(XMLUIMessages.Content_Assist_not_availab_UI_);
			return;
		} else if (matchingString.charAt(0) == '"' || matchingString.charAt(0) == '\'') {
			// drop the opening quote
			matchingString = matchingString.substring(1);
		} else {
			unquoted = 1;
		}

		try {
			// Every proposal is later built with begin + 1 and length - 2 so that quotes are
			// skipped. For unquoted values the range is first widened by one on each side so those
			// adjustments cancel. Quoted example: begin 10, length 4 → proposal replaces from 11
			// for 2 chars. Unquoted: begin 10, length 2 → passed as 9 and 4 → replaces from 10 for
			// 2.
			makeTagAttributeProposals(activeEditor, request, webResourceManager, tag, attribute,
					matchingString, replaceBegin - unquoted, replaceLength + 2 * unquoted);
		} catch (BadLocationException e) {
			logger.error(e.getMessage(), e);
		}

		// Sets the status message when no computer step added any proposal, including when a
		// BadLocationException cut the work short.
		if (request.getProposals() == null || request.getProposals().size() < 1) {
			setErrorMessage("No proposals.");
		}
	}

	private void makeTagAttributeProposals(IEditorPart activeEditor, ContentAssistRequest request,
	        WebResourceManager webResourceManager, HTMLTag tag, HTMLTagAttribute attribute,
	        String matchingString, final int replaceBegin, final int replaceLength)
	        throws BadLocationException
	{
		// attributes without advanced proposals
		if (attribute == null) {
			return;
		}
		switch (attribute) {
		case CLASS:
		case ID:
			makeSelectorProposal(request, attribute, matchingString, replaceBegin, replaceLength);
			break;
		// Anchors may get both id proposals and HTML file proposals in the same list. Id proposals
		// are added first.
		case HREF:
			// anchors may also link to element ids of this document
			if (tag == HTMLTag.A) {
				makeIdProposal(activeEditor, request, matchingString, replaceBegin,
						replaceLength);
			}
			makeFileProposals(request, webResourceManager, tag, matchingString, replaceBegin,
					replaceLength);

			break;

		case SRC:
			makeFileProposals(request, webResourceManager, tag, matchingString, replaceBegin,
					replaceLength);
			break;
		default:
			break;
		}
	}

	/**
	 * Adds one proposal per project file of the kind the tag refers to. Each proposal gets an
	 * icon, a preview and the file path as replacement text.
	 */
	private void makeFileProposals(ContentAssistRequest request,
	        WebResourceManager webResourceManager, HTMLTag tag, String matchingString,
	        final int replaceBegin, final int replaceLength)
	{
		// tags that refer to no web file
		if (tag == null) {
			return;
		}
		Map<String, IResource> foundResources = findMatchedResources(webResourceManager, tag,
				matchingString);
		// findMatchedResources returns null both for tags with no file kind and when nothing
		// matches the typed prefix.
		if (foundResources == null) {
			return;
		}

		Set<Entry<String, IResource>> entrySet = foundResources.entrySet();
		Iterator<Entry<String, IResource>> iter = entrySet.iterator();

		MarkupCompletionProposal proposal;
		while (iter.hasNext()) {
			Entry<String, IResource> next = iter.next();
			String filePath = next.getKey();
			// Entries with an empty path key would insert nothing, so they are skipped.
			if (filePath.equals("")) {
				continue;
			}

			IResource resource = next.getValue();

			// Icons are created for every proposal, and all of them are kept so sessionEnded can
			// dispose them.
			Image image = getImage(tag, resource);
			if (image != null) {
				proposalImages.add(image);
			}

			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			String workspacePath = workspace.getRoot().getLocation().toString();
			// The preview reads the file from disk, so the absolute path is the workspace root
			// location plus the resource's workspace-relative full path.
			String contentPath = workspacePath + resource.getFullPath();

			String advancedInfo = null;
			// IMG shows only its path as extra info. The other tags show file content, which is
			// HTML-escaped.
			switch (tag) {
			case A:
				advancedInfo = readFile(contentPath, true);
				break;
			case IMG:
				advancedInfo = filePath;
				break;
			case LINK:
				advancedInfo = readFile(contentPath, true);
				break;
			case SCRIPT:
				advancedInfo = readFile(contentPath, true);
				break;
			case IFRAME:
				advancedInfo = readFile(contentPath, true);
				break;

			default:
				break;
			}

			// The cursor ends after the inserted path, and relevance is 800. The display string is
			// the file name followed by its path in parentheses, e.g. "main.css
			// (css/main.css)".
			proposal = new MarkupCompletionProposal(filePath, replaceBegin + 1, replaceLength - 2,
					filePath.length(), image, resource.getName() + "    (" + filePath + ")",
					filePath, null, advancedInfo, 800, true);
			request.addProposal(proposal);
		}
	}

	/**
	 * Fetches an icon by path from the shared CSSImageHelper. These images are not added to
	 * proposalImages.
	 */
	protected Image createCssImageDescriptor(String path)
	{
		return CSSImageHelper.getInstance().getImage(path);
	}

	/**
	 * Proposes "#id" for each element in this document whose id matches the typed text. The
	 * preview is the element's start-tag source, and the display shows the 1-based line of that
	 * tag.
	 */
	private void makeIdProposal(IEditorPart activeEditor, ContentAssistRequest request,
	        String matchingString, int replaceBegin, int replaceLength) throws BadLocationException
	{
		IDOMNode node = (IDOMNode) request.getNode();
		Document ownerDocument = node.getOwnerDocument();

		MarkupCompletionProposal proposal;
		Image idImage = createCssImageDescriptor("icons/full/tobj16/id_selector.png");

		List<Node> nodes = findElementHasIdAttribute(ownerDocument);

		for (Node eNode : nodes) {
			ElementStyleImpl elementImpl = (ElementStyleImpl) eNode;
			IStructuredDocumentRegion documentRegion = elementImpl.getStartStructuredDocumentRegion();

			int offset = documentRegion.getStart();
			String advancedInfo = documentRegion.getFullText();

			IDocument document = ((HTMLEditor) activeEditor).getDocumentProvider().getDocument(
					activeEditor.getEditorInput());
			// getLineOfOffset is zero-based, hence the + 1 in the display strings below.
			int lineNumber = document.getLineOfOffset(offset);

			String value = elementImpl.getAttribute("id");

			// A blank value or a lone "#" proposes every id, with the cursor placed after "#" plus
			// the id.
			if (matchingString == null || matchingString.trim().equals("")
					|| matchingString.trim().equals("#")) {

				proposal = new MarkupCompletionProposal("#" + value, replaceBegin + 1,
						replaceLength - 2, value.length() + 1, idImage, value + "    ("
								+ (lineNumber + 1) + ")",
						elementImpl.getNodeName(),
						null, advancedInfo, 800, true);
				request.addProposal(proposal);
				continue;
			} else if (matchingString.trim().startsWith("#")) {
				// Without the leading "#", the rest is compared as a case-sensitive prefix of each
				// id, e.g. typed "#he" proposes "header" but not "Header".
				matchingString = matchingString.substring(1);
			}

			if (value.startsWith(matchingString)) {
				proposal = new MarkupCompletionProposal("#" + value, replaceBegin + 1,
						replaceLength - 2, value.length() + 1, idImage, value + "    ("
								+ (lineNumber + 1) + ")",
						elementImpl.getNodeName(),
						null, advancedInfo, 800, true);
				request.addProposal(proposal);
			}
		}
	}

	/**
	 * Collects id-bearing elements from every top-level element child of the document. Non-element
	 * children are ignored.
	 */
	private List<Node> findElementHasIdAttribute(Document ownerDocument)
	{
		List<Node> idAttributeNodes = new ArrayList<Node>();
		NodeList childNodes = ownerDocument.getChildNodes();

		if (childNodes.getLength() > 0) {
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node node = childNodes.item(i);
				if (node instanceof ElementStyleImpl) {
					findElementHasIdAttribute(node, idAttributeNodes);
				}
			}
			return idAttributeNodes;
		}
		return idAttributeNodes;
	}

	/**
	 * Depth-first walk in which descendants are added before their parent. Only elements are
	 * descended into, and an id consisting only of whitespace does not count.
	 */
	private List<Node> findElementHasIdAttribute(Node node, List<Node> idAttributeNodes)
	{
		if (node instanceof ElementStyleImpl) {
			NodeList childNodes = node.getChildNodes();

			if (childNodes.getLength() > 0) {
				for (int i = 0; i < childNodes.getLength(); i++) {
					Node child = childNodes.item(i);
					findElementHasIdAttribute(child, idAttributeNodes);
				}
			}

			String idAttribute = ((ElementStyleImpl) node).getAttribute("id");
			if (idAttribute != null && !idAttribute.trim().equals("")) {
				idAttributeNodes.add(node);
			}
		}
		return idAttributeNodes;
	}

	// proposes id and class selectors found in the style sheets linked by the document
	private void makeSelectorProposal(ContentAssistRequest request,
	        HTMLTagAttribute tagAttribute, String matchingString, int replaceBegin,
	        int replaceLength) throws BadLocationException
	{
		IDOMNode node = (IDOMNode) request.getNode();
		MarkupCompletionProposal proposal;
		// Both icons are fetched up front because the attribute decides which one is used per
		// proposal.
		Image idImage = createCssImageDescriptor("icons/full/tobj16/id_selector.png");
		Image classImage = createCssImageDescriptor("icons/full/tobj16/class_selector.png");

		Document ownerDocument = node.getOwnerDocument();
		DocumentStyleImpl documentStyle = (DocumentStyleImpl) ownerDocument;
		StyleSheetList styles = documentStyle.getStyleSheets();
		if (styles != null) {
			int length = styles.getLength();

			StyleSheet styleSheet = null;
			for (int j = 0; j < length; j++) {
				styleSheet = styles.item(j);
				if (styleSheet != null) {
					String href = styleSheet.getHref();
					// Style sheets without an href, such as inline style blocks, are skipped; the
					// href supplies the file name shown beside each proposal.
					if (href == null || href.trim().equals("")) {
						continue;
					}
					int index = href.lastIndexOf("/");
					// Keeps the text after the last slash, e.g. "css/site.css" → "site.css". With
					// no slash, lastIndexOf is -1 and the whole href is kept.
					String fileName = href.substring(index + 1);

					CSSNodeImpl cssDomNode = (CSSNodeImpl) styleSheet;
					ICSSDocument cssDocument = (ICSSDocument) cssDomNode;
					IStructuredDocument ds = cssDocument.getModel().getStructuredDocument();

					ICSSNodeList list = cssDomNode.getChildNodes();
					int count = list.getLength();
					CSSNodeImpl rule = null;
					ICSSNamedNodeMap attributes = null;
					ICSSAttr attr = null;
					String value = null;
					int docOffset = -1;
					int docLength = -1;

					for (int i = 0; i < count; i++) {
						// selector value
						rule = (CSSNodeImpl) list.item(i);
						attributes = rule.getAttributes();
						// The first attribute of a rule carries its selector text. Rules without
						// one, or with a blank selector, are skipped.
						attr = (ICSSAttr) attributes.item(0);
						if (attr == null) {
							continue;
						}

						value = attr.getValue();
						if (value == null || value.trim().equals("")) {
							continue;
						}

						// advanced info
						CSSNodeImpl ownerNode = (CSSNodeImpl) attr.getOwnerCSSNode();
						// The preview is the rule's full source text, taken from its start to end
						// offsets in the style sheet's structured document.
						docOffset = ownerNode.getStartOffset();
						docLength = ownerNode.getEndOffset() - docOffset;
						String advancedInfo = ds.get(docOffset, docLength);
						advancedInfo = "<pre>" + advancedInfo + "</pre>";

						// selectors are split by whitespace, then by commas
						StringTokenizer tokenizer = new StringTokenizer(value);
						String token;
						String[] tokenArray;
						String typedString;
						while (tokenizer.hasMoreTokens()) {
							token = tokenizer.nextToken();
							tokenArray = token.split(",");
							for (String splitedToken : tokenArray) {
								if (HTMLTagAttribute.ID == tagAttribute) {
									if (splitedToken != null && splitedToken.startsWith("#")) {
										typedString = splitedToken.substring(1);
										// A blank match string proposes every selector of the
										// requested kind; otherwise the name without its prefix
										// must start with the typed text. The same name appearing
										// in several rules gives one proposal each.
										if (matchingString == null
												|| matchingString.trim().equals("")
												|| typedString.startsWith(matchingString)) {
											proposal = new MarkupCompletionProposal(typedString,
													replaceBegin + 1, replaceLength - 2, typedString
															.length(), idImage, typedString + "    ("
															+ fileName + ")", typedString, null,
													advancedInfo, 800, true);
											request.addProposal(proposal);
										}
									}
								} else if (HTMLTagAttribute.CLASS == tagAttribute) {
									if (splitedToken != null && splitedToken.startsWith(".")) {
										typedString = splitedToken.substring(1);
										if (matchingString == null
												|| matchingString.trim().equals("")
												|| typedString.startsWith(matchingString)) {
											proposal = new MarkupCompletionProposal(typedString,
													replaceBegin + 1, replaceLength - 2, typedString
															.length(), classImage, typedString
															+ "    (" + fileName + ")",
													typedString, null, advancedInfo, 800, true);
											request.addProposal(proposal);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Picks a tag-specific icon. For IMG the image file itself is decoded and shrunk to 16×16;
	 * files SWT cannot decode are logged and get no icon.
	 */
	private Image getImage(HTMLTag tag, IResource resource)
	{
		Image image = null;
		IWorkspace workspace = ResourcesPlugin.getWorkspace();

		String workspacePath = workspace.getRoot().getLocation().toString();

		switch (tag) {
		case A:
			image = Activator.getImageDescriptor("icons/html_file.png").createImage();

			break;
		case IMG:
			try {
				Image imageFile = new Image(Display.getCurrent(), workspacePath + resource.getFullPath());
				// resize image
				image = resize(imageFile, 16, 16);
			} catch (SWTException e) {
				// files that cannot be decoded get no icon
				logger.warn(e.getMessage(), e);
			}

			break;
		case LINK:
			image = Activator.getImageDescriptor("icons/css_files.png").createImage();

			break;
		case SCRIPT:
			image = Activator.getImageDescriptor("icons/javascript_file.png").createImage();
			break;
		case IFRAME:
			image = Activator.getImageDescriptor("icons/html_file.png").createImage();

			break;
		default:
			break;
		}
		return image;
	}

	/**
	 * Filters by resource name, not by the path key, using a case-sensitive prefix. Example: typed
	 * "ma" keeps key "css/main.css" whose name is "main.css". Returns null rather than an empty
	 * map when nothing matches.
	 */
	private Map<String, IResource> findMatchedStringResources(Map<String, IResource> foundResources,
	        String typedString)
	{
		Map<String, IResource> matchedResources = new HashMap<String, IResource>();

		Set<Entry<String, IResource>> entrySet = foundResources.entrySet();
		Iterator<Entry<String, IResource>> iter = entrySet.iterator();

		Entry<String, IResource> next = null;
		String key = null;
		IResource value = null;
		while (iter.hasNext()) {
			next = iter.next();
			key = next.getKey();
			value = next.getValue();

			String name = value.getName();
			if (name.startsWith(typedString)) {
				matchedResources.put(key, value);
			}
		}

		if (matchedResources.size() == 0) {
			matchedResources = null;
		}

		return matchedResources;
	}

	private Map<String, IResource> findMatchedResources(WebResourceManager webResourceManager,
	        HTMLTag tag, String typedString)
	{
		Map<String, IResource> foundResources = null;
		switch (tag) {
		case A:
			// html files
			foundResources = webResourceManager.getHtmlFiles();
			break;

		case IMG:
			// image files
			foundResources = webResourceManager.getImageFiles();
			break;

		case LINK:
			foundResources = webResourceManager.getCssFiles();
			break;

		case SCRIPT:
			foundResources = webResourceManager.getJsFiles();
			break;

		case IFRAME:
			foundResources = webResourceManager.getHtmlFiles();
			break;
		default:
			break;
		}

		// A blank typed string returns the whole set for the tag, unfiltered.
		if (foundResources == null || typedString == null || typedString.trim().equals("")) {
			return foundResources;
		}

		Map<String, IResource> matchedResources = findMatchedStringResources(foundResources,
				typedString);
		return matchedResources;
	}

	/**
	 * Decides whether a preview should be replaced by a notice. Paths containing either of the two
	 * listed folder names are excluded, as are existing files over 40960 bytes. A missing file is
	 * not excluded here, so readFile later logs the FileNotFoundException and returns an empty
	 * string.
	 */
	private boolean isNotSupportedPreviewFile(String path)
	{
		boolean exclude = false;
		if (path.contains("tizen-web-ui-fw")
				|| path.contains("tizen-ui-builder-fw")) {
			exclude = true;
			return exclude;
		}

		File file = new File(path);
		if (file.exists()) {
			long length = file.length();
			if (length > 1024 * 40) {
				exclude = true;
			}
		}
		return exclude;
	}

	/**
	 * Builds an HTML preview with each line wrapped in pre tags followed by a line break. With
	 * encode set, only "<" and ">" are escaped.
	 */
	private String readFile(String path, boolean encode)
	{
		String content = "";
		if (path != null && isNotSupportedPreviewFile(path)) {
			content = "A Preview of this file is not supported.";
			return content;
		}

		InputStream ips = null;
		InputStreamReader ipsr = null;
		BufferedReader br = null;
		try {
			ips = new FileInputStream(path);
			ipsr = new InputStreamReader(ips);
			br = new BufferedReader(ipsr);
			String line = null;
			while ((line = br.readLine()) != null) {
				if (encode) {
					line = line.replaceAll("<", "&lt;");
					line = line.replaceAll(">", "&gt;");
				}
				content += "<pre>" + line + "</pre>" + "<br>";
			}
		} catch (FileNotFoundException e) {
			logger.error(e.getMessage(), e);
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} finally {
			// Closes all three readers whether reading succeeded or failed.
			IOUtil.tryClose(br, ipsr, ips);
		}
		return content;
	}

	/**
	 * Stretches the whole source onto a width × height canvas without keeping the aspect ratio.
	 * The source is disposed, and the caller owns the returned image.
	 */
	private Image resize(Image image, int width, int height)
	{
		final Image scaled = new Image(Display.getDefault(), width, height);
		GC gc = new GC(scaled);

		gc.setAntialias(SWT.ON);
		gc.setInterpolation(SWT.HIGH);

		gc.drawImage(image, 0, 0, image.getBounds().width, image.getBounds().height, 0, 0, width,
				height);

		gc.dispose();
		image.dispose();

		return scaled;
	}

}
