/*
 * Runs the second half of a flip between two views. It listens to an earlier animation, and when
 * that ends it posts SwapViews to the container. SwapViews starts a Rotate3dAnimation from 90 to
 * 180 degrees when forward, or from 90 to 0 when not, then hides one view and shows and focuses
 * the other. The listener passed in is attached to that second rotation.
 */
package com.caltevik.jed.view.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

public class DisplayNextView implements Animation.AnimationListener
{
    boolean forward;
    View mContainer;
    View view1;
    View view2;
    Animation.AnimationListener listen;
    SwapViews swap;
    public DisplayNextView(boolean forward,View mContainer,View view1,View view2,Animation.AnimationListener listen)
    {
        this.forward=forward;
        this.mContainer=mContainer;
        this.view1=view1;
        this.view2=view2;
        this.listen=listen;
        // SwapViews is built here, so the centre comes from the container's size at construction;
        // if the container has no size yet, the centre is 0, 0.
        this.swap=new SwapViews();

    }

    public void onAnimationEnd(Animation animation) {
    	
        // Posting runs the swap on a later pass of the container's message queue, not inside the
        // end callback.
        mContainer.post(swap);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
    class SwapViews implements Runnable {
        Rotate3dAnimation rotation;
        public SwapViews()
        {
            // Center of the container
            float centerX = mContainer.getWidth() / 2.0f;
            float centerY = mContainer.getHeight() / 2.0f;
            // Create the second half of the 3D rotation
            if(forward)
                rotation =
                    new Rotate3dAnimation(90.0f, 180.0f, centerX, centerY, 310.0f, false,forward);
            else
                rotation =
                    new Rotate3dAnimation(90.0f, 0.0f, centerX, centerY, 310.0f, false,forward);
            // set duration
            rotation.setDuration(AnimationFactory.duration);
            // set interpolater
            rotation.setInterpolator(new DecelerateInterpolator());
            // set listener
            rotation.setAnimationListener(listen);
        }
        public void run()
        {
            // The rotation starts first and the views then swap, so the newly visible view is the
            // one shown turning through the second half.
            mContainer.startAnimation(rotation);
            if(forward)
            {
                // set visibility
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.VISIBLE);
                // give the focus
                view2.requestFocus();
            }
            else
            {
                // set visibility
                view2.setVisibility(View.GONE);
                view1.setVisibility(View.VISIBLE);
                // give the focus
                view1.requestFocus();
            }
        }
    }
}
