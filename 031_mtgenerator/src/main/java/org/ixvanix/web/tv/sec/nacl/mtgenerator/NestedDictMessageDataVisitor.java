/*
 * Base for message-data visitors that write code into a shared buffer while tracking nested
 * dictionaries. Each pushContext must be paired with a popContext, which together save and restore
 * the current dictionary name and the dotted path to it. appendPathToParam writes that path in
 * front of a parameter.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Base visitor class for messages that take into account nesting of dictionaries.
 *
 */
public abstract class NestedDictMessageDataVisitor implements IMessageDataVisitor {

  protected final StringBuilder genCode = new StringBuilder();

  protected final Deque<String> dictStack = new ArrayDeque<>();

  protected final Deque<String> pathToParam = new ArrayDeque<>();

  protected String dictName;

  public String getResultString() {
    return genCode.toString();
  }

  protected void pushContext(final String newDict) {
    dictStack.addLast(dictName);
    dictName = newDict;
    pathToParam.addLast(newDict);
  }

  protected void popContext() {
    dictName = dictStack.removeLast();
    pathToParam.removeLast();
  }

  /**
   * Example: after pushContext("a") and pushContext("b"), appending param c writes a.b.c.
   */
  protected void appendPathToParam(final String param) {
    for (final String segment : pathToParam) {
      genCode.append(segment).append(".");
    }
    genCode.append(param);
  }

}
