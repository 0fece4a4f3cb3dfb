package com.caltevik.jed;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's activities don't record startActivityIfNeeded, which Android runs like
 * startActivityForResult when no instance of the activity is on top; this makes the host do so.
 */
@Implements(Activity.class)
public class HostActivityShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
