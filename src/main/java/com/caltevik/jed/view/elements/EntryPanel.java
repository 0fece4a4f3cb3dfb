/*
 * A LinearLayout that takes over horizontal drags and forwards them to one child view inside a
 * ListView. setListId must be called after inflation so the list and the target id are known.
 * onInterceptTouchEvent records the down event and claims the gesture once the x drift passes 20
 * pixels. After that, onTouchEvent forwards the event only when the motion is mostly horizontal
 * and lies over list position 0.
 */
package com.caltevik.jed.view.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A EntryPanel is the thing that detects swipe
 * movements near and redirects it into the view.
 * 
 */
public class EntryPanel extends LinearLayout {

    private int elementId;
    private ListView list;
    private MotionEvent downStart;

    public EntryPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        downStart = null;
    }

    public EntryPanel(Context context) {
        super(context);
        downStart = null;
    }

    public void setListId(int listId, int elementId) {
        list = (ListView)findViewById(listId);
        if (list == null) {
        		throw new IllegalArgumentException();
        }
        this.elementId = elementId;
    }
    

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A copy is kept because the framework recycles the passed event, and later deltas in
			// both touch methods are measured against it.
			downStart = MotionEvent.obtain(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = ev.getX() - downStart.getX();
			if (Math.abs(deltaX) > 20) {
				result = true;
			}
			break;
		}
		return result;
	}
	
	public boolean isWithin(MotionEvent ev) {
		return 0 == list.pointToPosition((int)ev.getX(), (int)ev.getY());
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float deltaX = ev.getX() - downStart.getX();
        float deltaY = ev.getY() - downStart.getY();
        // Horizontal means at least twice as much x as y movement, e.g. dx 30 and dy 10 give 3;
        // with dy 0 the float division yields infinity, which counts as horizontal.
        boolean horizontal = (Math.abs(deltaX / deltaY) > 2);
        boolean result = false;
        if (horizontal && isWithin(ev)) {
            ev = MotionEvent.obtain(ev);
            View target = list.findViewById(elementId);
            target.dispatchTouchEvent(ev);
            list.invalidate();
            result = true;
        }
        return result;
    }

}
