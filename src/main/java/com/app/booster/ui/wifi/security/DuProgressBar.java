/*
 * Custom view that draws a circular progress arc, starting at the top and growing over the time
 * given to start. The outer view holds the timing state (animating, startTime, duration) and the
 * sizing. The inner ArcDrawer reads that state on each frame through its outer-instance reference,
 * recomputes its sweep from elapsed wall-clock time and clears animating once the sweep reaches a
 * full circle. onDraw keeps invalidating while animating, so each frame schedules the next.
 * onSizeChanged rebuilds the paints and the arc bounds whenever the view is resized.
 */
package com.app.booster.ui.wifi.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.core.DimenUtil;

public class DuProgressBar extends View {
    private ArcDrawer ring;
    public static final float FULL_ANGLE = 360F;

    private long duration = 0;
    private boolean animating = false;
    private long startTime;
    /**
     * Preferred ring size in pixels, converted from ArcDrawer.RING_SIZE dp; it is the desired
     * measured size and also caps the arc diameter in layoutRing.
     */
    private int ringSize;

    public DuProgressBar(Context context) {
        this(context, null);
    }

    public DuProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRing(context);
    }

    private void initRing(Context context) {
        //dp → px

        //width
        float width = DimenUtil.dp2px(context, ArcDrawer.STROKE_WIDTH);
        ring = new ArcDrawer(width, FULL_ANGLE);

        //size
        ringSize = DimenUtil.dp2px(context, ArcDrawer.RING_SIZE);
    }

    private void layoutRing(int w, int h) {
        float strokeWidth = ring.strokeWidth;

        //padding
        int marginLeft = getPaddingLeft();
        int marginRight = getPaddingRight();
        int marginTop = getPaddingTop();
        int marginBottom = getPaddingBottom();
        w = w - marginLeft - marginRight;
        h = h - marginTop - marginBottom;

        //size
        float innerRingSize = Math.min(w, h);
        // The diameter is the smaller of the padded content square and twice ringSize minus two
        // stroke widths; e.g. content 100×80, ringSize 138 px and stroke 9 px give min(80, 258) =
        // 80.
        float size = Math.min(innerRingSize, ringSize * 2 - strokeWidth * 2);

        //bounds
        float realBoundsLeft = (w - size) / 2 + marginLeft;
        float realBoundsTop = (h - size) / 2 + marginTop;
        float realBoundsRight = realBoundsLeft + size;
        float realBoundsBottom = realBoundsTop + size;
        ring.arcBounds = new RectF(
                realBoundsLeft + strokeWidth,
                realBoundsTop + strokeWidth,
                realBoundsRight - strokeWidth,
                realBoundsBottom - strokeWidth);
    }

    /**
     * Jumps straight to a full circle without touching animating, so a running animation
     * recomputes and replaces this sweep on its next frame.
     */
    public void finishRing() {
        ring.sweepAngle = FULL_ANGLE;
        invalidate();
    }

    /**
     * 开始圆环动画
     *
     * @param duration in ms
     */
    public void start(long duration) {
        //init
        this.duration = duration;
        //start
        animating = true;
        // updateSweep measures progress from this timestamp, so calling start again makes the next
        // frame draw from near zero.
        startTime = System.currentTimeMillis();
        //redraw
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // While animating, the invalidate after drawing schedules the next frame; ArcDrawer.draw
        // clears animating once the sweep reaches 360, which ends the loop.
        if (animating) {
            ring.draw(canvas);
            invalidate();
        } else {
            ring.draw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //to desired size
        int desiredWidth = ringSize + getPaddingLeft() + getPaddingRight();
        int desiredHeight = ringSize + getPaddingTop() + getPaddingBottom();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //measure width
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            width = Math.min(desiredWidth, widthSpecSize);
        } else {
            width = desiredWidth;
        }

        //measure height
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            height = Math.min(desiredHeight, heightSpecSize);
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Paints are rebuilt first, then layoutRing computes arc bounds for the new size.
        ring.initPaints();
        layoutRing(w, h);
    }

    /**
     * Non-static inner class, so draw and updateSweep can read and clear the outer view's
     * animating, startTime and duration.
     */
    public class ArcDrawer {

        /**
         * Both sizes are in dp; the outer view converts them to pixels with DimenUtil.dp2px.
         */
        public static final float STROKE_WIDTH = 3f;

        public static final float RING_SIZE = 46f;

        private int progressColor = 0xFF00E4E8;

        private int trackColor = 0x0DFFFFFF;

        private float strokeWidth;

        private Paint progressPaint;

        private Paint trackPaint;

        public RectF arcBounds = new RectF();

        public float maxSweep;

        public float sweepAngle = 0;

        public ArcDrawer(float strokeWidth, float maxSweep) {
            this.strokeWidth = strokeWidth;
            this.maxSweep = maxSweep;
        }

        public void draw(Canvas canvas) {
            // Creates the paints lazily in case a draw comes before onSizeChanged.
            if (progressPaint == null || trackPaint == null) {
                initPaints();
            }
            if (animating) {
                updateSweep();
            }
            // Once elapsed time reaches duration the sweep is at least 360, e.g. 1500 ms into a
            // 1000 ms run gives 540, and animating is cleared so onDraw stops requesting frames.
            if (sweepAngle >= FULL_ANGLE) {
                // finished
                animating = false;
            }
            // draw progress bar
            canvas.drawArc(arcBounds, -90f, sweepAngle, false, progressPaint);
        }

        public void initPaints() {
            // inner progress paint
            progressPaint = new Paint();
            progressPaint.setColor(progressColor);
            progressPaint.setAntiAlias(true);
            progressPaint.setStyle(Paint.Style.STROKE);
            progressPaint.setStrokeWidth(strokeWidth);

            // track paint
            trackPaint = new Paint();
            trackPaint.setColor(trackColor);
            trackPaint.setAntiAlias(true);
            trackPaint.setStyle(Paint.Style.STROKE);
            trackPaint.setStrokeWidth(strokeWidth);
        }

        public void updateSweep() {
            long time = System.currentTimeMillis() - startTime;
            // Linear in elapsed time: 250 ms into a 1000 ms duration gives 0.25 × 360 = 90
            // degrees.
            sweepAngle = (time / (float) duration) * FULL_ANGLE;
        }
    }

}
