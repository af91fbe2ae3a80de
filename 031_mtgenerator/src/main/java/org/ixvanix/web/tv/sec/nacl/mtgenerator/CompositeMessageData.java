/*
 * Groups child MessageData under one name and walks them for a visitor: preVisit on the group,
 * then each child's accept in the set's order, then postVisit.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

public class CompositeMessageData extends MessageData {
  /**
   * A TreeSet keeps the components sorted by their natural ordering, and an element that compares
   * equal to one already present is not added.
   */
  private final Set<MessageData> components;

  public CompositeMessageData(String name, String description) {
    super(name, description);
    components = new TreeSet<>();
  }

  public CompositeMessageData(String name, Collection<MessageData> components,
      String description) {
    super(name, description);
    this.components = new TreeSet<>(components);
  }

  public void add(MessageData data) {
    components.add(data);
  }

  @Override
  public void accept(IMessageDataVisitor visitor) {
    visitor.preVisit(this);
    for (MessageData component : components) {
      component.accept(visitor);
    }
    visitor.postVisit(this);
  }

  @Override
  public String toString() {
    return getName()
        + ": Dictionary(" + getDescription() + ")";
  }
}
