/*
 * Stand-in for the analytics tracker library, which no package registry serves. It sends
 * nothing anywhere: each page view it is given is written to the log under the tag
 * "GoogleAnalyticsTracker", with the custom variables set at that time.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final Map<Integer, String> customVars = new TreeMap<Integer, String>();

	private String accountId;

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void start(String accountId, Context context) {
		this.accountId = accountId;
	}

	public synchronized void setCustomVar(int index, String name, String value) {
		customVars.put(index, name + "=" + value);
	}

	public synchronized void trackPageView(String page) {
		if (accountId != null) {
			Log.i(TAG, page + " " + customVars.values());
		}
	}

	public synchronized void dispatch() {
	}

	public synchronized void stop() {
		accountId = null;
	}
}
