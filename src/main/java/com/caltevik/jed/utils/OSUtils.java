package com.caltevik.jed.utils;

import java.io.File;

/**
 * Static access to what depends on the operating system, through the instance given by setOs.
 */
public class OSUtils {

	private static AndroidOSDependent os;

	public static void setOs(AndroidOSDependent osDependent) {
		os = osDependent;
	}

	public static boolean isTest() {
		return os.isTest();
	}

	/**
	 * True when the storage the dictionaries are installed on can be used.
	 */
	public static boolean isValid() {
		return os.isValid();
	}

	public static File getDataFolder() {
		return os.getDataFolder();
	}

	/**
	 * Free space of the data folder, in KB.
	 */
	public static long getFreeSize() {
		return os.getFreeSize();
	}

	public static String getString(int id) {
		return ContextHolder.getContext().getString(id);
	}

	public static void debug(String message) {
		AndroidOSDependent.log(android.util.Log.DEBUG, null, message, null);
	}

	public static void log(String message) {
		log(null, message);
	}

	public static void log(String tag, String message) {
		AndroidOSDependent.log(android.util.Log.INFO, tag, message, null);
	}

	public static void error(Throwable e, String message) {
		AndroidOSDependent.log(android.util.Log.ERROR, null, message, e);
	}
}
