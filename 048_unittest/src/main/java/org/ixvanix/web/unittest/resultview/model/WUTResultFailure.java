package org.ixvanix.web.unittest.resultview.model;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.ixvanix.web.unittest.resultview.style.StyledString;

/**
 * One failed assertion in the result tree: its message, an optional expected and actual pair, and
 * the source position. getDetail renders these as colored text.
 */
public class WUTResultFailure implements IWUTResultTreeElement {
  private String message;
  private String expected;
  private String actual;
  private IFile file;
  private int lineNumber;

  public WUTResultFailure(String message, IFile file, int lineNumber) {
    // A message of "undefined" is shown as "failed"; a null message throws here, because equals is
    // called on it.
    this.message = (message.equals("undefined")) ? "failed" : message;
    this.file = file;
    this.lineNumber = lineNumber;
  }

  public WUTResultFailure(String message, String expected, String actual, IFile file,
      int lineNumber) {
    this(message, file, lineNumber);
    this.expected = expected;
    this.actual = actual;
  }

  /**
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * @return the file
   */
  public IFile getFile() {
    return file;
  }

  /**
   * @return the lineNumber
   */
  public int getLineNumber() {
    return lineNumber;
  }

  @Override
  public StyledString getDetail() {
    StyledString styledString = new StyledString(message, StyledString.failedColor);
    // Only the five-argument constructor sets expected, so failures built without values show the
    // message alone; a null actual still prints as "null".
    if (expected != null) {
      styledString.appendString("\nExpected: ", StyledString.expectedColor, SWT.BOLD).appendString(
          expected + "\n", StyledString.expectedColor);
      styledString.appendString("Actual:", StyledString.actualColor, SWT.BOLD).appendString(
          " " + actual, StyledString.actualColor);
    }
    return styledString;
  }
}
