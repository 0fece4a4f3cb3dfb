package com.caltevik.jed;

import android.app.Activity;
import android.os.Looper;

import com.caltevik.jed.service.JedService;
import com.caltevik.jed.utils.OptionsManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Prepares the host as the start does, and gives each test a new JedService over its storage.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JedTestCase {

    protected InstallService installService;

    @Before
    public void setUpJed() throws Exception {
        Constructor<JedService> c = JedService.class.getDeclaredConstructor();
        c.setAccessible(true);
        Field instance = JedService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        installService = Host.prepare();
        instance.set(null, c.newInstance());
    }

    protected void deliverStartedServices() {
        Host.deliverStartedServices(installService);
    }

    /** Installs a package through the app's service; a dictionary is made the current one. */
    protected static void install(String name) throws Exception {
        JedService.get().getVersionInfo(name);
        JedService.get().install(name, null);
        if (JedService.get().setVersion(name)) {
            OptionsManager.setVersion(name);
        }
    }

    /** The launcher, started and shown with the dictionary installed. */
    protected static MenuActivity startMenu() throws Exception {
        install("eng-1.0");
        return Robolectric.buildActivity(MenuActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Runs the main looper until the condition holds, for at most 20 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** The activity that the given one started last, brought to the front. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Activity next = Host.startNext(from);
        if (!type.isInstance(next)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + next);
        }
        return (T) next;
    }
}
