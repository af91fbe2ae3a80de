/*
 * Abstract base for a named message that carries a sorted set of MessageData parameters and a Type
 * tag fixed at construction from the concrete class. Subclasses implement accept so that a visitor
 * can act on each message kind. getSimpleTypes walks the parameters with a data visitor to collect
 * the simple types they use.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.EnumSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.SourceCodeGenerateVisitor.NotInitializedException;

public abstract class Message {

  public static final String messageIdAttributeName = "messageID";

  /**
   * Message programming language type: JavaScript, NaCl C/C++, etc.
   *
   */
  public static enum Type {
    NaCl("NaCl"), JavaScript("JavaScript"), Unknown("Unknown");

    private String type;

    Type(final String type) {
      this.type = type;
    }

    @Override
    public String toString() {
      return type;
    }

  }

  private final String name;

  private TreeSet<MessageData> data;

  protected final Type type;

  public Message(final String name) {
    this.name = name;
    // checkType compares exact runtime classes, so a further subclass of NaClMessage or JsMessage
    // gets Unknown.
    type = checkType();
    setData(new TreeSet<MessageData>());
  }

  public Message(final String name, final TreeSet<MessageData> md) {
    this.name = name;
    type = checkType();
    setData(md);
  }

  public String getName() {
    return name;
  }

  public boolean hasParameters() {
    // Returns false for both a null set and an empty one.
    return !(data == null || data.isEmpty());
  }

  public SortedSet<MessageData> getData() {
    return data;
  }

  public void setData(final TreeSet<MessageData> data) {
    this.data = data;
  }

  public boolean addData(final MessageData md) {
    // Returns false when the set already holds an element that its ordering counts as equal, and
    // the set is left unchanged.
    return data.add(md);
  }

  public Type getType() {
    return type;
  }

  private Type checkType() {
    if (getClass() == NaClMessage.class) {
      return Type.NaCl;
    } else if (getClass() == JsMessage.class) {
      return Type.JavaScript;
    } else {
      return Type.Unknown;
    }
  }

  public abstract Result accept(IMessageVisitor msgVisitor) throws NotInitializedException;

  @Override
  public String toString() {
    return getName();
  }

  public Set<SimpleMessageData.Type> getSimpleTypes() {
    final Set<SimpleMessageData.Type> types = EnumSet.noneOf(SimpleMessageData.Type.class);

    // Only the SimpleMessageData overload is overridden here, and the EnumSet keeps each type once
    // however many parameters share it.
    final IMessageDataVisitor visitor = new AbstractMessageDataVisitor() {
      @Override
      public void visit(final SimpleMessageData md) {
        types.add(md.getType());
      }
    };

    if (hasParameters()) {
      for (final MessageData md : getData()) {
        md.accept(visitor);
      }
    }

    return types;
  }

}
