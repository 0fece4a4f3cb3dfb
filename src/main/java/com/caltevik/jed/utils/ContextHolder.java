package com.caltevik.jed.utils;

import android.content.Context;

/**
 * Keeps the application context for classes that are not given one.
 */
public class ContextHolder {

	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx;
	}

	public static Context getContext() {
		return context;
	}
}
