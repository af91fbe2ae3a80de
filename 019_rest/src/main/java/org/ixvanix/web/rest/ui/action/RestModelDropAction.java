/*
 * Handles a drop of a REST schema method onto an HTML or JavaScript editor by generating
 * JavaScript that calls a function from a project's rest.js library. The run method first collects
 * that library's functions with getFunctionList and proposes names from the node at the caret with
 * generateDialogInitialData. It then opens a selection dialog and builds a template data map with
 * generateData. For HTML editors, handleSource edits the structured DOM by setting an event
 * attribute and adding script tags, and copies rest.js into the project. It then inserts the
 * rendered function text and selects it. The restPath field connects these steps, so
 * getFunctionList must run before copyRESTLib can copy anything.
 */
package org.ixvanix.web.rest.ui.action;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IFunction;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IPackageFragment;
import org.eclipse.wst.jsdt.core.IType;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.internal.core.JavaModelManager;
import org.eclipse.wst.jsdt.internal.core.JavaProject;
import org.eclipse.wst.jsdt.internal.core.LibraryPackageFragment;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.AbstractDropAction;
import org.eclipse.wst.sse.ui.internal.ExtendedConfigurationBuilder;
import org.eclipse.wst.sse.ui.internal.IModelProvider;
import org.eclipse.wst.sse.ui.internal.Logger;
import org.eclipse.wst.sse.ui.internal.editor.SelectionConvertor;
import org.eclipse.wst.sse.ui.internal.provisional.extensions.ConfigurationPointCalculator;
import org.eclipse.wst.sse.ui.internal.provisional.extensions.ISourceEditingTextTools;
import org.eclipse.wst.sse.ui.internal.provisional.extensions.breakpoint.NullSourceEditingTextTools;
import org.eclipse.wst.xml.core.internal.document.AttrImpl;
import org.eclipse.wst.xml.core.internal.document.DOMModelImpl;
import org.eclipse.wst.xml.core.internal.document.ElementImpl;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.ixvanix.common.rest.model.run.RequestModel;
import org.ixvanix.common.rest.model.schema.Method;
import org.ixvanix.common.rest.util.OutputUtil;
import org.ixvanix.common.util.FileUtil;
import org.ixvanix.web.editor.html.HTMLEditor;
import org.ixvanix.web.editor.javascript.JavaScriptEditor;
import org.ixvanix.web.rest.RestWebPlugin;
import org.ixvanix.web.rest.template.IDocumentConstants;
import org.ixvanix.web.rest.template.ITemplateConstants;
import org.ixvanix.web.rest.template.TemplateManager;
import org.ixvanix.web.rest.ui.dialogs.RestFunctionSelectionDialog;
import org.ixvanix.web.rest.ui.model.RestAPIModel;
import org.ixvanix.web.rest.util.NamingUtil;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

