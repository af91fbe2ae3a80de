/*
 * Supplies the label text and image for each symbol shown in a symbol navigator list. Text is
 * built from the symbol's name, file name, optional class name and line. For the image, the
 * symbol's script unit or class file is searched depth first through its source types, methods and
 * fields for the first element that matches the symbol. That element's image is then taken from
 * the wrapped JavaScript label provider. Elements that are not symbols get empty text and no
 * image.
 */
package org.ixvanix.web.editor.javascript.navigation;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.wst.jsdt.core.IClassFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.IJavaScriptUnit;
import org.eclipse.wst.jsdt.core.ITypeRoot;
import org.eclipse.wst.jsdt.core.JavaScriptModelException;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.internal.core.SourceField;
import org.eclipse.wst.jsdt.internal.core.SourceMethod;
import org.eclipse.wst.jsdt.internal.core.SourceType;
import org.eclipse.wst.jsdt.internal.ui.viewsupport.DecoratingJavaLabelProvider;
import org.eclipse.wst.jsdt.internal.ui.viewsupport.JavaUILabelProvider;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;

public class SymbolNavigatorLabelProvider extends DecoratingJavaLabelProvider implements JavaScriptEditorConstants {

	/**
	 * Kept apart from the superclass so that getImage can ask the wrapped provider directly for
	 * the matched element's image.
	 */
	private ILabelProvider labelProvider = null;

	public SymbolNavigatorLabelProvider(JavaUILabelProvider labelProvider) {
		super(labelProvider);
		this.labelProvider = labelProvider;
	}

	@Override
	public Image getImage(Object element) {
		Image image = null;

		if (element instanceof SymbolInformation) {
			IJavaScriptElement javaScriptElement = ((SymbolInformation) element).getJavaScriptElement();

			// Only symbols whose element is a type root (a script unit or a class file) can get an
			// image; every other element gets null.
			if (javaScriptElement instanceof ITypeRoot == true) {
				IJavaScriptElement	matchingElement = getMatchingElement((SymbolInformation) element);

				if (matchingElement != null) {
					image = labelProvider.getImage(matchingElement);
				}
			}
		}

		return image;
	}

	@Override
	public String getText(Object element) {
		String labelText = null;

		if (element instanceof SymbolInformation) {
			String className = ((SymbolInformation) element).getClassName();
			if (className != null && ! className.equals("")) {
				labelText = ((SymbolInformation) element).getSymbolName() + 
						" (" + ((SymbolInformation) element).getFile().getName() + " - " + className + " : " + ((SymbolInformation) element).getSymbolLine() + ")";

			} else {
				labelText = ((SymbolInformation) element).getSymbolName() + 
						" (" + ((SymbolInformation) element).getFile().getName() + " : " + ((SymbolInformation) element).getSymbolLine() + ")";
			}
		} else {
			labelText = "";
		}

		return labelText;
	}

	/**
	 * Returns null when the symbol has no name, its element is not a type root, the root has no
	 * children, or the model lookup throws, in which case the stack trace is printed.
	 */
	private IJavaScriptElement getMatchingElement(SymbolInformation symbolInformation) {
		IJavaScriptElement foundElement = null;

		String symbolName = symbolInformation.getSymbolName();
		if (symbolName == null) {
			return foundElement;
		}

		IJavaScriptElement javaScriptElement = symbolInformation.getJavaScriptElement();

		if (javaScriptElement == null || (javaScriptElement instanceof ITypeRoot) == false) {
			return foundElement;
		}

		try {
			IJavaScriptElement[] children = null;

			if (javaScriptElement instanceof IClassFile) {
				children = ((IClassFile) javaScriptElement).getChildren();
			} else if (javaScriptElement instanceof IJavaScriptUnit) {
				children = ((IJavaScriptUnit) javaScriptElement).getChildren();
			}

			if (children == null || children.length < 1) {
				return foundElement;
			}

			// Top-level children are tried in order, and the first non-null match ends the search.
			for (IJavaScriptElement child : children) {
				foundElement = getMatchingElement(symbolInformation, child);

				if (foundElement != null) {
					break;
				}
			}
		} catch (JavaScriptModelException e) {
			e.printStackTrace();
		}

		return foundElement;
	}

	/**
	 * Other element kinds end the search on their branch without visiting their children. An
	 * element is tested before its children, so an outer match wins over a nested one.
	 */
	private IJavaScriptElement getMatchingElement(SymbolInformation symbolInformation, IJavaScriptElement javaScriptElement) throws JavaScriptModelException {
		IJavaScriptElement foundElement = null;

		if ((javaScriptElement instanceof SourceType) == false &&
				(javaScriptElement instanceof SourceMethod) == false &&
				(javaScriptElement instanceof SourceField) == false) {
			return foundElement;
		}

		ASTNode astNode = symbolInformation.getAstNode();
		String searchSymbolName = symbolInformation.getSymbolName();
		String elementName = javaScriptElement.getElementName();

		// function declaration: any type, or a method with the same name
		if (astNode instanceof FunctionDeclaration) {
			// For a function declaration, any source type matches whatever its name, so the first
			// type reached is taken. A source method must have the same name, and a field never
			// matches in this case.
			if ((javaScriptElement instanceof SourceType) == true || ((javaScriptElement instanceof SourceMethod) == true && searchSymbolName.equals(elementName))) {
				foundElement = javaScriptElement;

				return foundElement;
			}
		} else if (searchSymbolName.equals(elementName)) { // general symbol
			foundElement = javaScriptElement;

			return foundElement;
		}

		IJavaScriptElement[] children = null;

		if (javaScriptElement instanceof SourceType) {
			children = ((SourceType) javaScriptElement).getChildren();
		} else if (javaScriptElement instanceof SourceMethod) {
			children = ((SourceMethod) javaScriptElement).getChildren();
		} else if (javaScriptElement instanceof SourceField) {
			children = ((SourceField) javaScriptElement).getChildren();
		}

		if (children == null || children.length < 1) {
			return foundElement;
		}

		// Descends depth first into the children and stops at the first match.
		for (IJavaScriptElement child : children) {
			foundElement = getMatchingElement(symbolInformation, child);

			if (foundElement != null) {
				break;
			}
		}

		return foundElement;
	}

}
