package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.IASTComment;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTCompositeTypeSpecifier;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTCompositeTypeSpecifier.ICPPASTBaseSpecifier;
import org.eclipse.cdt.core.dom.ast.cpp.ICPPASTFunctionDeclarator;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScannerInfo;
import org.eclipse.cdt.core.parser.IncludeFileContentProvider;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.core.runtime.CoreException;

/**
 * Static queries over a CDT parse of one native source file; each call parses the file again.
 */
public class GeneratorHelpers {
  private static Logger logger = Logger.getLogger(
      GeneratorHelpers.class.getPackage().getName());



  /**
   * Uses given parser to obtain native abstract syntax tree from file
   * specified by given path.
   * @param parser parser selected for the given file.
   * @param filePath path to the native source file.
   * @return translation unit, or null if parsing failed.
   */
  public static IASTTranslationUnit getAstTree(ILanguage parser, String filePath) {
    FileContent fc = FileContent.createForExternalFileLocation(filePath);

    // No include provider, empty scanner info and no index, so results reflect only this file's
    // own text.
    IncludeFileContentProvider fileCreator = null;
    IParserLogService log = new DefaultLogService();

    IScannerInfo scanInfo = new ScannerInfo();

    IASTTranslationUnit nativeSourceTree;
    try {
      nativeSourceTree = parser.getASTTranslationUnit(
          fc, // source file location.
          scanInfo, // scanner built-ins, options, macros definitions.
          fileCreator, // plugin based include file provider.
          null, // no indexer.
          8, // options.
          log); // log for errors.
    } catch (CoreException | IllegalArgumentException e) {
      logger.log(Level.WARNING, "Native language source code parsing error.", e);
      return null;
    }
    return nativeSourceTree;
  }

  /**
   * Checks if file pointed at by given path contains implementation of methods
   * of class under given name.
   * @param parser instance of the parser reading given file.
   * @param path path to the file to inspect.
   * @param instanceClassName name of the plugin class.
   * @return true if the file contains an implementation for the class.
   */
  public static boolean fileContainsImplementationOf(ILanguage parser,
      String path, String instanceClassName) {
    // An unparsable file counts as containing no implementation.
    IASTTranslationUnit nativeSourceTree = getAstTree(parser, path);
    if (nativeSourceTree != null) { // Source parse successful.
      IASTDeclaration[] declarations = nativeSourceTree.getDeclarations();
      if (declarations == null) {
        logger.warning("Could not find any declarations in " + path);
        return false;
      }
      // Only top-level declarations and their direct children are checked, so names nested deeper
      // are not seen.
      for (IASTDeclaration declaration : declarations) {
        IASTNode[] children = declaration.getChildren();
        if (children != null) {
          for (IASTNode child : children) {
            if (child instanceof ICPPASTFunctionDeclarator) {
              ICPPASTFunctionDeclarator functionDeclarator =
                  (ICPPASTFunctionDeclarator) child;
              String name =
                  functionDeclarator.getName().toString().trim();
              logger.finest("Checking function declarator: " + name);
              // Matches any member definition of the class, e.g. "Foo::Init" for class Foo. The
              // "::" in the prefix keeps a class named Foobar from matching Foo.
              if (name.startsWith(
                  instanceClassName + "::")) {
                // Member function names are qualified with the class name.
                logger.finest("Found implementation for class " +
                    instanceClassName);
                return true;
              } else {
                logger.finest("Free function declarator, skipping.");
              }
            }
          }
        } else {
          logger.warning("Current declaration doesn't have any children.");
        }
      }
    }
    return false;
  }



  /**
   * Checks if given file contains the definition of the class with
   * given name.
   * @param parser instance of the parser reading given file.
   * @param path path to available parser implementation file.
   * @param className class name of the plugin - looked up field.
   * @return true if class was found.
   */
  public static boolean fileContainsClassDefinition(ILanguage parser,
      String path, String className) {
    logger.finest("Parsing: " + path);

    IASTTranslationUnit nativeSourceTree = getAstTree(parser, path);

    if (nativeSourceTree != null) { // Source parse successful.
      IASTDeclaration[] declarations = nativeSourceTree.getDeclarations();
      if (declarations == null) {
        logger.warning("Could not find any declarations in " + path);
        return false;
      }
      for (IASTDeclaration declaration : declarations) {
        IASTNode[] children = declaration.getChildren();
        if (children != null) {
          for (IASTNode child : children) {
            if (child instanceof ICPPASTCompositeTypeSpecifier) {
              ICPPASTCompositeTypeSpecifier typeSpecifier =
                  (ICPPASTCompositeTypeSpecifier) child;
              logger.finest("Checking child: " + typeSpecifier.getName());
              // Exact name match, so a qualified name such as ns::Foo does not equal Foo.
              if (typeSpecifier.getName().toString().trim().equals(className)) {
                logger.finest("Found " + className + " definition in " + path);
                return true;
              }
            }
          }
        } else {
          logger.warning("Current declaration doesn't have any children.");
        }
      }
    }
    return false;
  }



