/*
 * Edits a C or C++ plugin source file in place. It parses the file with the CDT GCC or G++ parser,
 * answers queries about the functions, types and globals in the resulting trees, and inserts
 * includes, message-switch code and text at character offsets. initialize must succeed before the
 * query methods are used: it loads templates, creates the parser, parses the implementation file,
 * and for C++ may also locate and parse a header declaring the pp::Instance subclass. Each change
 * made to the file is followed by parseNativeCode, so that tree offsets match the file on disk
 * again. Templates come from the shared static resources map by key.
 */
package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Logger;

import org.eclipse.cdt.core.dom.ast.IASTDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTDeclarator;
import org.eclipse.cdt.core.dom.ast.IASTFunctionDefinition;
import org.eclipse.cdt.core.dom.ast.IASTNode;
import org.eclipse.cdt.core.dom.ast.IASTParameterDeclaration;
import org.eclipse.cdt.core.dom.ast.IASTPreprocessorIncludeStatement;
import org.eclipse.cdt.core.dom.ast.IASTTranslationUnit;
import org.eclipse.cdt.core.dom.ast.gnu.c.GCCLanguage;
import org.eclipse.cdt.core.dom.ast.gnu.cpp.GPPLanguage;
import org.eclipse.cdt.core.model.ILanguage;
import org.eclipse.cdt.core.parser.DefaultLogService;
import org.eclipse.cdt.core.parser.FileContent;
import org.eclipse.cdt.core.parser.IParserLogService;
import org.eclipse.cdt.core.parser.IScannerInfo;
import org.eclipse.cdt.core.parser.IncludeFileContentProvider;
import org.eclipse.cdt.core.parser.ScannerInfo;
import org.eclipse.core.runtime.CoreException;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.NativeLanguage;

abstract class NativeCodeGeneratorCommon {

  /**
   * NativeCodeCppGenerator is referenced without an import, so it sits in this package and the
   * logger is named after this package.
   */
  private static final Logger logger = Logger.getLogger(
      NativeCodeCppGenerator.class.getPackage().getName());
  
  /**
   * The path to the PepperPlugin implementation file (e.g. my_ext.cc).
   */
  protected final String cppFilePath;
  
  
  /**
   * The path to the PepperPlugin header file (e.g. my_ext.h).
   */
  protected String headerFilePath;
  
  /**
   * The name of the plugin class deriving from pp::Instance.
   */
  protected String instanceClassName;

  /**
   * The tree of the PepperPlugin implementation file.
   */
  protected IASTTranslationUnit implementationTree;
  
  /**
   * The AST of the header file.
   */
  protected IASTTranslationUnit headerTree;

  /**
   * If true, initialization of this generator was successful.
   */
  private boolean initialized = false;
  
  /**
   * Set only by the constructor. It selects the parser, the template keys and the message
   * parameter type, and UNKNOWN makes initialize return NativeLanguageNotDefined.
   */
  private ISourceGenerator.NativeLanguage nativeLanguage =
      ISourceGenerator.NativeLanguage.UNKNOWN;

  /**
   * The C/C++ parser used by the plugin to browse the native language source
   * code.
   */
  private ILanguage nativeCodeParser;
  
  /**
   * Set by initialize when the implementation has no pp::Instance subclass. From then on
   * parseNativeCode also reparses the header, hasFunction also searches headerTree, and hasType
   * searches headerTree instead of the implementation.
   */
  protected boolean useHeader = false;

  /**
   * Folders searched for the headers the native file includes, besides the file's own folder.
   */
  private String[] includeSearchPaths = new String[0];

  protected static final String RESOURCES_PATH =
      "/org/ixvanix/web/tv/sec/nacl/mtgenerator/resources/";
  
  /**
   * Insert index used when no insert position was found.
   */
  protected static final int INSERT_POSITION_NOT_FOUND = -1;
  
  /**
   * Template texts by key, shared by all instances because it is static. This class reads the keys
   * "plugin", "plugin_cpp", "switch" and "switch_c", so initialize loads resources before anything
   * else.
   */
  protected static Map<String, String> resources;

  /**
   * Only stores the arguments; no file is read or parsed until initialize is called.
   */
  public NativeCodeGeneratorCommon(String cppFilePath, NativeLanguage nativeLanguage) {
    this.cppFilePath = cppFilePath;
    this.nativeLanguage = nativeLanguage;
  }
  
