package org.ixvanix.web.tv.sec.wasm.common;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggerInitializer {

	/**
	 * Uses SimpleFormatter arguments 1 time, 2 source, 4 level and 5 message; 3 logger name and 6
	 * thrown are left out.
	 */
	private static final String LOG_FORMAT = "%1$tFT%1$tT.%1$tL%1$tz (%4$s) %2$s(): %5$s %n";
	public static final String LOGGER_NAME = "org.ixvanix.web.tv.sec.wasm";

	private static FileHandler fileHandler;
	private static Logger logger;


	/**
	 * Perform initial initialization of logger
	 */
	public static void initialize() {
		System.setProperty("java.util.logging.SimpleFormatter.format", LOG_FORMAT);

		logger = Logger.getLogger(LOGGER_NAME);
		// WARNING drops info, fine and finer messages until the file-based initialize sets another
		// level.
		logger.setLevel(Level.WARNING);
	}

	/**
	 * Extra initialization of the logger with a file handler
	 * @param logFilePath path to file to which log messages should be entered
	 * @param logLevel level of message to be logged - values of Level parameters SEVERE > WARNING > INFO ...
	 * @throws SecurityException
	 * @throws IOException
	 */
	public static void initialize(String logFilePath, Level logLevel) throws SecurityException, IOException {
		System.out.println("Entered with logFilePath: " + logFilePath + ", logLevel: " + logLevel);

		// Set before the SimpleFormatter below is created, so that formatter uses LOG_FORMAT.
		System.setProperty("java.util.logging.SimpleFormatter.format", LOG_FORMAT);
        SimpleFormatter sf = new SimpleFormatter();

		if(fileHandler == null) {
			fileHandler = new FileHandler(logFilePath);
			fileHandler.setLevel(logLevel);
			fileHandler.setFormatter(sf);

			logger = Logger.getLogger(LOGGER_NAME);
			logger.addHandler(fileHandler);

			logger.setLevel(logLevel);
		}
		else {
			// A repeat call adds another handler without removing the earlier one, so messages
			// reach every file opened so far; the logger level becomes the newest value.
			final FileHandler newFileHandler = new FileHandler(logFilePath);
			newFileHandler.setLevel(logLevel);
			newFileHandler.setFormatter(sf);

			Logger.getLogger(LOGGER_NAME).addHandler(newFileHandler);
			Logger.getLogger(LOGGER_NAME).setLevel(logLevel);
		}
	}
}
