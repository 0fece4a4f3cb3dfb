/*
 * Animates a list of stroke paths, drawn from a 109-unit square onto a square view. Progress is
 * held as a percentage of the summed length of all paths. start, pause, next, previous and setStep
 * move that progress, and a caller must call update repeatedly, which recomputes progress from the
 * clock and redraws. Each draw first paints every path dark gray, then paints what has been
 * reached in light gray with the current path in red. setPaths must be called before drawing or
 * any step method, since they read the path list.
 */
package com.caltevik.jed.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class DrawView extends View {

    /**
     * Path coordinates lie in a 109 by 109 space; convert scales them to the view's pixels.
     */
    private static final float SIZE = 109f;

    private List<Path> paths;

    private Paint paint = new Paint();

    /**
     * Progress from 0 to 100 as a percentage of full, written by update, setActual and the step
     * methods.
     */
    private float actual = 0;

    private float full = 0;

    /**
     * Milliseconds per unit of path length; with a total length of 200, setPaths gives 3000 ms for
     * the whole animation.
     */
    private int speed = 15;

    private int timeToComplete = 0;

    /**
     * Clock time the run is measured from: 0 when stopped, PAUSED (-1) when paused. start()
     * backdates it to resume mid-way.
     */
    private long start = 0;

    /**
     * Count of paths treated as finished, kept within 0 to paths.size() by the step methods.
     */
    private int step = 0;

    public static final int PAUSED = -1;

    public static final int STOPPED = 0;

    public DrawView(Context context) {
        super(context);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (paths != null) {
            // The first pass paints everything dark gray and returns the end position of the last
            // finished path. When stopped (start 0), the first step paths are drawn whole. While
            // running or paused, drawing runs up to actual, and paths starting at or after that
            // end position turn red.
            float till = drawAlongAllPath(canvas, true, 0);

            if (start == 0) {
                drawPaths(canvas);
            } else {
                drawAlongAllPath(canvas, false, till);
            }
        }
    }

    public void setPaths(List<Path> paths) {
        this.paths = paths;
        full = getFullLength();
        // The totals are computed here so the timing and step methods can use them; lengths 30, 50
        // and 20 give a full of 100 and 1500 ms.
        timeToComplete = (int) (speed * full);
    }

    private void drawPaths(Canvas canvas) {

        for (int i = 0; i < step; i++) {
            final Path path = paths.get(i);
            // When stopped, the last stepped path is red and the ones before it light gray.
            final boolean isLast = (i == step - 1);
            drawAlongPath(canvas, path, actual, Float.MAX_VALUE, false, isLast);
        }
    }

    private float drawAlongAllPath(Canvas canvas, boolean first, float till) {

        float last = 0;
        float actual = 0;
        // Converts percent to length: actual 50 with full 200 gives 100. The first pass draws all
        // the way to full; the second stops at this point and sets step to the number of paths
        // that end before it.
        float should = this.actual / 100 * full;
        float to = full;

        if (!first) {
            to = should;
        }

        for (int i = 0; i < paths.size(); i++) {
            final Path path = paths.get(i);
            if (actual <= to) {
                actual = drawAlongPath(canvas, path, actual, to, first, till <= actual);
            }
            if (actual < should) {
                last = actual;
                if (!first) {
                    step = i + 1;
                }
            }
        }

        return last;
    }

    /**
     * Draws a path on the canvas
     * 
     * @param canvas
     *            canvas to draw to
     * @param p
     *            path to draw
     * @param from
     *            position to draw from
     * @param to
     *            postion to draw to (not inclusive)
     * @return the position drawn up to (not inclusive)
     */
    private float drawAlongPath(Canvas canvas, Path p, float from, float to, boolean first, boolean till) {

        // Dark gray in the first pass; afterwards red when the till flag is set, light gray
        // otherwise.
        if (!first) {
            if (till) {
                paint.setColor(Color.RED);
            } else {
                paint.setColor(Color.LTGRAY);
            }
        } else {
            paint.setColor(Color.DKGRAY);
        }
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        paint.setAntiAlias(true);

        // Points go one unit apart along the path, and each is scaled to pixels. From 40 to 45 on
        // a path 20 long, distances 0 to 5 are drawn and 45 is returned.
        PathMeasure meas = new PathMeasure(p, false);
        float length = meas.getLength();
        // Draw as many points as possible
        float distance = 0;
        float[] position = new float[2];
        float[] tangents = new float[2];
        float actual = from;
        while (actual < to && distance < length) {
            actual = from + distance;
            meas.getPosTan(distance, position, tangents);
            float x = convert(position[0], true);
            float y = convert(position[1], false);
            canvas.drawPoint(x, y, paint);
            distance++;
        }

        return actual;
    }

    /**
     * Percentage of full covered by the first step paths: lengths 30, 50 and 20 with step 2 give
     * 80.
     */
    private float getStepActual() {
        float actual = 0;
        for (int i = 0; i < step; i++) {
            final Path path = paths.get(i);
            final PathMeasure meas = new PathMeasure(path, false);
            actual += meas.getLength();
        }
        return actual * 100 / full;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the smaller of the offered width and height for both, matching the square
        // coordinate space.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width > height) {
            width = height;
        } else {
            height = width;
        }
        setMeasuredDimension(width, height);
    }

    private float convert(float value, boolean isWidth) {
        float current = 0;
        if (isWidth) {
            current = getWidth();
        } else {
            current = getHeight();
        }
        // A coordinate of 54.5 in a 218-pixel view maps to 109.
        final float result = value / SIZE * current;
        return result;
    }

    private float getFullLength() {
        float result = 0;
        for (Path path : paths) {
            final PathMeasure meas = new PathMeasure(path, false);
            result += meas.getLength();
        }
        return result;
    }

    public float getFull() {
        return full;
    }

    /**
     * Does nothing while running. A partial run resumes by backdating start: actual 25 with 4000
     * ms sets it 1000 ms back. At 0 or 100 the run restarts from step 0.
     */
    public void start() {
        if (!isRunning()) {
            if (actual > 0 && actual < 100) {
                start = System.currentTimeMillis() - (long) (timeToComplete * (actual / 100));
            } else {
                start = System.currentTimeMillis();
                step = 0;
                actual = 0;
            }
        }
    }

    /**
     * Stopped or paused returns the stored actual. Running returns elapsed * 100 / timeToComplete
     * in integer division, capped at 100; 1500 of 3000 ms gives 50.
     */
    public synchronized float getProgress() {
        float progress = 100;
        if (start == 0 || start == PAUSED) {
            progress = actual;
        } else {
            long elapsed = getElapsed();
            if (elapsed > timeToComplete) {
                progress = 100;
            } else {
                progress = (int) (100l * elapsed) / timeToComplete;
            }
        }
        return progress;
    }

    public boolean isRunning() {
        if (start == 0 || start == PAUSED) {
            return false;
        } else {
            // Turns false once the full time has passed, even though start keeps its value.
            return getElapsed() <= timeToComplete;
        }
    }

    public long getElapsed() {
        long now = System.currentTimeMillis();
        long elapsed = now - start;
        return elapsed;
    }

    /**
     * Synchronized with getProgress; each call advances the animation by one frame.
     */
    public synchronized void update() {
        actual = getProgress();
        invalidate();
    }

    public void setActual(float actual) {
        this.actual = actual;
    }

    /**
     * Stops the run and sets progress to the end of the first step paths.
     */
    public void setStep(int step) {
        this.step = step;
        start = 0;
        actual = getStepActual();
    }

    /**
     * Stops and advances one path, clamped at paths.size().
     */
    public void next() {
        start = 0;
        step++;
        int max = paths.size();
        if (step >= max) {
            step = max;
        }

        actual = getStepActual();
    }

    public int getSteps() {
        return paths.size();
    }

    /**
     * Clamps the stored step into 0 to paths.size() and writes the clamped value back.
     */
    public int getStep() {
        if (step <= 0) {
            step = 0;
        }
        int max = paths.size();
        if (step >= max) {
            step = max;
        }

        return step;
    }

    public int getMax() {
        return paths.size();
    }

    public void previous() {
        // Only a stopped view steps back one. Running or paused, it just stops, keeping the step
        // the last draw computed, so progress snaps back to the start of the path in progress.
        if (start == 0) {
            step--;
        }
        start = 0;
        if (step <= 0) {
            step = 0;
        }
        actual = getStepActual();
    }

    public void pause() {
        // getProgress then returns the stored actual, onDraw still shows the partial drawing, and
        // start() later resumes from it.
        start = PAUSED;
    }
}
