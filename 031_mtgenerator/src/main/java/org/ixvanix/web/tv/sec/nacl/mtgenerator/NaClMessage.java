/*
 * Message subtype for messages on the NaCl side, with no state beyond the base class; the base
 * constructor tags it as Type.NaCl, and accept passes it to the visitor's NaClMessage overload.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.TreeSet;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceCodeGenerateVisitor.NotInitializedException;

/**
 * Representation of message passed in NaCl code.
 *
 */
public class NaClMessage extends Message {

  public NaClMessage(final String name) {
    super(name);
  }

  public NaClMessage(final String name, final TreeSet<MessageData> md) {
    super(name, md);
  }

  @Override
  public Result accept(final IMessageVisitor msgVisitor) throws NotInitializedException {
    return msgVisitor.visit(this);
  }
}
