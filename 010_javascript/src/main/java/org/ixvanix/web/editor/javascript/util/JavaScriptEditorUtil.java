/*
 * Static helpers for a JavaScript editor built on the Eclipse WST and JSDT models, with no state
 * shared except the logger. One group matches HTML files to a script path by reading the src of
 * each script tag. Another walks the structured DOM to collect elements or give an element's line
 * number. Others parse a JavaScript unit into an AST, open editors with a highlighted range, pick
 * plugin images, gather a project's library scripts and resolve projects and files. Failures from
 * the Eclipse APIs are logged and turned into an empty, partial or null result rather than thrown.
 */
package org.ixvanix.web.editor.javascript.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.css.ui.internal.image.CSSImageHelper;
import org.eclipse.wst.html.core.internal.document.DOMStyleModelImpl;
import org.eclipse.wst.html.core.internal.document.DocumentStyleImpl;
import org.eclipse.wst.html.core.internal.document.ElementStyleImpl;
import org.eclipse.wst.html.ui.internal.editor.HTMLEditorPluginImageHelper;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptProject;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.IPackageFragment;
import org.eclipse.wst.jsdt.core.IPackageFragmentRoot;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.core.dom.AST;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTParser;
import org.eclipse.wst.jsdt.internal.compiler.env.ICompilationUnit;
import org.eclipse.wst.jsdt.internal.core.JavaModel;
import org.eclipse.wst.jsdt.internal.core.JavaModelManager;
import org.eclipse.wst.jsdt.internal.core.LibraryFragmentRoot;
import org.eclipse.wst.jsdt.internal.core.LibraryPackageFragment;
import org.eclipse.wst.jsdt.internal.ui.JavaPluginImages;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.ClassFileEditor;
import org.eclipse.wst.jsdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.wst.sse.core.StructuredModelManager;
import org.eclipse.wst.sse.core.internal.provisional.IStructuredModel;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocument;
import org.eclipse.wst.sse.core.internal.provisional.text.IStructuredDocumentRegion;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.xml.core.internal.document.AttrImpl;
import org.eclipse.wst.xml.core.internal.document.DocumentTypeImpl;
import org.eclipse.wst.xml.core.internal.document.NodeImpl;
import org.eclipse.wst.xml.core.internal.provisional.document.IDOMDocument;
import org.eclipse.wst.xml.ui.internal.editor.XMLEditorPluginImageHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.ixvanix.common.util.SWTUtil;
import org.ixvanix.web.editor.javascript.JavaScriptEditor;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Every member is static, so callers use the class without an instance.
 */
public class JavaScriptEditorUtil implements JavaScriptEditorConstants {

	protected static final Logger logger = LoggerFactory.getLogger(JavaScriptEditorUtil.class);

	/**
	 * Only the map's values are used; each one is tested in turn, and the list keeps the map's
	 * iteration order. An empty map gives an empty list.
	 */
	public static List<IFile> findLinkedHtml(Map<String, IResource> htmlFiles, String jsFilePath) {
		List<IFile> linkedHtmls = new ArrayList<IFile>();

		Set<Entry<String, IResource>> htmlFileEntrySet = htmlFiles.entrySet();
		Iterator<Entry<String, IResource>> htmlFileEntryIterator = htmlFileEntrySet.iterator();
		while (htmlFileEntryIterator.hasNext()) {
			Entry<String, IResource> htmlFileEntry = htmlFileEntryIterator.next();
			// Every value must be an IFile, or this cast throws ClassCastException.
			IFile htmlFile = (IFile) htmlFileEntry.getValue();
			boolean isExist = isExistLinkInformation(htmlFile, jsFilePath);
			if (isExist) {
				linkedHtmls.add(htmlFile);
			}
		}

		return linkedHtmls;
	}

