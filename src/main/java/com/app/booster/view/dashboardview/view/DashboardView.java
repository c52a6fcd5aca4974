/*
 * Draws a gauge whose filled sweep is proportional to a percent that is clamped to 0–100 when set.
 * One stroked, round-capped paint is reused: grey for the full 270° track, then blue for the
 * filled part. Both arcs start at 135°, measured clockwise from three o'clock, so the gauge opens
 * at the bottom.
 */
package com.app.booster.view.dashboardview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A speed gauge: a grey 270° arc filled in blue up to the percent set. */
public class DashboardView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int percent;

    public DashboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a sixteenth of the width and the arc box is inset by one stroke on each
        // side, keeping the thick line inside the view; e.g. width 160 gives a 10 px stroke and a
        // box from 10 to 150.
        float stroke = getWidth() / 16f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 135, 270, false, paint);
        paint.setColor(Color.rgb(7, 88, 255));
        // The sweep is 270 × percent / 100 in floats; e.g. 40 % sweeps 108°.
        canvas.drawArc(bounds, 135, 270 * percent / 100f, false, paint);
    }
}
