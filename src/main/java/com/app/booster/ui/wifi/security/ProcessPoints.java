/*
 * Draws three small dots in a row and lights them one after another over a given duration.
 * startAnimation posts three delayed runnables on the view's own handler; each sets one flag in
 * the inner painter's lit array and invalidates, and onDraw hands the canvas to the painter, which
 * chooses the active or inactive paint for each dot. onSizeChanged creates the paints and computes
 * the square bounds the dots are centred in, so the painter can only draw once the view has been
 * sized.
 */
package com.app.booster.ui.wifi.security;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.core.DimenUtil;

public class ProcessPoints extends View {
  /**
   * Holds the dot radius, the paints, the lit flags and the bounds; the view only measures and
   * positions it.
   */
  private PointsPainter painter;
  /**
   * Preferred content side in pixels, converted from DEFAULT_SIZE dp; used by onMeasure and as the
   * cap in layoutDots.
   */
  private int dotSize;
  private boolean highlighted = true;

  public ProcessPoints(Context context) {
    this(context, null);
  }

  public ProcessPoints(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  private void init(Context context) {
    float radius = DimenUtil.dp2px(context, PointsPainter.DEFAULT_RADIUS);
    painter = new PointsPainter(radius);
    dotSize = DimenUtil.dp2px(context, PointsPainter.DEFAULT_SIZE);
  }

  public void startAnimation(long duration) {
    highlighted = true;
    // Integer division: a duration of 900 lights dots at 300, 600 and 900 ms, while 1000 gives
    // 333, 666 and 1000, so the remainder lands in the last gap.
    long step = duration / 3;

    postDelayed(new Runnable() {
      @Override
      public void run() {
        // The runnable runs on the UI thread, and invalidate makes onDraw repaint with the new
        // flag.
        painter.lit[0] = true;
        invalidate();
      }
    }, step);
    postDelayed(new Runnable() {
      @Override
      public void run() {
        painter.lit[1] = true;
        invalidate();
      }
    }, 2 * step);
    postDelayed(new Runnable() {
      @Override
      public void run() {
        painter.lit[2] = true;
        invalidate();
      }
    }, duration);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // When highlighted is false, the painter ignores the lit flags and draws all three dots dim.
    if (highlighted) {
      painter.draw(canvas, true);
    } else {
      painter.draw(canvas, false);
    }
  }
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // The desired size is the dot area plus padding on each axis.
    int w = dotSize + getPaddingLeft() + getPaddingRight();
    int h = dotSize + getPaddingTop() + getPaddingBottom();
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);
    // EXACTLY takes the parent's size, AT_MOST clamps the desired size to the limit, and
    // UNSPECIFIED keeps the desired size; e.g. desired 138 with AT_MOST 100 gives 100.
    if (widthMode == MeasureSpec.EXACTLY) {
      w = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      w = Math.min(w, widthSize);
    }
    // Same rule as the width, written with the condition inverted.
    if (heightMode != MeasureSpec.EXACTLY) {
      if (heightMode == MeasureSpec.AT_MOST) {
        h = Math.min(h, heightSize);
      }
    } else {
      h = heightSize;
    }
    setMeasuredDimension(w, h);
  }

  @Override
  public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    // The paints are only created here, so this must run before the first draw.
    painter.initPaints();
    layoutDots(width, height);
  }

  private void layoutDots(int w, int h) {
    // The bounds are inset by one radius on every side of the drawing square.
    float margin = painter.radius;
    int paddingLeft = getPaddingLeft(), paddingRight = getPaddingRight();
    int paddingTop = getPaddingTop(), paddingBottom = getPaddingBottom();
    float wWithoutPadding = w - paddingLeft - paddingRight;
    float hWithoutPadding = h - paddingTop - paddingBottom;
    // The square side is the smallest of the padded width, the padded height and 2*dotSize -
    // 2*radius; e.g. a 138x138 view with no padding, dotSize 138 and radius 6 gives min(138, 138,
    // 264) = 138.
    float drawWH = Math.min(Math.min(wWithoutPadding, hWithoutPadding),
        dotSize * 2 - painter.radius * 2 );
    // Centres the square within the padded area on both axes.
    float left = paddingLeft + (wWithoutPadding - drawWH) / 2;
    float top = paddingTop + (hWithoutPadding - drawWH) / 2;
    painter.bounds = new RectF(left + margin, top + margin, left + drawWH - margin,
        top + drawWH - margin);
  }

  public class PointsPainter {
    public static final float DEFAULT_RADIUS = 2f;
    public static final float DEFAULT_SIZE = 46f;
    private float radius;
    /**
     * ARGB ints for Paint.setColor; the inactive colour has an alpha below full, so dim dots are
     * translucent.
     */
    private int activeColor = 0xFF00E4E8;
    private int inactiveColor = 0x7700A9F9;
    private Paint activePaint;
    private Paint inactivePaint;
    /**
     * One flag per dot, left to right, set only by the startAnimation runnables.
     */
    private boolean[] lit = {false, false, false};
    public RectF bounds = new RectF();

    public PointsPainter(float radius) {
      this.radius = radius;
    }

    /**
     * The outer dots sit two radii inside the bounds' edges and the middle one at the centre; with
     * bounds 6..132 and radius 6, the centre is 69, so the dots are at 18, 69 and 120.
     */
    public void draw(Canvas canvas, boolean showActiveDot) {
      float centerX = bounds.centerX(), centerY = bounds.centerY();
      float l = centerX - bounds.width()/2 + radius * 2;
      float c = centerX;
      float r = centerX + bounds.width()/2 - radius * 2;
      if (showActiveDot) {
        canvas.drawCircle(l, centerY, radius, lit[0] ? activePaint : inactivePaint);
        canvas.drawCircle(c, centerY, radius, lit[1] ? activePaint : inactivePaint);
        canvas.drawCircle(r, centerY, radius, lit[2] ? activePaint : inactivePaint);
      } else {
        canvas.drawCircle(l, centerY, radius, inactivePaint);
        canvas.drawCircle(c, centerY, radius, inactivePaint);
        canvas.drawCircle(r, centerY, radius, inactivePaint);
      }
    }

    public void initPaints() {
      activePaint = new Paint();
      activePaint.setColor(activeColor);
      activePaint.setAntiAlias(true);
      activePaint.setStyle(Paint.Style.FILL);
      inactivePaint = new Paint();
      inactivePaint.setColor(inactiveColor);
      inactivePaint.setAntiAlias(true);
      inactivePaint.setStyle(Paint.Style.FILL);
    }
  }
}
