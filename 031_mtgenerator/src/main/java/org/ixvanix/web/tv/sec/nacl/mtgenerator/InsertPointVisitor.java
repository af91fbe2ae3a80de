/*
 * Walks a syntax tree once, remembering the last return statement and the first declaration met in
 * traversal order. Both visit methods always continue, so the results cover the whole visited
 * subtree.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;

class InsertPointVisitor extends ASTVisitor {
  private IASTReturnStatement lastReturn;
  private IASTDeclaration firstDeclaration;
  private final IASTTranslationUnit tree;

  public IASTReturnStatement getLastReturn() {
    return lastReturn;
  }
  
  public IASTNode getFirstDeclaration() {
    // Returns the node that findNearestComment picks for the first declaration, looked up in the
    // tree given to the constructor, or null when no declaration was visited.
    if (firstDeclaration != null)
      return GeneratorHelpers.findNearestComment(tree, firstDeclaration);
    else
      return firstDeclaration;
  }

  public InsertPointVisitor(IASTTranslationUnit tree) {
    shouldVisitStatements = true;
    shouldVisitDeclarations = true;
    this.tree = tree;
  }

  @Override
  public int visit(IASTStatement retStatement) {
    if (retStatement instanceof IASTReturnStatement) {
      // Overwritten on each return, so after the walk it holds the last one visited.
      this.lastReturn = (IASTReturnStatement) retStatement;
    }

    return ASTVisitor.PROCESS_CONTINUE;
  }

  @Override
  public int visit(IASTDeclaration declaration) {
    if (firstDeclaration == null) {
      firstDeclaration = declaration;
    }

    return ASTVisitor.PROCESS_CONTINUE;
  }
}
