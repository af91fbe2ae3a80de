package org.ixvanix.web.webwidget.validator.core;

import org.ixvanix.common.file.IResource;
import org.ixvanix.common.file.Resource;
import org.ixvanix.common.file.StandardFileHandler;

/**
 * @Class ValidatedIssue
 * @Description One issue a checker reported: "file:line:pos S message"
 */
public class ValidatedIssue
{
  private String fileName;
  private int line;
  private int position;
  private char severity;
  private String message;

  public ValidatedIssue(String fileName, int line, int position, char severity, String message)
  {
    this.fileName = fileName;
    this.line = line;
    this.position = position;
    this.severity = severity;
    this.message = message;
  }

  public String getFileName()
  {
    return fileName;
  }

  public int getLine()
  {
    return line;
  }

  /**
   * 'E' for an error; any other letter is a warning.
   */
  public char getSeverity()
  {
    return severity;
  }

  public String getMessage()
  {
    return message;
  }

  /**
   * The reported file, relative to the given location.
   */
  public IResource getResource(String projectLocation)
  {
    return new Resource(new StandardFileHandler(projectLocation), fileName);
  }

  /**
   * The BuildErrorInfo severity: 2 for an error, 1 for a warning.
   */
  public int getBuildInfoSeverity()
  {
    return severity == 'E' ? 2 : 1;
  }
}
