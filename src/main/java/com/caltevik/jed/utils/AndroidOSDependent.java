/*
 * Answers OSUtils' platform questions from the app's ApplicationInfo and the external storage
 * state, and writes log lines through android.util.Log.
 */
package com.caltevik.jed.utils;

import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Android side of OSUtils: the external storage holds the data, and a debuggable build is a test
 * device.
 */
public class AndroidOSDependent {

	private static final String TAG = "JED";

	private final ApplicationInfo info;

	public AndroidOSDependent(ApplicationInfo info) {
		this.info = info;
	}

	public boolean isTest() {
		// A null info counts as not a test build.
		return info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public boolean isValid() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public File getDataFolder() {
		return Environment.getExternalStorageDirectory();
	}

	public long getFreeSize() {
		// getUsableSpace gives bytes, so 2,097,152 bytes become 2048 KB.
		return getDataFolder().getUsableSpace() / 1024;
	}

	static void log(int priority, String tag, String message, Throwable e) {
		// A null message logs as empty text, and a throwable's stack trace follows on a new line;
		// a null tag falls back to "JED".
		String text = message == null ? "" : message;
		if (e != null) {
			text = text + "\n" + Log.getStackTraceString(e);
		}
		Log.println(priority, tag == null ? TAG : tag, text);
	}
}
