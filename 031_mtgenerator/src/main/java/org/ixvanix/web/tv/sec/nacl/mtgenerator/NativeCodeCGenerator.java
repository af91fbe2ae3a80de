package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.eclipse.cdt.core.dom.ast.IASTBinaryExpression;
import org.eclipse.cdt.core.dom.ast.IASTCompoundStatement;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTReturnStatement;
import org.eclipse.cdt.core.dom.ast.IASTSimpleDeclaration;

/**
 * Every step below writes straight into the file at cppFilePath and then reparses it. A later
 * failure does not undo text that earlier steps already inserted, so the file can be left partly
 * generated.
 */
class NativeCodeCGenerator extends NativeCodeGeneratorCommon implements
		INativeCodeGenerator, IMessageDataVisitorFactory {

	/**
	 * The logger takes its name from the package of NativeCodeCppGenerator. That is this class's
	 * package too, so both generators log under the same name.
	 */
	private static final Logger logger = Logger
			.getLogger(NativeCodeCppGenerator.class.getPackage().getName());
	/** Name of the function implementing the PPP_GetInterface (PPP) interface */
	private static final String getInterfaceFunctionName = "PPP_GetInterface";
	/** How many instance handlers are in the PPP_Instance type */
	private static final int requiredInstanceHandlersCount = 5;
	/** The name of the get browser interface type */
	private static final String getBrowserInterfaceTypeName = "PPB_GetInterface";
	/**
	 * The name of the function implementing the
	 * PPP_InitializeModule(PPP_Instance) function
	 */
	private static final String initializeModuleFunctionName = "PPP_InitializeModule";
	/**
	 * The name of the function implementing the PPP_ShutdownModule(void)
	 * function
	 */
	private static final String shutdownModuleFunctionName = "PPP_ShutdownModule";
	/**
	 * The name of the function into which the incoming messages from JS will be
	 * forwarded.
	 */
	private static final String defaultMessageHandlerName = "Messaging_HandleMessage";
	/**
	 * The name of the function for sending messages generated in NaCl
	 */
	private static final String postMessageName = "Messaging_PostMessage";
	/** The resource names that will be loaded from resource files */
	private static final String[] RESOURCES_NAMES = { "PPP_GetInterface.c",
			"HandlerRegistration.c", "Messaging_HandleMessage.c", "switch_c.c",
			"InstanceHandlers.c", "Instance_DidCreate.c", "plugin.c",
			"GetArrayBufferFromDictionary.c" };
	/** The name of the helper functions that will be added in the plugin code */
	private static final String[] helperFunctionsNames = {
			"GetMessageId",
			"GetStringValueFromDictionary",
			"GetDoubleValueFromDictionary",
			"GetBoolValueFromDictionary",
			"GetIntValueFromDictionary",
			"GetValueFromDictionary",
			"SetValueToDictionary"};
	/**
	 * Native code dependencies on header files. For each item the first is the
	 * file name (without <>), second parameter is the opening brace and the
	 * third is the closing one.
	 */
	private static final Header[] neededHeaders = {
			// The file will be concatenated like opening brace + file name +
			// closing brace
			new Header("ppapi/c/ppb_var_dictionary.h", '"'),
			new Header("ppapi/c/ppb_var_array_buffer.h", '"'),
			new Header("stdlib.h", '<', '>') };
	/**
	 * Browser interfaces that the plugin needs. The first is the name of the
	 * interface, the second is the name of the type implementing it.
	 */
	private static InterfaceNameAndType[] neededInterfacesNamesAndTypes;
	/** The actual names of the instances of the needed interfaces */
	static private Map<String, String> neededInterfacesNamesMap;
	/** The main function that will handle messages coming from JS */
	private String messageHandlerName;
	/**
	 * The array containing the function names of the PPP_Instance registered
	 * handlers: 0 - Instance_DidCreate, 1 - Instance_DidDestroy, 2 -
	 * Instance_DidChangeView, 3 - Instance_DidChangeFocus, 4 -
	 * Instance_HandleDocumentLoad
	 */
	private String[] instanceHandlersNames;
	/** The global variable name for the PP_Instance instance */
	private String globalInstanceVarName;

	/**
	 * The standard constructor.
	 * 
	 * @param cppFilePath
	 *            The path to the file where the C/C++ code will be generated.
	 */
	public NativeCodeCGenerator(String cppFilePath) {
		super(cppFilePath, ISourceGenerator.NativeLanguage.C);
		// These two fields are static but are rebuilt by every constructor call. All instances
		// therefore share whatever the most recent constructor built, and interface instance names
		// recorded by an earlier generator are lost.
		neededInterfacesNamesMap = new HashMap<String, String>();
		// Initialize the array of the needed interfaces names and types
		neededInterfacesNamesAndTypes = new InterfaceNameAndType[] {
				new InterfaceNameAndType("PPB_VAR_DICTIONARY_INTERFACE",
						"PPB_VarDictionary") };
	}

	/**
	 * The method for loading the resources (code snippets) from the Java
	 * resource files
	 * 
	 * @return The result of loading the resources: Success or failure.
	 */
	protected static Result loadResources() {
		String resourceName = null;
		String resource = null;

		logger.finest("Loading resources from files...");
		// The resources map is shared and kept between calls. Keys that are already loaded are not
		// read again.
		if (resources == null) {
			resources = new HashMap<String, String>();
		}
		// Load the resources for the main functions
		for (String s : RESOURCES_NAMES) {
			resourceName = s;
			// The key is the file name without its extension, e.g. "PPP_GetInterface.c" becomes
			// "PPP_GetInterface". That matches the names used for lookups, such as
			// getInterfaceFunctionName and defaultMessageHandlerName.
			String key = resourceName.substring(0, resourceName.lastIndexOf('.'));
			if (!resources.containsKey(key)) {
				// Get the resource
				resource = getResource("/org/ixvanix/web/tv/sec/nacl/mtgenerator/resources/" + resourceName);
				if (resource == null) {
					logger.warning("Could not get the resource " + resourceName);
					// Loading stops at the first missing file. Resources loaded before it stay in
					// the map, and names listed after it are not loaded.
					return Result.prepareResultWithDescription(
							Result.ResourceCouldNotBeLoaded, resourceName);
				}
				resources.put(key, resource);
			}
		}
		// Load the resources for the helper functions
		for (String s : helperFunctionsNames) {
			String functionName = s;
			if (!resources.containsKey(functionName)) {
				resourceName = functionName + ".c";
				// Get the helper function resource
				String functionStr = getResource("/org/ixvanix/web/tv/sec/nacl/mtgenerator/resources/" + resourceName);
				if (functionStr == null) {
					logger.warning("Could not get the helper function resource "
							+ resourceName);
					return Result.prepareResultWithDescription(
							Result.ResourceCouldNotBeLoaded, resourceName);
				}
				// Helper code is stored under the bare function name, which is the key
				// addFunctionAfter looks up.
				resources.put(functionName, functionStr);
			}
		}
		return Result.Success;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public GenerationResult generateNaClReceivingMessage(JsMessage message) {
		// Add the PPP_GetInterface function definition
		IASTDeclaration getInterfaceDeclaration = addGetInterfaceDefinition();
		// The GetInterface definition must exist first, because the handler registration code is
		// inserted into its body.
		if (getInterfaceDeclaration == null) {
			return new GenerationResult(
					Result.CouldNotAddGetInterfaceDefinition);
		}
		String mainMessageHandlingFunctionName = addHandleMessageRegisterCode(getInterfaceDeclaration);
		if ((mainMessageHandlingFunctionName == null)
				|| mainMessageHandlingFunctionName.isEmpty()) {
			return new GenerationResult(
					Result.CouldNotFindMainMessageHandlerFunction);
		}
		// Add the main message handling function
		IASTDeclaration mainMsgHandlingFunctionDeclaration = addMainMessageHandlingFunctionAndDependencies(message);
		if (mainMsgHandlingFunctionDeclaration == null) {
			return new GenerationResult(
					Result.CouldNotGenerateMainMessageHandlingFunction);
		}
		Result result = Result.Failure;
		result = addMessageHandlingFunctionAndData(message);
		if (result != Result.Success) {
			return new GenerationResult(result);
		}
		// The declaration obtained earlier belongs to a tree that has since been replaced by
		// reparsing after each insert. The definition is fetched again so that its offsets match
		// the current file.
		mainMsgHandlingFunctionDeclaration = getFunctionDefinition(mainMessageHandlingFunctionName);
		if (mainMsgHandlingFunctionDeclaration == null) {
			return new GenerationResult(
					Result.CouldNotGenerateMainMessageHandlingFunction);
		}
		// Add the message handling case
		int messageId = addMessageHandlingCase(message,
				mainMsgHandlingFunctionDeclaration);
		if (messageId < 0) {
			logger.warning("Could not add the message handling case.");
			return new GenerationResult(Result.CouldNotAddMessageHandlingCase);
		}
		return new GenerationResult(result, messageId);
	}

	/**
	 * The method will find the PPP_Messaging declaration in the tree and fill
	 * the field {@link NativeCodeCGenerator#messageHandlerName} with the name of
	 * the function from the declaration.
	 * 
	 * @param node
	 *            The translation tree node to start with.
	 */
	private void findMessageHandlerName(IASTNode node) {
		if (node == null) {
			// End of the description.
			return;
		}
		if (node instanceof IASTSimpleDeclaration) {
			// Check if the declaration is the PPP_Messaging declaration
			IASTSimpleDeclaration simpleDecl = (IASTSimpleDeclaration) node;
			String bodyStr = simpleDecl.getRawSignature();
			logger.finest("bodyStr: " + bodyStr);
			// Matching is done on raw text, so any simple declaration whose text contains
			// "PPP_Messaging" is treated as the handler declaration.
			if (bodyStr.indexOf("PPP_Messaging") != -1) {
				// Try to extract the message handler function name
				int openBraceIndex = bodyStr.indexOf('{');
				if (openBraceIndex == -1) {
					// Something went wrong. Abort the operation.
					logger.warning("Could not find opening brace in " + bodyStr);
					return;
				}
				// Only the first '{' and the first '}' are used. For "PPP_Messaging m = { &OnMsg
				// };" the text between them trims to "&OnMsg", and the name becomes "OnMsg".
				int closeBraceIndex = bodyStr.indexOf('}');
				if (closeBraceIndex == -1) {
					// Something went wrong. Abort the operation.
					logger.warning("Could not find closing brace in "
							+ bodyStr);
					return;
				}
				// The text between the braces is the messages handler code
				messageHandlerName = bodyStr.substring(openBraceIndex + 1,
						closeBraceIndex);
				// Get rid of the white spaces
				messageHandlerName = messageHandlerName.trim();
				logger.finest("Message handler function address: "
						+ messageHandlerName);
				// Get rid of the leading ampersand
				if (messageHandlerName.startsWith("&")) {
					// Only one leading '&' is removed. Any other text between the braces stays
					// part of the name.
					messageHandlerName = messageHandlerName
							.substring(messageHandlerName.indexOf('&') + 1);
				}
				logger.finest("Message handler function name: "
						+ messageHandlerName);
				// We are done. messageHandlerName is the name of the messages
				// handler function
				return;
			}
		}
		// Run over the children of this node
		IASTNode[] children = node.getChildren();
		// The return above leaves only the current call. Sibling subtrees are still visited, so a
		// later matching declaration in traversal order overwrites the name.
		if (children != null) {
			for (IASTNode child : children) {
				findMessageHandlerName(child);
			}
		}
	}

	/**
	 * The method finds the PPP_Instance declaration in the tree and fills the
	 * field {@link NativeCodeCGenerator#instanceHandlersNames} with the names
	 * of the instance handlers.
	 * 
	 * @param node
	 *            The node where to start. Use the root of the tree to cover the
	 *            entire translation unit.
	 */
	private void findInstanceHandlersNames(IASTNode node) {
		if (node == null) {
			logger.warning("Null node passed.");
			return;
		}
		if (node instanceof IASTSimpleDeclaration) {
			// Check if the declaration is the PPP_Instance declaration
			IASTSimpleDeclaration simpleDecl = (IASTSimpleDeclaration) node;
			String bodyStr = simpleDecl.getRawSignature();
			logger.finest("bodyStr: " + bodyStr);
			// The first '}' ends the initializer text, so a nested brace inside it truncates the
			// list before all five entries are read.
			if (bodyStr.indexOf("PPP_Instance") != -1) {
				// Try to extract the instance handlers function name
				int openBraceIndex = bodyStr.indexOf('{');
				if (openBraceIndex == -1) {
					// Something went wrong. Abort the operation.
					logger.warning("Could not find opening brace in " + bodyStr);
					return;
				}
				int closeBraceIndex = bodyStr.indexOf('}');
				if (closeBraceIndex == -1) {
					// Something went wrong. Abort the operation.
					logger.warning("Could not find closing brace in "
							+ bodyStr);
					return;
				}
				// The text between the braces contains the instance handlers
				// names:
				// They are separated with coma
				String[] handlers = bodyStr.substring(openBraceIndex + 1,
						closeBraceIndex).split(",");
				// Exactly five comma-separated entries are required. For "{ &A, B, &C, D, E }" the
				// split gives five parts. Java's split drops trailing empty strings, so a trailing
				// comma still yields five.
				if ((handlers == null)
						|| handlers.length != requiredInstanceHandlersCount) {
					logger.warning("Could not get the instance "
							+ "handlers from the definition of the PPP_Instance: "
							+ bodyStr);
					return;
				}
				// Get rid of the white spaces and the &-s
				for (int i = 0; i < handlers.length; i++) {
					// Each entry is trimmed before the '&' check, so " &A" becomes "A". Entries
					// without '&' are kept as written.
					handlers[i] = handlers[i].trim();
					if (handlers[i].startsWith("&")) {
						handlers[i] = handlers[i].substring(1);
						logger.finest("Instance handler: " + handlers[i]);
					}
				}
				this.instanceHandlersNames = handlers;
				// We are done. instanceHandlersNames are array with the
				// functions names
				return;
			}
		}
		// Run over the children of this node
		IASTNode[] children = node.getChildren();
		if (children != null) {
			for (IASTNode child : children) {
				findInstanceHandlersNames(child);
			}
		}
	}

	/**
	 * The method would find the handleMessage(PP_Instance, PP_Var) function
	 * definition and add the code registering the function as message handler
	 * 
	 * @param getInterfaceDeclaration
	 *            The declaration of the PPP_GetInterface function.
	 * @return The name of the main message handling function.
	 */
	private String addHandleMessageRegisterCode(
			IASTDeclaration getInterfaceDeclaration) {
		// Look for the messages handler
		findMessageHandlerName(getInterfaceDeclaration);
		// The field persists across calls on the same instance. Once a name is known, registration
		// code is not inserted again.
		if (this.messageHandlerName == null) {
			// Did not find the function. Need to add the message handling
			// functions register code
			IASTNode[] children = getInterfaceDeclaration.getChildren();
			if (children == null) {
				// This should never happen
				logger.warning("The GetInterface declaration has no children(?)");
				return null;
			}
			for (IASTNode child : children) {
				logger.finest("GetInterface child (" + child.getClass()
						+ "): " + child.getRawSignature());
				if (child instanceof IASTCompoundStatement) {
					// The body of the PPP_GetInterface is found
					// Insert the register handle message registration code
					IASTCompoundStatement getInterfaceBody = (IASTCompoundStatement) child;
					logger.finest("PPP_GetInterface body found");
					// One past the body's offset is the position just after its opening '{', so
					// the registration code becomes the first text inside the body.
					int registerHandlerInsertIndex = getInterfaceBody
							.getFileLocation().getNodeOffset() + 1;
					if (!insertTextIntoFile(cppFilePath,
							registerHandlerInsertIndex,
							generateHandlerRegistrationCode())) {
						logger.warning("Could not insert the message handler"
								+ " registration code.");
						return null;
					}
					// The reparse refreshes the tree so that later lookups see the inserted code
					// and its offsets.
					if (parseNativeCode() != Result.Success) {
						logger.warning("Code parsing error after inserting "
								+ "the message handler code.");
						return null;
					}
					// The name is set from the constant rather than read back from the inserted
					// text. The HandlerRegistration resource has to register a function with
					// exactly this name.
					this.messageHandlerName = defaultMessageHandlerName;
				}
			}
		}
		return this.messageHandlerName;
	}

	/**
	 * The method would find the instance handlers registration code in the code
	 * of the PPP_GetInterface function. The method would generate the code if
	 * needed.
	 * 
	 * @param getInterfaceDeclaration
	 *            The declaration of the PPP_GetInterface function.
	 * @return The list of the methods for which the registration is in place or
	 *         <code>null</code> in the case of error.
	 */
	private String[] addInstanceRegisterCode(IASTDeclaration getInterfaceDeclaration) {
		logger.finest("Entered.");
		// Look for the messages handler
		// Check if the handler function is already registered
		findInstanceHandlersNames(getInterfaceDeclaration);
		if (this.instanceHandlersNames == null) {
			// Did not find the function. Need to add its register code
			IASTNode[] children = getInterfaceDeclaration.getChildren();
			if (children == null) {
				// This should never happen
				logger.warning("The GetInterface declaration has no children(?)");
				return null;
			}
			for (IASTNode child : children) {
				logger.finest("GetInterface child (" + child.getClass()
						+ "): " + child.getRawSignature());
				if (child instanceof IASTCompoundStatement) {
					// The body of the PPP_GetInterface is found
					// Insert the register handle message registration code
					IASTCompoundStatement getInterfaceBody = (IASTCompoundStatement) child;
					logger.finest("PPP_GetInterface body found");
					int instanceHandlersInsertIndex = getInterfaceBody
							.getFileLocation().getNodeOffset() + 1;
					if (!insertTextIntoFile(cppFilePath,
							instanceHandlersInsertIndex,
							generateInstanceHandlersRegistrationCode())) {
						logger.warning("Could not insert the instance "
								+ "handlers registration code.");
						return null;
					}
					if (parseNativeCode() != Result.Success) {
						logger.warning("Code parsing error after "
								+ "inserting the instance handlers code.");
						return null;
					}
					// The order must follow the PPP_Instance field order.
					// addPostMessageDependencies takes entry 0 as the DidCreate handler.
					String[] handlersNames = { "Instance_DidCreate",
							"Instance_DidDestroy", "Instance_DidChangeView",
							"Instance_DidChangeFocus",
							"Instance_HandleDocumentLoad" };
					this.instanceHandlersNames = handlersNames;
				}
			}
		}
		return this.instanceHandlersNames;
	}

	/**
	 * The method to generate the native code that will register a function for
	 * handling the PPP_Instance. The generated code will add instance handlers
	 * for 'DidCreate', 'DidDestroy', 'DidChangeView', 'DidChangeFocus' and
	 * 'HandleDocumentLoad'
	 * 
	 * @return The generated code or <code>null</code> in the case of error.
	 */
	private String generateInstanceHandlersRegistrationCode() {
		String instanceHandlersRegistrationCode = resources
				.get("InstanceHandlers");
		if (instanceHandlersRegistrationCode == null) {
			logger.warning("Could not get resource for "
					+ "the instance handlers registration code.");
			return null;
		}
		return instanceHandlersRegistrationCode;
	}

	/**
	 * The method to generate the native code registering the messages handler
	 * function.
	 * 
	 * @return The generated code or <code>null</code> in the case of error.
	 */
	private String generateHandlerRegistrationCode() {
		String handlerRegistrationCode = resources.get("HandlerRegistration");
		if (handlerRegistrationCode == null) {
			logger.warning("Could not get resource for "
					+ "the handler registration code.");
			return null;
		}
		return handlerRegistrationCode;
	}

	/**
	 * Generate the C code with the 'case' for the switch construction for the
	 * specified message.
	 * 
	 * @param message
	 *            The message for which is generated the code.
	 * @param messageId
	 *            The message ID of the message.
	 * @param baseIndentation
	 *            The indentation at the beginning of the switch operator.
	 * 
	 * @return The generated C code of the case.
	 */
	private String handleMessageCaseNativeCode(JsMessage message, int messageId,
			String baseIndentation) {
		StringBuilder retVal = new StringBuilder();
		// With a base indentation of n spaces, the caller puts "case" at n+2, the body lines go at
		// n+4, and the closing brace at n+2. For a base of two spaces that gives 4, 6 and 4.
		retVal.append("case ").append(messageId).append(": {\n");
		String caseIndentation = baseIndentation + "  " + "  ";
		if (message.hasParameters()) {
			retVal.append(caseIndentation);
			// The error flag and the data struct exist only for messages with parameters, since
			// only the getters emitted for parameters take &error.
			retVal.append("int error = 0;\n");
			retVal.append(caseIndentation).append("struct ");
			retVal.append(composeDataName("Data", message));
			retVal.append(" ");
			retVal.append("data");
			retVal.append(";\n");
			if (message.hasParameters()) {
				// Add the message construction parameters
				for (MessageData param : message.getData()) {
					// A new visitor is made for each top-level parameter, so each one starts again
					// from the "data" path and the outer dictionary.
					HandleMessageDataVisitor visitor = new HandleMessageDataVisitor(
							caseIndentation);
					param.accept(visitor);
					retVal.append(visitor.getResultString());
				}
			}
		}
		// Add the call to the function
		retVal.append(caseIndentation);
		retVal.append(composeHandlerFunctionName("HandleMessage", message));
		retVal.append("(");
		// The argument is passed only when parameters exist. This must agree with
		// handleMessageNativeCode, which declares the handler without a parameter in that case.
		if (message.hasParameters()) {
			retVal.append("&").append("data");
		}
		retVal.append(");\n");
		// Add the break statement
		retVal.append(caseIndentation);
		retVal.append("break;\n");
		// Add the closing of the 'case' block
		retVal.append(baseIndentation);
		retVal.append("  ").append("}\n");
		return retVal.toString();
	}

	/**
	 * Generate the native code for the message handling function specific for
	 * the message.
	 * 
	 * @param message
	 *            The message for which is generated the code.
	 * @return The generated code.
	 */
	static private String handleMessageNativeCode(JsMessage message) {
		String dataName = composeDataName("Data", message);
		StringBuilder retVal = new StringBuilder();
		retVal.append("/**\n");
		retVal.append(" * Handler for the '").append(message.getName())
				.append("' message.\n");
		retVal.append(" * @param ").append("data")
				.append(" The message's data\n");
		retVal.append(" * @see ").append(dataName).append("\n");
		retVal.append(" */\n");
		retVal.append("void ");
		retVal.append(composeHandlerFunctionName("HandleMessage", message));
		retVal.append("(");
		// A message without parameters gets a handler with an empty parameter list.
		// handleMessageCaseNativeCode calls it the same way.
		if (message.hasParameters()) {
			retVal.append("const struct ").append(dataName).append("* ")
					.append("data");
		}
		retVal.append(") {\n  ");
		retVal.append("// TODO: Add your message handling code here\n}\n");
		return retVal.toString();
	}

	/**
	 * Add the message handling function and the 'Data' structure for the passed
	 * message. The function is generated to handle the message data in the
	 * specific for the message user code.
	 * 
	 * @param message
	 *            The message for which will be added the code.
	 * @return The success or failure of the operation.
	 */
	private Result addMessageHandlingFunctionAndData(JsMessage message) {
		int insertPosition;
		String handlerName = composeHandlerFunctionName("HandleMessage",
				message);
		// Both duplicate checks run before anything is written, so a duplicate leaves the file
		// unchanged.
		if (hasFunction(handlerName)) {
			logger.warning("The code already contains the " + handlerName
					+ " function.");
			return Result.prepareResultWithDescription(
					Result.MessageHandlerAlreadyPresent, handlerName);
		}
		String dataName = composeDataName("Data", message);
		if (hasType(dataName)) {
			logger.warning("The code already contains the " + dataName
					+ "Data structure.");
			return Result.prepareResultWithDescription(
					Result.MessageDataStructAlreadyPresent, dataName);
		}
		// Add the message handling function specific for this message.
		// The insertion is after the PPP_ShutdownModule function
		insertPosition = getInsertionPointAfterFunction(shutdownModuleFunctionName);
		if (insertPosition == -1) {
			logger.warning("Could not determine the insert position after "
					+ shutdownModuleFunctionName);
			return Result
					.prepareResultWithDescription(
							Result.CouldNotFindInsertionPointAfterShutdownModuleFunction,
							shutdownModuleFunctionName);
		}
		if (!insertTextIntoFile(cppFilePath, insertPosition, "\n"
				+ handleMessageNativeCode(message))) {
			logger.warning("Could not insert the message handler function "
					+ "into the file " + cppFilePath);
			return Result.prepareResultWithDescription(
					Result.InsertIntoSourceCodeFileFailed, cppFilePath);
		}
		Result result = Result.Failure;
		// The reparse is needed before the next step, because the struct insertion point is taken
		// from the tree and the function text has just shifted the offsets.
		if ((result = parseNativeCode()) != Result.Success) {
			return result;
		}
		// Add the Data structure for the message
		insertPosition = getInsertionPointBeforeFirstFunction();
		// The struct goes before the first function, so it precedes the handler function inserted
		// above, which takes a pointer to it.
		if (insertPosition == -1) {
			logger.warning("Could not determine the insert position "
					+ "before the first function.");
			return Result.CouldNotFindInsertionPointBeforeFirstFunction;
		}
		String dataStructure = new StringBuilder("\n")
				.append(messageDataNativeCode(message, this)).toString();
		if (!insertTextIntoFile(cppFilePath, insertPosition, dataStructure)) {
			logger.warning("Could not insert the Data structure into "
					+ "the file " + cppFilePath);
			return Result.prepareResultWithDescription(
					Result.InsertIntoSourceCodeFileFailed, cppFilePath);
		}
		if ((result = parseNativeCode()) != Result.Success) {
			return result;
		}
		return Result.Success;
	}

	/**
	 * Add the main message handling function and its dependencies: the needed
	 * interfaces, headers and the helper functions.
	 * 
	 * @param message
	 *            The message for which is added the code.
	 * @return The message handling function declaration or <code>null</code> in
	 *         the case of error.
	 * 
	 * @see NativeCodeCGenerator#messageHandlerName
	 */
	private IASTDeclaration addMainMessageHandlingFunctionAndDependencies(
			JsMessage message) {
		logger.finest("Entered");
		// Check if the needed header files are present
		if (!addNeededHeaders(neededHeaders)) {
			logger.warning("Could not add needed headers.");
			return null;
		}
		// Add the needed browser interfaces
		if (!addNeededBrowserInterfaces()) {
			logger.warning("Could not add needed browser interfaces.");
			return null;
		}
		// Add the helper functions
		Set<ReplacePair> replacePairs = new HashSet<ReplacePair>();
		// Headers and interfaces must be added before this point, because
		// addNeededBrowserInterfaces fills the map read here. Without an entry, the helpers keep
		// the literal g_var_dictionary_interface name.
		String dictInterfaceName = "PPB_VAR_DICTIONARY_INTERFACE";
		if (neededInterfacesNamesMap.containsKey(dictInterfaceName)) {
			// Create the pair for replacing the dictionary interface
			// instance name
			replacePairs.add(new ReplacePair("g_var_dictionary_interface",
					neededInterfacesNamesMap.get(dictInterfaceName)));
		}
		// Create the pair for the message ID key
		replacePairs.add(new ReplacePair("messageID", "messageID"));
		// Add the helper functions
		if (!addHelperFunctions(replacePairs, "", helperFunctionsNames)) {
			// The empty anchor makes each helper go right after PPP_ShutdownModule. Every insert
			// lands in front of the previous one, so missing helpers end up in reverse array
			// order, with GetMessageId placed last.
			logger.warning("Could not add the helper functions.");
			return null;
		}
		// If the message contains ArrayBuffer, add the needed functions
		Set<SimpleMessageData.Type> typesInMessage = message.getSimpleTypes();
		if (typesInMessage.contains(SimpleMessageData.Type.ArrayBuffer)) {
			// GetArrayBufferFromDictionary is placed right after GetValueFromDictionary, which the
			// call above has ensured is present. No replacements are applied to its text.
			if (!addHelperFunctions("GetValueFromDictionary",
					"GetArrayBufferFromDictionary")) {
				logger.warning("Could not add helper "
						+ "functions for VarArrayBuffer.");
				return null;
			}
		}
		// All is OK. Generate the message handling function itself.
		IASTDeclaration messageHandlerDeclaration = getFunctionDefinition(messageHandlerName);
		// The default handler resource is inserted only when no definition with the current
		// handler name exists.
		if (messageHandlerDeclaration == null) {
			// Create the function
			messageHandlerDeclaration = addMainMessageHandlingFunction();
		}
		return messageHandlerDeclaration;
	}

	/**
	 * The method would add the main message handling function (the one that
	 * will forward the message handling to the specific handling functions.
	 * 
	 * @return The generated function declaration or <code>null</code> in the
	 *         case of error.
	 * @see NativeCodeCGenerator#helperFunctionsNames
	 */
	private IASTDeclaration addMainMessageHandlingFunction() {
		// Get the 'GetMessageId' function definition as a reference point for
		// code insertion
		IASTDeclaration helperDecl = getFunctionDefinition(helperFunctionsNames[0]);
		// GetMessageId is helperFunctionsNames[0], and its end is the anchor. Because of the
		// reverse insert order it comes after the other helpers, so the main handler follows all
		// of them. Reordering that array moves the anchor.
		if (helperDecl == null) {
			// Something went wrong. Can not generate the function because its
			// missing
			logger.warning("Function " + helperFunctionsNames[0]
					+ " not found in the translation unit.");
			return null;
		}
		// Insert the function right after the 'GetMessageId' function
		int insertPosition = helperDecl.getFileLocation().getNodeOffset()
				+ helperDecl.getFileLocation().getNodeLength();
		// Get the messageHandler function resource
		String handlerFunctionStr = resources.get(defaultMessageHandlerName);
		if (handlerFunctionStr == null) {
			// Something went wrong. Cannot generate the function because its
			// missing
			logger.warning("Could not get the function "
					+ defaultMessageHandlerName + " resource.");
			return null;
		}
		// All is OK. Insert the function
		if (!insertTextIntoFile(cppFilePath, insertPosition, handlerFunctionStr)) {
			logger.warning("Could not insert the function "
					+ defaultMessageHandlerName);
			return null;
		}
		if (parseNativeCode() != Result.Success) {
			logger.warning("Code parsing failed after " + handlerFunctionStr
					+ " was inserted.");
			return null;
		}
		// defaultMessageHandler generated
		return getFunctionDefinition(defaultMessageHandlerName);
	}

	/**
	 * The method would add the browser interfaces needed for the plugin (see
	 * the {@link NativeCodeCGenerator#neededInterfacesNamesAndTypes}). It will
	 * also add the declarations of needed global variables for pointing to the
	 * interfaces instances.
	 * 
	 * @return <code>true</code> in the case of success or <code>false</code> in
	 *         the case of error.
	 * @see NativeCodeCGenerator#neededInterfacesNamesAndTypes
	 */
	private boolean addNeededBrowserInterfaces() {
		logger.finest("Entered.");
		for (InterfaceNameAndType interfaceNameAndType : neededInterfacesNamesAndTypes) {
			String interfaceName = interfaceNameAndType.name;
			// Check if the interface has already been instantiated
			String interfaceInstanceName = getBrowserInterfaceInstanceName(interfaceName);
			if (interfaceInstanceName == null) {
				interfaceInstanceName = addBrowserInterface(interfaceName,
						interfaceNameAndType.type);
				if (interfaceInstanceName == null) {
					logger.warning("Could not add the browser interface "
							+ interfaceName);
					return false;
				}
			}
			// The map entry is written both for instances found in the file and for ones just
			// added. postMessageNativeCode and the helper replacements read it later.
			logger.finest("Found interface instance name: "
					+ interfaceInstanceName);
			// Fill the map with the interface instance names
			neededInterfacesNamesMap.put(interfaceName, interfaceInstanceName);
		}
		return true;
	}

	/**
	 * The method would add the browser interface initialization to the
	 * PPP_InitializeModule function. The method will also add the global
	 * variable for the interface before the first declaration.
	 * 
	 * @param interfaceName
	 *            The name of the interface. The
	 *            <code>getBrowserInterface</code> function will be called with
	 *            this parameter.
	 * @param interfaceType
	 *            The interface type. The declaration of the browser interface
	 *            will be <code>const interfaceType*</code>
	 * @return The name of the global variable.
	 */
	private String addBrowserInterface(String interfaceName,
			String interfaceType) {
		logger.finest("Entered.");
		IASTDeclaration iniModuleDeclaration = getFunctionDefinition(initializeModuleFunctionName);
		if (iniModuleDeclaration == null) {
			logger.warning("The plugin does not implement the "
					+ initializeModuleFunctionName + " function.");
			return null;
		}
		// Get the name of the function for getting the interfaces
		String getBrowserInterfaceFunctionName = getParamName(
				iniModuleDeclaration, getBrowserInterfaceTypeName);
		logger.info("Found function name of the get browser interface: "
				+ getBrowserInterfaceFunctionName);
		// Add the initialization of the interface before the return statement
		InsertPointVisitor visitor = new InsertPointVisitor(implementationTree);
		iniModuleDeclaration.accept(visitor);
		// Get the return statement
		IASTReturnStatement retStatement = visitor.getLastReturn();
		if (retStatement != null) {
			logger.finest("Return statement found: "
					+ retStatement.getRawSignature());
			// Create the global variable that will hold the interface instance
			String interfaceInstanceName = new StringBuilder("g_")
					.append(interfaceName.toLowerCase()).toString();
			// Add the interface initialization statement before the return
			StringBuilder interfaceInit = new StringBuilder();
			// The variable is "g_" plus the lowercased interface name, e.g.
			// PPB_VAR_DICTIONARY_INTERFACE gives g_ppb_var_dictionary_interface. The statement
			// casts the getter's result to a const pointer of the interface type.
			interfaceInit.append(interfaceInstanceName).append(" = (const ")
					.append(interfaceType).append("*) ");
			interfaceInit.append(getBrowserInterfaceFunctionName).append("(")
					.append(interfaceName).append(");\n");
			// Inserting at the last return's offset makes the assignment the statement just before
			// that return.
			int insertPosition = retStatement.getFileLocation().getNodeOffset();
			if (!insertTextIntoFile(cppFilePath, insertPosition,
					interfaceInit.toString())) {
				logger.warning("Could not insert the text " + interfaceInit
						+ " to the file " + cppFilePath);
				return null;
			}
			if (parseNativeCode() != Result.Success) {
				logger.warning("Code parsing failed after " + interfaceInit
						+ " was inserted.");
				return null;
			}
			InsertPointVisitor firstDeclVisitor = new InsertPointVisitor(
					implementationTree);
			implementationTree.accept(firstDeclVisitor);
			IASTNode firstDecl = firstDeclVisitor.getFirstDeclaration();
			if (firstDecl == null) {
				logger.warning("Could not find the first declaration "
						+ "in the translation unit.");
				return null;
			}
			// The global declaration is placed before the first declaration in the file, so it
			// precedes PPP_InitializeModule, which assigns it. Its offset is taken from the tree
			// reparsed after the first insert.
			StringBuilder interfaceDeclarationStr = new StringBuilder();
			interfaceDeclarationStr.append("const ").append(interfaceType)
					.append("* ").append(interfaceInstanceName).append(";\n");
			// Insert the declaration before the first declaration
			if (!insertTextIntoFile(cppFilePath, firstDecl.getFileLocation()
					.getNodeOffset(), interfaceDeclarationStr.toString())) {
				logger.warning("Could not insert the text "
						+ interfaceDeclarationStr + " to the file "
						+ cppFilePath);
				return null;
			}
			if (parseNativeCode() != Result.Success) {
				logger.warning("Code parsing failed after "
						+ interfaceDeclarationStr + " was inserted.");
				return null;
			}
			return interfaceInstanceName;
		} else {
			// Could not add the interface initialization
			logger.warning("Could not add the browser interface initialization for "
					+ interfaceName);
			return null;
		}
	}

	/**
	 * The method would try to extract the binary expression out of the passed
	 * node or its ancestors. If the passed node is not of the type
	 * <code>IASTBinaryExpression</code> the method would check its parent
	 * and so on until <code>IASTBinaryExpression</code> is found or till there
	 * is no parent of the node.
	 * 
	 * @param node
	 *            The node of which should be extracted the parent of the type
	 *            <code>IASTBinaryExpression</code>.
	 * @return The parent of the type <code>IASTBinaryExpression</code> or
	 *         <code>null</code> if no such parent is found.
	 */
	private IASTBinaryExpression findBinaryExpressionParent(IASTNode node) {
		if (node == null) {
			// The hierarchy ends
			return null;
		}
		logger.finest("Checking (" + node.getClass() + ") "
				+ node.getRawSignature());
		// The walk goes up through calls and casts to the nearest binary expression of any
		// operator. For "g_x = (T*) get(NAME);" that is the assignment.
		if (node instanceof IASTBinaryExpression) {
			return (IASTBinaryExpression) node;
		}
		// Try the parent of this node
		return findBinaryExpressionParent(node.getParent());
	}

	/**
	 * The method would get the name of the variable used for holding the
	 * interface instance. It will check if in the plugin initialization code
	 * (in the PPP_InitializeModule function exist an expression like:
	 * <code>interfaceInstance = getBrowserInterfaceInstance("InterfaceName");</code>
	 * <code>interfaceInstance</code> will be returned.
	 * 
	 * @param interfaceName
	 *            The name of the interface. The
	 *            <code>getBrowserInterface</code> function will be called with
	 *            this parameter.
	 * @return The name of the global variable.
	 */
	private String getBrowserInterfaceInstanceName(String interfaceName) {
		logger.finest("Entered.");
		IASTDeclaration iniModuleDeclaration = getFunctionDefinition(initializeModuleFunctionName);
		if (iniModuleDeclaration == null) {
			logger.warning("The plugin does not implement the "
					+ initializeModuleFunctionName + " function.");
			return null;
		}
		FindNameVisitor visitor = new FindNameVisitor(interfaceName);
		iniModuleDeclaration.accept(visitor);
		IASTBinaryExpression binExpression = findBinaryExpressionParent(visitor
				.getExpression());
		if (binExpression != null) {
			logger.finest("Operand 1: "
					+ binExpression.getOperand1().getRawSignature());
			logger.finest("Operand 2: "
					+ binExpression.getOperand2().getRawSignature());
			// Operand 1 is the left side. For "g_dict = (const PPB_VarDictionary*)
			// get(PPB_VAR_DICTIONARY_INTERFACE)" this returns "g_dict".
			return binExpression.getOperand1().getRawSignature().trim();
		} else {
			logger.finest("The binary expression not found.");
		}
		return null;
	}

	/**
	 * The method will try to determine from which global variable the search
	 * name was initialized. The method will try to determine the global
	 * variable to which the search name is assigned in the function.
	 * 
	 * @param searchName
	 *            The name to look for.
	 * @param function
	 *            The function to check.
	 * @return The name of the global variable or <code>null</code> if the global
	 *         variable could not be found or could not be determined.
	 */
	private String getInstanceNameFromInitialization(String searchName,
			IASTFunctionDefinition function) {
		logger.finest("Entered.");
		logger.finest("Function definition: " + function.getRawSignature());
		FindNameVisitor visitor = new FindNameVisitor(searchName);
		function.accept(visitor);
		IASTBinaryExpression binExpression = findBinaryExpressionParent(visitor
				.getExpression());
		if (binExpression != null) {
			logger.finest("Operand 1: "
					+ binExpression.getOperand1().getRawSignature());
			logger.finest("Operand 2: "
					+ binExpression.getOperand2().getRawSignature());
			// The same left-side rule applies within DidCreate. For "g_inst = instance;" searched
			// for "instance", the result is "g_inst".
			return binExpression.getOperand1().getRawSignature().trim();
		} else {
			logger.finest("The binary expression not found.");
		}
		return null;
	}

	/**
	 * The method would add the case for calling the function for handling the
	 * current message into the main message handling function.
	 * 
	 * @param message
	 *            The message for which will be added handling code.
	 * @param messageHandlerFunction
	 *            The function that handles the messages.
	 * @return The 'case' constant value or -1 in the case of error.
	 */
	private int addMessageHandlingCase(JsMessage message,
			IASTDeclaration messageHandlerFunction) {
		int failMessageId = -1;
		String indentationStr = null;
		int messageId = failMessageId;
		MessageHandlerInsertParameters insertParameters = getMessageHandlerInsertParameters(messageHandlerFunction);
		if (insertParameters == null) {
			logger.warning("Could not determine the insert parameters.");
			return failMessageId;
		}
		// The new case ID is one past the last case ID found in the switch: if the last case is 2,
		// this message gets 3. The receiving side reports this ID back to the caller.
		logger.finest("Insert parameters: " + insertParameters);
		// Determine the message ID associated with this message
		messageId = insertParameters.getLastCaseId() + 1;
		if (insertParameters.getInsertIndex() < 0) {
			logger.warning("Adding the default case to the message handling switch failed.");
			return failMessageId;
		}
		// Add the case handling code
		indentationStr = insertParameters.getIndentationString();
		if (!insertTextIntoFile(cppFilePath, insertParameters.getInsertIndex(),
				indentationStr
						+ "  "
						+ handleMessageCaseNativeCode(message, messageId,
								indentationStr))) {
			logger.warning("Could not insert the message handling function call into the file "
					+ cppFilePath);
			return failMessageId;
		}
		if (parseNativeCode() != Result.Success) {
			logger.warning("Could not parse the code after "
					+ "inserting of the message handling case.");
			return failMessageId;
		}
		// The 'case' code is added
		return messageId;
	}

	/**
	 * The method would add the given functions into the code of the file
	 * specified in the constructor without any string replacements. It does
	 * not return an error if a helper function is already present in the
	 * source code.
	 * 
	 * @param optInserAfterFunc
	 *            The function after which to do the insert.
	 * @param functionNames
	 *            The names of the functions the code from which must be added.
	 * @return <code>true</code> in the case of success or <code>false</code> in
	 *         the case of error.
	 */
	private boolean addHelperFunctions(String optInserAfterFunc,
			String... functionNames) {
		// An empty replacement set means the helper text is inserted exactly as stored.
		return addHelperFunctions(Collections.<ReplacePair> emptySet(),
				optInserAfterFunc, functionNames);
	}

	/**
	 * The method would add the given functions into the code of the file
	 * specified in the constructor. The method would replace in the function
	 * code occurrences of the first string in the replace pair with the second
	 * string in the replace pair.
	 * 
	 * @param functionNames
	 *            The names of the functions the code from which must be added.
	 * @param replacePairs
	 *            The string replacements. Each first string will be replaced
	 *            with the associated second string.
	 * @param optInserAfterFunc
	 *            The function after which to do the insert.
	 * @return <code>true</code> in the case of success or <code>false</code> in
	 *         the case of error.
	 */
	private boolean addHelperFunctions(Set<ReplacePair> replacePairs,
			String optInserAfterFunc, String... functionNames) {
		for (String s : functionNames) {
			String helperFunctionName = s;
			// A helper that is already defined is skipped, so replacements are not applied to it
			// again.
			if (!hasFunction(helperFunctionName)) {
				// Add the function
				if (!addFunctionAfter(helperFunctionName, replacePairs,
						optInserAfterFunc)) {
					logger.warning("Could not add function "
							+ helperFunctionName);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * The method would get the insertion point after the function with the name
	 * {@param functionName}}
	 * 
	 * @param functionName
	 *            The name of the function after which the insertion point
	 *            should be returned.
	 * @return The index of the insert position or -1 in the case of error.
	 */
	private int getInsertionPointAfterFunction(String functionName) {
		if ((functionName == null) || functionName.isEmpty()) {
			logger.warning("Bad param passed: " + functionName);
			return -1;
		}
		IASTDeclaration functionDecl = getFunctionDefinition(functionName);
		if (functionDecl == null) {
			logger.warning("The " + functionName
					+ " function definition is required but missing.");
			return -1;
		}
		// Offset plus length is the position just past the definition's closing brace. An offset
		// of 100 with a length of 40 gives 140.
		return functionDecl.getFileLocation().getNodeOffset()
				+ functionDecl.getFileLocation().getNodeLength();
	}

	/**
	 * Get the position where the code should be inserted in the file so it is
	 * before the definition of the first function in the translation unit.
	 * 
	 * @return The index of the insert position or -1 in the case of error.
	 */
	private int getInsertionPointBeforeFirstFunction() {
		InsertLocationFinderVisitor visitor = new InsertLocationFinderVisitor(
				implementationTree);
		implementationTree.accept(visitor);
		return visitor.getInsertionPoint();
	}

	/**
	 * The method would add the given function into the code of the file
	 * specified in the constructor so the added function is after the function
	 * with the name specified in {@param funcNameAfterWhichWillInsert}.
	 * 
	 * @param helperFunctionName
	 *            The name of the function which code will be inserted.
	 * @param replacePairs
	 *            The string replacements. Each first string will be replaced
	 *            with the associated second string.
	 * @param funcNameAfterWhichWillInsert
	 *            The name of the function after which the new function should be
	 *            inserted. If <code>null</code> or empty the code would be
	 *            inserted after the PPP_ShutdownModule function.
	 * @return <code>true</code> in the case of success or <code>false</code> in
	 *         the case of error.
	 */
	private boolean addFunctionAfter(String helperFunctionName,
			Set<ReplacePair> replacePairs, String funcNameAfterWhichWillInsert) {
		// Default to inserting after the PPP_ShutdownModule function
		if ((funcNameAfterWhichWillInsert == null)
				|| funcNameAfterWhichWillInsert.isEmpty()) {
			// An empty or null anchor means the text goes right after PPP_ShutdownModule. That
			// function must therefore be defined, otherwise the insertion fails.
			funcNameAfterWhichWillInsert = "PPP_ShutdownModule";
		}
		String helperFunctionDef = resources.get(helperFunctionName);
		if (helperFunctionDef == null) {
			logger.warning("Could not load the helper function "
					+ helperFunctionName + " body.");
			return false;
		}
		// Replace all strings as specified till now
		helperFunctionDef = replaceAllInString(replacePairs, helperFunctionDef);
		// Insert the function after the given function
		int insertPosition = getInsertionPointAfterFunction(funcNameAfterWhichWillInsert);
		if (insertPosition == -1) {
			// Report an error
			logger.warning("Could not get the insert position after "
					+ funcNameAfterWhichWillInsert);
			return false;
		}
		if (!insertTextIntoFile(cppFilePath, insertPosition, helperFunctionDef)) {
			logger.warning("Could not insert the helper function "
					+ helperFunctionName + " definition.");
			return false;
		}
		if (parseNativeCode() != Result.Success) {
			logger.warning("Could not parse the " + cppFilePath
					+ " file after inserting the " + helperFunctionName
					+ " function definition");
			return false;
		}
		return true;
	}

	/**
	 * The method would add the PPP_GetInterface function into the code file.
	 * 
	 * @return The declaration of the PPP_GetInterface function or
	 *         <code>null</code> in the case of error.
	 */
	private IASTDeclaration addGetInterfaceDefinition() {
		IASTDeclaration decl = getFunctionDefinition(getInterfaceFunctionName);
		// The function is appended at the end of the file only when no definition exists.
		if (decl == null) {
			// The function is missing from the code add it
			if (!appendTextToFile(cppFilePath, generateGetInterfaceDefinition())) {
				logger.warning("Could not append text to file " + cppFilePath);
				return null;
			}
			if (parseNativeCode() != Result.Success) {
				logger.warning("Parsing error.");
				return null;
			}
			decl = getFunctionDefinition(getInterfaceFunctionName);
		}
		// The method would return null if the definition can not be added
		return decl;
	}

	/**
	 * The method would generate the PPP_GetInterface
	 * 
	 * @return The generated C code.
	 */
	private String generateGetInterfaceDefinition() {
		String definition = resources.get(getInterfaceFunctionName);
		if (definition == null) {
			logger.warning("Could not get the " + getInterfaceFunctionName
					+ " resource.");
			// On a missing resource the empty string is appended, the lookup that follows finds no
			// definition, and the caller gets null.
			return "";
		}
		return definition;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Result generateNaClSendingMessage(NaClMessage message, int messageId) {
		logger.finest("Entered");
		int insertPosition = -1;

		// Check if message related methods already exist
		String postFunctionName = composePostMessageFunctionName(postMessageName, message);
		// As on the receiving side, both duplicate checks run before any write.
		if (hasFunction(postFunctionName)) {
			logger.warning("The code already contains the " + postFunctionName
					+ " function.");
			return Result
					.prepareResultWithDescription(
							Result.PostMessageFunctionAlreadyPresentForMessage,
							postFunctionName);
		}
		String dataName = composeDataName("Data", message);
		if (hasType(dataName)) {
			logger.warning("The code already contains the " + dataName
					+ " data structure.");
			return Result.prepareResultWithDescription(
					Result.MessageDataStructAlreadyPresent, dataName);
		}
		// Add the Data structure for the message
		logger.finest("PostMessage data structure generation start.");

		// The struct is added first so that it precedes every function, including the sending
		// function inserted later.
		insertPosition = getInsertionPointBeforeFirstFunction();
		if (insertPosition == -1) {
			logger.warning("Could not determine the insert position "
					+ "before the first function.");
			return Result.CouldNotFindInsertionPointBeforeFirstFunction;
		}
		String dataStructure = new StringBuilder("\n")
				.append(messageDataNativeCode(message, this)).toString();
		if (!insertTextIntoFile(cppFilePath, insertPosition, dataStructure)) {
			logger.warning("Could not insert the Data structure into "
					+ "the file " + cppFilePath);
			return Result.prepareResultWithDescription(
					Result.InsertIntoSourceCodeFileFailed, cppFilePath);
		}
		Result result = Result.Failure;
		if ((result = parseNativeCode()) != Result.Success) {
			return result;
		}

		logger.finest("PostMessage generation start.");
		// Add the PPP_GetInterface function definition
		IASTDeclaration getInterfaceDeclaration = addGetInterfaceDefinition();
		// The sending side also needs PPP_GetInterface, because instance handler registration is
		// inserted into its body.
		if (getInterfaceDeclaration == null) {
			return Result.CouldNotAddGetInterfaceDefinition;
		}
		// Add the needed method dependencies (headers, helpers)
		if (!addPostMessageDependencies(getInterfaceDeclaration)) {
			logger.warning("Could not add the dependencies of the post message function.");
			return Result.CouldNotAddSendMessageDependencies;
		}
		// Add the post message function definition after the SetValue...
		// function to avoid declaration problems
		insertPosition = getInsertionPointAfterFunction("SetValueToDictionary");
		if (insertPosition == -1) {
			logger.warning("Could not determine the insertion position "
					+ "after the SetValueToDictionary function.");
			return Result.CouldNotFindInsertionPointBeforeFirstFunction;
		}
		String postMessageCode = new StringBuilder("\n")
				.append(postMessageNativeCode(message, messageId)).toString();
		if (!insertTextIntoFile(cppFilePath, insertPosition, postMessageCode)) {
			logger.warning("Could not insert the PostMessage function "
					+ "into the file " + cppFilePath);
			return Result.prepareResultWithDescription(
					Result.InsertIntoSourceCodeFileFailed, cppFilePath);
		}
		if ((result = parseNativeCode()) != Result.Success) {
			return result;
		}
		// Add the post message function signature
		insertPosition = getInsertionPointBeforeFirstFunction();
		// The forward declaration goes before the first function, so code anywhere in the file can
		// call the sending function.
		if (insertPosition == -1) {
			logger.warning("Could not determine the insertion position.");
			return Result.CouldNotFindInsertionPointBeforeFirstFunction;
		}
		// post message function at the beginning of the file
		String sendingPostMsgFuncSignature = new StringBuilder()
				.append("\n").append(postMessageSignature(message)).toString();
		if (!insertTextIntoFile(cppFilePath, insertPosition,
				sendingPostMsgFuncSignature)) {
			logger.warning("Could not insert the PostMessage function "
					+ "signature into the file " + cppFilePath);
			return Result
					.prepareResultWithDescription(
							Result.InsertIntoSourceCodeFileFailed,
							" (Insert of the PostMessage function signature failed)"
									+ cppFilePath);
		}
		if ((result = parseNativeCode()) != Result.Success) {
			return result;
		}

		logger.finest("PostMessage generation successfully exits.");
		return Result.Success;
	}

	/**
	 * Add the dependencies for the post message methods, needed headers and
	 * browser interfaces.
	 * 
	 * @param getInterfaceDeclaration
	 *            The declaration of the PPP_GetInterface typed function.
	 * @return <code>true</code> in the case of success.
	 */
	private boolean addPostMessageDependencies(
			IASTDeclaration getInterfaceDeclaration) {
		// Check if the needed header files are present
		if (!addNeededHeaders(neededHeaders)) {
			logger.warning("Could not add needed headers.");
			return false;
		}
		// Add the needed browser interfaces
		if (!addNeededBrowserInterfaces()) {
			logger.warning("Could not add needed browser interfaces.");
			return false;
		}
		// Add an instance of the PP_Instance type as a global variable and
		// initialize it with the passed value. The post message function
		// needs the global PP_Instance.
		String[] handlersNames = addInstanceRegisterCode(getInterfaceDeclaration);
		if (handlersNames == null) {
			logger.warning("Could not add the PPP_Instance creation code.");
			return false;
		}
		// Entry 0 is the DidCreate handler, following the PPP_Instance field order.
		String didCreateFuncName = handlersNames[0];
		IASTFunctionDefinition didCreateFunction = getFunctionDefinition(didCreateFuncName);
		if (didCreateFunction == null) {
			// Add the definition of the function
			String functionBody = resources.get("Instance_DidCreate");
			if (functionBody == null) {
				logger.warning("Could not load the Instance_DidCreate "
						+ "function body from resource");
				return false;
			}
			// Insert before first function
			int insertIndex = getInsertionPointBeforeFirstFunction();
			// A missing DidCreate definition is taken from the Instance_DidCreate resource and
			// placed before the first function.
			if (insertIndex < 0) {
				logger.warning("Could not get the insert index "
						+ "before the first function.");
				return false;
			}
			// Insert the function
			if (!insertTextIntoFile(cppFilePath, insertIndex, functionBody)) {
				logger.warning("Could not insert the " + didCreateFuncName
						+ " function.");
				return false;
			}
			if (parseNativeCode() != Result.Success) {
				logger.warning("Could not parse the C code after inserting the "
						+ didCreateFuncName + " function.");
				return false;
			}
			didCreateFunction = getFunctionDefinition(didCreateFuncName);
			if (didCreateFunction == null) {
				logger.warning("Could not get the function " + didCreateFuncName
						+ " after insert.");
				return false;
			}
		}
		// The PP_Instance parameter name is needed to build the assignment to the global, so a
		// signature without one stops here.
		String localInstanceVarName = getParamName(didCreateFunction,
				"PP_Instance");
		if (localInstanceVarName == null) {
			logger.warning("Could not get the name of the PP_Instance type "
					+ "parameter  from the signature of the function "
					+ didCreateFunction.getRawSignature());
			return false;
		}
		// Now find if the global instance variable is assigned with this
		// instance name
		globalInstanceVarName = getInstanceNameFromInitialization(
				localInstanceVarName, didCreateFunction);
		if (globalInstanceVarName == null) {
			// The instance variable is not assigned to a global variable.
			// Introduce one
			globalInstanceVarName = "g_instance";
			String iniCode = new StringBuilder(globalInstanceVarName)
					.append(" = ").append(localInstanceVarName).append(";\n")
					.toString();

			InsertPointVisitor visitor = new InsertPointVisitor(
					implementationTree);
			didCreateFunction.accept(visitor);
			// Get the return statement
			int insertIndex = visitor.getLastReturn().getFileLocation()
					.getNodeOffset();
			if (insertIndex < 0) {
				logger.warning("Could not get the insert index "
						+ "before the return from function.");
				return false;
			}
			if (!insertTextIntoFile(cppFilePath, insertIndex, iniCode)) {
				logger.warning("Could not insert the assignment to the "
						+ "PP_Instance global variable.");
				return false;
			}
			if (parseNativeCode() != Result.Success) {
				logger.warning("Could not parse the C code after inserting "
						+ "assignment to the PP_Instance global variable.");
				return false;
			}
		}
		// Add the global instance variable
		if (!hasGlobalVar(globalInstanceVarName)) {
			// The global is declared before the first declaration in the file, so it precedes
			// DidCreate and the sending functions that use it.
			InsertPointVisitor visitor = new InsertPointVisitor(
					implementationTree);
			implementationTree.accept(visitor);
			// Get the first declaration in the hierarchy
			int insertIndex = visitor.getFirstDeclaration()
					.getFileLocation().getNodeOffset();
			if (insertIndex < 0) {
				logger.warning("Could not get the insert index "
						+ "before the first function.");
				return false;
			}
			if (!insertTextIntoFile(cppFilePath, insertIndex,
					"PP_Instance g_instance;\n")) {
				logger.warning("Could not insert the PP_Instance"
						+ " global variable declaration.");
				return false;
			}
			if (parseNativeCode() != Result.Success) {
				logger.warning("Could not parse the C code after inserting "
						+ "the PP_Instance global variable declaration.");
				return false;
			}
		}
		// Add the helper functions
		if (!hasFunction("SetValueToDictionary")) {
			// Prepare the replacement "pair" for the dictionary interface name
			Set<ReplacePair> replacePairs = new HashSet<ReplacePair>();
			// This block runs only when SetValueToDictionary is absent. Its presence is taken to
			// mean that all the helpers are in place.
			String dictInterfaceName = "PPB_VAR_DICTIONARY_INTERFACE";
			if (neededInterfacesNamesMap.containsKey(dictInterfaceName)) {
				// Create the pair for replacing the dictionary interface
				// instance name
				replacePairs
						.add(new ReplacePair("g_var_dictionary_interface",
								neededInterfacesNamesMap
										.get(dictInterfaceName)));
			}
			// Create the pair for the message ID key
			replacePairs.add(new ReplacePair("messageID", "messageID"));
			// Add the helper functions
			if (!addHelperFunctions(replacePairs, "", helperFunctionsNames)) {
				logger.warning("Could not add the helper functions.");
				return false;
			}
		}
		// Return successfully
		return true;
	}

	/**
	 * The method would generate the forward declaration of the message sending
	 * function using C.
	 * 
	 * @param message
	 *            The message for which will be generated the function
	 *            signature.
	 * @return The generated function signature.
	 */
	private String postMessageSignature(NaClMessage message) {
		String dataName = composeDataName("Data", message);
		StringBuilder retVal = new StringBuilder();
		retVal.append("\n");
		retVal.append("/* Forward declaration for the message '")
				.append(message.getName()).append("' sending function.\n");
		retVal.append(" * See the implementation below where your code can be added.\n");
		retVal.append(" */\n");
		retVal.append("void ");
		retVal.append(composePostMessageFunctionName(postMessageName, message)).append("(");
		if (message.hasParameters()) {
			retVal.append("const struct ").append(dataName).append("*");
		}
		retVal.append(");");
		return retVal.toString();
	}

	/**
	 * The method would generate the function for posting the message 'message'
	 * in C.
	 * 
	 * @param message
	 *            The message for which will be generated the function.
	 * @param messageId
	 *            The message ID put into the posted dictionary.
	 * @return The C code for posting the message.
	 */
	private String postMessageNativeCode(NaClMessage message, int messageId) {
		String varDictionaryInterfaceName = neededInterfacesNamesMap
				.get("PPB_VAR_DICTIONARY_INTERFACE");
		String dataName = composeDataName("Data", message);
		// The prefix to the SetValueToDictionary helper function. It is a
		// function name with one argument and opening parenthesis.
		String setValuePrefix;
		setValuePrefix = "SetValueToDictionary(&";

		StringBuilder retVal = new StringBuilder();
		// The struct tag is declared ahead of the function so that the pointer parameter type is
		// known where the function is inserted.
		if (message.hasParameters()) {
			retVal.append("/* Forward declaration for the needed data type */\n");
			retVal.append("struct ").append(dataName).append(";\n\n");
		}
		retVal.append("/**\n");
		retVal.append(" * Method for posting the '").append(message.getName())
				.append("' message.\n");
		retVal.append(" *\n");
		retVal.append(" * @param ").append("data")
				.append(" The message's data\n");
		retVal.append(" * @see ").append(dataName).append("\n");
		retVal.append(" */\n");
		retVal.append("void ")
				.append(composePostMessageFunctionName(postMessageName, message));
		retVal.append("(");
		if (message.hasParameters()) {
			retVal.append("const struct ").append(dataName).append("* ").append("data");
		}
		retVal.append(") {\n");
		retVal.append("  ");
		// Without a map entry, the literal g_var_dictionary_interface name is used, matching the
		// default name in the helper resources.
		if (varDictionaryInterfaceName == null) {
			retVal.append(
					"struct PP_Var dict = g_var_dictionary_interface->Create();\n");
		} else {
			retVal.append("struct PP_Var dict = ")
					.append(varDictionaryInterfaceName)
					.append("->Create();\n");
		}
		retVal.append("\n");
		retVal.append("  ");
		// For messageId 7 this emits: SetValueToDictionary(&dict, "messageID", PP_MakeInt32(7));
		retVal.append(setValuePrefix).append("dict, \"")
				.append("messageID").append("\", ").append("PP_MakeInt32")
				.append("(").append(Integer.toString(messageId)).append("));\n");

		// Go over the message parameters and add them to the message
		for (MessageData param : message.getData()) {
			PostMessageDataVisitor visitor = new PostMessageDataVisitor(
					"SetValueToDictionary(&");
			param.accept(visitor);
			retVal.append(visitor.getResultString());
		}
		// Post the message
		retVal.append("  ");
		// The dictionary is posted through the global instance variable and then released, so no
		// reference to it is kept after the call.
		retVal.append("g_messaging_interface->PostMessage(").append(globalInstanceVarName)
				.append(", dict);\n");
		retVal.append("  ").append("g_var_interface->Release(dict);\n}\n");
		return retVal.toString();
	}

	/**
	 * The methods will generate the code for sending simple elements. The data
	 * are placed inside the dictionary.
	 */
	private static class PostMessageDataVisitor extends
			NestedDictMessageDataVisitor {
		/**
		 * The prefix is a call opening ending in '&'. Appending dictName completes it, e.g.
		 * "SetValueToDictionary(&dict, \"name\", value);".
		 */
		private final String setValuePrefix;

		public PostMessageDataVisitor(String setValuePrefix) {
			this.setValuePrefix = setValuePrefix;
			// Top-level parameters are written into "dict", the variable that
			// postMessageNativeCode creates.
			this.dictName = "dict";
		}

		@Override
		public void visit(SimpleMessageData param) {
			genCode.append("  ");
			if (param.getType() == SimpleMessageData.Type.String) {
				this.addVarStringToDict(param);
			} else if (param.getType() == SimpleMessageData.Type.ArrayBuffer) {
				this.addVarArrayBufferToDict(param);
			} else {
				// A numeric or bool parameter "count" becomes SetValueToDictionary(&dict, "count",
				// <make var>(data-><path to count>));.
				genCode.append(setValuePrefix)
						.append(dictName).append(", \"").append(param.getName())
						.append("\", ");
				genCode.append(param.getType().toMakeVar());
				genCode.append("(").append("data").append("->");
				appendPathToParam(param.getName());
				genCode.append("));\n");
			}
		}

		@Override
		public void preVisit(CompositeMessageData md) {
			genCode.append("  ");
			// The nested dictionary is created through the name held in the interfaces map, or
			// g_ppb_var_dictionary_interface, the name that addBrowserInterface derives.
			String dictInterface = neededInterfacesNamesMap.get("PPB_VAR_DICTIONARY_INTERFACE");
			genCode.append("struct PP_Var ").append(md.getName()).append(" = ")
					.append(dictInterface != null ? dictInterface : "g_ppb_var_dictionary_interface")
					.append("->Create();\n");
			pushContext(md.getName());
		}

		/**
		 * The method will generate the code for adding string to dictionary.
		 * 
		 * @param md
		 *            The string parameter to add.
		 */
		private void addVarStringToDict(SimpleMessageData md) {
			String tmpVarString = new StringBuilder()
					.append("var")
					.append(md.getName()).toString();
			// The block scopes the temporary "var<name>", so several string parameters can each
			// declare their own temporary without clashing.
			genCode.append("{\n");
			// Add the declaration of the var string variable
			genCode.append("  ").append("  ")
					.append("struct PP_Var ").append(tmpVarString)
					.append(" = ").append(md.getType().toMakeVar())
					.append("(").append("data").append("->");
			appendPathToParam(md.getName());
			genCode.append(".buffer, ");
			genCode.append("data").append("->");
			appendPathToParam(md.getName());
			genCode.append(".length);\n");
			genCode.append("  ").append("  ")
					.append(setValuePrefix)
					.append(dictName).append(", \"").append(md.getName())
					.append("\", ").append(tmpVarString).append(");\n");
			// The temporary is released once it has been set into the dictionary, so the function
			// keeps no reference to it.
			genCode.append("  ").append("  ")
					.append("g_var_interface->Release(").append(tmpVarString)
					.append(");\n");
			genCode.append("  ").append("}\n");
		}

		/**
		 * The method will generate the code for adding array buffer to
		 * dictionary.
		 * 
		 * @param md
		 *            The layout of the array buffer.
		 */
		private void addVarArrayBufferToDict(SimpleMessageData md) {
			String varArrayBuffer = new StringBuilder()
					.append("var")
					.append(md.getName()).toString();
			String varMemBuffer = new StringBuilder()
					.append("buf")
					.append(md.getName()).toString();
			// Emitted order: create a buffer of data->…length, map it, copy length bytes from
			// .buffer, unmap it, set it into the dictionary, and release it. The unmap comes
			// before the set.
			genCode.append("{\n");
			// Create the container for the array buffer
			genCode.append("  ").append("  ")
					.append("struct PP_Var ").append(varArrayBuffer)
					.append(" = ").append(md.getType().toMakeVar())
					.append("(").append("data").append("->");
			appendPathToParam(md.getName());
			genCode.append(".").append("length");
			genCode.append(");\n");
			// Map the array buffer to the memory buffer
			genCode.append("  ").append("  ")
					.append(new StringBuilder()
							.append("unsigned char* buf")
							.append(md.getName()).toString()).append(" = ")
					.append("(unsigned char*) ")
					.append("g_var_array_buffer_interface->Map(")
					.append(varArrayBuffer).append(");\n");
			// Do the memcopy
			genCode.append("  ").append("  ").append("memcpy(")
					.append(varMemBuffer).append(", ")
					.append("data").append("->");
			appendPathToParam(md.getName());
			genCode.append(".")
					.append("buffer").append(", ")
					.append("data").append("->");
			appendPathToParam(md.getName());
			genCode.append(".").append("length")
					.append(");\n");
			// Unmap the array buffer
			genCode.append("  ").append("  ")
					.append("g_var_array_buffer_interface->Unmap(")
					.append(varArrayBuffer).append(");\n");
			// Set the value to the dictionary
			genCode.append("  ").append("  ")
					.append(setValuePrefix)
					.append(dictName).append(", \"").append(md.getName())
					.append("\", ").append(varArrayBuffer).append(");\n");
			// At the end release the var
			genCode.append("  ").append("  ")
					.append("g_var_interface->Release(").append(varArrayBuffer)
					.append(");\n");
			genCode.append("  ").append("}\n");
		}

		@Override
		public void postVisit(CompositeMessageData md) {
			// The context is popped first, so the nested var is set into the enclosing dictionary
			// under its own name rather than into itself.
			popContext();
			genCode.append("  ");
			genCode.append(setValuePrefix).append(dictName).append(", \"")
					.append(md.getName()).append("\", ").append(md.getName())
					.append(");\n");
			genCode.append("  ");
			genCode.append("g_var_interface->Release(").append(md.getName())
					.append(");\n");
		}
	}

	/**
	 * The message data visitor class generating C code for extracting data from
	 * a PP_Var dictionary.
	 */
	private static class HandleMessageDataVisitor extends
			NestedDictMessageDataVisitor {
		/**
		 * The case body lines are indented with this prefix. It is the same indentation
		 * handleMessageCaseNativeCode uses.
		 */
		private final String caseIndentation;

		public HandleMessageDataVisitor(String caseIndentation) {
			this.caseIndentation = caseIndentation;
			// "message" is the dictionary variable name that the generated getters read from
			// inside the main handler's switch.
			this.dictName = "message"; // Get the message dict
			// The path starts at "data", the local struct declared in the case, so the assignment
			// targets look like data.<name>.
			this.pathToParam.addLast("data");
		}

		@Override
		public void visit(SimpleMessageData param) {
			// Add the getter for a simple message parameter
			logger.finest("Name: " + param.getName() + ", Type: "
					+ param.getType());
			// A string "title" becomes: data.title.buffer = <getter>(message, "title", &error,
			// &data.title.length); any other type becomes: data.<name> = <getter>(message,
			// "<name>", &error);
			genCode.append(caseIndentation);
			appendPathToParam(param.getName());
			if ((param.getType() == SimpleMessageData.Type.String)
					||(param.getType() == SimpleMessageData.Type.ArrayBuffer)) {
				genCode.append(".")
						.append("buffer").append(" = ");
			} else {
				genCode.append(" = ");
			}
			genCode.append(param.getType().toCDictionaryGetterName())
					.append("(").append(dictName).append(", \"");
			genCode.append(param.getName());
			if ((param.getType() == SimpleMessageData.Type.String)
					||(param.getType() == SimpleMessageData.Type.ArrayBuffer)) {
				genCode.append("\", &error, &");
				appendPathToParam(param.getName());
				genCode.append(".").append("length")
						.append(");\n");
			} else {
				genCode.append("\", &error);\n");
			}
		}

		@Override
		public void preVisit(CompositeMessageData md) {
			genCode.append(caseIndentation);
			// The nested dictionary is fetched into a PP_Var named after the composite. postVisit
			// releases it once its children have been read.
			genCode.append("struct PP_Var ").append(md.getName())
					.append(" = GetValueFromDictionary(").append(dictName)
					.append(", \"").append(md.getName()).append("\");\n");
			// Go a level deeper
			this.pushContext(md.getName());
		}

		@Override
		public void postVisit(CompositeMessageData md) {
			genCode.append(caseIndentation);
			// The release is emitted before the context is popped, at the same indentation as the
			// fetch.
			genCode.append("g_var_interface->Release(").append(md.getName())
					.append(");\n");
			this.popContext();
		}
	}

	/**
	 * A pair of interface macro name and C interface type name, e.g. PPB_VAR_DICTIONARY_INTERFACE
	 * and PPB_VarDictionary.
	 */
	private static class InterfaceNameAndType {
		public final String name, type;

		public InterfaceNameAndType(String name, String type) {
			this.name = name;
			this.type = type;
		}
	}

	@Override
	public IMessageDataVisitor getStructMessageDataVisitor(StringBuilder sb) {
		return new CStructMessageDataVisitor(sb);
	}

	/**
	 * The visitor class for generating C data structures for composite messages
	 * send to JavaScript. It would generate struct definitions for composite
	 * messages with one level deep children and simple values as children.
	 */
	private static class CStructMessageDataVisitor extends
			StructMessageDataVisitor {

		/**
		 * C refers to struct types only with the "struct " prefix, so nested member types are
		 * written as "struct X".
		 */
		public CStructMessageDataVisitor(StringBuilder genCode) {
			super(genCode);
			// C needs structure definitions to be prefixed with the 'struct'
			// prefix
			this.structVariableTypePrefix = "struct ";
		}

		@Override
		public void visit(SimpleMessageData param) {
			// Strings and ArrayBuffers become buffer structs. The visitors access these through
			// .buffer and .length. Bool maps to PP_Bool, and every other type uses its toString()
			// as the C type.
			if ((param.getType() != SimpleMessageData.Type.String)
					&& (param.getType() != SimpleMessageData.Type.ArrayBuffer)) {
				logger.finest("Adding " + param.getType() + " type param.");
				String type = (param.getType() == SimpleMessageData.Type.Bool) ? "PP_Bool"
						: param.getType().toString();
				// Add the parameter in the data structure
				this.appendParameter(param, type);
			} else {
				// Add the buffer struct declaration
				bufferStructDeclaration(genCode, param);
			}
		}
	}

}
