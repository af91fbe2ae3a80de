package org.ixvanix.web.tv.sec.nacl.mtgenerator;

/**
 * A part of the visitor design pattern, communicating class for representing
 * message encoding / decoding source code generation from the message model.
 *
 */

public interface IMessageVisitor {
  /**
   * Each visit returns a Result and may throw NotInitializedException.
   */
  public ISourceGenerator.Result visit(NaClMessage naclMessage)
      throws SourceCodeGenerateVisitor.NotInitializedException;
  public ISourceGenerator.Result visit(JsMessage jsMessage)
      throws SourceCodeGenerateVisitor.NotInitializedException;
}