  /**
   * Searches given translational unit for class which is a direct
   * descendant of class pp::Instance. Returns name of the first such class
   * encountered.
   * @param astTree Abstract syntax tree of native source.
   * @return name of the first class found or null if none found.
   */
  public static String findInstanceClassName(IASTTranslationUnit astTree) {
    // astTree must be non-null; unlike the other lookups, this one takes an already parsed tree.
    IASTDeclaration[] declarations = astTree.getDeclarations();
    if (declarations == null) {
      logger.warning("Could not find any declarations in the file "
          + astTree.getContainingFilename());
      return null;
    }
    for (IASTDeclaration declaration : declarations) {
      IASTNode[] children = declaration.getChildren();
      if (children != null) {
        for (IASTNode child : children) {
          if (child instanceof ICPPASTCompositeTypeSpecifier) {
            ICPPASTCompositeTypeSpecifier typeSpecifier =
                (ICPPASTCompositeTypeSpecifier) child;
            // When several classes qualify, the first in declaration order wins.
            for (ICPPASTBaseSpecifier baseSpecifier
                : typeSpecifier.getBaseSpecifiers()) {
              logger.finest("Base specifier: " + baseSpecifier.getName());
              // Only a base written exactly as pp::Instance counts; an indirect descendant or a
              // differently spelled base is not found.
              if (baseSpecifier.getName().toString().trim()
                  .equals("pp::Instance")) {
                return typeSpecifier.getName().toString().trim();
              }
            }
          }
        }
      } else {
        logger.warning("Current declaration doesn't have any children.");
      }
    }
    return null;
  }



  /**
   * Finds the first class definition in given file which is a direct
   * descendant of the class with given name.
   * @param parser instance of the parser reading given file.
   * @param path path to available parser implementation file.
   * @param baseClassName looked up field.
   * @return name of the first such class, or null if none found.
   */
  public static String getDescendantOfFromFile(ILanguage parser, String path,
      String baseClassName) {
    logger.finest("Parsing: " + path);

    // Same search as findInstanceClassName, but for any base name and after parsing the file.
    IASTTranslationUnit nativeSourceTree = getAstTree(parser, path);

    if (nativeSourceTree != null) { // Source parse successful.
      IASTDeclaration[] declarations;
      declarations = nativeSourceTree.getDeclarations();
      if (declarations == null) {
        logger.warning("Could not find any declarations in " + path);
        return null;
      }
      for (IASTDeclaration declaration : declarations) {
        IASTNode[] children = declaration.getChildren();
        if (children != null) {
          for (IASTNode child : children) {
            if (child instanceof ICPPASTCompositeTypeSpecifier) {
              ICPPASTCompositeTypeSpecifier typeSpecifier =
                  (ICPPASTCompositeTypeSpecifier) child;
              for (ICPPASTBaseSpecifier baseSpecifier
                  : typeSpecifier.getBaseSpecifiers()) {
                logger.finest("Base specifier: " + baseSpecifier.getName());
                if (baseSpecifier.getName().toString().trim()
                    .equals(baseClassName)) {
                  String instanceClassName =
                      typeSpecifier.getName().toString().trim();
                  logger.finest("Plugin class name: " + instanceClassName);
                  return instanceClassName;
                }
              }
            }
          }
        } else {
          logger.warning("Current declaration doesn't have any children.");
        }
      }
    }
    return null;
  }



  /**
   * Goes through the abstract native source tree and looks for definition of
   * function of given name.
   * @param parser instance of the parser reading given file.
   * @param path path to the native source file.
   * @param functionName name of the function to look for.
   * @return true if function if found, false otherwise.
   */
  public static boolean fileContainsFunctionDefinition(ILanguage parser,
      String path, String functionName) {
    logger.finest("Entered.");

    IASTTranslationUnit nativeSourceTree = getAstTree(parser, path);

    if (nativeSourceTree != null) { // Source parse successful.
      // FunctionVisitor stops at the first declarator with this name, so the answer reflects only
      // that one.
      FunctionVisitor visitor = new FunctionVisitor(functionName);
      nativeSourceTree.accept(visitor);
      return visitor.isFunctionDefinitionFound();
    }
    return false;
  }



  /**
   * Goes through the abstract native source tree and looks for declaration of
   * function of given name.
   * @param parser instance of the parser reading given file.
   * @param path path to the native source file.
   * @param functionName name of the function to look for.
   * @return true if function if found, false otherwise.
   */
  public static boolean fileContainsFunctionDeclaration(ILanguage parser,
      String path, String functionName) {
    logger.finest("Entered.");

    IASTTranslationUnit nativeSourceTree = getAstTree(parser, path);

    if (nativeSourceTree != null) { // Source parse successful.
      // The same first-declarator rule applies. A name found but not declared as a function yields
      // false.
      FunctionVisitor visitor = new FunctionVisitor(functionName);
      nativeSourceTree.accept(visitor);
      return visitor.isFunctionDeclarationFound();
    }
    return false;
  }



  /**
   * Tries to find a comment adjacent to provided node, that is a comment
   * whose ending line is at most one line away from the starting line of
   * the node. If such a comment exists, it is returned, otherwise node is
   * returned.
   * @param tree abstract syntax tree used to find out all comments.
   * @param node node to find comment for.
   * @return node or one of the comments in ast tree incident with node.
   */
  public static IASTNode findNearestComment(IASTTranslationUnit tree,
      IASTNode node) {
    IASTComment[] comments = tree.getComments();
    if (comments == null || comments.length == 0) {
      // No comment found.
      return node;
    }
    // Returns the first comment in array order whose last line is within one line of the node's
    // first line. For a node starting on line 10, comments ending on line 9, 10 or 11 qualify,
    // including one that follows the node.
    for (IASTComment comment : comments) {
      if (Math.abs(node.getFileLocation().getStartingLineNumber()
          - comment.getFileLocation().getEndingLineNumber()) <= 1) {
        return comment;
      }
    }
    return node;
  }


}
