/*
 * Android calls applyTransformation on each frame, with interpolatedTime going from 0 to 1. The
 * camera is created in initialize, which the view system runs before the animation starts, so a
 * frame needs it first. Each frame interpolates the angle linearly, negates it when not forward,
 * moves the view along Z, rotates it about Y and then shifts the pivot to the centre. The setters
 * let one instance be reused with new angles, centre and direction.
 */
package com.caltevik.jed.view.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about its vertical axis through the centre, from one angle to another, moving it
 * back by depthZ. With reverse the depth goes from 0 to depthZ, otherwise from depthZ to 0;
 * backwards (forward false) the angle is mirrored.
 */
public class Rotate3dAnimation extends Animation {

    private float fromDegrees;
    private float toDegrees;
    private float centerX;
    private float centerY;
    /**
     * depthZ is final, and it is the only parameter without a setter.
     */
    private final float depthZ;
    private boolean reverse;
    private boolean forward;
    private Camera camera;

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY,
            float depthZ, boolean reverse, boolean forward) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depthZ = depthZ;
        this.reverse = reverse;
        this.forward = forward;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // From 0 to 90 at time 0.5 gives 45, or -45 when forward is false.
        float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
        if (!forward) {
            degrees = -degrees;
        }
        final Matrix matrix = t.getMatrix();
        // save and restore keep each frame's translate and rotate from piling onto the camera's
        // state.
        camera.save();
        if (reverse) {
            // With depthZ 300 at time 0.25, reverse gives 75 and the other branch gives 225:
            // reverse moves the view away, and the other branch brings it forward.
            camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
        } else {
            camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
        }
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // The camera turns about the origin; moving the centre to the origin first and back
        // afterwards turns the view about (centerX, centerY).
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    public void setFromDegrees(float fromDegrees) {
        this.fromDegrees = fromDegrees;
    }

    public void setToDegrees(float toDegrees) {
        this.toDegrees = toDegrees;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setForward(boolean forward) {
        this.forward = forward;
    }
}
