/*
 * An EditText that draws a frame-animated progress indicator while running, or else a delete icon
 * at its right edge when it holds text, and clears its text on a touch within 40 pixels of the
 * right side. setRunning switches between the two drawings, and onSizeChanged recomputes the icon
 * bounds through getRect. update rewrites the input type while underUpdate is set. Listeners added
 * through addTextChangedListener are wrapped so they skip text callbacks fired during that window.
 */
package com.caltevik.jed.view.elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.caltevik.jed.R;
import com.caltevik.jed.utils.OptionsManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProgressText extends EditText {
    private int baseInputType;
    private boolean isRunning = false;
    private AnimationDrawable progressAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.progress_animation);
    private Drawable eraseDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
    private boolean init = false;
    private AtomicBoolean underUpdate = new AtomicBoolean();

    public ProgressText(Context context, AttributeSet set, int defStyle) {
        super(context, set, defStyle);
        init();
    }

    public ProgressText(Context context, AttributeSet set) {
        super(context, set);
        init();
    }

    public ProgressText(Context context) {
        super(context);
        init();
    }

    public synchronized void update() {
        underUpdate.set(true);
        // The auto-complete flag is added only when OptionsManager.isAutoCompleting() returns
        // false.
        boolean checked = !OptionsManager.isAutoCompleting();
        if (checked) {
            setInputType(baseInputType | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        } else {
            setInputType(baseInputType);
        }
        underUpdate.set(false);
    }

    /**
     * Adds a watcher that does not watch for actions internally
     * done on this element.
     */
    @Override
    public void addTextChangedListener(final TextWatcher watcher) {
        super.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!underUpdate.get()) {
                    watcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!underUpdate.get()) {
                    watcher.afterTextChanged(s);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!underUpdate.get()) {
                    watcher.onTextChanged(s, start, before, count);
                }
            }
        });
    }

    private synchronized void init() {
        if (!init) {
            // The input type is captured once, so update can add or drop the auto-complete flag
            // without losing the other flags set by XML or defaults.
            baseInputType = getInputType();
            setOnTouchListener(new OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    // margin from right side
                    boolean validX = x > getWidth() - 40;
                    // A touch in the right 40 pixels clears the text and consumes the event; on an
                    // empty field it is not consumed, so normal click handling goes on.
                    if (validX) {
                        boolean isErased = "".equals(getText().toString());
                        if (! isErased) {
                            setText("");
                        } else {
                            // pass event as click if no other event has to be fired
                            validX = false;
                        }
                    }
                    return validX;
                }
            });
            this.init = true;
        }
    }

    public void initAnim() {
        progressAnimation.setBounds(getRect());
        eraseDrawable.setBounds(getRect());
    }
    
    private Rect getRect() {
        int w = getWidth();
        int h = getHeight();
        // For example, width 300 and height 50 give m 24, nm 12 and xc 279, so the rectangle is
        // (267, 12, 291, 36): a 24-pixel square near mid-height, 9 pixels from the right edge.
        int m = h / 2 - 1;
        int nm = m/2;
        int xc = w - (int)(nm * 1.75);
        Rect r = new Rect(xc - nm, m - nm, xc + nm, m + nm);
        return r;
    }

    public void startAnim() {
        // With this view as callback the animation can invalidate and schedule frames on it;
        // stopAnim clears it again, and verifyDrawable accepts any drawable so those requests are
        // honoured.
        progressAnimation.setCallback(this);
        progressAnimation.start(); 
    }
    
    public void stopAnim() {
        progressAnimation.stop();
        progressAnimation.setCallback(null);        
    }

    public void setAnim() {
        if (isRunning) {
            startAnim();
        } else {
            stopAnim();
        }
        invalidateDrawable(progressAnimation);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Progress takes priority; the delete icon is drawn only when not running and the text is
        // non-empty.
        if (isRunning()) {
            progressAnimation.draw(canvas);
        } else if (!"".equals(this.getText().toString())) {
            eraseDrawable.draw(canvas);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bounds depend on width and height, which are 0 before layout, so they are recomputed
        // on every size change.
        initAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        return true;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        super.scheduleDrawable(who, what, when);
    }

    public synchronized void setRunning(boolean run) {
        this.isRunning = run;
        setAnim();
    }
    public boolean isRunning() {
        return this.isRunning;
    }

}