@SuppressWarnings("restriction")
public class RestModelDropAction extends AbstractDropAction implements
		IDocumentConstants {

	/**
	 * Location of the rest.js library file, set by getFunctionList whenever a library class file
	 * whose path contains "rest.js" is seen and read by copyRESTLib; while it is null no copy is
	 * made.
	 */
	private IPath restPath = null;

	/**
	 * Default values for the function selection dialog, taken from the DOM node under the caret:
	 * the element it belongs to, the event attribute name if the caret is in one, and a proposed
	 * function name.
	 */
	private class DialogInitialData {
		private String eventName;
		private String callName;
		private org.w3c.dom.Node ownerElement;

		private DialogInitialData(org.w3c.dom.Node ownerElement,
				String eventName, String callName) {
			super();
			this.ownerElement = ownerElement;
			this.eventName = eventName;
			this.callName = callName;
		}

		public org.w3c.dom.Node getOwnerElement() {
			return ownerElement;
		}

		public String getEventName() {
			return eventName;
		}

		public String getCallName() {
			return callName;
		}
	}

	/**
	 * Returns true only when the drop ends with generated code in an HTML editor. Any other
	 * editor, a selection that is not exactly one Method, a cancelled dialog or a failed lookup of
	 * the library functions all return false.
	 */
	@Override
	public boolean run(DropTargetEvent event, IEditorPart targetEditor) {
		if (targetEditor instanceof HTMLEditor
				|| targetEditor instanceof JavaScriptEditor) {
			// Both supported editors are assumed to edit workspace files, so the input is cast
			// without a check.
			IFileEditorInput input = (IFileEditorInput) targetEditor
					.getEditorInput();
			IProject project = input.getFile().getProject();

			List<RestAPIModel> list;
			try {
				// Besides building the list, this call sets restPath, which copyRESTLib relies on
				// later in the same drop.
				list = getFunctionList(project);
			} catch (JavaScriptModelException e) {
				return false;
			}

			// The drag source is expected to supply a tree selection; the dropped object is the
			// last segment of its single path.
			ITreeSelection selection = (ITreeSelection) event.data;

			if (selection.size() == 1) {
				TreePath path = selection.getPaths()[0];
				Object obj = path.getLastSegment();
				if (obj instanceof Method) {
					Method m = (Method) obj;

					// function name preparation
					DialogInitialData data = generateDialogInitialData(targetEditor);

					org.w3c.dom.Node node = null;
					String defaultEventName = "";
					String defaultCallName = "";

					// When no node can be resolved at the caret, the dialog opens with no owner
					// node and empty default names.
					if (data != null) {
						node = data.getOwnerElement();
						defaultEventName = data.getEventName();
						defaultCallName = data.getCallName();
					}

					boolean eventNameEnabled = true;
					// JavaScript files have no element to carry an event attribute, so event
					// naming is switched off for them.
					if (targetEditor instanceof JavaScriptEditor) {
						eventNameEnabled = false;
					}

					RestFunctionSelectionDialog dialog = new RestFunctionSelectionDialog(
							event.display.getActiveShell(), path, list, node,
							defaultEventName, defaultCallName, eventNameEnabled);

					RestFunctionSelectionDialog.FunctionSelectResult result = (RestFunctionSelectionDialog.FunctionSelectResult) dialog
							.open();

					if (result != null) {
						String eventName = result.getEventName();
						String callName = result.getCallName();
						// The dialog may change whether an event attribute is written, so its
						// answer replaces the editor-based default.
						eventNameEnabled = result.isEventNameEnabled();
						String functionTemplateKey = result
								.getTemplateKeyName();

						RestAPIModel model = result.getSelectedModel();

						Map<String, Object> map = generateData(m, model,
								callName, targetEditor);
						return applyToEditor(targetEditor, map,
								functionTemplateKey, eventName,
								eventNameEnabled);
					}
				}
			}
		}

		return false;
	}

	/**
	 * Renders the call expression from the data map and hands it to handleSource. Template, I/O,
	 * document and runtime exceptions are logged and make the result false instead of propagating
	 * to the drop framework.
	 */
	private boolean applyToEditor(IEditorPart targetEditor,
			Map<String, Object> map, String functionTemplateKey,
			String eventName, boolean eventNameEnabled) {

		boolean result = false;

		try {
			TemplateManager manager = TemplateManager.getInstance();
			// process 'Function call'
			String callName = manager.process(
					"TEMPLATE_KEY_FUNCTION_CALL", map);
			// The rendered call text is used both as the event attribute value and to locate the
			// function name in the inserted code.
			result = handleSource(manager, eventName, eventNameEnabled,
					callName, functionTemplateKey, map, targetEditor);

		} catch (TemplateException e) {
			RestWebPlugin.log(e);
		} catch (IOException e) {
			RestWebPlugin.log(e);
		} catch (RuntimeException e) {
			RestWebPlugin.log(e);
		} catch (BadLocationException e) {
			RestWebPlugin.log(e);
		}

		return result;
	}

	/**
	 * Only HTML editors are changed here; any other editor returns false. The order of steps
	 * matters: the DOM is changed first through the structured model, so the script element's
	 * offsets already reflect the new tags when the insertion offset is read. Only then is the
	 * function text inserted into the document.
	 */
	protected boolean handleSource(TemplateManager templateManager,
			String eventName, boolean eventNameEnabled, String callName,
			String functionTemplateKey, Map<String, Object> map,
			IEditorPart editor) throws RuntimeException, IOException,
			TemplateException, BadLocationException {

		if (editor instanceof HTMLEditor) {
			HTMLEditor textEditor = (HTMLEditor) editor;

			ISourceEditingTextTools tools = (ISourceEditingTextTools) textEditor
					.getAdapter(ISourceEditingTextTools.class);
			if (tools == null) {
				// A missing tools adapter is reported as a runtime exception, which applyToEditor
				// catches and logs.
				throw new RuntimeException("");
			}

			IDocument doc = tools.getDocument();
			ITextSelection selection = (ITextSelection) tools.getSelection();

			if (selection instanceof ITextSelection) {
				ITextSelection textSelection = (ITextSelection) selection;

				IModelManager manager = StructuredModelManager
						.getModelManager();
				// getExistingModelForEdit takes an edit reference that the finally block gives
				// back with releaseFromEdit, on every path out of this block.
				IStructuredModel model = manager.getExistingModelForEdit(doc);

				try {
				if (model instanceof DOMModelImpl) {
					SelectionConvertor selectionConvertor = (SelectionConvertor) model
							.getAdapter(SelectionConvertor.class);
					// Passing the caret offset as both start and end asks for the node at the
					// caret. Anything other than exactly one node means nothing is inserted.
					Object[] elements = selectionConvertor.getElements(model,
							textSelection.getOffset(),
							textSelection.getOffset());
					if (elements.length == 1
							&& elements[0] instanceof NodeImpl) {
						NodeImpl element = (NodeImpl) elements[0];
						Document document = element.getOwnerDocument();

						// copy rest lib js to the current document
						IFile editorSource = ((IFileEditorInput) textEditor
								.getEditorInput()).getFile();
						IFile destFile = copyRESTLib(editorSource);
						// Example: with the editor file at web/index.html and the library at
						// js/rest.js, makeRelativeTo gives ../../js/rest.js, because it counts the
						// file name as a directory level. Dropping the first segment gives
						// ../js/rest.js, which is relative to the HTML file's folder.
						IPath relativePath = destFile.getProjectRelativePath()
								.makeRelativeTo(
										editorSource.getProjectRelativePath())
								.removeFirstSegments(1);

						if (eventNameEnabled) {
							// handle event attribute
							handleEventAttr(element, eventName, callName);
						}
						// handle script tag
						ElementImpl scriptElement = handleScriptElement(
								document, relativePath, eventNameEnabled);

						int offset = textSelection.getOffset();

						if (eventNameEnabled) {
							// In event mode the function goes just before the closing tag of the
							// inline script element. Otherwise it is inserted at the caret.
							offset = scriptElement.getEndStartOffset();
						}

						StringBuffer buf = makeFunctionStrings(templateManager,
								functionTemplateKey, map);

						doc.replace(offset, 0, buf.toString());
						// strip the three trailing call characters to get the function name
						String callNameSignature = callName.substring(0,
								callName.length() - 3);

						// The offset is found by searching the inserted text for the call name
						// without its trailing characters, which gives the document position of
						// the function name.
						int functionNameStart = offset
								+ buf.indexOf(callNameSignature);

						if (eventNameEnabled) {
							// event handler mode
							textEditor.selectAndReveal(functionNameStart,
									callNameSignature.length());
						} else {
							// web service call mode
							textEditor.selectAndReveal(offset, buf.length());
						}

						return true;
					}
				}
				} finally {
					if (model != null) {
						model.releaseFromEdit();
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns the handle for js/rest.js under the project root whether or not the file exists. The
	 * library is copied there only if the file is absent and restPath is known. Copy and refresh
	 * errors are logged, not thrown.
	 */
	protected IFile copyRESTLib(IFile editorSource) {
		IProject project = editorSource.getProject();
		IPath destPath = project.getProjectRelativePath().append(
				File.separatorChar + "js" + File.separatorChar + "rest.js");
		IFile destFile = project.getFile(destPath);
		if (!destFile.exists() && restPath != null) {
			// copy rest.js into the project
				try {
					FileUtil.copyTo(restPath.toOSString(), destFile
							.getLocation().toOSString());
					// The file is written through java.io, so the workspace must be refreshed
					// before Eclipse sees it as existing.
					destFile.refreshLocal(IResource.DEPTH_INFINITE,
							new NullProgressMonitor());
				} catch (IOException e) {
					RestWebPlugin.log(e);
				} catch (CoreException e) {
					RestWebPlugin.log(e);
				}
		}
		return destFile;
	}

	/**
	 * Looks for an inline text/javascript script tag to hold the generated function and checks
	 * whether the rest.js src path is already referenced. It adds a src script to head when that
	 * path is not referenced. It creates an inline script only in event mode, so in call mode the
	 * result can be null.
	 */
	private ElementImpl handleScriptElement(Document document,
			IPath restLibPath, boolean eventNameEnabled) {
		org.w3c.dom.NodeList scriptTagList = document
				.getElementsByTagName("script");
		ElementImpl scriptElement = null;

		boolean restLibFound = false;
		if (scriptTagList.getLength() > 0) {
			for (int i = 0; i < scriptTagList.getLength(); i++) {
				org.w3c.dom.Node n = scriptTagList.item(i);
				// An inline candidate has no src attribute and a type equal to text/javascript,
				// ignoring case; the first such tag ends the scan.
				if (findAttribute(n, "src") == null
						&& "text/javascript".equalsIgnoreCase(
								findAttribute(n, "type"))) {
					scriptElement = (ElementImpl) n;
					break;
				} else {
					String srcAttr = findAttribute(n, "src");
					if (srcAttr != null
							&& srcAttr.equals(restLibPath.toString())) {
						restLibFound = true;
					}
				}
			}
		}

		if (!restLibFound) {
			makeScriptSrcElement(document, restLibPath.toString());
		}

		if (scriptElement == null && eventNameEnabled) {
			scriptElement = (ElementImpl) makeScriptElement(document);
		}

		return scriptElement;
	}

	/**
	 * Sets the event attribute, for example onclick, to the rendered call text on the element that
	 * owns the caret node, creating the attribute if it is missing. Nodes other than attribute,
	 * text and element nodes leave the DOM unchanged.
	 */
	private void handleEventAttr(NodeImpl element, String eventName,
			String callName) {
		ElementImpl ownerElement = null;

		short nodeType = element.getNodeType();

		switch (nodeType) {
		// The attribute case has no break, so it falls into the text case, which decides by node
		// type whether to use the attribute's owner or the nearest ancestor element.
		case Node.ATTRIBUTE_NODE: {
		}
		case Node.TEXT_NODE: {
			if (nodeType == Node.ATTRIBUTE_NODE) {
				AttrImpl attr = (AttrImpl) element;
				ownerElement = (ElementImpl) attr.getOwnerElement();
			} else {
				ownerElement = (ElementImpl) findParentElement(element);
			}
			break;
		}
		case Node.ELEMENT_NODE: {
			ownerElement = (ElementImpl) element;
			break;
		}
		default:
			break;
		}

		if (ownerElement != null) {
			AttrImpl eventAttr = (AttrImpl) ownerElement
					.getAttributeNode(eventName);

			if (eventAttr == null) {
				eventAttr = (AttrImpl) ownerElement.getOwnerDocument()
						.createAttribute(eventName);
				ownerElement.setAttributeNode(eventAttr);
			}
			eventAttr.setValue(callName);
		}
	}

	/**
	 * The result starts with a line feed so the inserted function does not continue the text
	 * already at the insertion offset.
	 */
	protected StringBuffer makeFunctionStrings(TemplateManager templateManager,
			String functionTemplateKey, Map<String, Object> map)
			throws TemplateException, IOException {

		StringBuffer buf = new StringBuffer();

		// make the first line feed
		buf.append(ITemplateConstants.LINE_FEED);

		// process function body content
		String functionStr = templateManager
				.process(functionTemplateKey, map);
		buf.append(functionStr);

		return buf;
	}

	/**
	 * Appends a new text/javascript script to head, with line feed text nodes before and after it
	 * so the tag sits on its own line in the source.
	 */
	private Element makeScriptElement(Document document) {
		org.w3c.dom.Node headNode = getHeadNode(document);
		headNode.appendChild(document
				.createTextNode(ITemplateConstants.LINE_FEED));

		Element element = document.createElement("script");
		element.setAttribute("type", "text/javascript");
		headNode.appendChild(element);

		headNode.appendChild(document
				.createTextNode(ITemplateConstants.LINE_FEED));

		return element;
	}

	/**
	 * The src script is appended to head without surrounding line feeds.
	 */
	private Element makeScriptSrcElement(Document document, String src) {
		org.w3c.dom.Node headNode = getHeadNode(document);

		Element element = document.createElement("script");
		element.setAttribute("src", src);
		headNode.appendChild(element);

		return element;
	}

	/**
	 * Uses the first head element; when the document has none, one is created under the html
	 * element.
	 */
	private org.w3c.dom.Node getHeadNode(Document document) {
		org.w3c.dom.NodeList headList = document
				.getElementsByTagName("head");
		org.w3c.dom.Node headNode = null;

		if (headList.getLength() > 0) {
			headNode = headList.item(0);

		} else {
			headNode = makeHeadElement(document);
		}
		return headNode;
	}

	private Element makeHeadElement(Document document) {
		// get HTML node
		org.w3c.dom.Node htmlNode = document
				.getElementsByTagName("html").item(0);
		Element element = document.createElement("head");
		htmlNode.appendChild(element);

		return element;
	}

	/**
	 * Builds the template data: apiName is the selected library function prefixed with "rest.",
	 * url is the request URL, data and header are JSON text or the string "null", and functionName
	 * is the chosen call name.
	 */
	private Map<String, Object> generateData(Method m, RestAPIModel result,
			String callName, IEditorPart targetEditor) {
		Map<String, Object> map = new HashMap<String, Object>();

		RequestModel reqModel = new RequestModel(m);
		String apiName = result.getElementName();

		map.put("apiName", "rest." + apiName);

		String url = reqModel.getRequestUrl();
		map.put("url", url);

		List<NameValuePair> paramList = reqModel.getParamList();

		// The string "null", not a Java null, is stored when there are no parameters, so the
		// template always receives text for this key.
		String paramJson = "null";
		if (paramList != null && paramList.size() > 0) {
			// A LinkedHashMap keeps parameters in request order. A repeated name keeps its first
			// position but takes its last value, so the pairs (a,1),(b,2),(a,3) become a=3, b=2.
			Map<String, String> paramMap = new LinkedHashMap<String, String>();
			Iterator<NameValuePair> itor = paramList.iterator();

			while (itor.hasNext()) {
				NameValuePair p = itor.next();
				paramMap.put(p.getName(), p.getValue());
			}

			paramJson = OutputUtil.toJson(paramMap);
		}

		map.put("data", paramJson);

		Map<String, String> headerMap = reqModel.getHeaderMap();

		String headerJson = "null";
		if (headerMap != null && headerMap.size() > 0) {
			headerJson = OutputUtil.toJson(headerMap);
		}

		map.put("header", headerJson);
		map.put("functionName", callName);

		return map;
	}

	/**
	 * Returns null when no editing tools or DOM model are available or the caret is not on exactly
	 * one node. Non-DOM structured editors fall back to tools created from configuration.
	 */
	private DialogInitialData generateDialogInitialData(IEditorPart editor) {
		ISourceEditingTextTools tools = (ISourceEditingTextTools) editor
				.getAdapter(ISourceEditingTextTools.class);
		if (tools == null && editor instanceof ITextEditor) {
			tools = createSourceEditingTextTools((ITextEditor) editor);
		}
		if (tools == null) {
			return null;
		}

		IDocument doc = tools.getDocument();
		ITextSelection selection = (ITextSelection) tools.getSelection();
		IModelManager manager = StructuredModelManager.getModelManager();
		IStructuredModel model = manager.getExistingModelForEdit(doc);

		try {
		if (model instanceof DOMModelImpl) {
			SelectionConvertor selectionConvertor = (SelectionConvertor) model
					.getAdapter(SelectionConvertor.class);
			Object[] elements = selectionConvertor.getElements(model,
					selection.getOffset(), selection.getOffset());

			if (elements.length == 1 && elements[0] instanceof NodeImpl) {
				String id = "";
				String tagName = "";
				String eventName = "";
				String attrName = null;

				NodeImpl element = (NodeImpl) elements[0];
				NodeImpl ownerElement = element;

				short nodeType = element.getNodeType();

				switch (nodeType) {
				// As in handleEventAttr, the attribute case falls through to the text case. Only
				// attribute nodes supply attrName and, when the name starts with "on" in any case,
				// the default event name; for onClick the event name is onClick.
				case Node.ATTRIBUTE_NODE: {
				}
				case Node.TEXT_NODE: {
					org.w3c.dom.Node parent = null;

					if (nodeType == Node.ATTRIBUTE_NODE) {
						AttrImpl attr = (AttrImpl) element;
						attrName = attr.getName();
						parent = attr.getOwnerElement();
						if (attrName.toLowerCase().startsWith("on")) {
							eventName = attrName;
						}
					} else {
						parent = findParentElement(element);
					}

					ownerElement = (NodeImpl) parent;
					tagName = parent.getNodeName();
					id = findAttribute(parent, "id");
					break;
				}
				case Node.ELEMENT_NODE: {
					tagName = element.getNodeName();
					id = findAttribute(element, "id");
					break;
				}
				// For other node types the node itself stays the owner, and the tag name and id
				// stay empty when the function name is generated.
				default:
					break;
				}

				String callName = NamingUtil.generateFunctionName(id, tagName,
						attrName);

				return new DialogInitialData(ownerElement, eventName, callName);
			}
		}
		} finally {
			if (model != null) {
				model.releaseFromEdit();
			}
		}

		return null;
	}

	/**
	 * Returns the attribute's value, or null when the node has no attribute map, as with
	 * non-element nodes, or lacks the attribute.
	 */
	private String findAttribute(org.w3c.dom.Node node, String attrName) {

		NamedNodeMap map = node.getAttributes();
		if (map != null) {
			org.w3c.dom.Node found = map.getNamedItem(attrName);
			if (found != null) {
				return found.getNodeValue();
			}
		}

		return null;
	}

	/**
	 * Walks up the parent chain until it reaches an element, which for a text node inside a tag is
	 * that tag.
	 */
	private org.w3c.dom.Node findParentElement(org.w3c.dom.Node node) {
		org.w3c.dom.Node parent = node.getParentNode();

		if (parent.getNodeType() == Node.ELEMENT_NODE) {
			return parent;
		}

		return findParentElement(parent);
	}

	/**
	 * Collects the functions of the type named after rest.js without its extension, matched
	 * ignoring case, from library class files of the given project whose path contains "rest.js".
	 * Each function becomes a model with its name and parameter names. The list is empty when no
	 * such library exists, and with several matching files their functions are added in turn while
	 * restPath keeps the last path seen.
	 */
	private List<RestAPIModel> getFunctionList(IProject project)
			throws JavaScriptModelException {
		List<RestAPIModel> list = new ArrayList<RestAPIModel>();

		for (IJavaScriptProject javaScriptProject : JavaModelManager
				.getJavaModelManager().getJavaModel().getJavaScriptProjects()) {
			JavaProject jProject = (JavaProject) javaScriptProject;
			IProject currentProject = jProject.getProject();

			if (project.equals(currentProject)) {

				for (IPackageFragment packageFragment : jProject
						.getPackageFragments()) {
					if (packageFragment instanceof LibraryPackageFragment) {
						for (IClassFile classFile : packageFragment
								.getClassFiles()) {
							IPath path = classFile.getPath();

							if (path.toOSString().contains("rest.js")) {
								restPath = path;

								for (IType type : classFile.getTypes()) {
									if (FileUtil
											.getFileNameWithoutExtension("rest.js")
											.equalsIgnoreCase(
													type.getDisplayName())) {
										for (IFunction function : type
												.getFunctions()) {
											RestAPIModel model = new RestAPIModel(
													function.getDisplayName(),
													function.getParameterNames());

											list.add(model);
										}
									}
								}
							}
						}
					}
				}
			}
		}

		return list;
	}

	/*
	 * Creates a tools object for supporting source editing, taken from the
	 * 'sourceeditingtexttools' configuration point. Falls back to
	 * NullSourceEditingTextTools if no implementation is configured.
	 * 
	 * @param editor
	 * 
	 * @return @see ISourceEditingTextTools
	 */
	protected ISourceEditingTextTools createSourceEditingTextTools(
			ITextEditor editor) {
		ISourceEditingTextTools tools = null;
		ExtendedConfigurationBuilder builder = ExtendedConfigurationBuilder
				.getInstance();

		String[] ids = getIds(editor);

		// try all ids until we get something good
		for (int i = 0; tools == null && i < ids.length; i++) {
			tools = (ISourceEditingTextTools) builder.getConfiguration(
					"sourceeditingtexttools", ids[i]); //$NON-NLS-1$
		}

		// if there aren't any implementations, just return something safe
		if (tools == null) {
			tools = NullSourceEditingTextTools.getInstance();
			((NullSourceEditingTextTools) tools).setTextEditor(editor);
		}

		java.lang.reflect.Method method = null;
		try {
			// Class.getMethod finds only public methods. The three setter signatures are tried
			// from the most specific editor type to the most general, and the first one found is
			// used.
			method = tools.getClass().getMethod("setTextEditor",
					new Class[] { StructuredTextEditor.class }); //$NON-NLS-1$
		} catch (NoSuchMethodException e) {
			// fall through to the next signature
		}

		// try setting to ITextEditor
		if (method == null) {
			try {
				method = tools.getClass().getMethod("setTextEditor",
						new Class[] { ITextEditor.class }); //$NON-NLS-1$
			} catch (NoSuchMethodException e) {
				// fall through to the next signature
			}
		}

		// try setting to IEditorPart
		if (method == null) {
			try {
				method = tools.getClass().getMethod("setTextEditor",
						new Class[] { IEditorPart.class }); //$NON-NLS-1$
			} catch (NoSuchMethodException e) {
				// no setter available
			}
		}

		if (method != null) {
			if (!method.isAccessible()) {
				method.setAccessible(true);
			}
			try {
				// Invocation errors, including passing an editor that does not match a
				// StructuredTextEditor parameter, are logged and the tools are still returned.
				method.invoke(tools, new Object[] { editor });
			} catch (Exception e) {
				Logger.logException(
						"Problem creating ISourceEditingTextTools implementation", e); //$NON-NLS-1$
			}
		}


		return tools;
	}

	/*
	 * Returns the configuration point ids for the editor's content type with
	 * a '.source' suffix, or an empty array if none can be determined.
	 * 
	 * @param editor
	 * 
	 * @return @see {@link String}[] of ids.
	 */
	protected String[] getIds(ITextEditor editor) {
		// The ids come from the content type of the editor's structured model. Without a
		// structured editor, model provider or model, the empty array means
		// createSourceEditingTextTools falls back to the null implementation.
		if (editor instanceof StructuredTextEditor) {
			IDocumentProvider provider = ((StructuredTextEditor) editor)
					.getDocumentProvider();
			if (provider instanceof IModelProvider) {
				IStructuredModel model = ((IModelProvider) provider)
						.getModel(editor.getEditorInput());
				if (model != null) {
					return ConfigurationPointCalculator
							.getConfigurationPoints(
									editor,
									model.getContentTypeIdentifier(),
									".source", StructuredTextEditor.class); //$NON-NLS-1$
				}
			}
		}
		return new String[0];
	}
}
