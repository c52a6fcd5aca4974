/*
 * Draws an endlessly spinning arc as a loading indicator. The constructor reads one styled
 * attribute to choose a thick ring or a thin bar, which fixes the stroke width and default size
 * (dp converted to px). onMeasure asks for the default size plus padding, and onSizeChanged
 * rebuilds the paints and fits a square arc inside the padding. onDraw delegates to ArcDrawer and
 * invalidates to request the next frame. ArcDrawer advances the start angle by elapsed time and
 * alternately grows and shrinks the sweep, pausing between phases.
 */
package com.app.booster.ui.similar_image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.app.booster.R;

import app.core.ScreenUtil;

public class DuProgressBar extends View {

	private static final int STYLE_RING = 1;
	private static final int STYLE_BAR = 2;

	private static final boolean DEBUG = false;

	/**
	 * Largest arc in degrees; ArcDrawer subtracts baseSweep to get the range that grows and
	 * shrinks.
	 */
	public static final float MAX_SWEEP = 300;

	private ArcDrawer arc;
	private boolean thick = false;
	private int defaultSize;

	private static final String TAG = DuProgressBar.class.getSimpleName();

	public DuProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DuProgressBar);
		readStyle(a);
		init(context);
	}

	public DuProgressBar(Context context) {
		this(context, null);
	}

	/**
	 * The int casts truncate the dp values: the thick style gets a 3dp stroke and 46dp size, the
	 * thin style a 1dp stroke and 19dp size. The background track is drawn only for the thin
	 * style.
	 */
	private void init(Context context) {
		float width = ScreenUtil.dp2px(context,
				(int) (thick ? ArcDrawer.THICK_WIDTH : ArcDrawer.THIN_WIDTH));
		arc = new ArcDrawer(width, MAX_SWEEP, !thick);
		float dpSize = thick ? ArcDrawer.LARGE_SIZE : ArcDrawer.SMALL_SIZE;
		defaultSize = ScreenUtil.dp2px(context, (int) dpSize);
	}

	/**
	 * Reads index 0 of the styleable array with STYLE_BAR as default; only STYLE_RING selects the
	 * thick look. The array is recycled here, so it must not be read again afterwards.
	 */
	private void readStyle(TypedArray a) {
		int style = a.getInt(0, STYLE_BAR);
		if (style == STYLE_RING)
			thick = true;
		a.recycle();
	}

	/**
	 * Centres a square in the padded area and insets it by the stroke width. For example, a 100x60
	 * view with no padding, defaultSize 46 and stroke 3 gives size min(60, 92-6) = 60, left 20,
	 * top 0, and bounds (23,3,77,57).
	 */
	private void layoutArc(int width, int height) {
		float w = arc.strokeWidth;
		int paddingL = getPaddingLeft();
		int paddingR = getPaddingRight();
		int paddingT = getPaddingTop();
		int paddingB = getPaddingBottom();
		width -= paddingL + paddingR;
		height -= paddingT + paddingB;
		float size = Math.min(width, height);
		size = Math.min(size, 2 * defaultSize - 2 * w);

		float left = (width - size) / 2 + paddingL;
		float top = (height - size) / 2 + paddingT;
		float right = left + size;
		float bottom = top + size;

		arc.bounds = new RectF(left + w, top + w, right - w, bottom - w);
	}

	/**
	 * Invalidating on every draw keeps frames coming for as long as the view is being drawn.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		arc.draw(canvas);
		invalidate();
	}

	/**
	 * EXACTLY uses the given size, AT_MOST takes the smaller of default and limit, and UNSPECIFIED
	 * uses the default. For example, AT_MOST 30 against a default of 46 yields 30.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int defWidth = defaultSize + getPaddingLeft() + getPaddingRight();
		int defHeight = defaultSize + getPaddingTop() + getPaddingBottom();
		int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

		int width;
		if (widthSpecMode == View.MeasureSpec.EXACTLY) {
			width = widthSpecSize;
		} else if (widthSpecMode == View.MeasureSpec.AT_MOST) {
			width = Math.min(defWidth, widthSpecSize);
		} else {
			width = defWidth;
		}
		int height;
		if (heightSpecMode == View.MeasureSpec.EXACTLY) {
			height = heightSpecSize;
		} else if (heightSpecMode == View.MeasureSpec.AT_MOST) {
			height = Math.min(defHeight, heightSpecSize);
		} else {
			height = defHeight;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Paints are rebuilt and bounds recomputed here, so a new size always gets a freshly
		// laid-out arc.
		arc.initPaints();
		layoutArc(w, h);
		invalidate();
	}

	public static class ArcDrawer {

		public static final float THIN_WIDTH = 1.33f;

		public static final float THICK_WIDTH = 3.33f;

		public static final float LARGE_SIZE = 46;

		public static final float SMALL_SIZE = 19.66f;

		/**
		 * Times in ms: each grow or shrink phase lasts HALF_CYCLE (500), after a PAUSE_TIME (200)
		 * hold.
		 */
		public static final int CYCLE_TIME = 1000;

		public static final int PAUSE_TIME = 200;

		public static final int HALF_CYCLE = CYCLE_TIME / 2;

		public static final float SWEEP_MAX = 300;

		public static final float FULL_CIRCLE = 360;

		private Paint arcPaint;

		private Paint trackPaint;

		private float strokeWidth;

		private int arcColor = 0xFF5B73AC;

		private int trackColor = 0x0DFFFFFF;

		private boolean showTrack;

		public RectF bounds = new RectF();

		/**
		 * Degrees per millisecond; 0.3 makes one full turn of the start angle in about 1.2 s, not
		 * counting the shrink-phase advance.
		 */
		public float speed = 0.3f;
		
		public float startAngle = 0;

		public float baseSweep = 16;

		public float extraSweep = 0;

		/**
		 * For this view, 300 - 16 = 284 degrees of variable sweep.
		 */
		public float sweepRange;

		public boolean growing = true;
		
		public int phaseTime = 0;

		public long lastFrameTime = 0;

		public long pauseElapsed = 0;

		private Interpolator interpolator = new AccelerateDecelerateInterpolator();

		public ArcDrawer(float width, float sweepMax) {
			this(width, sweepMax, false);
		}

		public ArcDrawer(float width, float sweepMax, boolean showTrack) {
			strokeWidth = width;
			sweepRange = sweepMax - baseSweep;
			this.showTrack = showTrack;
		}

		/**
		 * Rotation is time-based rather than per frame; a 16 ms gap moves the start angle 4.8
		 * degrees.
		 */
		public void draw(Canvas canvas) {
			long current = SystemClock.uptimeMillis();
			long pass = current - lastFrameTime;
			lastFrameTime = SystemClock.uptimeMillis();
			float stride = speed * pass;

			startAngle += stride;
			if (startAngle > FULL_CIRCLE) {
				startAngle -= FULL_CIRCLE;
			}
			updateSweep(pass);
			float sweep = baseSweep + extraSweep;

			// Paints are created on demand in case drawing happens before onSizeChanged.
			if (arcPaint == null || trackPaint == null) {
				initPaints();
			}

			canvas.drawArc(bounds, startAngle, sweep, false, arcPaint);
			if (showTrack) {
				// The track is a full circle under the arc, in a faint translucent color.
				canvas.drawArc(bounds, FULL_CIRCLE, FULL_CIRCLE, false,
						trackPaint);
			}
		}
		
		public void initPaints() {
			arcPaint = new Paint();
			arcPaint.setColor(arcColor);
			arcPaint.setAntiAlias(true);
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setStrokeWidth(strokeWidth);

			trackPaint = new Paint();
			trackPaint.setColor(trackColor);
			trackPaint.setAntiAlias(true);
			trackPaint.setStyle(Paint.Style.STROKE);
			trackPaint.setStrokeWidth(strokeWidth);
		}

		/**
		 * While pausing, it only accumulates pauseElapsed. Afterwards phaseTime advances, and on
		 * passing 500 it wraps, restarts the pause and flips direction. When shrinking, startAngle
		 * moves forward by the amount the sweep loses, so the arc's leading end stays put while
		 * its tail catches up. At the midpoint (rate 0.5) the interpolator returns 0.5, giving 142
		 * degrees of extra sweep.
		 */
		public void updateSweep(long pass) {
			if (pauseElapsed >= PAUSE_TIME) {
				phaseTime += pass;
				if (phaseTime > HALF_CYCLE) {
					phaseTime -= HALF_CYCLE;
					pauseElapsed = 0;
					growing = !growing;
				}

				float rate = phaseTime / (float) HALF_CYCLE;
				float inter = interpolator.getInterpolation(rate);
				if (growing) {
					extraSweep = inter * sweepRange;
				} else {
					float target = sweepRange * (1 - inter);
					startAngle += (extraSweep - target);
					extraSweep = target;
				}
			} else {
				pauseElapsed += pass;
			}
		}

	}

}
