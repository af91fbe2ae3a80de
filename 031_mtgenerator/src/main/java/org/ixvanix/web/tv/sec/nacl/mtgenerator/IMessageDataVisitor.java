package org.ixvanix.web.tv.sec.nacl.mtgenerator;

/**
 * A part of the visitor design pattern allowing to separate MessageData generating
 * logic from the data itself. This is used to separate data generation algorithm,
 * which differs between struct and array structures. 
 */
public interface IMessageDataVisitor {
/**
 * A composite gets a pair of calls, preVisit and postVisit, instead of a single visit.
 */
public void visit(SimpleMessageData data);
public void preVisit(CompositeMessageData data);
public void postVisit(CompositeMessageData data);
}
