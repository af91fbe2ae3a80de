/*
 * Message subtype for messages on the JavaScript side. It adds a synchronous flag, which the
 * constructors that omit it set to false, and accept passes the message to the visitor's JsMessage
 * overload.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.TreeSet;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceCodeGenerateVisitor.NotInitializedException;

/**
 * Representation of message passed in JavaScript.
 *
 */
public class JsMessage extends Message {

  private final boolean synchronous;

  public JsMessage(final String name) {
    this(name, false);
  }

  public JsMessage(final String name, final boolean synchronous) {
    super(name);
    this.synchronous = synchronous;
  }

  public JsMessage(final String name, final TreeSet<MessageData> md) {
    this(name, md, false);
  }

  public JsMessage(final String name, final TreeSet<MessageData> md, final boolean synchronous) {
    super(name, md);
    this.synchronous = synchronous;
  }

  public boolean isSynchronous() {
    return synchronous;
  }

  /**
   * Passing this picks the JsMessage overload at compile time, which is why each subclass
   * overrides accept itself.
   */
  @Override
  public Result accept(final IMessageVisitor msgVisitor) throws NotInitializedException {
    return msgVisitor.visit(this);
  }
}
