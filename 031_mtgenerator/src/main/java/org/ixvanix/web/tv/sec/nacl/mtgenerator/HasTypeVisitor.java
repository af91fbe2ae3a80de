/*
 * Reports whether any declaration specifier in the visited tree names a given type, by checking
 * the C++ name nodes that are direct children of each specifier. The first match sets typeFound
 * and aborts the traversal, and isTypeFound reads the flag afterwards.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTDeclSpecifier;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTName;

/**
 * A class (visitor) that checks if file contains type with typeToFind.
 */
class HasTypeVisitor extends ASTVisitor {
  
  private static final Logger logger = Logger.getLogger(HasTypeVisitor.class.getPackage().getName());
  
  public boolean isTypeFound() {
    return typeFound;
  }

  private final String typeToFind;
  private boolean typeFound = false;

  public HasTypeVisitor(String typeToFind) {
    this.typeToFind = typeToFind;
    // Required so that the traversal calls visit(IASTDeclSpecifier).
    shouldVisitDeclSpecifiers = true;
  }

  @Override
  public int visit(IASTDeclSpecifier dspe) {
    if (dspe.getChildren() != null) {
      for (IASTNode c : dspe.getChildren()) {
        if (c instanceof ICPPASTName) {
          ICPPASTName name = (ICPPASTName) c;
          // The comparison is exact and case-sensitive after trimming, and a typeToFind of null
          // never matches.
          String nameStr = new String(name.getSimpleID()).trim();
          logger.finest("DeclSpecifier's name: " + nameStr);
          if (nameStr.equals(typeToFind)) {
            typeFound = true;

            return ASTVisitor.PROCESS_ABORT;
          }
        }
      }
    }

    return ASTVisitor.PROCESS_CONTINUE;
  }
}
