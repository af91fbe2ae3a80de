package org.ixvanix.web.tv.sec.nacl.mtgenerator;

/**
 * Returns struct message data visitor.
 */
interface IMessageDataVisitorFactory {
  /**
   * Takes the StringBuilder the struct visitor is to work with.
   */
  public IMessageDataVisitor getStructMessageDataVisitor(StringBuilder data);
}
