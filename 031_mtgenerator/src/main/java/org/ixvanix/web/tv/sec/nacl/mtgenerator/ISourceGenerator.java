package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.Collection;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Main class responsible for generating messaging layer on both sides (javascript and native)
 * 
 */
public interface ISourceGenerator {
  /**
   * Each constant carries its user-facing text from Messages. The description is extra detail
   * attached at run time.
   */
  public static enum Result {
    Success (Messages.ISourceGenerator0),
    JsFileNameEmpty (Messages.ISourceGenerator1),
    JsFileNotFound (Messages.ISourceGenerator2),
    JsFileReadingError (Messages.ISourceGenerator4),
    JsParserFailedToCreate (Messages.ISourceGenerator5),
    JsFileContainsError (Messages.ISourceGenerator6),
    NativeParserFailedToCreate (Messages.ISourceGenerator7),
    CouldNotParseJavaScript (Messages.ISourceGenerator8),
    CppFileParsingError (Messages.ISourceGenerator9),
    CppFileNameEmpty (Messages.ISourceGenerator10),
    JsAndCppFilesPathIsTheSame (Messages.ISourceGenerator11),
    CancelledByUser (Messages.ISourceGenerator12),
    BadNaClModuleName (Messages.ISourceGenerator13),
    NativeLanguageNotDefined (Messages.ISourceGenerator14),
    FunctionOrTypeAlreadyExists (Messages.ISourceGenerator15),
    MessageHandlerAlreadyPresent (Messages.ISourceGenerator16),
    MessageDataStructAlreadyPresent (Messages.ISourceGenerator17),
    PrivateSectionNotFoundInPluginClass (Messages.ISourceGenerator18),
    PublicSectionNotFoundInPluginClass (Messages.ISourceGenerator19),
    InsertIntoSourceCodeFileFailed (Messages.ISourceGenerator20),
    VisitorNotInitialized (Messages.ISourceGenerator21),
    ResourceCouldNotBeLoaded (Messages.ISourceGenerator22),
    HandleMessageFunctionGenerationFailed (Messages.ISourceGenerator23),
    CouldNotFindMainMessageHandlerFunction (Messages.ISourceGenerator24),
    CouldNotAddGetInterfaceDefinition (Messages.ISourceGenerator25),
    CouldNotGenerateMainMessageHandlingFunction (Messages.ISourceGenerator26),
    PostMessageFunctionAlreadyPresentForMessage (Messages.ISourceGenerator27),
    CouldNotFindInsertionPointBeforeFirstFunction (Messages.ISourceGenerator28),
    CouldNotFindInsertionPointAfterShutdownModuleFunction (Messages.ISourceGenerator29),
    CouldNotAddMessageHandlingCase (Messages.ISourceGenerator30),
    CouldNotAddSendMessageDependencies(Messages.CouldNotAddSendMessageDependencies),
    FailedToSaveJsFile (Messages.ISourceGenerator31),
    FailedToGenerateCode (Messages.ISourceGenerator32),
    MissingParameterValue(Messages.MissingParameterValue), 
    CouldNotFindInstanceHandlerFunctions(Messages.CouldNotFindInstanceHandlerFunctions),
    NoIncludeDirectivesFound(Messages.NoIncludeDirectivesFound),
    InvalidParameterValue(Messages.InvalidParameterValue),
    InvalidInputFile(Messages.InvalidInputFile),
    Failure(Messages.ISourceGenerator33);
    private final String result;
    /**
     * This field is not final. Enum constants are single shared instances, so a description set
     * here stays on that constant for every later user until it is set again.
     */
    private String description;
    
    /**
     * Creates a result enum with given message text. 
     * 
     * @param result result message text.
     */
    Result(String result) {
      this.result = result;
    }

    /**
     * Enables to add description to result.
     * 
     * @param description Description string.
     */
    public void setDescription(String description) {
      this.description = description;
    }

    /**
     * Returns generation result description. 
     * 
     * @return Returns generation result description.
     */
    public String getDescription() {
      return description;
    }
    
    public String toString() {
      // A null or empty description yields the text alone. Otherwise the two are joined, so text
      // "A" with description "b" gives "A: b".
      if (description == null || description.isEmpty()) return result;
      return result + ": " +description;
    }
    
    /**
     * Enables to set a description to result and returning it in one instruction.
     * 
     * @param result Result type to modify.
     * @param description Text to add as description.
     * @return Returns altered result.
     */
    public static Result prepareResultWithDescription(Result result, String description) {
    	// This changes the shared constant itself and returns that same object, not a copy.
    	result.setDescription(description);
    	return result;
    }
  };
  
  /**
   * toString gives the display name, "C" or "C++". UNKNOWN uses a text from Messages.
   */
  public static enum NativeLanguage {
    C ("C"),
    CPP ("C++"),
    UNKNOWN (Messages.ISourceGeneratorUnknown);
    
    private final String language;
    NativeLanguage(String language) {
      this.language = language;
    }
    
    public String toString() {
      return language;
    }
  }
  
  /**
   * Generates C or C++ source code linking messages in Java Script
   * with messages in native C or C++ languages
   * 
   * @param jsSourceFileName Path to JavaScript file
   * @param nativeSourceFileName Path to native file
   * @param language C or C++ selection
   * @param naclModuleName Class name for the NaCl module
   * @param messages Collection of messages to handle
   * @param pm Progress monitor used for reporting work progress and being notified about user cancelling the operation
   * @return <code>Result</code> of the operation
   */
  public Result addMessages(String jsSourceFileName, 
                            String nativeSourceFileName, 
                            NativeLanguage language,
                            String naclModuleName,
                            Collection<Message> messages,
                            IProgressMonitor pm);
}
