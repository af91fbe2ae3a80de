package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Common visitor base class for struct as a result message data.
 * 
 */
abstract class StructMessageDataVisitor implements IMessageDataVisitor {

	/**
	 * Accumulated generated source code.
	 */
	protected final StringBuilder genCode;

	/**
	 * Prefix for the struct type name.
	 */
	protected String structVariableTypePrefix = "";

	/**
	 * Stack to help with nested structs.
	 */
	private final Deque<String> codeStack = new ArrayDeque<String>();

	/**
	 * Constructor accepting target StringBuilder where the generated code
	 * should be accumulated.
	 * 
	 * @param genCode
	 *            Target StringBuilder.
	 */
	public StructMessageDataVisitor(StringBuilder genCode) {
		this.genCode = genCode;
	}

	@Override
	abstract public void visit(SimpleMessageData md);

	/**
	 * The field goes into the enclosing code before that code is stashed. For example, a composite
	 * named "pos" becomes a field of type prefix + "pos_obj_Data".
	 */
	@Override
	public void preVisit(CompositeMessageData md) {
		// Add a parameter to the stuct fields.
		final String structName = new StringBuilder(String.valueOf(md.getName()))
				.append("_obj_").append("Data").toString();
		appendParameter(md, new StringBuilder(String.valueOf(structVariableTypePrefix)).append(
				structName).toString());

		// The enclosing text is saved and the builder cleared, so the nested struct is built on
		// its own.
		codeStack.addLast(genCode.toString());
		genCode.setLength(0);

		genCode.append("/**\n");
		genCode.append(" * Struct holding data for the '").append(md.getName())
				.append("' object.\n");
		genCode.append(" */\n");

		genCode.append("struct ").append(structName).append(" {\n");
	}

	/**
	 * A helper function that adds the given {@link MessageData} as a parameter
	 * to the generated code.
	 * 
	 * @param md
	 *            {@link MessageData} to add as a parameter of the method, that
	 *            is currently being generated with this class.
	 * @param nativeDataType
	 *            data type in the native C language, that corresponds to the
	 *            given md
	 */
	protected void appendParameter(MessageData md, String nativeDataType) {
		genCode.append("  ");

		genCode.append(nativeDataType).append(" ").append(md.getName())
				.append(";");

		// The description must be non-null. An empty one adds no trailing comment.
		if (!md.getDescription().isEmpty()) {
			genCode.append(" // ").append(md.getDescription());
		}

		genCode.append("\n");
	}

	@Override
	public void postVisit(CompositeMessageData md) {
		// The finished struct is placed before the saved enclosing text, so the type is defined
		// ahead of the field that uses it. Each call needs a matching earlier preVisit, or
		// removeLast() throws on the empty stack.
		genCode.append("};\n");
		genCode.append(codeStack.removeLast());
	}
}
