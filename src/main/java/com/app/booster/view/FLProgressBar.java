/*
 * Draws the whole view as a light grey track, then a filled rectangle from the left edge whose
 * width is the view width times progress / maxProgress. Each setter stores its value and
 * invalidates so the next draw uses it. Progress is not limited when it is set; the fill is capped
 * only while drawing.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A flat horizontal progress bar: a light track filled in the colour set, up to progress / max. */
public class FLProgressBar extends View {
    private final Paint track = new Paint();
    private final Paint fill = new Paint();
    private int progress;
    private int maxProgress = 100;

    public FLProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.rgb(230, 230, 230));
        fill.setColor(Color.rgb(7, 88, 255));
    }

    /** The fill colour as {red, green, blue}. */
    public void setProgressColor(int[] rgb) {
        // Needs at least three entries, each used as a 0–255 channel.
        fill.setColor(Color.rgb(rgb[0], rgb[1], rgb[2]));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), track);
        // The share is capped at 1 and falls to 0 when max is 0 or less, so nothing is divided by
        // zero; e.g. 30 of 120 fills a quarter of the width, and 150 of 100 fills all of it.
        float share = maxProgress > 0 ? Math.min(1f, (float) progress / maxProgress) : 0f;
        canvas.drawRect(0, 0, getWidth() * share, getHeight(), fill);
    }
}