	/**
	 * Reads the file's structured model and returns true as soon as one script src, once
	 * normalised, is a substring of jsFilePath. For example, src "..\js\app.js" becomes
	 * "../js/app.js", then "js/app.js", which "/web/js/app.js" contains. Since the test is
	 * containment, a src that is just the tail of a longer path also matches. IO and core errors
	 * are logged and give false.
	 */
	private static boolean isExistLinkInformation(IFile file, String jsFilePath) {
		boolean isExist = false;

		IStructuredModel model = null;
		try {
			// getModelForEdit raises the model's edit count, so the finally block must call
			// releaseFromEdit on every path once a model was obtained.
			model = StructuredModelManager.getModelManager().getModelForEdit(file);
			if (model != null) {
				// The model must be an HTML DOM model; any other kind of model makes this cast
				// throw, and that exception is not caught here.
				DOMStyleModelImpl domModel = (DOMStyleModelImpl) model;
				IDOMDocument document = domModel.getDocument();
				NodeList scriptNodes = document.getElementsByTagName("script");
				if (scriptNodes != null) {
					for (int i = 0; i < scriptNodes.getLength(); i++) {
						Node item = scriptNodes.item(i);
						String attribute = ((ElementStyleImpl) item).getAttribute("src");
						if (attribute != null) {
							if (attribute.contains("\\")) {
								attribute = attribute.replace("\\", "/");
							}
							// The prefixes are stripped in order: one leading "/", then one "./",
							// then any "../" runs. So "/./lib/x.js" ends up as "lib/x.js".
							if (attribute.startsWith("/")) {
								attribute = attribute.substring(1);
							}
							if (attribute.startsWith("./")) {
								attribute = attribute.substring(2);
							}

							attribute = removeParentFolderPrefix(attribute);
							// A src that normalises to blank, such as "/" or "../", is skipped,
							// since every path contains the empty string and it would match any
							// file.
							if (!attribute.trim().equals("")) {
								if (jsFilePath.contains(attribute)) {
									isExist = true;
									// One matching script is enough, so the scan stops here.
									break;
								}
							}

						}
					}
				}
			}
		} catch (IOException e) {
			logger.error(e.getMessage(), e);
		} catch (CoreException e) {
			logger.error(e.getMessage(), e);
		} finally {
			if (model != null) {
				model.releaseFromEdit();
			}
		}

		return isExist;
	}

	/**
	 * Applies only when the path starts with "../", but replace then removes every "../" in the
	 * string, not just the leading ones: "../a/../b.js" becomes "a/b.js". It recurses while the
	 * result still starts with "../".
	 */
	private static String removeParentFolderPrefix(String path) {
		if (path.startsWith("../")) {
			path = path.replace("../", "");
			if (path.startsWith("../")) {
				path = removeParentFolderPrefix(path);
			}
		}
		return path;
	}

