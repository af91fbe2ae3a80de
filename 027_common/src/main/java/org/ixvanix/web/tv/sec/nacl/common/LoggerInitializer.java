/*
 * Sets up the java.util.logging logger named by LOGGER_NAME with a fixed one-line format, either
 * with a console handler at WARNING or with a file handler at a level the caller chooses. The
 * format is stored as a system property before each SimpleFormatter is created. The static fields
 * make the console setup happen once, while every file call adds a handler.
 */
package org.ixvanix.web.tv.sec.nacl.common;

import java.io.IOException;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LoggerInitializer {

	/**
	 * Argument 1 is the timestamp, printed as ISO date, time, milliseconds and zone offset; 2 is
	 * the source, 4 the level and 5 the message.
	 */
	private static final String LOG_FORMAT = "%1$tFT%1$tT.%1$tL%1$tz (%4$s) %2$s(): %5$s %n";
	private static final String LOGGER_NAME = "org.ixvanix.web.tv.sec.nacl";
	private static ConsoleHandler consoleHandler;
	private static Logger logger;
	private static FileHandler fileHandler;

	/**
	 * Initializes console logger handler.
	 */
	public static void initialize() {
		
		// consoleHandler doubles as the guard, so repeat calls do not add a second console
		// handler.
		if (consoleHandler == null) {
	     System.setProperty("java.util.logging.SimpleFormatter.format", LOG_FORMAT);
	     SimpleFormatter sf = new SimpleFormatter();
	     consoleHandler = new ConsoleHandler();
	     consoleHandler.setLevel(Level.WARNING);
	     consoleHandler.setFormatter(sf);
	     logger = Logger.getLogger(LOGGER_NAME);
	     logger.addHandler(consoleHandler);
	     logger.setLevel(Level.WARNING);
		}
		
		
	}
	
	/**
	 * Provides initialization of logger.
	 * 
	 * @param logFilePath - Where to put logs
	 * @param logLevel	- Log level
	 * @throws SecurityException
	 * @throws IOException
	 */
	public static void initialize(String logFilePath, Level logLevel) throws SecurityException, IOException {
		
		System.out.println("Entered with logFilePath: " + logFilePath 
							+ ", logLevel: " + logLevel);
		
		System.setProperty("java.util.logging.SimpleFormatter.format", LOG_FORMAT);
		SimpleFormatter sf = new SimpleFormatter();
		
		if (fileHandler == null) {
			
			fileHandler = new FileHandler(logFilePath);
			fileHandler.setLevel(logLevel);
			fileHandler.setFormatter(sf);
			logger = Logger.getLogger(LOGGER_NAME);
			logger.addHandler(fileHandler);
			logger.setLevel(logLevel);
			
		} else {
			
			FileHandler currentFileHandler = new FileHandler(logFilePath);
			currentFileHandler.setLevel(logLevel);
			currentFileHandler.setFormatter(sf);
			Logger.getLogger(LOGGER_NAME).addHandler(currentFileHandler);
			Logger.getLogger(LOGGER_NAME).setLevel(logLevel);
			
		}
		
	}
	
}
