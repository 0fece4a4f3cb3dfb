package com.caltevik.jed;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

import stubs.site.GoogleServer;
import stubs.site.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Robolectric, the app's host here, needs to run it as a device does: the site stand-ins
 * running, the storage card in, the install service bound and given the intents it is started
 * with, and a started activity brought to the front.
 */
public final class Host {

    public static final File SITE = new File(System.getProperty("site.dir", "target/site-data"));

    public static InstallService prepare() throws IOException {
        SiteServer.start(SITE);
        GoogleServer.start(SITE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        InstallService service = Robolectric.setupService(InstallService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, InstallService.class), service.onBind(null));
        return service;
    }

    /** Hands the services started since the last call to the install service. */
    public static void deliverStartedServices(InstallService service) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    /** Brings up the activity that the given one started last, or null when it started none. */
    public static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
    }
}
