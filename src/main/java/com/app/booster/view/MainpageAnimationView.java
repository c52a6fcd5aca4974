/*
 * View that paints a white pie wedge with a white circle drawn over its center, both centered
 * horizontally on the screen and vertically in the view. Setters store values and invalidate.
 * startAngle and sweepAngle shape the wedge, and the pressed flag switches the circle's drop
 * shadow on or off.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.booster.R;

import app.core.ScreenMetrics;

public class MainpageAnimationView extends View {

	@SuppressWarnings("unused")
	private static final String TAG = MainpageAnimationView.class.getSimpleName();

	/**
	 * 270 is the top of the circle in Android's clockwise angle system; the sweep is negated when
	 * drawn.
	 */
	private float startAngle = 270, sweepAngle;
	// 雷达半径
	private float radarRadius = 111;
	private int radarAlpha = 255;
	private Context context;
	private Paint circlePaint;
	private Paint arcPaint;

	private Paint radarPaint;
	private boolean pressed=false;

	public MainpageAnimationView(Context context) {
		super(context);
		this.context = context;
		initPaints();
	}

	public MainpageAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaints();
	}

	public MainpageAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaints();
	}
	
	private void initPaints(){
		circlePaint = new Paint();
		circlePaint.setAntiAlias(true);
		arcPaint = new Paint();
		arcPaint.setAntiAlias(true);
		radarPaint = new Paint();
		radarPaint.setAntiAlias(true);
		radarPaint.setStyle(Paint.Style.STROKE);
		radarPaint.setStrokeWidth(ScreenMetrics.dpToPx(context, 1));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Android hardware rendering has limited support for shadow layers on shapes, so this view
		// is forced into a software layer before the shadowed circle is drawn.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		arcPaint.setColor(this.getResources().getColor(R.color.colorWhite));
		// The wedge's bounds are a square of side turbo_png_size around (screen width/2, measured
		// height/2), and useCenter=true closes the arc into a filled sector.
		canvas.drawArc(new RectF(ScreenMetrics.getScreenWidth(context)/2 - this.getResources().getDimension(R.dimen.turbo_png_size)/2,
				(this.getMeasuredHeight()/2)
						- this.getResources().getDimension(R.dimen.turbo_png_size)/2,
				ScreenMetrics.getScreenWidth(context)/2 + this.getResources().getDimension(R.dimen.turbo_png_size)/2, 
				(this.getMeasuredHeight()/2)
						+ this.getResources().getDimension(R.dimen.turbo_png_size)/2), 
				startAngle, -sweepAngle, true, arcPaint);
		// When not pressed, the circle gets a 20px blur shadow offset 10px down; when pressed, the
		// shadow is cleared so the circle looks flat.
		if(pressed == false){
			circlePaint.setShadowLayer(20,0,10,this.getResources().getColor(R.color.color_33000000));
		}else{
			circlePaint.setShadowLayer(0,0,0,0x00000000);
		}
		circlePaint.setColor(this.getResources().getColor(R.color.colorWhite));
		// The circle of diameter middle_circle_size is drawn after the arc, so it covers the
		// wedge's center.
		canvas.drawCircle(ScreenMetrics.getScreenWidth(context)/2, this.getMeasuredHeight()/2,
				this.getResources().getDimension(R.dimen.middle_circle_size)/2, circlePaint); 
	}
	
	public void setIsPressed(boolean p){
		pressed = p;
		invalidate();
	}
	
	public void setRadarAlpha(int alpha) {
		radarAlpha = alpha;
		invalidate();
	}

	public void setRadarColor(int color) {
		radarPaint.setColor(color);
		invalidate();
	}

	public void setRadarRadius(float radius) {
		radarRadius = radius;
		invalidate();
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
		invalidate();
	}

	/**
	 * A positive sweep is drawn counter-clockwise from startAngle, because onDraw passes
	 * -sweepAngle.
	 */
	public void setSweepAngle(float sweep) {
		sweepAngle = sweep;
		invalidate();
	}
}
