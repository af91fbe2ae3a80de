/*
 * Scans a C/C++ syntax tree for the first statement whose source text matches
 * INativeCodeGenerator.handleSwitchPattern. From that statement it records four things: the offset
 * of its last character, the offset of its 'default:' label, the highest number in its case
 * labels, and the indentation before its last '}'. A caller hands this visitor to a tree's accept
 * and then reads the getters. The numeric values stay -1, and the indentation stays null, when no
 * statement matched.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.ASTVisitor;
import org.eclipse.cdt.core.dom.ast.IASTCaseStatement;
import org.eclipse.cdt.core.dom.ast.IASTDefaultStatement;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTStatement;

class DefaultHandleSwitchFinder extends ASTVisitor {
  private static final Logger logger = Logger.getLogger(
      DefaultHandleSwitchFinder.class.getPackage().getName());

  /**
   * -1 means not found; it stays -1 when the matched statement has no default label.
   */
  private int defaultSwitchPosition = -1;
  private int switchClosingBracePosition = -1;
  /**
   * Highest number taken from case labels; -1 until a case label is seen.
   */
  private int maxCaseId = -1;
  private String indentationFromSwitch;

  private IASTDefaultStatement defaultStatement;

  public DefaultHandleSwitchFinder() {
    shouldVisitStatements = true;
  }

  public int getDefaultHandleSwitchPosition() {
    return defaultSwitchPosition;
  }

  public int getSwitchClosingBracePosition() {
    return switchClosingBracePosition;
  }

  public int getMaxCaseId() {
    return maxCaseId;
  }

  public String getIndentationFromSwitch() {
    return indentationFromSwitch;
  }

  /**
   * Drops every non-digit and parses what is left, so 'case 12:' gives 12. A minus sign is dropped
   * too, so 'case -3:' gives 3. Text without digits makes parseInt throw NumberFormatException.
   */
  int extractNumberFromString(String str) {
    String numberStr = str.replaceAll("\\D+", "");
    logger.finest("Stripped from letters: " + numberStr);
    return Integer.parseInt(numberStr);
  }

  /**
   * Recurses through all descendants, including nested statements, so labels at any depth count;
   * if several default labels are met, the last one wins.
   */
  void findDefaultStatementAndMaxCaseId(IASTNode node) {
    if (node == null) {
      return;
    }

    if (node instanceof IASTDefaultStatement) {
      defaultStatement = (IASTDefaultStatement) node;
    }

    if (node instanceof IASTCaseStatement) {
      int maxCaseId = extractNumberFromString(node.getRawSignature());
      if (maxCaseId > this.maxCaseId)
        this.maxCaseId = maxCaseId;
    }

    IASTNode[] children = node.getChildren();
    if (children != null) {
      for (IASTNode child : children) {
        findDefaultStatementAndMaxCaseId(child);
      }
    }
  }

  private String determineIndentation(IASTStatement statement) {
    String statementString = statement.getRawSignature();
    int lastClosingBraceIndex = statementString.lastIndexOf('}');
    if (lastClosingBraceIndex == -1) {
      logger.warning("Could not find the closing brace.");
      return "";
    }
    int lastEolIndex = Math.max(statementString.lastIndexOf('\n'),
        statementString.lastIndexOf('\r'));
    if (lastEolIndex == -1) {
      logger.warning("Could not find the last EOL character.");
      return "";
    }

    // Keeps the text between the last line break and the last '}', so '...\n    }' gives four
    // spaces.
    String indentation = statementString.substring(lastEolIndex + 1,
        lastClosingBraceIndex);
    logger.finest("Intentation: '" + indentation + "'");
    return indentation;
  }


  @Override
  public int visit(IASTStatement statement) {
    logger.finest("Checking " + statement.getRawSignature());
    if (INativeCodeGenerator.handleSwitchPattern.matcher(
        statement.getRawSignature()).find()) {
      logger.finest("Found switch instruction: " + statement.getRawSignature());
      indentationFromSwitch = determineIndentation(statement);
      switchClosingBracePosition =
          statement.getFileLocation().getNodeOffset()
              + statement.getFileLocation().getNodeLength() - 1;
      logger.finest("Switch closing brace position: "
          + switchClosingBracePosition);

      // Find the 'default:' statement.
      defaultStatement = null;
      // defaultStatement was reset just before this walk, so a label from an earlier run is not
      // reused.
      findDefaultStatementAndMaxCaseId(statement);
      if (defaultStatement != null) {
        logger.finest("Found the default statement: "
            + defaultStatement.getRawSignature());
        defaultSwitchPosition =
            defaultStatement.getFileLocation().getNodeOffset();
      } else {
        logger.finest("The default statement not found.");
      }
      // PROCESS_ABORT ends the whole traversal, so only the first matching statement is recorded.
      return ASTVisitor.PROCESS_ABORT;
    } else {
      return ASTVisitor.PROCESS_CONTINUE;
    }
  }
}
