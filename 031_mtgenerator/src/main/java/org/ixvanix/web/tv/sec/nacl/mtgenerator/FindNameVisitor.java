/*
 * Walks a syntax tree's expressions and compares each one's trimmed source text with the wanted
 * name. The first exact match is kept and the walk stops; if nothing matches, getExpression
 * returns null.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTExpression;

/**
 * Searches for first expression with name equal to given name.
 */
class FindNameVisitor extends ASTVisitor {
  private static final Logger logger = Logger.getLogger(
      FindNameVisitor.class.getPackage().getName());
  private final String nameToFind;

  private IASTExpression foundExpression;

  public FindNameVisitor(String nameToFind) {
    this.nameToFind = nameToFind;
    shouldVisitExpressions = true;
  }

  public IASTExpression getExpression() {
    return foundExpression;
  }

  @Override
  public int visit(IASTExpression expr) {
    logger.finest("Visiting expression: " + expr.getRawSignature());
    // The comparison is exact and case-sensitive over the whole text, so an expression such as
    // 'a.b' does not match the name 'b'.
    if (expr.getRawSignature().toString().trim().equals(nameToFind)) {
      logger.finest("Found expression: " + expr.getRawSignature());
      foundExpression = expr;
      return ASTVisitor.PROCESS_ABORT;
    }
    return ASTVisitor.PROCESS_CONTINUE;
  }
}
