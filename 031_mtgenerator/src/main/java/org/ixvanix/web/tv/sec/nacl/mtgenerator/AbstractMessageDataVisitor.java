/*
 * Gives every IMessageDataVisitor callback an empty body, so subclasses override only the
 * callbacks they need.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

abstract class AbstractMessageDataVisitor implements IMessageDataVisitor {
  @Override
  public void visit(SimpleMessageData md) {
  }

  @Override
  public void preVisit(CompositeMessageData md) {
  }

  @Override
  public void postVisit(CompositeMessageData md) {
  }
}
