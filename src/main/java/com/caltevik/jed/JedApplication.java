package com.caltevik.jed;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.AndroidOSDependent;
import com.caltevik.jed.utils.ContextHolder;
import com.caltevik.jed.utils.OSUtils;

import java.lang.reflect.Method;

public class JedApplication extends Application {

	private GoogleAnalyticsTracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();

		ApplicationInfo info = null;

		// getApplicationInfo is looked up by reflection. Any failure leaves info null, and that
		// null is passed to AndroidOSDependent.
		try {
			Method m = JedApplication.class
					.getMethod("getApplicationInfo");
			info = (ApplicationInfo) m.invoke(this);
		} catch (Exception e) {
			// don't do anything
			// we don't really care about
			// application info for the moment
		}

		Context ctx = getApplicationContext();

		ContextHolder.setContext(ctx);

		OSUtils.setOs(new AndroidOSDependent(info));

		// On test devices no tracker is created, so getGoogleAnalyticsTracker returns null.
		if (!OSUtils.isTest()) {
			tracker = GoogleAnalyticsTracker.getInstance();
			// Start the tracker in manual dispatch mode...
			tracker.start("UA-00000000-0", this);
		} else {
			OSUtils.log("This is a test device!");
		}
	}

	public GoogleAnalyticsTracker getGoogleAnalyticsTracker() {
		return tracker;
	}

	@Override
	public void onTerminate() {

		if (tracker != null) {
			// Stop the tracker when it is no longer needed.
			tracker.dispatch();
			tracker.stop();
			tracker = null;
		}

		JedService.get().stop();

		// OSUtils is cleared only after JedService has stopped.
		OSUtils.setOs(null);

		super.onTerminate();
	}
}
