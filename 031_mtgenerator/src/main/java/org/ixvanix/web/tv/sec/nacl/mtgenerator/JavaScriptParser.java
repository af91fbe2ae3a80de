/*
 * Parses one JavaScript file with the Rhino parser and answers position queries about it: whether
 * a function exists, its parameter names, and character offsets of its body, its variables,
 * comments and switch statements. parseFile must run first. It builds the tree, and its walk
 * passes each node to visit, which collects every function node into a list that the name lookups
 * search. The comment and switch lookups store a target in fields and walk the tree again, and the
 * callbacks keep the first match. getHighestSwitchCase reads the switch kept by the last getSwitch
 * call. Offsets are absolute character positions, with -1 meaning not found.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Node;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.AstNode;
import org.mozilla.javascript.ast.AstRoot;
import org.mozilla.javascript.ast.Comment;
import org.mozilla.javascript.ast.FunctionNode;
import org.mozilla.javascript.ast.Name;
import org.mozilla.javascript.ast.NodeVisitor;
import org.mozilla.javascript.ast.SwitchCase;
import org.mozilla.javascript.ast.SwitchStatement;
import org.mozilla.javascript.ast.VariableDeclaration;
import org.mozilla.javascript.ast.VariableInitializer;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;

/**
 * JavaScript source code parser class.
 */
class JavaScriptParser implements NodeVisitor {

  private final static Logger logger = Logger.getLogger(JavaScriptCodeGenerator.class
    .getPackage().getName());

  /**
   * Created anew on each parseFile call, with comment recording turned on so that comment nodes
   * reach visit.
   */
  private Parser parserJavaScript = null;

  /**
   * Tree from the last successful parse; findComment and getSwitch walk it again, so parseFile
   * must have succeeded first.
   */
  private AstRoot javaScriptSourceTree = null;

  /**
   * Filled by visitFunction during each walk; name lookups return the first node whose name
   * matches.
   */
  private final ArrayList<FunctionNode> functionNodes = new ArrayList<>();

  private final ArrayList<String> names = new ArrayList<>();

  /**
   * Search targets and results shared between the lookup methods and the visitor callbacks; an
   * empty target means that kind of search is not active.
   */
  private String funcToFind;

  private String currentFunc;

  private String switchExpressionToFind;

  private SwitchStatement foundSwitch;

  private String commentToFind;

  private Comment foundComment;

  private final String jsFilePath;

  JavaScriptParser(final String javaScriptFilePath) {
    jsFilePath = javaScriptFilePath;
  }

  private Result createParser() {
    CompilerEnvirons compilerEnvirons = new CompilerEnvirons();
    compilerEnvirons.setRecordingLocalJsDocComments(true);
    compilerEnvirons.setAllowSharpComments(true);
    compilerEnvirons.setRecordingComments(true);
    parserJavaScript = new Parser(compilerEnvirons, null);

    if (parserJavaScript == null) {
      logger.severe("Failed to create JavaScript parser.");
      return Result.JsParserFailedToCreate;
    }

    return Result.Success;
  }

  private void clear() {
    clearFoundVars();
    functionNodes.clear();
    names.clear();
  }

  /**
   * Resets every search target and result, so a new search cannot pick up a match left by an
   * earlier one.
   */
  private void clearFoundVars() {
    switchExpressionToFind = "";
    foundSwitch = null;
    funcToFind = "";
    currentFunc = "";
    commentToFind = "";
    foundComment = null;
  }

  /**
   * Parse JavaScript file.
   */
  public Result parseFile() {
    logger.finer("parseFile: " + jsFilePath);
    // Clearing first keeps a second parse from adding to the function list of an earlier one.
    clear();

    if (jsFilePath.isEmpty()) {
      logger.severe("Missing JS file name.");
      return Result.JsFileNameEmpty;
    }

    final Result res = createParser();

    if (res != Result.Success) {
      return res;
    }

    final File jsFile = new File(jsFilePath);

    try (FileReader jsFileReader = new FileReader(jsFile)) {
      javaScriptSourceTree = parserJavaScript.parse(jsFileReader, null, 1);
      javaScriptSourceTree.visitAll(this);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      return Result.JsFileNotFound;
    } catch (IOException e) {
      e.printStackTrace();
      return Result.JsParserFailedToCreate;
    } catch (NullPointerException e) {
      e.printStackTrace();
      return Result.JsFileContainsError;
    }

    return Result.Success;
  }

