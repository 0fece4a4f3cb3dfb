package com.caltevik.jed.view.anim;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Provides the slide animations.
 * 
 */
public class AnimationFactory {
    /** The duration. */
    public static final int duration = 500;

    /** The in from right animation. */
    private static Animation inFromRightAnimation;

    /** The out to left animation. */
    private static Animation outToLeftAnimation;

    /** The in from left animation. */
    private static Animation inFromLeftAnimation;

    /** The out to right animation. */
    private static Animation outToRightAnimation;
    
    static {
        // Offsets are fractions of the parent's width: +1.0 starts one full width to the right.
        // Only horizontal movement is used.
        inFromRightAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRightAnimation.setDuration(duration);
        // Each animation waits duration/5 = 100 ms, then runs 500 ms, ending 600 ms after start.
        inFromRightAnimation.setStartOffset(duration/5);
        
        // Moves from its place to one parent width to the left.
        outToLeftAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outToLeftAnimation.setDuration(duration);
        outToLeftAnimation.setStartOffset(duration/5);

        // Mirror of inFromRightAnimation, entering from one parent width to the left.
        inFromLeftAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromLeftAnimation.setDuration(duration);
        inFromLeftAnimation.setStartOffset(duration/5);

        outToRightAnimation = new TranslateAnimation(
            Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outToRightAnimation.setDuration(duration);
        outToRightAnimation.setStartOffset(duration/5);
    }

	/**
	 * Returns the animation associated when an element enter from the right.
	 * 
	 * @return inFromRightAnimation
	 */
	public static Animation inFromRightAnimation() {
		// These are shared single instances, so changing one returned animation changes it for
		// every caller.
		return inFromRightAnimation;
	}

	/**
	 * Returns the animation associated when an element exit to the left.
	 * 
	 * @return outToLeftAnimation
	 */
	public static Animation outToLeftAnimation() {
		return outToLeftAnimation;
	}

	/**
	 * Returns the animation associated when an element enter from the left.
	 * 
	 * @return inFromLeftAnimation
	 */
	public static Animation inFromLeftAnimation() {

		return inFromLeftAnimation;
	}

	/**
	 * Returns the animation associated when an element exit to the right.
	 * 
	 * @return outToRightAnimation
	 */
	public static Animation outToRightAnimation() {
		return outToRightAnimation;
	}
}
