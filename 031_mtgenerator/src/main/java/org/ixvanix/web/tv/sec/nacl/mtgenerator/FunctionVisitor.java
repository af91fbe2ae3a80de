package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTNode;

/**
 * Finds function definitions and declarations inside given file
 * matching given function name. Stores the IASTFunctionDefinition
 * and IASTFunctionDeclarator for further processing.
 */
class FunctionVisitor extends ASTVisitor {
  private static final Logger logger = Logger.getLogger(
      FunctionVisitor.class.getPackage().getName());
  private final String functionName;

  private boolean functionDeclarationFound = false;
  private boolean functionDefinitionFound = false;

  private IASTFunctionDefinition functionDefinition;
  private IASTFunctionDeclarator functionDeclaration;

  public FunctionVisitor(String functionName) {
    this.functionName = functionName;
    // Only declarators are visited; the enclosing definition is found afterwards by walking up the
    // parents.
    shouldVisitDeclarators = true;
  }

  public boolean isFunctionDeclarationFound() {
    return functionDeclarationFound;
  }

  public boolean isFunctionDefinitionFound() {
    return functionDefinitionFound;
  }

  public IASTFunctionDeclarator getFunctionDeclaration() {
    return functionDeclaration;
  }

  public IASTFunctionDefinition getFunctionDefinition() {
    return functionDefinition;
  }

  /**
   * Walks up the parent chain; null means the declarator is not inside a function definition, as
   * with a prototype.
   */
  private IASTFunctionDefinition getFunctionDefinition(IASTNode node) {
    if (node == null) {
      return null;
    }
    if (node instanceof IASTFunctionDefinition) {
      return (IASTFunctionDefinition) node;
    }

    // Iterate up the tree.
    return getFunctionDefinition(node.getParent());
  }

  @Override
  public int visit(IASTDeclarator declarator) {
    // The name is compared as written after trimming, so a qualified name like A::f matches only
    // an identical functionName.
    String declaratorName = declarator.getName().toString().trim();
    if (!declaratorName.equals(functionName)) {
      // Not a function we are looking for, continue the search.
      return ASTVisitor.PROCESS_CONTINUE;
    }
    logger.info("Found declaration of function " + functionName);

    if (declarator instanceof IASTFunctionDeclarator) {
      functionDeclaration = (IASTFunctionDeclarator) declarator;
      functionDeclarationFound = true;
    } else {
      logger.warning("Found declarator is not a function declarator, skipping.");
    }

    functionDefinition = getFunctionDefinition(declarator);
    if (functionDefinition != null) {
      logger.info("Found function definition for " + functionName);
      functionDefinitionFound = true;
    } else {
      logger.warning("Could not find function definition for "
          + functionName);
    }

    // Stops at the first declarator with this name that lies inside a definition. A prototype met
    // earlier lets the search continue to a later definition.
    return functionDefinitionFound ? ASTVisitor.PROCESS_ABORT : ASTVisitor.PROCESS_CONTINUE;
  }
}
