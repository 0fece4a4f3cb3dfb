package com.caltevik.jed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that draws a horizontal rule under each text line, plus extra rules.
 */
public class LinedEditText extends EditText {

    private Rect mRect;
    private Paint mPaint;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        // ARGB value: half-transparent blue.
        mPaint.setColor(0x800000FF);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Rect r = mRect;
        Paint paint = mPaint;
        int number = getLineHeight();//height of a line
        int count = getLineCount();//Get Count Lines
        int start = getLineBounds(0, r);//baseline of first line
        int current = start;

        // Draw what is in the text
        for (; current<=getHeight(); current+=number) {
            // Each rule sits one pixel below a baseline, stepping by the line height down to the
            // view height.
            canvas.drawLine(r.left, current+1, r.right, current+1, paint);
            count--;
        }

        // Draw the lines that aren't on the text, just for aesthetic purpose
        for (int i=0; i<count; i++) {
            canvas.drawLine(r.left, current+1, r.right, current+1, paint);
            current += number;
        }

        // The text is drawn last, so it paints over the rules.
        super.onDraw(canvas);
    }
}
