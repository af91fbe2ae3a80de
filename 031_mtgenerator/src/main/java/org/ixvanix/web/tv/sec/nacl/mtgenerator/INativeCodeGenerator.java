package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.regex.Pattern;

/**
 * Interface representing a component responsible for generating source code for
 * functions sending messages from NaCl module to javascript, and handling
 * functions for messages from js to NaCl module.
 * 
 */
interface INativeCodeGenerator {
  /** Contains intentation string used by generator */
  public final static String indentString = "  ";

  /** String inserted between function names. */
  public final static String nameSeparator = "_";

  /** Main message handling function name. */
  public final static String commonMessageHandlerName = "HandleMessage";

  /** Common part of message data struct name */
  public final static String commonDataName = "Data";

  /** Name of parameter containing data passed as messages to NaCl. */
  public final static String dataParamName = "data";

  /**
   * Dictionary Name. This is specified inside a JavaScript file under its
   * definition.
   */
  public final static String handleDictionaryName = "dict";

  /**
   * Holds the same value as commonMessageHandlerName.
   */
  public final static String mainMessageHandlerName = "HandleMessage";
  /**
   * Without the MULTILINE flag, ^ anchors at the start of the input, so the text must begin with
   * the switch, with leading whitespace allowed. For example "  switch ( msgIdNumber )" matches.
   * Anything may follow the closing parenthesis.
   */
  public final static Pattern handleSwitchPattern =
      Pattern.compile("^\\s*switch\\s*\\(\\s*msgIdNumber\\s*\\)");
  public final static String defaultSwitchCaseCode = "default: {\n}";

  /**
   * Holds a result of generation - result of operation and also some info on generated
   * elements, providing valuable information for dependent generators.  
   */
  public class GenerationResult {
    /** Result of operation */
    public final ISourceGenerator.Result operationResult;
    
    /** Id related with generated message, if applicable (-1 for unspecified). */
    public final int messageId;

    /**
     * Constructor leaving messageId as unspecified
     * 
     * @param operationResult Result of operation.
     */
    public GenerationResult(ISourceGenerator.Result operationResult) {
      this.operationResult = operationResult;
      // -1 marks the message id as unspecified.
      this.messageId = -1;
    }

    public GenerationResult(ISourceGenerator.Result operationResult, int messageId) {
      this.operationResult = operationResult;
      this.messageId = messageId;
    }

    /**
     * Creates GenerationResult as Success on operation, and specifying Message id
     * related with generated elements.
     * 
     * @param messageId Id related with generated message
     */
    public GenerationResult(int messageId) {
      // Passing only an id always means the operation succeeded.
      this.operationResult = ISourceGenerator.Result.Success;
      this.messageId = messageId;
    }
  }

  /**
   * Initializes generator. Needs to be called before any operations on other
   * functions are made.
   * 
   * @return Result of the operation.
   */
  public ISourceGenerator.Result initialize();

  /**
   * Checks if the component has been initialized.
   * 
   * @return <code>true</code> if the component has been initialized
   *         <code>false</code> otherwise.
   */
  public boolean isInitialized();

  /**
   * Generates source code for sending message from NaCl module to javascript.
   * 
   * @param message NaCl Message to be generated.
   * 
   * @return Result of the operation.
   */
  public ISourceGenerator.Result generateNaClSendingMessage(NaClMessage message, int messageId);

  /**
   * Generates code for receiving and handling a message coming from javascript.
   * 
   * @param message JavaScript Message
   * @return Result of operation
   */
  public GenerationResult generateNaClReceivingMessage(JsMessage message);
}
