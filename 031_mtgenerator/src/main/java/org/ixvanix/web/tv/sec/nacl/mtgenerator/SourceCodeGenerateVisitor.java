package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.util.logging.Logger;

import org.ixvanix.web.tv.sec.nacl.mtgenerator.INativeCodeGenerator.GenerationResult;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.NativeLanguage;
import org.ixvanix.web.tv.sec.nacl.mtgenerator.ISourceGenerator.Result;

/**
 * Generates both sides of each message: native C or C++ code and JavaScript, linked by the message
 * id the first generator returns.
 */
class SourceCodeGenerateVisitor implements IMessageVisitor {
    private final INativeCodeGenerator nativeCodeGenerator;
    private final JavaScriptCodeGenerator jsCodeGenerator;
    private static Logger logger = Logger.getLogger(SourceCodeGenerateVisitor.class.getPackage().getName());
    private final String naclModuleName;

    public SourceCodeGenerateVisitor(String naclModuleName,
                                     String jsFilePath,
                                     String cppFilePath,
                                     String[] includeSearchPaths,
                                     NativeLanguage nativeLanguage) {
        this.naclModuleName = naclModuleName;
        // The C generator also writes to cppFilePath. An unrecognised language leaves the native
        // generator null, which initialize reports as NativeLanguageNotDefined.
        if (nativeLanguage == NativeLanguage.CPP)
            nativeCodeGenerator = new NativeCodeCppGenerator(cppFilePath);
        else if (nativeLanguage == NativeLanguage.C)
            nativeCodeGenerator = new NativeCodeCGenerator(cppFilePath);
        else {
            logger.warning("Native language of the source code not recognized. Corrupted code?");
            nativeCodeGenerator = null;
        }
        if (nativeCodeGenerator != null)
            ((NativeCodeGeneratorCommon) nativeCodeGenerator).setIncludeSearchPaths(includeSearchPaths);
        jsCodeGenerator = new JavaScriptCodeGenerator(jsFilePath);
    }

    /**
     * Must return Success before any visit. The native generator is initialized first, and if it
     * fails the JavaScript generator is left uninitialized.
     */
    Result initialize() {
        Result result = Result.Failure;
        if (nativeCodeGenerator == null) {
            return Result.prepareResultWithDescription(Result.NativeLanguageNotDefined,
                    "Native language of the source code not recognized. Corrupted code?");
        }
        result = nativeCodeGenerator.initialize();
        if (result != Result.Success)
            return result;
        result = jsCodeGenerator.initialize();
        if (result != Result.Success)
            return result;

        return result;
    }

    public class NotInitializedException extends Exception {
        private static final long serialVersionUID = -4435161607501652862L;

        public NotInitializedException(String msg) {
            super(msg);
        }
    }

    // Accepting JsMessage:
    //   1) ask the native code generator to create the NaCl source code receiving the message  and return the message index
    //   2) ask the JavaScript code generator to create the JavaScript source code to send the message according to the message index
    @Override
    public Result visit(JsMessage message) throws NotInitializedException {
        logger.finest(new StringBuilder("Entered with ").append(message).toString());
        if (!nativeCodeGenerator.isInitialized()) {
            throw new NotInitializedException("The native source code generator was not initialized.");
        }
        // Native code comes first because the JavaScript sender needs its messageId. A failure
        // here returns before any JavaScript is written.
        GenerationResult result = nativeCodeGenerator.generateNaClReceivingMessage(message);
        if (result.operationResult != Result.Success)
            return result.operationResult;
        if (!jsCodeGenerator.isInitialized()) {
            throw new NotInitializedException("The JavaScript generator was not initialized.");
        }
        return jsCodeGenerator.generateJsSendingMessage(message, result.messageId, naclModuleName);
    }

    // Accepting NaCl message:
    //   1) ask the JavaScript code generator to create the JavaScript source code receiving the message  and return the message index
    //   2) ask the native code generator to create the NaCl source code to send the message according to the message index
    @Override
    public Result visit(NaClMessage message) throws NotInitializedException {
        if (!jsCodeGenerator.isInitialized()) {
            throw new NotInitializedException("The JavaScript generator was not initialized.");
        }

        // Mirror order: the JavaScript receiver is generated first, and its messageId is passed to
        // the native sender.
        GenerationResult result = jsCodeGenerator.generateJsReceivingMessage(message);
        if (result.operationResult != Result.Success)
            return result.operationResult;
        if (!nativeCodeGenerator.isInitialized()) {
            throw new NotInitializedException("The native source code generator was not initialized.");
        }

        return nativeCodeGenerator.generateNaClSendingMessage(message, result.messageId);
    }
}