  public boolean isDeclarationExists(final String nameToFind) {
    logger.finer("isDeclarationExists: " + nameToFind);

    if (functionNodes != null) {
      for (final FunctionNode func : functionNodes) {
        if (nameToFind.equals(func.getName())) {
          return true;
        }
      }
    } else {
      return false;
    }

    return false;
  }

  /**
   * Returns -1 when there is no tree or no comment matches; otherwise it returns the offset just
   * past the end of the first matching comment.
   */
  public long findComment(final String comment) {
    long offset = -1;
    clearFoundVars();

    commentToFind = comment;

    if (javaScriptSourceTree == null) {
      logger.warning("The JavaScript AST tree is null.");
      return -1;
    }

    javaScriptSourceTree.visitAll(this);

    if (foundComment != null) {
      // Example: a comment at offset 100 whose source is 12 characters long gives 100 + 12 + 1 =
      // 113.
      offset = foundComment.getAbsolutePosition() + foundComment.toSource().length() + 1;
    }

    return offset;
  }

  /*
   * return the offset in file for body of specified function name.
   */
  public int getFunctionBodyPos(final String functionName) {
    logger.finest(String.format("getFunctionParams, func: %s.\n", functionName));

    final FunctionNode node = getFunctionNode(functionName);
    if (node != null && node.getBody() != null) {
      // Adds one to step past the body's first character, so a body at offset 40 gives 41.
      return node.getBody().getAbsolutePosition() + 1;
    }

    return -1;
  }

  /**
   * Get list of parameters of function with given name.
   *
   * @param functionName
   *          the name of function you search parameters for
   *
   * @return list of parameter names
   */
  public SortedSet<String> getFunctionParams(final String functionName) {
    logger.finest(String.format("getFunctionParams, func: %s.\n", functionName));
    // Stays null when the function is not found, while a found function with no parameters gives
    // an empty set.
    SortedSet<String> retParams = null;

    final FunctionNode node = getFunctionNode(functionName);

    if (node != null) {
      retParams = new TreeSet<>();
      final List<AstNode> listParamNodes = node.getParams();

      for (final AstNode param : listParamNodes) {
        // Each parameter is cast to a plain name; the TreeSet sorts the names and merges
        // duplicates.
        retParams.add(((Name) param).getIdentifier());
      }

      return retParams;
    }

    return retParams;
  }

  public long getVariableOffset(final String variableToFind, final String functionName,
    final boolean endOffset) {
    final FunctionNode func = getFunctionNode(functionName);

    if (func == null) {
      return -1;
    }

    // Only direct children of the body are examined, so declarations inside nested blocks or loops
    // are not found.
    for (Node node = func.getBody().getFirstChild(); node != null; node = node.getNext()) {
      // variable declaration token
      if (node.getType() == 122) {
        final VariableDeclaration varDecl = (VariableDeclaration) node;
        final List<VariableInitializer> varInits = varDecl.getVariables();

        if (varInits == null || varInits.isEmpty()) {
          continue;
        }

        for (final VariableInitializer varInit : varInits) {
          final AstNode nameNode = varInit.getTarget();
          // Each declared target is cast to a plain name, and the first initializer whose name
          // matches wins.
          final String varName = ((Name) nameNode).getIdentifier();

          if (variableToFind.equals(varName)) {

            if (endOffset) {
              // The end offset is the declaration's start plus the length of its regenerated
              // source, so a declaration at 200 with 10 characters of source gives 210; otherwise
              // the offset of the variable's name is returned.
              return varDecl.getAbsolutePosition() + varDecl.toSource().length();
            } else {
              return nameNode.getAbsolutePosition();
            }
          }
        }
      }
    }

    return -1;
  }

