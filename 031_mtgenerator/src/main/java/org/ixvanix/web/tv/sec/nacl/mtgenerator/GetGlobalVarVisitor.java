/*
 * Searches a C/C++ syntax tree for a declarator whose name exactly matches the given one and whose
 * ancestors are all declarators, simple declarations or the translation unit, so names inside
 * function bodies or parameter lists are skipped. A match sets the flag read through variableFound
 * and aborts the traversal.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;

/**
 * Looks for a global variable with a given name.
 */
final class GetGlobalVarVisitor extends ASTVisitor {
  private static final Logger logger = Logger.getLogger(GetGlobalVarVisitor.class.getPackage()
      .getName());

  private final String name;

  private boolean found = false;

  public GetGlobalVarVisitor(String name) {
    this.name = name;
    // Without this flag the traversal never calls visit(IASTDeclarator).
    shouldVisitDeclarators = true;
  }

  public boolean variableFound() {
    return found;
  }

  private boolean isInGlobalScope(IASTNode decl) {
    // Climbs one parent per call, so any other node type on the way up, such as a function body or
    // struct, makes the declarator not global.
    if (decl instanceof IASTDeclarator || decl instanceof IASTSimpleDeclaration
        || decl instanceof IASTTranslationUnit) {
      if (decl.getParent() != null) {
        return isInGlobalScope(decl.getParent());
      } else {
        return true; // the node has no parent
      }
    } else {
      return false;
    }
  }

  @Override
  public int visit(IASTDeclarator decl) {
    logger.finest("global var search, visiting declarator: " + decl.getRawSignature());
    // The match compares the declarator's own name with the searched name exactly.
    if (isInGlobalScope(decl) && name.equals(String.valueOf(decl.getName().toCharArray()))) {
      logger.info("Found global variable: " + name);
      found = true;
      return ASTVisitor.PROCESS_ABORT;
    }

    return ASTVisitor.PROCESS_CONTINUE;
  }

}
