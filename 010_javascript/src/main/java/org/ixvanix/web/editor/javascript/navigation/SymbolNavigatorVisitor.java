/*
 * Builds a list of navigation symbols from a JSDT JavaScript syntax tree. The tree walk calls
 * preVisit for every node, and preVisit hands the node to makeSymbolInformation, which switches on
 * the node type. A symbol is built for global assignments, quoted bracket members assigned at top
 * level, prototype or this property accesses, named functions, top-level global variables, and
 * fields of object literals held by global variables. All other nodes are dropped. Each symbol
 * carries the file, editable flag and element held by the visitor, and javaScriptUnitAST turns
 * offsets into line numbers, so it must be the unit being walked. Read the result through
 * getSymbolList once the walk ends.
 */
package org.ixvanix.web.editor.javascript.navigation;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.wst.jsdt.core.IJavaScriptElement;
import org.eclipse.wst.jsdt.core.dom.ASTNode;
import org.eclipse.wst.jsdt.core.dom.ASTVisitor;
import org.eclipse.wst.jsdt.core.dom.ArrayAccess;
import org.eclipse.wst.jsdt.core.dom.Assignment;
import org.eclipse.wst.jsdt.core.dom.Expression;
import org.eclipse.wst.jsdt.core.dom.FieldAccess;
import org.eclipse.wst.jsdt.core.dom.FunctionDeclaration;
import org.eclipse.wst.jsdt.core.dom.IBinding;
import org.eclipse.wst.jsdt.core.dom.ITypeBinding;
import org.eclipse.wst.jsdt.core.dom.IVariableBinding;
import org.eclipse.wst.jsdt.core.dom.JSdoc;
import org.eclipse.wst.jsdt.core.dom.JavaScriptUnit;
import org.eclipse.wst.jsdt.core.dom.ObjectLiteralField;
import org.eclipse.wst.jsdt.core.dom.SimpleName;
import org.eclipse.wst.jsdt.core.dom.StringLiteral;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationFragment;
import org.eclipse.wst.jsdt.core.dom.VariableDeclarationStatement;
import org.ixvanix.web.editor.javascript.JavaScriptEditorConstants;