  /**
   * Runs the setup steps in order and stops at the first result other than Success. Resources come
   * first because parsing an empty implementation file needs the plugin template. initialized
   * becomes true only when every step succeeds, and for C no header is looked for.
   */
  public ISourceGenerator.Result initialize() {
    ISourceGenerator.Result retVal = ISourceGenerator.Result.Failure;
    
    if (nativeLanguage == NativeLanguage.C) {
      retVal = NativeCodeCGenerator.loadResources();
    } else if (nativeLanguage == NativeLanguage.CPP) {
      retVal = NativeCodeCppGenerator.loadResources();
    } else {
      // Returns before creating a parser, so every tree stays null.
      return ISourceGenerator.Result.NativeLanguageNotDefined;
    }
    
    if (retVal != ISourceGenerator.Result.Success) {
      return retVal;
    }
    
    retVal = createParser();
    if (retVal != ISourceGenerator.Result.Success) {
      return retVal;
    }
    
    retVal = parseNativeCode();
    if (retVal != ISourceGenerator.Result.Success) {
      return retVal;
    }
    
    if (nativeLanguage == NativeLanguage.CPP) {
      instanceClassName = GeneratorHelpers.findInstanceClassName(implementationTree);
      if (instanceClassName == null) {
        // Set before parseHeader so that later calls to parseNativeCode keep the header tree
        // current as well.
        useHeader = true;
        retVal = parseHeader();
        if (retVal != ISourceGenerator.Result.Success) {
          return retVal;
        }
        // parseHeader returns Success even when no resolved include contains a pp::Instance
        // descendant, leaving headerTree null, so that case is turned into Failure here.
        if (headerTree == null) {
          useHeader = false;
          return ISourceGenerator.Result.Failure;
        }
      }
    }
    
    initialized = true;
    return retVal;
  }
  
  public boolean isInitialized() {
    return initialized;
  }

  /**
   * Read at each parse through ScannerInfo, so it must be set before initialize for the first
   * parse and the header search to resolve includes in these folders. parseHeader skips includes
   * that are not resolved.
   */
  void setIncludeSearchPaths(String[] includeSearchPaths) {
    this.includeSearchPaths = includeSearchPaths;
  }
  
  /**
   * The "\\A" delimiter matches only at the start of input, so the single token is the whole
   * stream. The path is resolved against the classpath, and an absolute path such as
   * RESOURCES_PATH plus a file name is taken as given. Returns null when no such resource exists.
   */
  protected static String getResource(String resourcePath) {
    InputStream resourceStream = NativeCodeCGenerator.class.getResourceAsStream(
        resourcePath);
    
    if (resourceStream == null) {
      logger.warning("Could not get the input stream for resource " + resourcePath);
      return null;
    }
    
    Scanner sc = new Scanner(resourceStream);
    String retVal = sc.useDelimiter("\\A").next();
    sc.close();

    return retVal;
  }
  
  /**
   * G++ parses C++ and GCC parses C; any other language value fails before a parser exists.
   */
  private ISourceGenerator.Result createParser() {
    if (nativeLanguage == ISourceGenerator.NativeLanguage.CPP) {
      nativeCodeParser = new GPPLanguage();
    } else if (nativeLanguage == ISourceGenerator.NativeLanguage.C) {
      nativeCodeParser = new GCCLanguage();
    } else {
      logger.severe("The native language is not defined.");
      return ISourceGenerator.Result.NativeLanguageNotDefined;
    }
    
    if (nativeCodeParser == null) {
      logger.severe("Failed to create C/C++ parser.");
      return ISourceGenerator.Result.JsParserFailedToCreate;
    }
    
    return ISourceGenerator.Result.Success;
  }
  
  /**
   * Replaces implementationTree with a fresh parse of cppFilePath from disk. A CoreException is
   * reported as a parsing error. An IllegalArgumentException is treated as an empty file: the
   * language's plugin template is appended and parsing starts over through parseNativeCode.
   */
  private ISourceGenerator.Result parseCompilationUnit() {
    logger.fine("Parsing: " + cppFilePath);
    FileContent fc = FileContent.createForExternalFileLocation(cppFilePath);
    IncludeFileContentProvider fileCreator = null;
    IParserLogService log = new DefaultLogService();
    // No macro definitions are passed; only the include search paths shape preprocessing.
    IScannerInfo scanInfo = new ScannerInfo(null, includeSearchPaths);
    try {
      implementationTree = (IASTTranslationUnit)
          nativeCodeParser.getASTTranslationUnit(fc, scanInfo,
                                                 fileCreator, null,
                                                 8,
                                                 log);
    } catch (CoreException e) {
      logger.warning("Native language source code parsing error: " +
                     e.getStatus().getMessage());
      e.printStackTrace();
      return ISourceGenerator.Result.CppFileParsingError;
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      logger.info("Empty implementation file? Generating.");
      String templateResourceName;
      if (nativeLanguage == NativeLanguage.C) {
        templateResourceName = "plugin";
      } else if (nativeLanguage == NativeLanguage.CPP) {
        templateResourceName = "plugin_cpp";
      } else {
        logger.warning("Native language not defined.");
        return ISourceGenerator.Result.NativeLanguageNotDefined;
      }
      // Reads the shared map, which initialize fills before the first parse; a missing key ends
      // with ResourceCouldNotBeLoaded, naming the key.
      String templateCode = resources.get(templateResourceName);
      if (templateCode == null) {
        logger.warning("Could not read resource for " + templateResourceName);
        return ISourceGenerator.Result.prepareResultWithDescription(
            ISourceGenerator.Result.ResourceCouldNotBeLoaded,
            templateResourceName);
      }
      
      if (!appendTextToFile(cppFilePath, templateCode)) {
        return ISourceGenerator.Result.prepareResultWithDescription(
            ISourceGenerator.Result.InsertIntoSourceCodeFileFailed,
            cppFilePath);
      }
      
      // Reload the parser - now that we inserted code to plugin file,
      // there is something to parse for real
      return parseNativeCode();
    }

    return ISourceGenerator.Result.Success;
  }
  