  /**
   * Walks the tree again and returns the start of the first switch inside the named function whose
   * expression text contains switchExpression, or -1 if there is none; the match stays in
   * foundSwitch.
   */
  public long getSwitch(final String switchExpression, final String functionName) {
    funcToFind = functionName;
    switchExpressionToFind = switchExpression;
    foundSwitch = null;

    javaScriptSourceTree.visitAll(this);

    if (foundSwitch == null) {
      return -1;
    }

    return foundSwitch.getAbsolutePosition();
  }

  /**
   * Works on the switch kept by the last getSwitch call. Element 0 of highestCase receives the
   * largest integer case label, or 0 if there is none. The return value is the default clause's
   * offset, or -1 when there is no default or no switch was found.
   */
  public long getHighestSwitchCase(final String switchExpression, final String functionName,
    final int[] highestCase) {
    highestCase[0] = Integer.MIN_VALUE;
    long posForNewCase = -1;

    if (foundSwitch != null) {
      final List<SwitchCase> listCases = foundSwitch.getCases();

      for (final SwitchCase caseNode : listCases) {
        if (!caseNode.isDefault()) {
          final String caseValueStr = caseNode.getExpression().toSource();

          try {
            // Integer.decode also accepts a sign and hex or octal prefixes; a label whose source
            // text is not an integer, such as a string literal, throws and is skipped.
            final int tmpVal = Integer.decode(caseValueStr);

            if (tmpVal > highestCase[0]) {
              highestCase[0] = tmpVal;
            }
          } catch (final NumberFormatException e) {
            e.getStackTrace();
          }
        } else {
          posForNewCase = caseNode.getAbsolutePosition();
        }
      }
    }

    // Example: labels 3, 7 and a string give 7; a switch with only non-numeric labels, or none,
    // gives 0.
    if (highestCase[0] == Integer.MIN_VALUE) {
      highestCase[0] = 0;
    }

    return posForNewCase;
  }

  private FunctionNode getFunctionNode(final String functionName) {
    for (final FunctionNode func : functionNodes) {
      if (functionName.equals(func.getName())) {
        return func;
      }
    }

    return null;
  }

  /**
   * Returning false keeps the walk out of that node's children, while the rest of the tree is
   * still visited.
   */
  public boolean visit(final AstNode node) {
    logger.finest("visiting node: " + node.shortName() + ", getAbsolutePosition: "
      + node.getAbsolutePosition());
    boolean retValue = true;

    // Every node type not listed returns true, so its children are walked.
    switch (node.getType()) {
      // function node
      case 109:
        retValue = visitFunction((FunctionNode) node);
        break;

      // switch statement
      case 114:
        retValue = visitSwitch((SwitchStatement) node);
        break;

      // comment
      case 161:
        retValue = visitComment((Comment) node);
        break;

      default:
        break;
    }

    return retValue;
  }

  /**
   * Runs on every walk, and each pass adds the function nodes it meets; returning true lets nested
   * functions be recorded too.
   */
  private boolean visitFunction(final FunctionNode node) {
    currentFunc = node.getName();
    functionNodes.add(node);

    return true;
  }

  private boolean visitComment(final Comment node) {
    logger.finest(String.format("Comment: %s, pos: %d.\n", node.getValue(),
      node.getAbsolutePosition()));

    // Compares only while a comment search is active; the first comment whose value equals the
    // target exactly is kept, and later ones are ignored.
    if (commentToFind != null && !commentToFind.isEmpty()) {
      if (foundComment == null && commentToFind.equals(node.getValue())) {
        foundComment = node;

        return false;
      }
    }

    return true;
  }

  private boolean visitSwitch(final SwitchStatement node) {
    if (funcToFind != null && !funcToFind.isEmpty()) {
      final FunctionNode enclosingFunc = node.getEnclosingFunction();
      // getEnclosingFunction gives the nearest enclosing function, so a switch inside a nested
      // function matches only that nested function's name.
      if (enclosingFunc != null && funcToFind.equals(enclosingFunc.getName())) {
        if (foundSwitch == null
          && node.getExpression().toSource().contains(switchExpressionToFind)) {
          foundSwitch = node;

          return false;
        }
      }
    }

    return true;
  }

}
