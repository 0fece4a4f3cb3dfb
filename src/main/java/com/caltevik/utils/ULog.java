/*
 * Static facade over java.util.logging: each helper logs at its own level through one lazily built
 * "com.caltevik" logger that writes to the console and to a file. init must run before the first
 * log call, because getLogger reads the folder and name only once, when it builds the file
 * handler; without init the file is "null.log" in the working directory.
 */
package com.caltevik.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class ULog {

	/**
	 * FINE is below the INFO level set in getLogger, so these messages are dropped.
	 */
	public static void debug(String message) {
		getLogger().log(Level.FINE, message);
	}

	public static void log(String message) {
		getLogger().log(Level.INFO, message);

	}

	public static void warning(String shortMessage, Exception e) {
		getLogger().log(Level.WARNING, shortMessage, e);

	}

	public static void warning(String message) {
		getLogger().log(Level.WARNING, message);
	}

	public static void error(String errorShort) {
		getLogger().log(Level.SEVERE, errorShort);
	}

	// Interne

	public static Logger logger;
	static File logFolder;

	private static String name;

	public static void init(File logFolder, String name) {
		ULog.logFolder = logFolder;
		ULog.name = name;
	}

	/**
	 * If the folder is missing and cannot be created, the bare file name is used, relative to the
	 * working directory.
	 */
	private static String getLogFile() {
		String fileName = name + ".log";
		if (logFolder != null) {
			boolean result = logFolder.exists();
			if (!result) {
				result = logFolder.mkdirs();
			}
			if (result) {
				fileName = new File(logFolder, fileName).getAbsolutePath();
			}
		}
		return fileName;
	}

	/**
	 * Synchronized so that concurrent first calls build only one logger. If the file handler
	 * fails, output goes to the console alone, and disabling parent handlers avoids a second copy
	 * through the root logger.
	 */
	public synchronized static Logger getLogger() {
		if (logger == null) {
			logger = Logger.getLogger("com.caltevik");
			InternalFormatter format = new InternalFormatter();
			Handler console = new ConsoleHandler();
			try {
				FileHandler handle = new FileHandler(getLogFile());
				handle.setFormatter(format);
				logger.addHandler(handle);
			} catch (Exception e) {
				e.printStackTrace();
			}
			console.setFormatter(format);
			logger.addHandler(console);
			logger.setLevel(Level.INFO);
			logger.setUseParentHandlers(false);
		}
		return logger;
	}

	/**
	 * Writes "[dd-MM-yy HH:mm:ss] [w] message", using the first letter of the lowercased level
	 * name; exceptions attached to a record are not printed.
	 */
	private static class InternalFormatter extends Formatter {
		final SimpleDateFormat format = new SimpleDateFormat(
				"dd-MM-yy HH:mm:ss");

		@Override
		public String format(LogRecord record) {
			return new StringBuilder().append("[")
					.append(format.format(record.getMillis())).append("] [")
					.append(record.getLevel().getName().toLowerCase().charAt(0))
					.append("] ").append(record.getMessage()).append("\n")
					.toString();
		}
	}
}
