package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.HashMap;
import java.util.Set;
import java.util.logging.Logger;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;
import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;

/**
 * Implementation of the {@link INativeCodeGenerator} interface producing C++
 * source code.
 * 
 * The {@code HandleMessage()} function of the plugin class acts as a
 * dispatcher for specific message handlers and contains a
 * <code>switch</code> instruction. If it is not present, it is generated. For
 * each message received from JavaScript, the generator inserts a
 * <code>case</code> that performs extraction of parameters from the message
 * and calls the proper message handler. The message handler with a signature
 * proper to the message is also generated and inserted into the plugin class.
 * 
 * For each native message sent to JavaScript, the generator generates a
 * specific method for posting the message.
 * 
 * For each message with data the generator generates a data structure.
 */
class NativeCodeCppGenerator extends NativeCodeGeneratorCommon implements
		INativeCodeGenerator, IMessageDataVisitorFactory {
	/**
	 * A logger for logging the output of the class.
	 */
	private static final Logger logger = Logger
			.getLogger(NativeCodeCppGenerator.class.getPackage().getName());
	/**
	 * The prefix of posting a message method.
	 */
	final static String postMessageName = "PostMessage";
	/**
	 * The prefix of the pseudo map method used for setting values in the
	 * resulting dictionary
	 */
	final static String dictSetPrefix = ".Set(pp::Var(\"";

	/**
	 * The names of the resources with contents to be inserted to the code of
	 * the extension.
	 */
	private final static String[] RESOURCES_NAMES = { "handleMessage.cpp",
			"switch.cpp", "plugin_cpp.cpp", "getArrayBufferFromDictionary.cpp" };

	/**
	 * The names of the helper functions that should be inserted to the
	 * extension's code, except those declared in {@link #RESOURCES_NAMES}.
	 * 
	 * The actual names (names of the resource files) of the functions is the a
	 * {@link #helperFunctionsNames} element with ".cpp" suffix.
	 */
	private final static String[] helperFunctionsNames = { "getMessageId",
			"validateMessage" };

	/**
	 * Includes required by the generator.
	 */
	private final static Header[] neededHeaders = {
			new Header("ppapi/cpp/var_dictionary.h", '"'),
			new Header("ppapi/cpp/var_array_buffer.h", '"') };

	/**
	 * Constructor.
	 * 
	 * @param cppFilePath
	 *            Path to the C++ source file.
	 */
	public NativeCodeCppGenerator(String cppFilePath) {
		super(cppFilePath, NativeLanguage.CPP);
	}

	/**
	 * Loads the required resources files needed for generation.
	 * 
	 * @return {@link Result#Success} if the files' contents were loaded
	 *         successfully, a {@link Result} error code otherwise.
	 */
	protected static Result loadResources() {
		logger.finest("Loading resources from files...");
		if (null == resources) {
			resources = new HashMap<String, String>();
		}

		// First load the resources, keyed by the name without extension
		for (String resourceName : RESOURCES_NAMES) {
			// Resources are keyed by their file name minus the last extension, so "switch.cpp" is
			// stored as "switch". handleMessageEntryPointNativeCode and addFunction look entries
			// up by these bare names.
			String key = resourceName.substring(0, resourceName.lastIndexOf('.'));
			// The map is static and shared, so a repeated call only loads the entries that are
			// still missing.
			if (resources.containsKey(key))
				continue;
			String resourceContent = getResource("/org/ixvanix/web/tv/sec/nacl/mtgenerator/resources/" + resourceName);
			if (null == resourceContent) {
				logger.warning("Could not get the resource " + resourceName);
				// The method stops at the first missing file. Entries loaded before it stay in the
				// map.
				return Result.prepareResultWithDescription(
						Result.ResourceCouldNotBeLoaded, resourceName);
			}
			resources.put(key, resourceContent);
		}

		// Now load the helper functions
		for (String helperFunctionName : helperFunctionsNames) {
			if (resources.containsKey(helperFunctionName))
				continue;
			String functionStr = getResource("/org/ixvanix/web/tv/sec/nacl/mtgenerator/resources/"
					+ helperFunctionName + ".cpp");
			if (null == functionStr) {
				logger.warning("Could not get the helper function resource "
						+ helperFunctionName);
				return Result.prepareResultWithDescription(
						Result.ResourceCouldNotBeLoaded, helperFunctionName);
			}
			// Helper bodies are stored under the bare function name, which is the key addFunction
			// reads.
			resources.put(helperFunctionName, functionStr);
		}
		return Result.Success;
	}

	@Override
	public GenerationResult generateNaClReceivingMessage(JsMessage message) {
		logger.finest("Entered with " + message);
		// Check if the message already exists in the code:
		// 1. Check if the code already has a handler of this message
		String handlerName = composeHandlerFunctionName(
				"HandleMessage", message);

		if (hasFunction(handlerName)) {
			logger.warning("The code already contains the " + handlerName
					+ " function.");
			return new GenerationResult(
					Result.prepareResultWithDescription(
							Result.MessageHandlerAlreadyPresent, handlerName));
		}
		// 2. Check if the code already has a parameter data structure for this
		// message
		String dataName = composeDataName("Data", message);
		if (hasType(dataName)) {
			logger.warning("The code already contains the " + dataName
					+ "Data structure.");
			return new GenerationResult(Result
					.prepareResultWithDescription(
							Result.MessageDataStructAlreadyPresent, dataName));
		}
		// The message is not a duplicate, generate the required native code

		// All the code must be inserted in the plugin class. Find the
		// position.
		int insertPosition = -1;

		insertPosition = getInsertPositionInPluginClass();
		if (insertPosition == -1) {
			logger.warning("Could not determine either the private or public section position.");
			return new GenerationResult(
					Result.PublicSectionNotFoundInPluginClass);
		}
		// Insert the message handler function
		if (!useHeader) {
			// Without a header, the placeholder is erased and the full definition goes inline into
			// the class body. With a header, only the declaration goes into the class, and the
			// definition is appended to the source file qualified with the class name.
			if (!insertTextIntoFile(cppFilePath, insertPosition, "\n"
					+ handleMessageNativeCode(message).replaceAll(
							"<class_name>", ""))) {
				logger.warning("Could not insert the message handler function into the file "
						+ cppFilePath);
				return new GenerationResult(
						Result.prepareResultWithDescription(
								Result.InsertIntoSourceCodeFileFailed,
								cppFilePath));
			}
		} else {
			if (!insertTextIntoFile(headerFilePath, insertPosition, "\n"
					+ handleMessageSignature(message).replaceAll(
							"<class_name>", "") + ";\n")) {
				logger.warning("Could not insert the message handler function declaration into the file "
						+ headerFilePath);
				return new GenerationResult(
						Result.prepareResultWithDescription(
								Result.InsertIntoSourceCodeFileFailed,
								headerFilePath));
			}
			if (!appendTextToFile(
					cppFilePath,
					handleMessageNativeCode(message).replaceAll(
							"<class_name>", instanceClassName + "::"))) {
				return new GenerationResult(
						Result.prepareResultWithDescription(
								Result.InsertIntoSourceCodeFileFailed,
								cppFilePath));
			}
		}

		// Add needed headers
		addNeededHeaders(neededHeaders);

		// Parse the source file - needed for generation of the case
		Result result = Result.Failure;
		// Every insertion shifts the text offsets, so the tree is re-parsed before any later
		// position is computed. Offsets from the old tree would point into the wrong place.
		if ((result = parseNativeCode()) != Result.Success) {
			return new GenerationResult(result);
		}
		// If message has any data then generate a structure for it.
		if (message.hasParameters()) {
			// The position is computed again because the handler just inserted moved the class
			// body and made the earlier offset stale.
			insertPosition = getInsertPositionInPluginClass();
			if (insertPosition == -1) {
				logger.warning("Could not determine either the private or public section position.");
				return new GenerationResult(
						Result.PublicSectionNotFoundInPluginClass);
			}
			String filePath;
			if (!useHeader) {
				filePath = cppFilePath;
			} else {
				filePath = headerFilePath;
			}
			if (!insertTextIntoFile(filePath, insertPosition, "\n"
					+ messageDataNativeCode(message, this))) {
				logger.warning("Could not insert the Data structure into the file "
						+ filePath);
				return new GenerationResult(
						Result.prepareResultWithDescription(
								Result.InsertIntoSourceCodeFileFailed,
								filePath));
			}
			// Re-parse the file after the insertion
			if ((result = parseNativeCode()) != Result.Success) {
				return new GenerationResult(result);
			}
		}

		/*-
		 * If the HandleMessage function is not present in the extension's
		 * code, it is generated along with the helper functions it depends on.
		 */
		logger.info("Generating the main message handler function.");
		// HandleMessage and its helpers must exist before the switch can be searched for the new
		// case.
		IASTDeclaration mainMsgHandlingFunctionDeclaration = addMainMessageHandlingFunctionAndDependencies(message);
		if (null == mainMsgHandlingFunctionDeclaration) {
			logger.warning("Could not generate the main message handler function.");
			return new GenerationResult(
					Result.CouldNotGenerateMainMessageHandlingFunction);
		}
		// Base on the generated/found function's code, determine the insert
		// parameters - where and how to insert the code.
		logger.finest("Searching for the switch instruction.");
		MessageHandlerInsertParameters insertParameters = getMessageHandlerInsertParameters(mainMsgHandlingFunctionDeclaration);
		logger.finest("Insert parameters: " + insertParameters);
		if (null == insertParameters) {
			logger.warning("Could not determine the insert parameters.");
			return new GenerationResult(
					Result.CouldNotGenerateMainMessageHandlingFunction);
		}
		// The new message gets the id following the last case id.
		int messageId = insertParameters.getLastCaseId() + 1;
		// Generate the handler for the new message and insert the case.
		if (insertParameters.getInsertIndex() < 0) {
			logger.warning("Adding the default case to the message handling switch failed.");
			return new GenerationResult(
					Result.InsertIntoSourceCodeFileFailed);
		}

		// Get the definition of the HandleMessage function
		if (!useHeader) {
			// With a header, the definition lives outside the class, so it can only be found under
			// the qualified name.
			mainMsgHandlingFunctionDeclaration = getFunctionDefinition("HandleMessage");
		} else {
			mainMsgHandlingFunctionDeclaration = getFunctionDefinition(instanceClassName
													+ "::" + "HandleMessage");
		}
		if (null == mainMsgHandlingFunctionDeclaration) {
			logger.warning("Could not generate the main message handler function.");
			return new GenerationResult(
					Result.CouldNotGenerateMainMessageHandlingFunction);
		}
		// Insert the message handling code at the insert index.
		String messageHandlingCode = "  "
				+ handleMessageCaseNativeCode(message,
						messageId, insertParameters.getIndentationString(),
						insertParameters.getMessageParamName()) + "\n"
				+ insertParameters.getIndentationString();
		// The text starts with two spaces and ends with a newline plus the base indentation. The
		// code that sat at the insert index is pushed to the next line and keeps its own
		// indentation.
		if (!insertTextIntoFile(cppFilePath,
				insertParameters.getInsertIndex(), messageHandlingCode)) {
			logger.warning("Could not insert the message handling function call into the file "
					+ cppFilePath);
			return new GenerationResult(
					Result.InsertIntoSourceCodeFileFailed);
		}

		// The returned id equals the number in the inserted case label. If the last case was 3,
		// the new case and the returned id are both 4.
		return new GenerationResult(messageId);
	}

	/**
	 * Adds the helper functions the main message handling function depends
	 * on, and generates the main message handling function if the code does
	 * not contain one.
	 * 
	 * @param message
	 *            The message for which there is a need of insertion of a new
	 *            case into the HandleMessage function.
	 * @return The message handling function declaration, or {@code null} if
	 *         there was a failure.
	 */
	private IASTDeclaration addMainMessageHandlingFunctionAndDependencies(
			JsMessage message) {
		logger.finest("Entered.");
		// Need to generate with all dependencies
		if (!addHelperFunctions("messageID", "messageID",
				helperFunctionsNames)) {
			logger.warning("Could not add the helper functions.");
			return null;
		}
		Set<SimpleMessageData.Type> typesInMessage = message.getSimpleTypes();
		if (typesInMessage.contains(SimpleMessageData.Type.ArrayBuffer)
				&& !addHelperFunctions(null, null, "getArrayBufferFromDictionary")) {
			logger.warning("Could not add helper functions for VarArrayBuffer");
			return null;
		}
		// Search for the main function
		IASTDeclaration funDecl;
		logger.finest("Searching for the main message handler: "
				+ "HandleMessage");
		if (!useHeader) {
			funDecl = getFunctionDefinition("HandleMessage");
		} else {
			funDecl = getFunctionDefinition(instanceClassName + "::"
					+ "HandleMessage");
		}
		if (null == funDecl) {
			logger.info("Main message handler function does not exist, generating.");
			// Now add the main message handling function and parse the source
			// file.
			IASTTranslationUnit astTree;
			String textToInsert;
			String filePath;
			if (!useHeader) {
				astTree = implementationTree;
				textToInsert = "\n"
						+ handleMessageEntryPointNativeCode().replaceAll(
								"<class_name>", "");
				filePath = cppFilePath;
			} else {
				astTree = headerTree;
				textToInsert = "\n"
						+ handleMessageEntryPointSignature().replaceAll(
								"<class_name>", "");
				filePath = headerFilePath;
			}
			// The entry point always goes into the public section, never the private one.
			int insertPosition = getAccessQuantifierPosition(astTree,
					"public", "", "pp::Instance");

			if (insertPosition == -1) {
				logger.warning("Could not determine the public section position.");
				return null;
			}
			if (!insertTextIntoFile(filePath, insertPosition, textToInsert)) {
				logger.warning("Could not insert the message handler entry point function into the file "
						+ filePath);
				return null;
			}

			if (useHeader
					&& !appendTextToFile(
							cppFilePath,
							handleMessageEntryPointNativeCode().replaceAll(
									"<class_name>", instanceClassName
											+ "::"))) {
				logger.warning("Could not append the message handler entry point function into the file "
						+ cppFilePath);
				return null;
			}
			// Parse the file
			if (parseNativeCode() != Result.Success) {
				logger.warning("Could not parse the code after inserting the main message handler.");
				return null;
			}
			// After parseNativeCode the main function should be in, so lets
			// get its definition
			if (!useHeader) {
				funDecl = getFunctionDefinition("HandleMessage");
			} else {
				funDecl = getFunctionDefinition(instanceClassName + "::"
						+ "HandleMessage");
			}
			if (null == funDecl) {
				logger.warning("Could not find the main message handler after insert.");
				return null;
			}
		} else {
			logger.info("The main message handler function found: no need to generate a new.");
		}

		/* At this stage the main message handler function should be in */
		return funDecl;
	}

	/**
	 * Adds helper functions needed for the generation.
	 * 
	 * @param pattern
	 *            A pattern that should be replaced with the string in
	 *            {@code replaceStr}.
	 * @param replaceStr
	 *            The string that should replace the {@code pattern} string.
	 * @param functionNames
	 *            Names of the functions to add.
	 * @return {@code false} if a failure occurred, {@code true} otherwise.
	 */
	private boolean addHelperFunctions(String pattern, String replaceStr,
			String... functionNames) {
		logger.finest("Entered.");

		for (String helperFunctionName : functionNames) {
			// Do not insert function with the same name
			if (hasFunction(helperFunctionName)) {
				continue;
			}
			if (!addFunction(helperFunctionName, pattern, replaceStr)) {
				logger.warning("Could not add function " + helperFunctionName);
				return false;
			}
		}
		return true;
	}

	/**
	 * Add the helper function to the extension's code and re-parse it.
	 * 
	 * @param helperFunctionName
	 *            The name of the helper function to add (also the resource name
	 *            mapping).
	 * @param pattern
	 *            A pattern that should be replaced with the string in
	 *            {@code replaceStr}.
	 * @param replaceStr
	 *            The string that should replace the {@code pattern} string.
	 * @return {@code false} if a failure occurred, {@code true} otherwise.
	 */
	private boolean addFunction(String helperFunctionName, String pattern,
			String replaceStr) {
		// This is null when loadResources has not stored this key.
		String helperFunctionDef = resources.get(helperFunctionName);
		if (null == helperFunctionDef) {
			logger.warning("Could not load the helper function "
					+ helperFunctionName + " body.");
			return false;
		}

		// Replace the pattern, if given, with actual value
		if (null != pattern && null != replaceStr && !pattern.isEmpty()
				&& !replaceStr.isEmpty() && !pattern.equals(replaceStr)) {
			helperFunctionDef = helperFunctionDef.replaceAll(pattern,
					replaceStr);
		}

		int insertPosition = getInsertPositionInPluginClass();
		if (insertPosition == -1) {
			logger.warning("Could not get the insert position in the plugin class.");
			return false;
		}
		// Add the function
		if (!useHeader) {
			if (!insertTextIntoFile(cppFilePath, insertPosition,
					helperFunctionDef.replaceAll("<class_name>", ""))) {
				logger.warning("Could not insert the helper function "
						+ helperFunctionName + " definition.");
				return false;
			}
		} else {
			// The header receives only the declaration, meaning the text before the first '{'.
			String signature = retrieveSignature(helperFunctionDef).replaceAll(
					"<class_name>", "");
			if (!insertTextIntoFile(headerFilePath, insertPosition, signature)) {
				logger.warning("Could not insert the helper function "
						+ signature + " signature.");
				return false;
			}
			// The in-class declaration may carry "static", but the out-of-class definition may
			// not, so the keyword is dropped while the placeholder becomes the qualified name. For
			// example, "static int <class_name>f(" becomes " int Foo::f(". Since "." stops at a
			// line break, this only matches when both words sit on one line.
			String staticPattern = "static(.+)<class_name>";
			if (!appendTextToFile(
					cppFilePath,
					helperFunctionDef.replaceAll(staticPattern, "$1"
							+ instanceClassName + "::"))) {
				logger.warning("Could not insert the helper function "
						+ helperFunctionDef + " definition.");
				return false;
			}
		}
		// And parse
		if (parseNativeCode() != Result.Success) {
			logger.warning("Could not parse the " + cppFilePath
					+ " file after inserting the " + helperFunctionName
					+ " function definition");
			return false;
		}
		return true;
	}

	/**
	 * Retrieve the function signature from a function definition provided as a
	 * parameter.
	 * 
	 * @param helperFunctionDef
	 *            The definition of the function from which the signature should
	 *            be retrieved.
	 * @return The function's signature, or {@code null} if the definition has
	 *         no opening brace.
	 */
	private static String retrieveSignature(String helperFunctionDef) {
		int openBracePos = helperFunctionDef.indexOf('{');
		if (openBracePos < 0) {
			logger.warning("Could not find the opening brace in the function definition.");
			return null;
		}
		// Everything before the brace is kept, including trailing blanks. For example, "int f(int
		// a) {" gives "int f(int a) ;\n".
		return helperFunctionDef.substring(0, openBracePos) + ";\n";
	}

	/**
	 * Generates the signature of a handler function.
	 * 
	 * @param message
	 *            The message to generate the handler for.
	 * @return A string with the message handler's signature.
	 */
	private static String handleMessageSignature(JsMessage message) {
		// The "<class_name>" placeholder stays in the result. Callers replace it with "" for an
		// in-class declaration, or with "Class::" for an out-of-class definition.
		String dataName = composeDataName("Data", message);

		StringBuilder retVal = new StringBuilder();
		retVal.append("/**\n")//
				.append(" * Handler for the '").append(message.getName())
				.append("' message.\n");
		if (message.hasParameters()) {
			retVal.append(" *\n")//
					.append(" * @param ").append("data")
					.append(" The message's data\n")//
					.append(" * @see ").append(dataName).append("\n");
		}
		retVal.append(" */\n");
		
		retVal.append("void ").append("<class_name>");
		retVal.append(composeHandlerFunctionName("HandleMessage",
				message)).append("(");
		// A message without parameters gets an empty parameter list. The case code then calls it
		// with no argument.
		if (message.hasParameters()) {
			retVal.append("const ").append(dataName).append("& ")
					.append("data");
		}
		retVal.append(")");
		return retVal.toString();
	}

	/**
	 * Generates the native code handler of a message.
	 * 
	 * @param message
	 *            The message to generate the handler for.
	 * @return A string with the message handler.
	 */
	private static String handleMessageNativeCode(JsMessage message) {
		StringBuilder retVal = new StringBuilder();
		retVal.append(handleMessageSignature(message)).append(" {\n")//
				.append("  ").append("// TODO: Add your message handling code here\n")//
				.append("}\n");
		return retVal.toString();
	}

	/**
	 * Generate the content of a case for a message in the HandleMessage()
	 * function.
	 * 
	 * @param message
	 *            The message to be handled.
	 * @param messageId
	 *            The ID of the message to be handled.
	 * @param baseIndentation
	 *            Base indentation for the code to insert.
	 * @param messageParamName
	 *            Name of the real parameter that has been passed as the message
	 *            parameter.
	 * @return Handling function's body which calls a specific message handler.
	 */
	private static String handleMessageCaseNativeCode(JsMessage message,
			int messageId, String baseIndentation, String messageParamName) {

		// The case body is indented four spaces past the base indentation, and the closing brace
		// two spaces past it.
		String caseIndentation = baseIndentation + "  " + "  ";
		StringBuilder retVal = new StringBuilder();
		// The first line has no leading indentation because the caller prepends two spaces.
		retVal.append("case ").append(Integer.toString(messageId))
				.append(": {\n");

		String messageDataParamsName = "";

		if (message.hasParameters()) {
			// The name "data" and the local "dict" must match the roots that
			// HandleMessageDataVisitor starts its paths from.
			messageDataParamsName = "data";
			retVal.append(caseIndentation)//
					.append("pp::VarDictionary ")
					.append("dict")
					.append("(")//
					.append(messageParamName).append(");\n");

			retVal.append(caseIndentation)//
					.append(composeDataName("Data", message))
					.append(" ").append(messageDataParamsName).append(";\n");

			for (MessageData param : message.getData()) {
				// A fresh visitor is used for each parameter, so every path starts again at
				// "data".
				HandleMessageDataVisitor visitor = new HandleMessageDataVisitor(caseIndentation);
				param.accept(visitor);
				retVal.append(visitor.getResultString());
			}
		}
		retVal.append(caseIndentation)//
				.append(
						composeHandlerFunctionName("HandleMessage",
								message)).append("(")//
				.append(messageDataParamsName).append(");\n")//
				.append(caseIndentation).append("break;\n")//
				.append(baseIndentation).append("  ").append("}");
		return retVal.toString();
	}

	/**
	 * Generates the content of the message handler function.
	 * 
	 * @return The content of the message handler function to be inserted into
	 *         the main source code.
	 */
	private static String handleMessageEntryPointNativeCode() {
		final String resourceName = "handleMessage";
		String retStr = resources.get(resourceName);
		if (null == retStr) {
			logger.warning("Could not find the resource: " + resourceName);
			// An empty string is returned instead of null, so callers insert only a newline, and
			// the later lookup of HandleMessage fails.
			return "";
		}
		return retStr;
	}

	/**
	 * Generates the signature the entry point message handler function.
	 * 
	 * @return The signature of the message handler function.
	 */
	private static String handleMessageEntryPointSignature() {
		final String resourceName = "handleMessage";
		String retStr = resources.get(resourceName);
		if (null == retStr) {
			logger.warning("Could not find the resource: " + resourceName);
			return "";
		}
		return retrieveSignature(retStr);
	}

	@Override
	public Result generateNaClSendingMessage(NaClMessage message, int messageId) {
		logger.finest("Entered");
		// Check if the message already exists in the code:
		// 1. Check if the code already has a post function of this message
		String postFunctionName = composePostMessageFunctionName(
				postMessageName, message);

		if (hasFunction(postFunctionName)) {
			logger.warning("The code already contains the " + postFunctionName
					+ " function.");
			return Result.PostMessageFunctionAlreadyPresentForMessage;
		}
		// 2. Check if the code already has a parameter data structure for this
		// message
		String dataName = composeDataName("Data", message);
		if (hasType(dataName)) {
			logger.warning("The code already contains the " + dataName
					+ " data structure.");
			return Result.MessageDataStructAlreadyPresent;
		}
		// The message is not a duplicate, generate the required native code

		// All the code must be inserted in the plugin class. Find the
		// position.
		int insertPosition = -1;

		logger.finest("PostMessage generation start.");

		// The PostMessage function always goes into the public section, in both the inline and the
		// header layout.
		if (!useHeader) {
			insertPosition = getAccessQuantifierPosition(implementationTree,
					"public", "", "pp::Instance");
			if (insertPosition == -1) {
				logger.warning("Could not determine the public section position.");
				return Result.PublicSectionNotFoundInPluginClass;
			}
			// First the PostMessage function

			if (!insertTextIntoFile(cppFilePath, insertPosition, "\n"
					+ postMessageNativeCode(message, messageId).replaceAll(
							"<class_name>", ""))) {
				logger.warning("Could not insert the PostMessage function into the file "
						+ cppFilePath);
				return Result.InsertIntoSourceCodeFileFailed;
			}
		} else {
			insertPosition = getAccessQuantifierPosition(headerTree, "public",
					"", "pp::Instance");
			if (insertPosition == -1) {
				logger.warning("Could not determine the public section position.");
				return Result.PublicSectionNotFoundInPluginClass;
			}
			// first is the prototype...
			if (!insertTextIntoFile(headerFilePath, insertPosition, "\n"
							+ postMessageSignature(message, messageId).replaceAll("<class_name>", "") + ";\n")) {
				logger.warning("Could not insert the PostMessage function into the file "
						+ headerFilePath);
				return Result
						.prepareResultWithDescription(
								Result.InsertIntoSourceCodeFileFailed,
								headerFilePath);
			}
			if (!appendTextToFile(
					cppFilePath,
					postMessageNativeCode(message, messageId).replaceAll(
							"<class_name>", instanceClassName + "::"))) {
				return Result.prepareResultWithDescription(
						Result.InsertIntoSourceCodeFileFailed,
						cppFilePath);
			}
		}

		// Add needed headers
		addNeededHeaders(neededHeaders);

		// Parse the source file
		Result result = Result.Failure;
		// The tree is re-parsed before the structure position is taken, because the PostMessage
		// insertion shifted the offsets.
		if ((result = parseNativeCode()) != Result.Success) {
			return result;
		}
		logger.finest("PostMessage data structure generation start.");
		// Generate the message data structure
		if (!useHeader) {
			insertPosition = getInsertPositionInPluginClass();
			if (insertPosition == -1) {
				logger.warning("Could not determine either the private or public section position.");
				return Result.PublicSectionNotFoundInPluginClass;
			}

			if (!insertTextIntoFile(cppFilePath, insertPosition, "\n"
					+ messageDataNativeCode(message, this))) {
				logger.warning("Could not insert the Data structure into the file "
						+ cppFilePath);
				return Result.prepareResultWithDescription(
						Result.InsertIntoSourceCodeFileFailed,
						cppFilePath);
			}
		} else {
			// With a header, the data structure goes into the public section. Without a header, it
			// goes into the private section, falling back to public.
			insertPosition = getPublicSectionInPluginClass();
			if (insertPosition == -1) {
				logger.warning("Could not determine the public section position.");
				return Result.PublicSectionNotFoundInPluginClass;
			}

			if (!insertTextIntoFile(headerFilePath, insertPosition,
					"\n" + messageDataNativeCode(message, this))) {
				logger.warning("Could not insert the Data structure into the file "
						+ headerFilePath);
				return Result.prepareResultWithDescription(
						Result.InsertIntoSourceCodeFileFailed,
						headerFilePath);
			}
		}

		// Must parse the file - to check for possible failures.
		if ((result = parseNativeCode()) != Result.Success) {
			return result;
		}
		logger.finest("PostMessage generation successfully exits.");
		return Result.Success;
	}

	/**
	 * Generates a header of the post message function.
	 * 
	 * @param message
	 *            The communication message for which the function should be
	 *            generated.
	 * @param messageId
	 *            The ID of the message to send.
	 * @return Signature of proper post message method.
	 */
	private String postMessageSignature(NaClMessage message, int messageId) {
		String dataName = composeDataName("Data", message);

		StringBuilder retVal = new StringBuilder();
		retVal.append("/**\n")//
				.append(" * Method for posting the '")
				.append(message.getName()).append("' message.\n")//
				.append(" *\n")//
				.append(" * @param ").append("data")
				.append(" The message's data\n")//
				.append(" * @see ").append(dataName).append("\n")//
				.append(" */\n");
		retVal.append("void ").append("<class_name>")
				.append(composePostMessageFunctionName(postMessageName,
						message));
		retVal.append("(");
		if (message.hasParameters()) {
			retVal.append("const ").append(dataName).append("& ").append("data");
		}
		retVal.append(")");
		return retVal.toString();
	}

	/**
	 * Generates the code of the post message function.
	 * 
	 * @param message
	 *            The communication message for which the function should be
	 *            generated.
	 * @param messageId
	 *            The ID of the message to send.
	 * @return The post message function's code.
	 */
	private String postMessageNativeCode(NaClMessage message, int messageId) {
		StringBuilder retVal = new StringBuilder();
		// The generated body always sets the "messageID" key first. With id 7, it emits:
		// dict.Set(pp::Var("messageID"), pp::Var(7));
		retVal.append(postMessageSignature(message, messageId))//
				.append(" {\n")
				//
				.append("  ")
				.append("pp::VarDictionary dict;\n")
				//
				.append("  ")
				.append("dict")
				.append(dictSetPrefix)
				//
				.append("messageID").append("\"), pp::Var(")
				.append(Integer.toString(messageId)).append("));\n");
		postMessageAppendData(retVal, message);
		retVal.append("  ").append("PostMessage(dict);\n").append("}\n");
		return retVal.toString();
	}

	/**
	 * Append data from the message to the JS dictionary.
	 * 
	 * @param retVal
	 *            The dictionary to which the data should be appended.
	 * @param message
	 *            The message to be appended.
	 * 
	 */
	private void postMessageAppendData(StringBuilder retVal, Message message) {
		for (MessageData param : message.getData()) {
			PostMessageAppendDataVisitor visitor = new PostMessageAppendDataVisitor();
			param.accept(visitor);
			retVal.append(visitor.getResultString());
		}
	}

	/**
	 * Get the position in the code in which a new method/field should be
	 * inserted: the private section of the plugin class, or the public one if
	 * there is no private section.
	 * 
	 * @return A document offset of the position in a source code file. Returns
	 *         {@code -1} in case of a failure.
	 */
	private int getInsertPositionInPluginClass() {
		String ppInstanceName = "pp::Instance";
		IASTTranslationUnit astTree;
		if (!useHeader) {
			astTree = implementationTree;
		} else {
			astTree = headerTree;
		}
		// The private section is preferred. The result is -1 only when neither the private nor the
		// public section of a pp::Instance subclass is found.
		int insertPosition = getAccessQuantifierPosition(astTree, "private",
				"", "pp::Instance");
		// if private quantifier not found - let it fallback to public.
		if (insertPosition == -1) {
			logger.warning("Could not determine the private section position, falling back to the public section.");
			insertPosition = getAccessQuantifierPosition(astTree, "public", "",
					"pp::Instance");
		}
		return insertPosition;
	}

	/**
	 * Get the position of the public section of the plugin class.
	 * 
	 * @return A document offset of the position in a source code file. Returns
	 *         {@code -1} in case of a failure.
	 */
	private int getPublicSectionInPluginClass() {
		String ppInstanceName = "pp::Instance";

		IASTTranslationUnit astTree;
		if (!useHeader) {
			astTree = implementationTree;
		} else {
			astTree = headerTree;
		}
		int insertPosition = getAccessQuantifierPosition(astTree, "public",
				"", ppInstanceName);
		return insertPosition;
	}

	/**
	 * Helper function for finding the beginning position of an access
	 * section within a source code.
	 * 
	 * @param quantifier
	 *            The string representing the quantifier that is searched
	 *            for. This can be "public", "private" or "protected" (with an
	 *            optional ':' sign) or any string that starts with one of the
	 *            three quantifiers.
	 * @param className
	 *            Name of the class for which the quantifier should be found.
	 * @param baseClassName
	 *            Limits the search to classes derived from a given base class.
	 * @return The offset of the document with the source code that marks
	 *         beginning of the section. In case of failure returns {@code -1}.
	 */
	public static int getAccessQuantifierPosition(
			IASTTranslationUnit astTree, String quantifier,
			String className, String baseClassName) {
		String[] allowedValues = { "public", "private", "protected" };
		boolean quantifierOk = false;
		for (String allowedValue : allowedValues) {
			// This is a prefix test, so any string starting with an allowed word passes, not only
			// the three exact words.
			if (quantifier.startsWith(allowedValue)) {
				quantifierOk = true;
				break;
			}
		}
		if (!quantifierOk) {
			logger.warning("Not allowed quantifier passed: " + quantifier);
			return -1;
		}
		String quantifierDeclarationStr;
		// and in the declaration all begins without ":" so we want to get rid
		// of the last ':'
		if (quantifier.endsWith(":")) {
			quantifierDeclarationStr = quantifier.substring(0,
					quantifier.lastIndexOf(':'));
		} else {
			quantifierDeclarationStr = quantifier;
		}

		QuantifierFinder visitor = new QuantifierFinder(quantifierDeclarationStr, className, baseClassName);
		astTree.accept(visitor);
		return visitor.getSectionStart();
	}

	@Override
	public IMessageDataVisitor getStructMessageDataVisitor(StringBuilder sb) {
		return new CppStructMessageDataVisitor(sb);
	}
	
	/**
	 * Emits code that reads each parameter from the message dictionary "dict" into the matching
	 * field under "data".
	 */
	private static class HandleMessageDataVisitor extends NestedDictMessageDataVisitor {
		private final String caseIndentation;

		public HandleMessageDataVisitor(String caseIndentation) {
			this.caseIndentation = caseIndentation;
			pathToParam.addLast("data");
			dictName = "dict";
		}
		
		@Override
		public void visit(SimpleMessageData md) {
			logger.finest("Name: " + md.getName() + ", Type: " + md.getType());

			genCode.append(caseIndentation);
			// Each ArrayBuffer read is wrapped in its own block, so two buffer parameters in one
			// case do not both declare "int error" in the same scope.
			if (md.getType() == SimpleMessageData.Type.ArrayBuffer) {
				genCode.append("{\n");
				genCode.append(caseIndentation).append("  ");
				genCode.append("int error = 0;\n");
				genCode.append(caseIndentation).append("  ");

				appendPathToParam(md.getName());
				// This emits data.<name>.buffer = <conversion>(dict, "<name>", &error,
				// &data.<name>.length); so both the buffer and its length are filled by one call.
				genCode.append('.')
					   .append("buffer")
					   .append(" = ")
					   .append(md.getType().toVarAs())
					   .append("(")
					   .append(dictName)
					   .append(", \"")
					   .append(md.getName())
					   .append("\", &error, &");
				appendPathToParam(md.getName());
				genCode.append('.')
					   .append("length")
					   .append(");\n");
				genCode.append(caseIndentation).append("}\n");
			} else {
				// This emits data.<name> = dict.Get(pp::Var("<name>")).<conversion>();
				appendPathToParam(md.getName());
				genCode .append(" = ")
						.append(dictName)
						.append(".Get(pp::Var(\"")
						.append(md.getName())
						.append("\")).")
						.append(md.getType().toVarAs()).append("();\n");
			}
		}

		@Override
		public void preVisit(CompositeMessageData md) {
			genCode.append(caseIndentation);
			// A local dictionary named after the composite is declared from the enclosing
			// dictionary. pushContext runs only afterwards, so this line still reads from the
			// outer dictName.
			genCode.append("pp::VarDictionary ")
				   .append(md.getName())
				   .append("(");
			genCode.append(dictName)
					.append(".Get(pp::Var(\"")
					.append(md.getName())
					.append("\")));\n");
			pushContext(md.getName());
		}

		@Override
		public void postVisit(CompositeMessageData md) {
			// The context is restored so that later siblings read from the enclosing dictionary
			// again.
			popContext();
		}
	}

	/**
	 * Builds the data structure fields. Buffers get their own declaration, and other types map to
	 * their native type names.
	 */
	private static class CppStructMessageDataVisitor extends StructMessageDataVisitor {
		public CppStructMessageDataVisitor(StringBuilder genCode) {
			super(genCode);
		}

		@Override
		public void visit(SimpleMessageData param) {
			if (param.getType() == SimpleMessageData.Type.ArrayBuffer) {
				bufferStructDeclaration(genCode, param);
			} else {
				// Only the String type gets the "std::" prefix.
				String type = ((param.getType() == SimpleMessageData.Type.String) ? "std::" : "")
								+ param.getType().nativeTypeStr();
				appendParameter(param, type.toString());
			}
		}
	}

	/**
	 * Class responsible for generating parameters for PostMessage function.
	 * 
	 */
	private final static class PostMessageAppendDataVisitor extends NestedDictMessageDataVisitor {
		public PostMessageAppendDataVisitor() {
			pathToParam.addLast("data");
			dictName = "dict";
		}

		@Override
		public void visit(SimpleMessageData param) {
			if (param.getType() == SimpleMessageData.Type.ArrayBuffer) {
				genCode.append("  ");
				addVarArrayBufferToDict(param, genCode);
			} else {
				appendDictEntry(param.getName(), false);
			}
		}

		@Override
		public void preVisit(CompositeMessageData md) {
			// The order is the reverse of HandleMessageDataVisitor. The context is pushed first,
			// so the dictionary declared here uses the nested dictName.
			pushContext(md.getName());
			//create the dictionary for md.
			genCode.append("  ");
			genCode.append("pp::VarDictionary ").append(dictName).append(";\n");
		}

		@Override
		public void postVisit(CompositeMessageData md) {
			// The context is popped before the entry is written, so the nested dictionary is
			// stored into the enclosing one.
			popContext();
			appendDictEntry(md.getName(), true);
		}

		private void appendDictEntry(String parameter, boolean isLocalVar) {
			genCode.append("  ");
			genCode.append(dictName).append(dictSetPrefix)
				   .append(parameter)
				   .append("\"), ");
			// A plain value is wrapped as pp::Var(<path to the field>). A local variable, such as
			// a nested dictionary, is passed by its bare name.
			if (!isLocalVar) {
				genCode.append("pp::Var(");
				appendPathToParam("");
			}
			genCode.append(parameter);
			if (!isLocalVar) {
				genCode.append(")");
			}
			genCode.append(");\n");
		}

		private void addVarArrayBufferToDict(MessageData md, StringBuilder retVal) {
			String varArrayBuffer = "var" + md.getName();
			String varMemBuffer = "buf" + md.getName();

			// The block scopes the "var" and "buf" locals to this one buffer parameter.
			retVal.append("{\n");
			retVal.append("  ").append("  ")
					.append("pp::VarArrayBuffer ").append(varArrayBuffer)
					.append("(");
			appendPathToParam(md.getName());
			retVal.append(".").append("length")
					.append(");\n");
			// The mapped pointer is used only between Map() and Unmap(). The copy therefore
			// happens before Unmap and before the buffer is stored in the dictionary.
			retVal.append("  ").append("  ")
					.append("unsigned char* buf").append(md.getName())
					.append(" = static_cast<unsigned char*>(")
					.append(varArrayBuffer).append(".Map());\n");
			retVal.append("  ").append("  ")
					.append("memcpy(").append(varMemBuffer).append(", ");
			appendPathToParam(md.getName());
			retVal.append(".").append("buffer")
					.append(", ");
			appendPathToParam(md.getName());
			retVal.append(".").append("length")
					.append(");\n");
			retVal.append("  ").append("  ")
					.append(varArrayBuffer).append(".Unmap();\n");
			retVal.append("  ").append("  ")
					.append(dictName).append(dictSetPrefix)
					.append(md.getName()).append("\"), ")
					.append(varArrayBuffer).append(");\n");
			retVal.append("  ").append("}\n");
		}
	}
}