public class SymbolNavigatorVisitor extends ASTVisitor implements
        JavaScriptEditorConstants {
    /**
     * Grows by at most one entry per visited node and is never cleared, so walking a second tree
     * with the same visitor appends to the earlier results.
     */
    private List<SymbolInformation> symbolList = new ArrayList<SymbolInformation>();
    private IFile file = null;
    private JavaScriptUnit javaScriptUnitAST = null;
    private boolean isEditable = false;
    private IJavaScriptElement javaScriptElement = null;

    /**
     * The file, editable flag and element are copied unchanged into every symbol built later; the
     * unit must not be null, because every visited node asks it for a line number.
     */
    public SymbolNavigatorVisitor(IFile file,
            JavaScriptUnit javaScriptUnitAST, boolean isEditable,
            IJavaScriptElement javaScriptElement) {
        this.file = file;
        this.javaScriptUnitAST = javaScriptUnitAST;
        this.isEditable = isEditable;
        this.javaScriptElement = javaScriptElement;
    }

    /**
     * Runs before the type-specific visit of every node, nested ones included, so symbols are
     * listed in the order the walk reaches their nodes.
     */
    public void preVisit(ASTNode node) {
        SymbolInformation makeSymbolInformation = this.makeSymbolInformation(node);

        if (makeSymbolInformation != null) {
            symbolList.add(makeSymbolInformation);
        }
    }

    /**
     * Method to get the Next Lines Starting Offset
     * 
     * @param unit
     *            Compilation Unit
     * @param offset
     *            Offset in which previous node is available
     * @return Return int value
     */
    private int getNextLineStartOffset(JavaScriptUnit unit, int offset) {
        int startOffset = 0;
        // An offset outside the source gives line -1 here, and the first step then also gives -1,
        // so the offset comes back unchanged.
        int currentNodeLineNumber = unit.getLineNumber(offset);
        int i = offset;
        int iLineNumber = 0;
        // Walks forward one character at a time and returns the first offset whose line number is
        // exactly one past the line holding the given offset. With no line after that offset the
        // walk leaves the source (line -1) and the offset itself is returned.
        while (true) {
            i++;
            iLineNumber = unit.getLineNumber(i);
            if (iLineNumber < 0) {
                startOffset = offset;
                break;
            }
            if (iLineNumber == currentNodeLineNumber + 1) {
                startOffset = i;
                break;
            }
        }
        return startOffset;
    }

    /**
     * Returns null when the node type has no case below or when a case's checks fail. The defaults
     * taken from the node's own start, length and line are what the function and variable cases
     * use, unless a doc comment moves them.
     */
    private SymbolInformation makeSymbolInformation(ASTNode node) {
        SymbolInformation symbolInformation = null;
        int startOffset = node.getStartPosition();
        int length = node.getLength();
        // Every case reports this line, taken from the node's start, even when the symbol is
        // placed on a child name.
        int lineNumber = javaScriptUnitAST.getLineNumber(startOffset);

        switch (node.getNodeType()) {

        case ASTNode.ASSIGNMENT:
            Assignment assignment = (Assignment) node;
            Expression leftHandSide = assignment.getLeftHandSide();

            // Example: a top-level count = 5 whose name resolves to a global variable gives a
            // symbol "count" placed on the name and not on the whole assignment.
            if (leftHandSide instanceof SimpleName) {
                IBinding binding = ((SimpleName) leftHandSide).resolveBinding();
                if (binding instanceof IVariableBinding) {
                    boolean global = ((IVariableBinding) binding).isGlobal();
                    if (global) {
                        String displayName = ((SimpleName) leftHandSide).getIdentifier();
                        symbolInformation = new SymbolInformation(leftHandSide,
                                displayName, leftHandSide.getStartPosition(),
                                leftHandSide.getLength(), lineNumber, file,
                                isEditable, javaScriptElement);
                    }
                }
            } else if (leftHandSide instanceof ArrayAccess) { // like E = {};
                                                              // E["a"] = 1;
                Expression expression = ((ArrayAccess) leftHandSide).getArray();
                // Only a plain variable name in front of the brackets, whose binding has a
                // resolved type, can give a symbol; E.f["a"] = 1 gives none.
                if (expression instanceof SimpleName) {
                    IBinding binding = ((SimpleName) expression).resolveBinding();
                    if (binding instanceof IVariableBinding) {
                        ITypeBinding typeBinding = ((IVariableBinding) binding).getType();
                        if (typeBinding != null) {
                            /*
                             * we are checking here below condition in order to
                             * avoid of collecting member expression under
                             * functions
                             */
                            if (node.getParent() != null
                                    && node.getParent().getParent() != null
                                    && node.getParent().getParent() instanceof JavaScriptUnit) {
                                Expression indexExpr = ((ArrayAccess) leftHandSide).getIndex();
                                // Computed keys such as E[i] = 1 give no symbol; only string keys
                                // have a fixed label.
                                if (indexExpr instanceof StringLiteral) {
                                    String displayName = ((StringLiteral) indexExpr).getLiteralValue();
                                    /*
                                     * Don't include surrounding quotes in label
                                     */
                                    if (displayName != null
                                            && (displayName.startsWith("'") || displayName.startsWith("\""))) {
                                        displayName = displayName.substring(1, displayName.length() - 1);
                                    }

                                    // For E["a"] = 1 this gives label "a" with parent "E", placed
                                    // on the name E and not on the key.
                                    symbolInformation = new SymbolInformation(
                                            expression,
                                            displayName,
                                            expression.getStartPosition(),
                                            expression.getLength(),
                                            lineNumber,
                                            file,
                                            isEditable,
                                            javaScriptElement,
                                            ((SimpleName) expression).getIdentifier());
                                }
                            }
                        }
                    }
                }
            }
            break;

        case ASTNode.FIELD_ACCESS:
            // MODEL.prototype.init = function() { } OR this.init = function
            // ()... getting Property
            String expressionAsString = ((FieldAccess) node).getExpression().toString();
            // Example: MODEL.prototype.init gives the expression text "MODEL.prototype"; the first
            // dot is at index 5, so the parent is "MODEL" and the label is "init". A longer chain
            // keeps only the text before the first dot, and this branch does not require an
            // enclosing assignment, so a read such as MODEL.prototype.init() is listed too.
            if (expressionAsString != null
                    && expressionAsString.contains(".prototype")) {
                SimpleName name = ((FieldAccess) node).getName();
                // A missing or blank property name gives no symbol.
                if (name != null && name.getIdentifier() != null
                        && !name.getIdentifier().trim().equals("")) {
                    int index = expressionAsString.indexOf(".");
                    if (index != -1) {
                        String parentObject = expressionAsString.substring(0,
                                index); // "MODEL" refers to parent name
                        String displayName = name.getIdentifier(); // "init"
                                                                   // refers to
                                                                   // property
                                                                   // name
                        symbolInformation = new SymbolInformation(
                                name,
                                displayName,
                                name.getStartPosition(),
                                name.getLength(),
                                lineNumber,
                                file,
                                isEditable,
                                javaScriptElement,
                                parentObject);
                    }
                }
            }
            // this.init = function () { ... }
            else if (expressionAsString != null
                    && expressionAsString.contains("this")
                    && node.getParent() != null
                    && node.getParent() instanceof Assignment) {
                SimpleName name = ((FieldAccess) node).getName();
                if (name != null && name.getIdentifier() != null
                        && !name.getIdentifier().trim().equals("")) {
                    Expression expression = ((FieldAccess) node).getExpression();
                    // The parent name is the binary name of the resolved type of the expression;
                    // when the type does not resolve, the symbol is built with a null parent.
                    ITypeBinding binding = expression.resolveTypeBinding();
                    String bindingName = null;
                    if (binding != null) {
                        String typeBindingName = binding.getBinaryName();
                        if (typeBindingName != null) {
                            bindingName = typeBindingName;
                        }
                    }
                    String displayName = name.getIdentifier(); // property name
                    symbolInformation = new SymbolInformation(
                            name,
                            displayName,
                            name.getStartPosition(),
                            name.getLength(),
                            lineNumber,
                            file,
                            isEditable,
                            javaScriptElement,
                            bindingName);
                }
            }
            break;

        case ASTNode.FUNCTION_DECLARATION:
            SimpleName simpleName = ((FunctionDeclaration) node).getName();
            // A function without a name, such as an anonymous function expression, gives no
            // symbol.
            if (simpleName != null) {
                JSdoc javaDoc = ((FunctionDeclaration) node).getJavadoc();
                if (javaDoc != null) {
                    int length1 = javaDoc.getLength();
                    startOffset = getNextLineStartOffset(javaScriptUnitAST,
                            node.getStartPosition() + length1);
                    lineNumber = javaScriptUnitAST.getLineNumber(startOffset);
                }
                String name = simpleName.getIdentifier();
                symbolInformation = new SymbolInformation(node, name,
                        startOffset, length, lineNumber, file, isEditable,
                        javaScriptElement);
            }
            break;

        case ASTNode.VARIABLE_DECLARATION_STATEMENT:
            ASTNode parent = ((VariableDeclarationStatement) node).getParent();
            // Only statements placed directly in the unit are looked at, so var inside a function
            // body is skipped here.
            if (parent instanceof JavaScriptUnit) {
                List variablesList = ((VariableDeclarationStatement) node).fragments();
                if (variablesList.size() > 0) {
                    // Each global fragment overwrites the symbol built for the one before, so var
                    // a = 1, b = 2 gives one symbol, named b, covering the whole statement.
                    for (int i = 0; i < variablesList.size(); i++) {
                        Object object = variablesList.get(i);
                        if (object instanceof VariableDeclarationFragment) {
                            IVariableBinding binding = ((VariableDeclarationFragment) object).resolveBinding();
                            if (binding != null && binding.isGlobal()) { // to
                                // consider
                                // only
                                // global
                                // variables
                                // Name of Global Variable
                                SimpleName variableSimpleName = ((VariableDeclarationFragment) object).getName();
                                String identifier = variableSimpleName.getIdentifier();

                                // skip the JavaDoc of the variable declaration
                                JSdoc javaDoc = ((VariableDeclarationStatement) node).getJavadoc();
                                // Each fragment works this out again from the statement's start,
                                // so the moved offset is the same for every fragment.
                                if (javaDoc != null) {
                                    int length1 = javaDoc.getLength();
                                    startOffset = getNextLineStartOffset(
                                            javaScriptUnitAST,
                                            node.getStartPosition() + length1);
                                    lineNumber = javaScriptUnitAST.getLineNumber(startOffset);
                                }

                                symbolInformation = new SymbolInformation(node,
                                        identifier, startOffset, length,
                                        lineNumber, file, isEditable,
                                        javaScriptElement);
                            }
                        }
                    }
                }
            }
            break;

        // This branch handles object literal fields and casts the node to ObjectLiteralField.
        case 86: // object literal field
            Expression fieldName = ((ObjectLiteralField) node).getFieldName();
            // Quoted or computed field names are not SimpleName and give no symbol.
            if (fieldName instanceof SimpleName && node.getParent() != null) {
                // The field's parent is the literal, so a fragment as grandparent means the
                // literal is the direct initializer of a variable. Example: var CONFIG = { debug:
                // true } gives "debug" with parent "CONFIG". A field of a nested literal has
                // another field as grandparent and is skipped.
                ASTNode parent1 = node.getParent().getParent();
                if (parent1 instanceof VariableDeclarationFragment) {

                    IVariableBinding binding = ((VariableDeclarationFragment) parent1).resolveBinding();
                    if (binding != null && binding.isGlobal()) {
                        // the variable name is used as the parent of the field
                        SimpleName variableName = ((VariableDeclarationFragment) parent1).getName();
                        String fieldIdentifier = ((SimpleName) fieldName).getIdentifier();
                        symbolInformation = new SymbolInformation(
                                fieldName,
                                fieldIdentifier,
                                fieldName.getStartPosition(),
                                fieldName.getLength(),
                                lineNumber,
                                file,
                                isEditable,
                                javaScriptElement,
                                variableName.getIdentifier());
                    }
                }
            }
            break;
        }

        // Null here means preVisit adds nothing for this node.
        return symbolInformation;
    }

    /**
     * @return the symbolList
     */
    public List<SymbolInformation> getSymbolList() {
        // Returns the list the visitor keeps adding to, so later walks change what the caller
        // holds.
        return symbolList;
    }

    /**
     * @param symbolList
     *            the symbolList to set
     */
    public void setSymbolList(List<SymbolInformation> symbolList) {
        // Later walks append to the supplied list.
        this.symbolList = symbolList;
    }

    /**
     * @return the file
     */
    public IFile getFile() {
        return file;
    }

    /**
     * @param file
     *            the file to set
     */
    public void setFile(IFile file) {
        // Only symbols built after this call get the new file; symbols already listed keep the old
        // one.
        this.file = file;
    }

    /**
     * @return the javaScriptUnitAST
     */
    public JavaScriptUnit getJavaScriptUnitAST() {
        return javaScriptUnitAST;
    }

    /**
     * @param javaScriptUnitAST
     *            the javaScriptUnitAST to set
     */
    public void setJavaScriptUnitAST(JavaScriptUnit javaScriptUnitAST) {
        // Line numbers are looked up in this unit from offsets of the nodes being walked, so it
        // should be the tree that is walked next.
        this.javaScriptUnitAST = javaScriptUnitAST;
    }

    /**
     * @return the isEditable
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * @param isEditable
     *            the isEditable to set
     */
    public void setEditable(boolean isEditable) {
        // Affects only symbols built after the call.
        this.isEditable = isEditable;
    }

    /**
     * @return the javaScriptElement
     */
    public IJavaScriptElement getJavaScriptElement() {
        return javaScriptElement;
    }

    /**
     * @param javaScriptElement
     *            the javaScriptElement to set
     */
    public void setJavaScriptElement(IJavaScriptElement javaScriptElement) {
        // Only symbols built after this call carry the new element.
        this.javaScriptElement = javaScriptElement;
    }
}
