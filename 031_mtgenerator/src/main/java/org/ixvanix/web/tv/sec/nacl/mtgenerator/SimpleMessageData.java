/*
 * Represents one named message field of a simple type, with its description held by MessageData.
 * The Type enum maps each type to its GUI label, its C/C++ and JavaScript type names, and the
 * helper names emitted into generated code. The constructor selects the Type by matching the GUI
 * label, and equality depends on name and type only.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

public class SimpleMessageData extends MessageData {
	public static final String charBufferSizeSuffix = "Size";

	/**
	 * Invalid is the fallback for unrecognised labels. Every mapping method returns "InvalidType"
	 * for it.
	 */
	public enum Type {
		// The next 3 fields correspond, respectively, to: text that is displayed in the GUI, C/C++ type, JavaScript type
		Bool("bool", "bool", "bool"),
		Int("int", "int", "int"),
		Double("double", "double", "double"),
		String("string", "string", "string"),
		ArrayBuffer("ArrayBuffer/unsigned char *", "unsigned char *", "ArrayBuffer"),
		Invalid("invalid", "invalid", "invalid");

		private String displayType;
		private String nativeType;
		private String javaScriptType;

		private Type(String displayType, String nativeType, String javaScriptType) {
			this.displayType = displayType;
			this.nativeType = nativeType;
			this.javaScriptType = javaScriptType;
		}

		@Override
		public String toString() {
			return this.displayType;
		}
		public String nativeTypeStr() {
			return this.nativeType;
		}
		public String javaScriptTypeStr() {
			return this.javaScriptType;
		}
		/**
		 * Matching is done on display labels, so each constant resolves to its own helper.
		 * ArrayBuffer maps to a function name rather than an As-accessor.
		 */
		public String toVarAs() {
			if (this.displayType.equals(Bool.toString())) { return "AsBool"; }
			else if (this.displayType.equals(Int.toString())) { return "AsInt"; }
			else if (this.displayType.equals(Double.toString())) { return "AsDouble"; }
			else if (this.displayType.equals(String.toString())) { return "AsString"; }
			else if (this.displayType.equals(ArrayBuffer.toString())) { return "getArrayBufferFromDictionary"; }
			return "InvalidType";
		}
		public String toCDictionaryGetterName() {
			if (this.displayType.equals(Bool.toString())) { return "GetBoolValueFromDictionary"; }
			else if (this.displayType.equals(Int.toString())) { return "GetIntValueFromDictionary"; }
			else if (this.displayType.equals(Double.toString())) { return "GetDoubleValueFromDictionary"; }
			else if (this.displayType.equals(String.toString())) { return "GetStringValueFromDictionary"; }
			else if (this.displayType.equals(ArrayBuffer.toString())) { return "GetArrayBufferFromDictionary"; }
			return "InvalidType";
		}
		public String toMakeVar() {
			if (this.displayType.equals(Bool.toString())) { return "PP_MakeBool"; }
			else if (this.displayType.equals(Int.toString())) { return "PP_MakeInt32"; }
			else if (this.displayType.equals(Double.toString())) { return "PP_MakeDouble"; }
			else if (this.displayType.equals(String.toString())) { return "g_var_interface->VarFromUtf8"; }
			else if (this.displayType.equals(ArrayBuffer.toString())) { return "g_var_array_buffer_interface->Create"; }
			return "InvalidType";
    	}
    }

	private final Type type;

	/**
	 * The type argument must be the GUI label exactly: "ArrayBuffer/unsigned char *" selects
	 * ArrayBuffer, but "ArrayBuffer" alone becomes Invalid. A null type throws
	 * NullPointerException on the first equals call.
	 */
	public SimpleMessageData(String name, String type, String description) {
		super(name, description);
		if (type.equals(Type.Bool.toString())) { this.type = Type.Bool; }
		else if (type.equals(Type.Int.toString())) { this.type = Type.Int; }
		else if (type.equals(Type.Double.toString())) { this.type = Type.Double; }
		else if (type.equals(Type.String.toString())) { this.type = Type.String; }
		else if (type.equals(Type.ArrayBuffer.toString())) { this.type = Type.ArrayBuffer; }
		else { this.type = Type.Invalid; }
	}

	@Override
	public String toString() {
		// Name "count", type Int and description "items" produce "count: int(items)", because
		// Type.toString returns the display label.
		return new StringBuilder().append(this.getName()).append(": ")
								  .append(this.getType())
								  .append("(").append(this.getDescription()).append(")").toString();
	}

	public Type getType() { return this.type; }

	@Override
	public void accept(IMessageDataVisitor visitor) {
		// Double dispatch: the visitor's overload for SimpleMessageData is chosen at compile time
		// from this type.
		visitor.visit(this);
	}

	@Override
	public boolean equals(Object rhs) {
		// Two fields with the same name and type are equal even when their descriptions differ.
		if (!(rhs instanceof SimpleMessageData)) {
			return false;
		}

		SimpleMessageData other = (SimpleMessageData)rhs;
		if (this.name.equals(other.name) && this.type == other.type) {
			return true;
		}

		return false;
	}
}
