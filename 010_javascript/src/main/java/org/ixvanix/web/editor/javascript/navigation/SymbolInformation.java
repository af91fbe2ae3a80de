/*
 * Holds one symbol found in a JavaScript file or library: its AST node, name, text range, line,
 * owning file, an optional class name and whether it can be opened as a workspace file. compareTo
 * gives the order the navigator list is sorted in: by file name, then AST node type, then symbol
 * name, then class name, then line.
 */
package org.ixvanix.web.editor.javascript.navigation;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.dom.ASTNode;

class SymbolInformation implements Comparable<SymbolInformation> {

	private ASTNode astNode = null;
	private String symbolName = null;
	private int symbolOffset = 0;
	private int symbolLength = 0;
	private int symbolLine = 0;
	private IFile file = null;
	/**
	 * Chooses how the navigator opens a symbol from another file: as a workspace file when true,
	 * otherwise through javaScriptElement as a class file.
	 */
	private boolean isEditable = false;
	private IJavaScriptElement javaScriptElement = null;
	/**
	 * Null unless the nine-argument constructor supplies it; a null class name is skipped in
	 * comparison.
	 */
	private String className = null;

	SymbolInformation(ASTNode astNode, String symbolName, int symbolOffset,
			int symbolLength, int symbolLine, IFile file, boolean isEditable,
			IJavaScriptElement javaScriptElement) {
		this.astNode = astNode;
		this.symbolName = symbolName;
		this.symbolOffset = symbolOffset;
		this.symbolLength = symbolLength;
		this.symbolLine = symbolLine;
		this.file = file;
		this.isEditable = isEditable;
		this.javaScriptElement = javaScriptElement;
	}

	SymbolInformation(ASTNode astNode, String symbolName, int symbolOffset,
			int symbolLength, int symbolLine, IFile file, boolean isEditable,
			IJavaScriptElement javaScriptElement, String className) {
		this.astNode = astNode;
		this.symbolName = symbolName;
		this.symbolOffset = symbolOffset;
		this.symbolLength = symbolLength;
		this.symbolLine = symbolLine;
		this.file = file;
		this.isEditable = isEditable;
		this.javaScriptElement = javaScriptElement;
		this.className = className;
	}

	public ASTNode getAstNode() {
		return astNode;
	}

	public void setAstNode(ASTNode astNode) {
		this.astNode = astNode;
	}

	public String getSymbolName() {
		return symbolName;
	}

	public void setSymbolName(String symbolName) {
		this.symbolName = symbolName;
	}

	public int getSymbolOffset() {
		return symbolOffset;
	}

	public void setSymbolOffset(int symbolOffset) {
		this.symbolOffset = symbolOffset;
	}

	public int getSymbolLength() {
		return symbolLength;
	}

	public void setSymbolLength(int symbolLength) {
		this.symbolLength = symbolLength;
	}

	public int getSymbolLine() {
		return symbolLine;
	}

	public void setSymbolLine(int symbolLine) {
		this.symbolLine = symbolLine;
	}

	public IFile getFile() {
		return file;
	}

	public void setFile(IFile file) {
		this.file = file;
	}

	public boolean isEditable() {
		return isEditable;
	}

	public void setEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public IJavaScriptElement getJavaScriptElement() {
		return javaScriptElement;
	}

	public void setJavaScriptElement(IJavaScriptElement javaScriptElement) {
		this.javaScriptElement = javaScriptElement;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	@Override
	public int compareTo(SymbolInformation compareObject) {
		// 1) Compare File Name
		String currentFileName = this.getFile().getName();
		String compareFileName = compareObject.getFile().getName();
		if (currentFileName != null
				&& currentFileName.compareTo(compareFileName) == 0) {
			// 2) Compare Node Type
			int currentSymbolType = this.getAstNode().getNodeType();
			int compareSymbolType = compareObject.getAstNode().getNodeType();
			if (currentSymbolType == compareSymbolType) {
				// 3) Compare Symbol Name
				String currentSymbolName = this.getSymbolName();
				String compareSymbolName = compareObject.getSymbolName();
				if (currentSymbolName != null) {
					if (currentSymbolName.equals(compareSymbolName)) {
						// 4) Compare Class Name
						String currentClassName = this.getClassName();
						String compareClassName = compareObject.getClassName();
						// Class names are compared only when both sides have one. Otherwise equal
						// symbol names fall through to the line number.
						if (currentClassName != null && compareClassName != null
								&& !currentClassName.equals(compareClassName)) {
							return currentClassName.compareTo(compareClassName);
						}

						// 5) Compare Symbol Line
						int currentSymbolLine = this.getSymbolLine();
						int compareSymbolLine = compareObject.getSymbolLine();
						return currentSymbolLine - compareSymbolLine;
					} else {
						// A null name on the other side sorts before this one.
						return compareSymbolName == null ? 1 : currentSymbolName.compareTo(compareSymbolName);
					}
				}
				// Reached when this name is null: two null names are equal, and a null name sorts
				// before a non-null one.
				return compareSymbolName == null ? 0 : -1;
			}
			// Divides the difference by its own magnitude to yield just -1 or 1, e.g. types 45 and
			// 42 give 3 / 3 = 1; the types differ here, so the divisor is never zero.
			return (currentSymbolType - compareSymbolType)
					/ Math.abs(currentSymbolType - compareSymbolType);
		}
		if (currentFileName != null) {
			return currentFileName.compareTo(compareFileName);
		}
		// This side's file name is null here, and -1 puts it first.
		return -1;
	}

}