  /**
   * Called after every edit so that implementationTree, and headerTree when useHeader is set,
   * describe the current file contents. Offsets taken from an older tree no longer line up with
   * the file.
   */
  protected ISourceGenerator.Result parseNativeCode() {
    ISourceGenerator.Result retVal;
    retVal = parseCompilationUnit();
    if (retVal != ISourceGenerator.Result.Success) {
      return retVal;
    }
    if (useHeader) {
      retVal = parseHeader();
      if (retVal != ISourceGenerator.Result.Success) {
        return retVal;
      }
    }
    return ISourceGenerator.Result.Success;
  }

  /**
   * Works in two modes. With no header path yet, it walks the resolved include directives of
   * implementationTree and takes the first file that holds a pp::Instance descendant, setting
   * instanceClassName, headerFilePath and headerTree together. Once the path is known, later calls
   * only reparse that file.
   */
  private ISourceGenerator.Result parseHeader() {
    if (headerFilePath == null) {
      logger.finest("Searching for the header file.");
      IASTPreprocessorIncludeStatement[] includes =
          implementationTree.getIncludeDirectives();
      if (includes == null) {
        return ISourceGenerator.Result.prepareResultWithDescription(
            ISourceGenerator.Result.NoIncludeDirectivesFound, cppFilePath);
      }
      for (IASTPreprocessorIncludeStatement include :includes) {
        if (!include.isResolved()) {
          continue;
        }
        String filePath = include.getPath();
        logger.finest("Checking " + filePath);
        // For C each include is passed over, so the loop ends with Success and no header. Any
        // other language fails at the first resolved include.
        if (nativeLanguage == NativeLanguage.CPP) {
          String tmpName = GeneratorHelpers.getDescendantOfFromFile(
              nativeCodeParser, filePath, "pp::Instance");
          if (tmpName != null) {
            logger.finest("Found plugin class: " + tmpName + " in " + filePath);
            instanceClassName = tmpName;
            headerFilePath = filePath;
            headerTree = GeneratorHelpers.getAstTree(nativeCodeParser, headerFilePath);
            if (headerTree != null) {
              logger.finest("Parsed the header file " + headerFilePath +
                            " successfully.");
              return ISourceGenerator.Result.Success;
            } else {
              return ISourceGenerator.Result.prepareResultWithDescription(
                  ISourceGenerator.Result.CppFileParsingError, headerFilePath);
            }
          } else {
            logger.finest("No descendant class of pp::Instance found in " + filePath);
          }
        } else if (nativeLanguage != NativeLanguage.C) {
          return ISourceGenerator.Result.NativeLanguageNotDefined;
        }
      }
    } else {
      logger.finest("Parsing header file " + headerFilePath);
      headerTree = GeneratorHelpers.getAstTree(nativeCodeParser, headerFilePath);
      if (headerTree == null) {
        return ISourceGenerator.Result.prepareResultWithDescription(
            ISourceGenerator.Result.CppFileParsingError, headerFilePath);
      }
    }
    return ISourceGenerator.Result.Success;
  }
  
  /**
   * The common name comes first and the message name after it. For example, "HandleMessage" with a
   * message named "foo" gives "HandleMessage_foo".
   */
  protected static String composeHandlerFunctionName(String commonHandlerName, Message message) {
    StringBuilder retVal = new StringBuilder();
    retVal.append(commonHandlerName);
    retVal.append("_");
    retVal.append(message.getName());
    return retVal.toString();
  }

  /**
   * The order is reversed here: "Data" with a message named "foo" gives "foo_Data", the struct
   * name used by messageDataNativeCode.
   */
  protected static String composeDataName(String commonDataName, Message message) {
    StringBuilder retVal = new StringBuilder();
    retVal.append(message.getName());
    retVal.append("_");
    retVal.append(commonDataName);
    return retVal.toString();
  }
  
  /**
   * Same pattern as the handler name: "PostMessage" with message "foo" gives "PostMessage_foo".
   */
  protected static String composePostMessageFunctionName(
      String postMessageFunctionName, Message message) {
    StringBuilder retVal = new StringBuilder();
    retVal.append(postMessageFunctionName);
    retVal.append("_");
    retVal.append(message.getName());
    return retVal.toString();
  }
  
