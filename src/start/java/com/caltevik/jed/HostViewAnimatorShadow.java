package com.caltevik.jed;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadow switches a ViewAnimator's children without their in and out
 * animations, so their listeners never hear the end; this one lets Android's code run.
 */
@Implements(ViewAnimator.class)
public class HostViewAnimatorShadow extends ShadowViewGroup {
}
