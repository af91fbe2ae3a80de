package org.ixvanix.web.tv.sec.nacl.mtgenerator;

/**
 * One named parameter of a {@link Message}: a simple value ({@link SimpleMessageData}) or a
 * dictionary of further parameters ({@link CompositeMessageData}).<p>
 * Messages and dictionaries keep their data in sorted sets, so the order by name is also the order
 * of the parameters in the generated code, and two data items with the same name are one item.
 */
public abstract class MessageData implements Comparable<MessageData> {

	protected final String name;

	private final String description;

	public MessageData(String name, String description) {
		this.name = name;
		this.description = description == null ? "" : description;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public abstract void accept(IMessageDataVisitor visitor);

	@Override
	public int compareTo(MessageData other) {
		return name.compareTo(other.name);
	}
}
