package org.ixvanix.web.tv.sec.nacl.mtgenerator;

import java.io.IOException;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.ixvanix.web.tv.sec.nacl.common.LoggerInitializer;

/**
 * Default implementation of the {@link ISourceGenerator} interface.
 */
public class SourceGenerator implements ISourceGenerator {
	/**
	 * The logger is static, so each constructor call replaces it for every instance.
	 */
	private static Logger logger;

	/**
	 * A constructor of the SourceGenerator that also initializes the file
	 * logger.
	 * 
	 * @param logFilePath
	 *            Log file path mask.
	 * @param logLevel
	 *            Lowest applied log level.
	 * @see Logger
	 */
	public SourceGenerator(String logFilePath, Level logLevel) {
		// If logger setup fails, the error goes to stderr and construction still completes.
		try {
			LoggerInitializer.initialize(logFilePath, logLevel);
			logger = Logger.getLogger(SourceGenerator.class.getPackage()
					.getName());
		} catch (SecurityException e) {
			System.err.println("Could not initialize the file logger.");
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("Could not initialize the file logger.");
			e.printStackTrace();
		}
		logger = Logger.getLogger(SourceGenerator.class.getPackage().getName());
	}

	/**
	 * A public constructor of the SourceGenerator. It does not initialize the
	 * file logger, therefore the
	 * {@link #addMessages(String, String, ISourceGenerator.NativeLanguage, String, Collection, IProgressMonitor)}
	 * method does not produce log files. Use
	 * {@link #SourceGenerator(String, Level)} if you want to monitor the
	 * generate procedure.
	 */
	public SourceGenerator() {
		logger = Logger.getLogger(SourceGenerator.class.getPackage().getName());
	}

	@Override
	public ISourceGenerator.Result addMessages(String jsFilePath,
			String cppFilePath, ISourceGenerator.NativeLanguage nativeLanguage,
			String naClModuleName, Collection<Message> messages,
			IProgressMonitor progressMonitor) {
		return addMessagesSearchingIncludes(jsFilePath, cppFilePath, new String[0], nativeLanguage,
				naClModuleName, messages, progressMonitor);
	}

	/**
	 * Same as
	 * {@link #addMessages(String, String, ISourceGenerator.NativeLanguage, String, Collection, IProgressMonitor)},
	 * with the language given as the project's
	 * {@link org.ixvanix.web.tv.sec.nacl.common.NativeLanguage}.
	 * 
	 * @param includeSearchPaths
	 *            Folders searched for the headers the native file includes
	 *            (besides the native file's folder), e.g. the folder of the
	 *            header declaring the pp::Instance class.
	 */
	public ISourceGenerator.Result addMessages(String jsFilePath,
			String cppFilePath, String[] includeSearchPaths,
			org.ixvanix.web.tv.sec.nacl.common.NativeLanguage nativeLanguage,
			String naClModuleName,
			Collection<Message> messages, IProgressMonitor progressMonitor) {
		return addMessagesSearchingIncludes(jsFilePath, cppFilePath, includeSearchPaths,
				ISourceGenerator.NativeLanguage.valueOf(nativeLanguage.name()),
				naClModuleName, messages, progressMonitor);
	}

	private ISourceGenerator.Result addMessagesSearchingIncludes(String jsFilePath,
			String cppFilePath, String[] includeSearchPaths,
			ISourceGenerator.NativeLanguage nativeLanguage,
			String naClModuleName, Collection<Message> messages,
			IProgressMonitor progressMonitor) {
		// The monitor is optional. Every exit path below calls done() on it when one is given.
		if (progressMonitor != null) {
			progressMonitor.beginTask("Add messages", 100);
		}

		logger.finest("Entered");
		logger.finest(new StringBuilder("Native language: ").append(
				nativeLanguage).toString());

		// This check runs before the visitor is built, so an empty module name stops generation
		// early.
		if (naClModuleName == null || naClModuleName.isEmpty()) {
			logger.warning("Empty or uninitialized NaCl module name");
			if (progressMonitor != null) {
				progressMonitor.done();
			}
			return Result.BadNaClModuleName;
		}

		logger.finest(new StringBuilder("NaCl module name: ")
				.append(naClModuleName).toString());

		SourceCodeGenerateVisitor generateVisitor = new SourceCodeGenerateVisitor(
				naClModuleName, jsFilePath, cppFilePath, includeSearchPaths, nativeLanguage);

		// If messages is empty, or the run is cancelled before the first message, this keeps the
		// Success from initialize() and returns it.
		Result result = Result.Failure;
		if ((result = generateVisitor.initialize()) != Result.Success) {
			if (progressMonitor != null) {
				progressMonitor.done();
			}
			return result;
		}

		int counter = 0;
		int counterStep = 0;
		// This guards the division by zero. For example, 3 messages give a step of 33 each, and
		// more than 100 messages give a step of 0.
		if (!messages.isEmpty()) {
			counterStep = 100 / messages.size();
		}

		for (Message message : messages) {
			try {
				if (progressMonitor != null && progressMonitor.isCanceled()) {
					break;
				}

				logger.finest(new StringBuilder(
						"About to accept the generate visitor in ").append(message).toString());

				// The first result that is not Success ends the run, and later messages are not
				// visited.
				result = message.accept(generateVisitor);
				counter += counterStep;
				if (progressMonitor != null) {
					progressMonitor.worked(counterStep);
				}
			} catch (SourceCodeGenerateVisitor.NotInitializedException e) {
				if (progressMonitor != null) {
					progressMonitor.done();
				}
				return Result.VisitorNotInitialized;
			}
			if (result != Result.Success) {
				if (progressMonitor != null) {
					progressMonitor.done();
				}
				return result;
			}
		}

		if (progressMonitor != null) {
			progressMonitor.done();
		}

		return result;
	}

}