	/**
	 * Returns every element in document order, pre-order depth-first with each parent before its
	 * children. Top-level children that are not elements, such as a doctype or comment, are passed
	 * over.
	 */
	public static List<ElementStyleImpl> getElements(IDOMDocument document) {
		List<ElementStyleImpl> elements = new ArrayList<ElementStyleImpl>();

		NodeList childNodes = document.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item instanceof ElementStyleImpl) {
				getElements(item, elements);
			}
		}

		return elements;
	}

	/**
	 * The caller must pass an ElementStyleImpl. The node is added first and its element children
	 * are then visited recursively, all appending to the same list, which is returned.
	 */
	private static List<ElementStyleImpl> getElements(Node node, List<ElementStyleImpl> elements) {
		elements.add((ElementStyleImpl) node);

		NodeList currentItemChildNodes = node.getChildNodes();
		if (currentItemChildNodes != null) {
			for (int i = 0; i < currentItemChildNodes.getLength(); i++) {
				Node item = currentItemChildNodes.item(i);
				if (item instanceof ElementStyleImpl) {
					getElements(item, elements);
				}
			}
		} else {
			return elements;
		}

		return elements;
	}

	/**
	 * Gathers, in document order, the elements whose attributeName value is non-blank after
	 * trimming. A null or blank name gives an empty list without walking the tree.
	 */
	public static List<ElementStyleImpl> getElementsHaveGivenNameAttribute(IDOMDocument document,
			String attributeName) {
		List<ElementStyleImpl> elementsHaveGivenNameAttribute = new ArrayList<ElementStyleImpl>();

		if (attributeName == null || attributeName.trim().equals("")) {
			return elementsHaveGivenNameAttribute;
		}

		NodeList childNodes = document.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node item = childNodes.item(i);
			if (item instanceof ElementStyleImpl) {
				getElementsHaveGivenNameAttribute(item, elementsHaveGivenNameAttribute, attributeName);
			}
		}

		return elementsHaveGivenNameAttribute;
	}

	/**
	 * Returns the first element in document order whose attribute equals attributeValue exactly,
	 * or null if there is none. Candidates come only from non-blank values, so a blank
	 * attributeValue never matches. attributeValue must be non-null once any candidate exists.
	 */
	public static ElementStyleImpl getElemenGivenAttributeNameAndValue(IDOMDocument document, String attributeName,
			String attributeValue) {
		ElementStyleImpl foundElement = null;

		List<ElementStyleImpl> elementsHaveGivenNameAttribute = getElementsHaveGivenNameAttribute(document,
				attributeName);
		for (ElementStyleImpl element : elementsHaveGivenNameAttribute) {
			String currentAttributeValue = element.getAttribute(attributeName);
			if (attributeValue.equals(currentAttributeValue)) {
				foundElement = element;
				break;
			}
		}

		return foundElement;
	}

	/**
	 * Children are searched even when this node lacks the attribute, so matches nested under
	 * elements without it are still found.
	 */
	private static List<ElementStyleImpl> getElementsHaveGivenNameAttribute(Node node,
			List<ElementStyleImpl> elementsHaveGivenNameAttribute, String attributeName) {
		String attribute = ((ElementStyleImpl) node).getAttribute(attributeName);
		if (attribute != null && !attribute.trim().equals("")) {
			elementsHaveGivenNameAttribute.add((ElementStyleImpl) node);
		}

		NodeList currentItemChildNodes = node.getChildNodes();
		if (currentItemChildNodes != null) {
			for (int i = 0; i < currentItemChildNodes.getLength(); i++) {
				Node item = currentItemChildNodes.item(i);
				if (item instanceof ElementStyleImpl) {
					getElementsHaveGivenNameAttribute(item, elementsHaveGivenNameAttribute, attributeName);
				}
			}
		} else {
			return elementsHaveGivenNameAttribute;
		}

		return elementsHaveGivenNameAttribute;
	}

	/**
	 * Parses the whole unit at JLS3 level with bindings resolved. A library IClassFile and a
	 * source IJavaScriptUnit need different setSource overloads, and any other unit type fails on
	 * the cast.
	 */
	public static ASTNode parseJavaScript(ICompilationUnit unit) {
		ASTParser parser = ASTParser.newParser(AST.JLS3);
		parser.setKind(ASTParser.K_COMPILATION_UNIT);
		if (unit instanceof IClassFile) {
			parser.setSource(((IClassFile) unit));
		} else {
			parser.setSource((IJavaScriptUnit) unit);
		}
		parser.setResolveBindings(true);
		// A null progress monitor means the parse cannot be followed or cancelled.
		return parser.createAST(null);
	}

	/**
	 * Opens the file in the workbench's default editor for it, then highlights offset and length
	 * when that editor is a StructuredTextEditor or JavaScriptEditor. Other editors open without a
	 * highlight, and nothing happens when there is no active page.
	 */
	public static void openEditor(IFile file, int offset, int length) {
		IWorkbenchPage page = SWTUtil.getActivePage();
		if (page != null) {
			try {
				IEditorPart openEditor = IDE.openEditor(page, file);
				if (openEditor instanceof StructuredTextEditor) {
					((StructuredTextEditor) openEditor).setHighlightRange(offset, length, true);
				} else if (openEditor instanceof JavaScriptEditor) {
					((JavaScriptEditor) openEditor).setHighlightRange(offset, length, true);
				}
			} catch (PartInitException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Opens a model element through JSDT's EditorUtility, for instance a library file that has no
	 * workspace IFile. Only a ClassFileEditor gets the highlight.
	 */
	public static void openEditor(Object inputElement, boolean activate, int offset, int length) {
		try {
			IEditorPart openInEditor = EditorUtility.openInEditor(inputElement, activate);
			if (openInEditor instanceof ClassFileEditor) {
				((ClassFileEditor) openInEditor).setHighlightRange(offset, length, true);
			}
		} catch (PartInitException e) {
			logger.error(e.getMessage(), e);
		} catch (JavaScriptModelException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Returns a 1-based line number: getLineOfOffset counts from zero, so a start on line index 4
	 * gives 5. Nodes that are neither elements nor attributes, and elements without a region that
	 * are not covered below, give -1.
	 */
	public static int getLineNumberOfElement(Node node) {
		if (node instanceof ElementStyleImpl || node instanceof AttrImpl) {
			IStructuredDocumentRegion startStructuredDocumentRegion = ((NodeImpl) node)
					.getStartStructuredDocumentRegion();
			if (startStructuredDocumentRegion != null) {
				int elementStart = startStructuredDocumentRegion.getStart();
				IStructuredDocument parentDocument = startStructuredDocumentRegion.getParentDocument();
				return parentDocument.getLineOfOffset(elementStart) + 1;
			} else {
				// an html element without its own region is placed on the line after the doctype
				String nodeName = node.getNodeName();
				if (nodeName != null && nodeName.equals("html")) {
					Node parentNode = node.getParentNode();
					if (parentNode instanceof DocumentStyleImpl) {
						Node firstChild = parentNode.getFirstChild();
						if (firstChild != null && firstChild instanceof DocumentTypeImpl) {
							startStructuredDocumentRegion = ((NodeImpl) firstChild).getStartStructuredDocumentRegion();
							if (startStructuredDocumentRegion != null) {
								int elementStart = startStructuredDocumentRegion.getStart();
								IStructuredDocument parentDocument = startStructuredDocumentRegion.getParentDocument();
								return parentDocument.getLineOfOffset(elementStart) + 2;
							}
						}
					}
				}
			}
		}

		return -1;
	}

	/**
	 * Matching on type is exact and case-sensitive; an unknown or null type gives null without any
	 * lookup.
	 */
	public static Image createImageDescriptor(String type, String imageResourceName) {
		Image image = null;
		if ("css".equals(type)) {
			image = CSSImageHelper.getInstance().getImage(imageResourceName);
		} else if ("html".equals(type)) {
			image = HTMLEditorPluginImageHelper.getInstance().getImage(imageResourceName);
		} else if ("xml".equals(type)) {
			image = XMLEditorPluginImageHelper.getInstance().getImage(imageResourceName);
		} else if ("js".equals(type)) {
			image = JavaPluginImages.get(imageResourceName);
		}
		return image;
	}

	/**
	 * Collects scripts the project uses but does not own: only roots that are library roots or
	 * belong to another project are scanned. A JavaScriptModelException is logged and whatever was
	 * gathered up to that point is returned.
	 */
	@SuppressWarnings("restriction")
	public static List<IJavaScriptElement> getIncludedJavaScriptLibraries(IJavaScriptProject javaScriptProject) {
		List<IJavaScriptElement> javaScriptUnits = new ArrayList<IJavaScriptElement>();

		try {
			IPackageFragmentRoot[] allPackageFragmentRoots = javaScriptProject.getAllPackageFragmentRoots();
			if (allPackageFragmentRoots != null && allPackageFragmentRoots.length > 0) {
				for (IPackageFragmentRoot packageFragmentRoot : allPackageFragmentRoots) {
					IJavaScriptProject thisJavaScriptProject = packageFragmentRoot.getJavaScriptProject();
					// The project's own source roots fail both tests and are skipped.
					if (packageFragmentRoot instanceof LibraryFragmentRoot
							|| !thisJavaScriptProject.equals(javaScriptProject)) {
						IJavaScriptElement[] packageFragments = packageFragmentRoot.getChildren();
						if (packageFragments != null && packageFragments.length > 0) {
							for (IJavaScriptElement javaScriptElement : packageFragments) {
								if (javaScriptElement instanceof IPackageFragment) {
									IPackageFragment packageFragment = (IPackageFragment) javaScriptElement;
									// Library fragments expose their scripts as class files; other
									// fragments are walked for units by getJavaScriptUnits.
									if (packageFragment instanceof LibraryPackageFragment) {
										IClassFile[] classFiles = packageFragment.getClassFiles();
										if (classFiles != null && classFiles.length > 0) {
											for (IClassFile classFile : classFiles) {
												javaScriptUnits.add((IJavaScriptElement) classFile);
											}
										}
									} else {
										javaScriptUnits = getJavaScriptUnits(javaScriptUnits, packageFragment);
									}
								}
							}
						}
					}
				}
			}
		} catch (JavaScriptModelException e) {
			logger.error(e.getMessage(), e);
		}

		return javaScriptUnits;
	}

	/**
	 * Appends the units found under the fragment, recursing into nested children, and returns the
	 * same list it was given. Each child that is not a unit must be an IPackageFragment, or the
	 * cast throws.
	 */
	private static List<IJavaScriptElement> getJavaScriptUnits(List<IJavaScriptElement> javaScriptUnits,
			IPackageFragment packageFragment) throws JavaScriptModelException {
		IJavaScriptElement[] packageFragmentChildren = packageFragment.getChildren();
		if (packageFragmentChildren != null && packageFragmentChildren.length > 0) {
			for (IJavaScriptElement childJavaScriptElement : packageFragmentChildren) {
				if (childJavaScriptElement instanceof IJavaScriptUnit) {
					javaScriptUnits.add(childJavaScriptElement);
				} else {
					javaScriptUnits = getJavaScriptUnits(javaScriptUnits, (IPackageFragment) childJavaScriptElement);
				}
			}
		}

		return javaScriptUnits;
	}

	/**
	 * Scans all JavaScript projects in the model and returns the first whose underlying project
	 * equals currentProject. It returns null when none matches or the model throws.
	 */
	public static IJavaScriptProject getCurrentJavaScriptProject(IProject currentProject) {
		try {
			JavaModelManager javaModelManager = JavaModelManager.getJavaModelManager();
			JavaModel javaModel = javaModelManager.getJavaModel();
			IJavaScriptProject[] javaScriptProjects = javaModel.getJavaScriptProjects();
			if (javaScriptProjects != null) {
				for (IJavaScriptProject javaScriptProject : javaScriptProjects) {
					IProject project = javaScriptProject.getProject();
					if (project != null && project.equals(currentProject)) {
						return javaScriptProject;
					}
				}

			}
		} catch (JavaScriptModelException e) {
			logger.error(e.getMessage(), e);
		}

		return null;
	}

	public static IFile findFileResourceByLocation(IPath resourcePath) {
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		// The path is first taken as workspace-relative; if that file does not exist, the file at
		// that filesystem location is taken, else the handle is kept (a library outside the
		// workspace still needs one for its name).
		IFile file = workspaceRoot.getFile(resourcePath);
		if (!file.exists() && workspaceRoot.getFileForLocation(resourcePath) != null) {
			file = workspaceRoot.getFileForLocation(resourcePath);
		}

		// The result is never null: getFile returns a handle even when no such file exists, so
		// callers must check exists.
		return file;
	}

}
