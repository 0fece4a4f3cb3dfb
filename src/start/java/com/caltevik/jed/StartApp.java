/*
 * A JUnit test, run by Robolectric with native graphics, that boots the app and records its first
 * screen. Host.prepare starts the site servers and binds the install service. MenuActivity is then
 * built through setup and given focus. If it opened another activity at once, that one becomes the
 * screen examined. The main looper is then idled for about a second before the view tree is
 * printed and drawn. Nothing is asserted, so the test fails only if a step throws.
 */
package com.caltevik.jed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as Android does: the application, then the launcher activity
 * and whatever it opens, with the site stand-ins running. Prints what the screen shows and saves
 * a picture of it in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.prepare();
        Activity activity = Robolectric.buildActivity(MenuActivity.class).setup().windowFocusChanged(true).get();
        // Only one activity opened by the menu is followed, one level deep; if it opened none, the
        // menu itself is examined.
        Activity opened = Host.startNext(activity);
        if (opened != null) {
            activity = opened;
        }
        // Fifty rounds of idling with 20 ms sleeps let background threads post their results,
        // which the next idle then runs; a single idle would not wait for them.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(root, "  ");
        save(root, new File("target/start.png"));
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text prints nothing, and every line shares one indent, so the output is flat
        // rather than nested.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }

    private static void save(View root, File file) throws Exception {
        int width = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels;
        int height = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // Measured and laid out at exactly the display size, so draw paints a full-screen bitmap
        // whatever the earlier layout was.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder has to exist already, because FileOutputStream does not create it.
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality value of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}
