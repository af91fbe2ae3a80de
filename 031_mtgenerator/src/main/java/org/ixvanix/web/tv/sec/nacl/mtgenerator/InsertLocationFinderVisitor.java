package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;

/**
 * This class is basically an AST visitor (should not be used for other
 * purposes) 
 * and finds a data insertion point (generated message data) after which all
 * one's messages will be inserted. The location is searched for before the
 * first function in the global space and after all messages (data structures)
 * have been defined (data structures usually are local to the handling
 * function).
 * 
 */
class InsertLocationFinderVisitor extends ASTVisitor {
  
  private static final Logger logger = Logger.getLogger(InsertLocationFinderVisitor.class.getPackage().getName());
  
  /**
   * Both fields are filled during one traversal. The traversal stops at the first function
   * definition, so later declarations are never recorded.
   */
  private IASTFunctionDefinition firstFunctionDefinition;
  private IASTDeclaration lastDataDeclaration;
  
  // the global translation unit
  private final IASTTranslationUnit tree;
  
  /**
   * Default constructor.
   * Visitor shall only be used on global (translation unit) scope.
   * 
   * @param tree The global translation unit
   */
  public InsertLocationFinderVisitor(IASTTranslationUnit tree) {
    shouldVisitDeclarations = true;
    this.tree = tree;
  }
  
  
  /**
   * Gets an offset of insertion point in the file of the visited
   * translation unit.
   * 
   * @return Location offset or -1 if failed to get one
   */
  public int getInsertionPoint() {
    // Insertion goes right after the end of the last top-level declaration seen before the first
    // function. For example, offset 120 and length 30 give 150. Without a function definition the
    // result is -1, even if declarations were seen.
    if (firstFunctionDefinition != null && 
        lastDataDeclaration != null) {
      return lastDataDeclaration.getFileLocation().getNodeOffset() + 
          lastDataDeclaration.getFileLocation().getNodeLength();
    }
    else if (firstFunctionDefinition != null) {
      // no data found - return position before first function
      return GeneratorHelpers.findNearestComment(tree, firstFunctionDefinition).
          getFileLocation().getNodeOffset();
    }
    else
      return -1;     // cannot get--first function not found yet
  }
  
  /**
   * Gets the top parent being a declaration in translation unit.
   * (e.g. a struct within functions, classes etc.) 
   * 
   * @param node Node to be processed recursively
   * @return Initial node or direct parent of initial node in translation unit
   * or <code>null</code> if node was <code>null</code>
   */
  private IASTNode getTopParent(IASTNode node) {
    // A null node gives null. Null is also the result when a chain ends without a translation unit
    // ancestor, because the root's null parent is passed on.
    if (node == null)
      return null;
    
    logger.finest("getTopParent. Node: " + node.getClass());
    if (node.getParent() instanceof IASTTranslationUnit) {
      // node is direct translation unit child.
      return node;
    }
    else {
      return getTopParent(node.getParent());
    }
      
  }
  
  @Override
  public int visit(IASTDeclaration declaration) {
      if (declaration instanceof IASTFunctionDefinition) {
        if (firstFunctionDefinition == null) { 
        // if this is the first function - store it
          firstFunctionDefinition = (IASTFunctionDefinition) declaration;
          logger.finest("First function definition found: " + firstFunctionDefinition.getDeclarator().getName());
          // Aborting here is what keeps lastDataDeclaration from moving past the first function.
          return ASTVisitor.PROCESS_ABORT;     // abort the search
        }
      }
      else {
        // store each declaration if function has not been found yet
        logger.finest("Storing declaration: " + declaration.getRawSignature());
        // Nested declarations are lifted to their translation-unit child, so the insertion point
        // never lands inside an enclosing struct or function. The cast assumes that child is a
        // declaration.
        lastDataDeclaration = (IASTDeclaration)getTopParent(declaration);
      }
    return ASTVisitor.PROCESS_CONTINUE;
  }
}