  /**
   * In the implementation only a definition counts, while in the header a declaration or a
   * definition counts. The same visitor instance is passed to both trees, and the header is
   * searched only when useHeader is set.
   */
  public boolean hasFunction(String functionName) {
    boolean foundInHeader = false;
    boolean foundInImpl = false;

    FunctionVisitor visitor = new FunctionVisitor(functionName);

    implementationTree.accept(visitor);
    foundInImpl = visitor.isFunctionDefinitionFound();
    
    if (useHeader) {
      headerTree.accept(visitor);
      foundInHeader = visitor.isFunctionDeclarationFound() ||
                      visitor.isFunctionDefinitionFound();
    }

    logger.finest("Function " + functionName + ": foundInHeader? " +
                  foundInHeader + ", foundInImpl? " + foundInImpl);
    
    if (foundInHeader || foundInImpl) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Only the implementation tree is searched; a function defined only in the header is not
   * returned.
   */
  public IASTFunctionDefinition getFunctionDefinition(String functionName) {
    FunctionVisitor visitor = new FunctionVisitor(functionName);

    implementationTree.accept(visitor);
    return visitor.getFunctionDefinition();
  }
  
  /**
   * Searches exactly one tree: the header when useHeader is set, otherwise the implementation.
   */
  public boolean hasType(String typeName) {
    HasTypeVisitor visitor = new HasTypeVisitor(typeName);
    
    if (!useHeader) {
      implementationTree.accept(visitor);
    } else {
      headerTree.accept(visitor);
    }
    
    return visitor.isTypeFound();
  }

  /**
   * Only the implementation tree is searched.
   */
  public boolean hasGlobalVar(String name) {
    GetGlobalVarVisitor visitor = new GetGlobalVarVisitor(name);
    implementationTree.accept(visitor);
    return visitor.variableFound();
  }
  
  /**
   * Represents a C/C++ header.
   */
  protected static class Header {
    /**
     * Name of the header file, without quotes or brackets, e.g. "ppapi.h",
     * "iostream".
     */
    public final String name;
    
    /**
     * '<' or '"'.
     */
    public final char openQuoteChar;
    
    /**
     * '>' or '"'
     */
    public final char closeQuoteChar;
    
    /**
     * The quote characters are kept separate so that angle-bracket headers print as "<iostream>".
     * toString gives the exact text hasHeaderIncluded looks for.
     */
    public Header(String name, char openQuoteChar, char closeQuoteChar) {
      this.name = name;
      this.openQuoteChar = openQuoteChar;
      this.closeQuoteChar = closeQuoteChar;
    }
    
    /**
     * For headers closed by the same character they open with, such as '"' giving "\"ppapi.h\"".
     */
    public Header(String name, char quoteChar) {
      this.name = name;
      this.openQuoteChar = quoteChar;
      this.closeQuoteChar = quoteChar;
    }
    
    public String toString() {
      return openQuoteChar + name + closeQuoteChar;
    }
  }
  
  /**
   * Headers are handled in array order, and each added one causes a file rewrite and a reparse.
   * The first failure returns false, and includes already added stay in the file.
   */
  protected boolean addNeededHeaders(Header[] neededHeaders) {
    logger.finest("Entered.");
    for (Header header : neededHeaders) {
      if (!hasHeaderIncluded(header)) {
        if (!addHeaderInclude(header)) {
          logger.warning("Could not add the include for header " + header);
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Checks the file on disk rather than the tree. All whitespace is removed first, so "# include <
   * stdio.h >" becomes "#include<stdio.h>" and matches Header("stdio.h", '<', '>'). A read error
   * gives false, which makes addNeededHeaders try to add the include.
   */
  private boolean hasHeaderIncluded(Header header) {
    logger.finest("Entered.");
    try (BufferedReader br =
        new BufferedReader(new FileReader(cppFilePath))) {
      String line;
      
      boolean inCommentBlock = false;
      
      while ((line = br.readLine()) != null) {
        line = line.replaceAll("\\s", "");
        
        if (line.startsWith("/*")) {
          inCommentBlock = line.indexOf("*/", 2) < 0;
          continue;
        } else if (line.startsWith("*/")) {
          inCommentBlock = false;
          continue;
        }
        
        if (inCommentBlock) {
          continue;
        }
        
        // Lines starting with "//" fail this test, so commented includes are not counted.
        if (!line.startsWith("#include")) {
          continue;
        }
        
        // A substring test, so a trailing comment after the include still matches.
        if (line.contains(header.toString())) {
          return true;
        }
      }
    } catch (IOException e) {
      logger.warning("Could not read from file " + cppFilePath);
      return false;
    }
    
    return false;
  }

  /**
   * Finds the appropriate place in the C/C++ file for an #include directive
   * with the specified header name.
   * 
   * @param header The header to include.
   */
  protected boolean addHeaderInclude(Header header) {
    // Reads every line, inserts the include and rewrites the whole file with "\n" line endings,
    // then reparses. Line counters are 1-based, and 0 means no such line was seen.
    logger.finest("Entered.");
    int currentLineNo = 0;
    int lastIncludeLineNo = 0;
    int firstNonCommentLineNo = 0;
    List<String> lines = new ArrayList<String>();
    
    try (Scanner scanner = new Scanner(new File(cppFilePath))) {
      boolean inCommentBlock = false;
      while (scanner.hasNextLine()) {
        String line = scanner.nextLine();
        lines.add(line);
        line = line.replaceAll("\\s", "");
        currentLineNo++;
        
        // Ignore commented lines as well
        if (line.startsWith("/*")) {
          inCommentBlock = line.indexOf("*/", 2) < 0;
          continue;
        } else if (line.startsWith("*/")) {
          inCommentBlock = false;
          continue;
        }
        
        if (inCommentBlock) {
          continue;
        }

        // Only includes using the same opening character as the new header mark the insertion
        // point; an include of the other kind counts as a non-comment line.
        if (line.startsWith("#include" + header.openQuoteChar)) {
          lastIncludeLineNo = currentLineNo;
        } else if (!line.startsWith("//") && firstNonCommentLineNo == 0) {
          // A blank line strips to "" and counts as the first non-comment line.
          firstNonCommentLineNo = currentLineNo;
        }
      }
    } catch (FileNotFoundException e) {
      logger.warning("Could not open the file " + cppFilePath);
      e.printStackTrace();
      return false;
    }

    int lineAfterWhichToAddInclude = Math.max(lastIncludeLineNo, firstNonCommentLineNo);
    logger.finest("The line number after which the include will be added: " +
                  lineAfterWhichToAddInclude);

    // Write the lines list to the file, modifying it on the way
    String lineToAdd = "#include " + header.openQuoteChar + header.name +
        header.closeQuoteChar;
    lines.add(lineAfterWhichToAddInclude, lineToAdd);

    try (BufferedWriter bw = new BufferedWriter(new FileWriter(cppFilePath))) {
      for (String line : lines) {
        bw.write(line);
        bw.write("\n");
      }
    } catch (IOException e) {
      logger.warning("Could not write to file " + cppFilePath);
      return false;
    }
    if (parseNativeCode() != ISourceGenerator.Result.Success) {
      logger.warning("Could not parse the code after the header was added.");
      return false;
    }
    return true;
  }

  /**
   * Attempts to insert given text into the given file at given offset.
   * 
   * This is very brutal - consider this a hack.
   * 
   * @param filePath The path to the file with the text to modify.
   * @param offset The place where the text should be inserted.
   * @param text The text to insert.
   */
  public static boolean insertTextIntoFile(String filePath, long offset,
                                           String text) {
    // Reads everything from offset to the end into memory, cuts the file at offset, then writes
    // the new text followed by the saved tail. The offset counts characters and is turned into a
    // byte offset by decoding the file with the platform default charset, which also encodes the
    // text. For example, with a 100 byte file and offset 40,
    // the 60 byte tail is buffered, the file shrinks to 40 bytes, and then the text and the 60
    // bytes are written after it. An offset past the end of the file fails the insert.
    try (RandomAccessFile fileToModify =
        new RandomAccessFile(new File(filePath), "rw");
         FileChannel channelToModify = fileToModify.getChannel();){

      // The whole file is read into memory only to convert the character offset, and the tail is
      // then read again through the channel.
      long fileSize = fileToModify.length();
      byte[] wholeFile = new byte[(int) fileSize];
      fileToModify.readFully(wholeFile);
      String content = new String(wholeFile);
      if (offset > content.length()) {
        logger.warning("Offset " + offset + " is beyond the end of the file " + filePath);
        return false;
      }
      offset = content.substring(0, (int) offset).getBytes().length;
      channelToModify.position(offset);
      byte[] tailBuffer = new byte[(int)(fileSize - offset)];
      ByteBuffer tailByteBuffer = ByteBuffer.wrap(tailBuffer);
      channelToModify.read(tailByteBuffer);
      // Reading moved the buffer position to its end; without the reset the following write would
      // write nothing.
      tailByteBuffer.position(0);
      channelToModify.truncate(offset);
      channelToModify.write(ByteBuffer.wrap(text.getBytes()));
      int writtenBytes = channelToModify.write(tailByteBuffer);
      if (writtenBytes != tailByteBuffer.capacity()) {
        logger.warning("Could not write all of the " + tailByteBuffer.capacity() +
                       " bytes of the buffer. Only " + writtenBytes + " were written.");
        return false;
      }
      return true;
    } catch (FileNotFoundException e) {
      logger.warning("Could not find the file " + filePath);
      e.printStackTrace();
      return false;
    } catch (IOException e) {
      logger.warning("IOException while tackling with file " + filePath);
      e.printStackTrace();
      return false;
    }
  }
  
  /**
   * The FileWriter is opened in append mode, creating the file if it does not exist. The text is
   * written as is, with no newline added.
   */
  public static boolean appendTextToFile(String filePath, String text) {
    try (BufferedWriter bw = new BufferedWriter(new FileWriter(filePath, true))) {
      bw.write(text);
      return true;
    } catch (IOException e) {
      logger.warning("Could not write to file " + filePath);
      return false;
    }
  }
  
  /**
   * Returns where the next message case should go, handling three states of the message handler.
   * If a default case exists, its position is used. If there is no switch, the template switch is
   * inserted. If there is a switch without a default case, one is added before its closing brace.
   * lastCaseId and indentation are read from the tree before any edit, and null means a step
   * failed before the result could be built.
   */
  protected MessageHandlerInsertParameters getMessageHandlerInsertParameters(
      IASTDeclaration messageHandlerDeclaration) {
    DefaultHandleSwitchFinder visitor = new DefaultHandleSwitchFinder();
    implementationTree.accept(visitor);
    
    
    int lastCaseId = visitor.getMaxCaseId();
    String indentation = visitor.getIndentationFromSwitch();
    int insertIndex = INSERT_POSITION_NOT_FOUND;
    
    String messageParamType;
    String switchCode;
    
    if (nativeLanguage == NativeLanguage.CPP) {
      // For C++ the message parameter type is pp::Var. getParamName matches by substring, so "Var"
      // finds "const pp::Var&".
      messageParamType = "Var";
      switchCode = resources.get("switch");
    } else if (nativeLanguage == NativeLanguage.C) {
      messageParamType = "PP_Var";
      switchCode = resources.get("switch_c");
    } else {
      logger.warning("The native language is not defined.");
      return null;
    }
    
    if (switchCode == null) {
      logger.warning("Could not get the switch resource.");
      return null;
    }
    
    String messageParamName = getParamName(messageHandlerDeclaration,
                                           messageParamType);
    if (messageParamName == null) {
      logger.warning("Could not find the name of the message parameter in " +
                     "the message handler signature.");
      return null;
    }
    
    if (visitor.getDefaultHandleSwitchPosition() < 0) {
      logger.info("Default case of the message handling switch not found, " +
                  "adding it.");
      
      if (visitor.getSwitchClosingBracePosition() < 0) {
        logger.info("The switch instruction not found, adding it.");
        
        // The template's placeholder name is swapped for the handler's own parameter name, so the
        // generated switch reads the real argument.
        switchCode = switchCode.replace("message_data", messageParamName);
        // Offset of the declaration's last character, a character offset in the same units
        // insertTextIntoFile expects. Example: offset 200 and length 50 give 249.
        insertIndex = messageHandlerDeclaration.getFileLocation().getNodeOffset() +
                      messageHandlerDeclaration.getFileLocation().getNodeLength() - 1;
        
        if (insertIndex < 0) {
          logger.warning("Could not determine the index to insert the switch " + 
                         "instruction.");
          return null;
        }
        
        if (!insertTextIntoFile(cppFilePath, insertIndex, switchCode)) {
          logger.warning("Could not insert the switch code.");
          return null;
        }
        
        if (parseNativeCode() != ISourceGenerator.Result.Success) {
          logger.warning("Could not parse the source code after inserting the switch.");
          return null;
        }

        String defaultCaseName = "default:";
        // Points at the template's default label in the file. With the switch inserted at 249 and
        // "default:" at index 30 of the template, the result is 279. The fixed four-space
        // indentation replaces the one measured from the tree.
        insertIndex = insertIndex + switchCode.indexOf("default:");
        indentation = "    ";
      } else {
        // The switch is there, but the default case is missing
        // hopefully, we can just insert it before the closing brace

        if (insertDefaultHandleSwitch(visitor.getSwitchClosingBracePosition(),
                                      indentation
            ) == ISourceGenerator.Result.Success) {
          
          // The default case goes right at the former closing brace position,
          // after the indentation
          insertIndex = visitor.getSwitchClosingBracePosition() +
              visitor.getIndentationFromSwitch().length();
        } else {
          // insertIndex stays INSERT_POSITION_NOT_FOUND, yet the parameters are still returned
          // rather than null.
          logger.warning("Could not insert default case into the message " +
                         "handling switch instruction.");
        }
      }

    } else {
      // The tree already has a default case, so nothing is edited.
      insertIndex = visitor.getDefaultHandleSwitchPosition();
    }
    
    return new MessageHandlerInsertParameters(insertIndex, lastCaseId,
                                              indentation, messageParamName);
  }

  /**
   * Immutable result of getMessageHandlerInsertParameters. insertIndex may be
   * INSERT_POSITION_NOT_FOUND, and lastCaseId is whatever the switch finder reported before any
   * insertion.
   */
  protected class MessageHandlerInsertParameters {
    private final int insertIndex;
    private final int lastCaseId;
    private final String indentationString;
    private final String messageParamName;
    
    public int getInsertIndex() {
      return insertIndex;
    }

    public int getLastCaseId() {
      return lastCaseId;
    }

    public String getIndentationString() {
      return indentationString;
    }

    public MessageHandlerInsertParameters(int insertIndex, int lastCaseId,
                                          String indentationString,
                                          String messageParamName) {
      this.insertIndex = insertIndex;
      this.lastCaseId = lastCaseId;
      this.indentationString = indentationString;
      this.messageParamName = messageParamName;
    }
    
    public String getMessageParamName() {
      return messageParamName;
    }
    
    public String toString() {
      return "Insert index: " + insertIndex + ", " +
             "Last case Id: " + lastCaseId + ", " +
             "Indentation string: '" + indentationString + "'" + ", " +
             "Message parameter name: " + messageParamName;
    }
  }

  /**
   * Helper code to debug parse trees: logs the given node and all of its
   * descendants.
   */
  static void logChildren(IASTNode node) {
    // Walks the tree depth-first, logging each node before its children.
    if (node == null) {
      return;
    }
    logger.finest("Child (" + node.getClass() + "): " + node.getRawSignature());
    IASTNode[] children = node.getChildren();
    if (children == null) {
      return;
    }
  
    for (IASTNode child : children) {
      logChildren(child);
    }
  }
  

  /**
   * Inserts the indentation, two more spaces, "default: {", a newline, "}", a newline and the
   * indentation again, at the brace's offset. This pushes the brace onto a new indented line. The
   * result is that of the reparse, so later offsets come from the edited file.
   */
  private ISourceGenerator.Result insertDefaultHandleSwitch(int insertPosition,
                                                            String indentation) {
    boolean insertResult = insertTextIntoFile(
        cppFilePath, insertPosition,
        indentation + "  " + "default: {\n" + "}" + "\n" + indentation);
    if (!insertResult) {
      return ISourceGenerator.Result.prepareResultWithDescription(
          ISourceGenerator.Result.InsertIntoSourceCodeFileFailed,
          "default: {\n}");
    }
    
    return parseNativeCode();
 }

  /**
   * FunctionParameter does not override equals or hashCode, so the HashSet keeps every parameter
   * even when two look identical.
   */
  private static class FunctionParameter {
    public final String type;
    public final String name;
    public FunctionParameter(String type, String name) {
      this.type = type;
      this.name = name;
    }
  }
  
  /**
   * Takes the first declarator child of the declaration as the function declarator and builds one
   * FunctionParameter per parameter declaration under it. Returns null when that declarator or any
   * parameter name is missing, and an empty set when the declarator has no children.
   */
  protected static Set<FunctionParameter> getFunctionParameters(
      IASTDeclaration functionDeclaration) {
    IASTDeclarator functionDeclarator = null;
    for (IASTNode child : functionDeclaration.getChildren()) {
      if (child instanceof IASTDeclarator) {
        functionDeclarator = (IASTDeclarator)child;
        break;
      }
    }
    if (functionDeclarator == null) {
      logger.warning("Could not get the function declarator for function " +
                     functionDeclaration.getRawSignature());
      return null;
    }
    Set<FunctionParameter> functionParams = new HashSet<FunctionParameter>();
    if (functionDeclarator.getChildren() == null) {
      return functionParams;
    }
    for (IASTNode child : functionDeclarator.getChildren()) {
      logger.finest("Checking child " + child.getClass());
      if (child instanceof IASTParameterDeclaration) {
        IASTParameterDeclaration param = (IASTParameterDeclaration)child;
        IASTNode[] paramChildren = param.getChildren();
        String lastName = null;
        for (IASTNode paramChild : paramChildren) {
          logger.finest("Checking child (" + paramChild.getClass() +
                        ") of the parameter declaration: " +
                        paramChild.getRawSignature());
          if (paramChild instanceof IASTDeclarator) {
            // If a parameter has more than one declarator child, the last one names it.
            lastName = ((IASTDeclarator)paramChild).getName().toString().trim();
          }
        } // End of iterating over parameter children

        if (lastName == null) {
          logger.warning("Could not find the parameter name.");
          return null;
        }
        logger.finest("Last name: " + lastName);
        String paramStr = param.getRawSignature().trim();
        logger.finest("paramStr: " + paramStr);
        // The type is the raw text before the last occurrence of the name. For example, "const
        // pp::Var& var_message" gives the type "const pp::Var&" and the name "var_message".
        String typeStr = paramStr.substring(0, paramStr.lastIndexOf(lastName)).trim();
        logger.finest("Type: " + typeStr + ", name: " + lastName);
        functionParams.add(new FunctionParameter(typeStr, lastName));
      } // End of working on parameter declaration child
    } // End of iterating over declarator children
    
    return functionParams;
  }

  /**
   * Returns the name of the first parameter whose type text contains paramType. Iteration follows
   * HashSet order, so when several types match, which name comes back is not fixed. Returns null
   * when there are no parameters or no match.
   */
  protected static String getParamName(IASTDeclaration functionDeclaration,
                                     String paramType) {

    Set<FunctionParameter> params = getFunctionParameters(functionDeclaration);
    if (params == null) {
      logger.warning("Could not get parameters of function " +
                     functionDeclaration.getRawSignature());
      return null;
    }
    
    for (FunctionParameter param : params) {
      logger.finest("Checking function parameter: " + "type: " +
                    param.type + ", name: " + param.name);
      if (param.type.contains(paramType)) {
        logger.finer("Found parameter: type: " + paramType + ", name: " + param.name);
        return param.name;
      }
    }
    
    logger.warning("Parameter of type " + paramType +
                   " not found in function " + functionDeclaration.getRawSignature());
    return null;
  }

  /**
   * Constant: buffer, used for naming the buffer field in data struct types.
   */
  protected static final String bufferNameParam = "buffer";

  /**
   * Constant: length, used for naming the length field in data struct types,
   * and accordingly, it's native code counterpart.
   */
  protected static final String bufferLengthParam = "length";

  /**
   * pattern is used with String.replaceAll, so it is a regular expression, and "$" or "\\" in
   * replaceString have special meaning.
   */
  protected static class ReplacePair {
    public final String pattern;
    public final String replaceString;
    public ReplacePair(String pattern, String replaceString) {
      this.pattern = pattern;
      this.replaceString = replaceString;
    }
  }
  
  /**
   * Applies the pairs one after another, each to the output of the previous, in the set's
   * iteration order. Pairs with a null or empty side, or identical sides, are skipped. Example:
   * pattern "message_data" with "msg" turns "f(message_data)" into "f(msg)". Null arguments give
   * null, and empty text comes back unchanged.
   */
  protected static String replaceAllInString(Set<ReplacePair> replacePairs,
                                           String text) {
    if (replacePairs == null || text == null) {
      logger.warning("Invalid null parameters.");
      return null;
    }
    
    if (text.isEmpty()) {
      logger.info("Empty string passed, doing nothing.");
      return text;
    }
    
    String returnValue = text;
    
    for (ReplacePair replacePair : replacePairs) {
      if (replacePair.pattern == null || replacePair.replaceString == null ||
          replacePair.pattern.isEmpty() || replacePair.replaceString.isEmpty()) {
        continue;
      }
      if (replacePair.pattern.equals(replacePair.replaceString)) {
        continue;
      }
      returnValue = returnValue.replaceAll(replacePair.pattern, replacePair.replaceString);
    }
    
    return returnValue;
  }
  
  /**
   * Appends an anonymous struct field named after the data item, holding "unsigned char* buffer;"
   * and "uint32_t length;" indented four spaces inside a two-space block. It ends with "} name;",
   * plus " // " and the description when one is set, then a newline.
   */
  protected static void bufferStructDeclaration(StringBuilder retVal,
                                                MessageData param) {
    logger.finest("Adding string type param for: " + param.getName());
    retVal.append("  ");
    retVal.append("struct {\n");
    retVal.append("  ");
    retVal.append("  ");
    retVal.append("unsigned char* ").append(bufferNameParam).append(";\n");
    retVal.append("  ");
    retVal.append("  ");
    retVal.append("uint32_t ").append(bufferLengthParam).append(";\n");
    retVal.append("  ");
    retVal.append("} ").append(param.getName()).append(";");
    if (!param.getDescription().isEmpty()) {
      retVal.append(" // ").append(param.getDescription());
    }
    retVal.append('\n');
  }
  
  /**
   * Builds a documented "struct <message>_Data { ... };" block for a message with parameters, or
   * returns "" for one without. Each data item gets a fresh visitor from the factory, and all
   * visitors append their fields to the same builder between the braces.
   */
  protected static String messageDataNativeCode(Message message,
                                                IMessageDataVisitorFactory factory) {
    StringBuilder retVal = new StringBuilder();
    if (message.hasParameters()) {
      retVal.append("\n/**\n");
      retVal.append(" * Struct holding data for the '").append(message.getName()).
             append("' message.\n");
      retVal.append(" */\n");
      retVal.append("struct ").append(composeDataName("Data", message)).append(" {\n");
      
      for (MessageData param : message.getData()) {
        IMessageDataVisitor visitor = factory.getStructMessageDataVisitor(retVal);
        param.accept(visitor);
      }
      
      retVal.append("};\n\n");
    }
    return retVal.toString();
  }
  
}
