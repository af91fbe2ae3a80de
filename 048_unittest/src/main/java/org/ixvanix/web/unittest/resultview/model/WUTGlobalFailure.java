/*
 * Holds one error that belongs to no test case: its message and the project file and line it was
 * traced to. The constructor sets all three and the getters only read them.
 */
package org.ixvanix.web.unittest.resultview.model;

import org.eclipse.core.resources.IFile;

public class WUTGlobalFailure {
  private String message;
  private IFile file;
  private int lineNumber;

  public WUTGlobalFailure(String mesage, IFile file, int lineNumber) {
    this.message = mesage;
    this.file = file;
    this.lineNumber = lineNumber;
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

}
