/*
 * Custom RelativeLayout that paints a header over its children: a large title with a subtitle
 * beside it, a centered status line, a progress bar along the bottom edge, and a footer line.
 * Callers push data through setTitles, setProgressInfo, setScrollOffsets and setProgressAlpha, and
 * each of these stores values and invalidates so that draw repaints. The scroll offset shrinks the
 * title and moves every text item by amounts proportional to offset/62, with the offset clamped to
 * the scroll range. A progress of exactly 1 is a special case: it replaces the status text and
 * applies the stored alpha to the bar and the footer.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.booster.R;

import app.core.ScreenMetrics;
import app.core.StringDecoder;

public class MainTopLayout extends RelativeLayout {
	private Paint titlePaint;
	private Paint subtitlePaint;
	private Paint statusPaint;
	private Paint footerPaint;
	private Paint progressBackgroundPaint;
	private Paint progressPaint;
	private Rect titleBounds;
	private Rect subtitleBounds;
	private Rect statusBounds;
	private Rect footerBounds;
	private int titleWidth;
	private int screenWidth;
	/**
	 * Fraction of the bar to fill; draw multiplies the view width by it, so values are expected in
	 * 0..1.
	 */
	private float progress=0f;
	private Context context;
	/**
	 * Used only when progress is exactly 1, where it is applied to the bar and footer paints; it
	 * starts fully opaque.
	 */
	private int alpha = 0xFF;
	/**
	 * Every pixel shift in draw is computed as offset*k/62 with integer division, after the offset
	 * is clamped to scrollRange.
	 */
	private int scrollOffset;
	private int scrollRange;

	private String title;

	private String emptyText;

	private String subtitle;

	private String status;

	private String footer;
	
	public MainTopLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		title = StringDecoder.decode("");
		emptyText = StringDecoder.decode("");
		subtitle = StringDecoder.decode("");
		
		// Status starts as a non-null single space so draw can measure it before setProgressInfo
		// is ever called.
		status = " ";
		footer = "";
		this.context=context;
		initPaints();
	}
	
	private void initPaints(){
		titlePaint = new Paint();
		titlePaint.setTextSize(ScreenMetrics.spToPx(context, 72));
		// One asset typeface is shared by the title and subtitle paints.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(), StringDecoder.decode(""));
		titlePaint.setTypeface(typeface);
		titlePaint.setColor(this.getResources().getColor(R.color.colorWhite));
		titlePaint.setTextAlign(Paint.Align.LEFT);
		titlePaint.setAntiAlias(true);
		subtitlePaint = new Paint();
		subtitlePaint.setColor(this.getResources().getColor(R.color.colorWhite));
		subtitlePaint.setTextSize(ScreenMetrics.spToPx(context, 18));
		subtitlePaint.setAntiAlias(true);
		subtitlePaint.setTypeface(typeface);
		statusPaint = new Paint();
		statusPaint.setTextSize(ScreenMetrics.spToPx(context, 16));
		statusPaint.setColor(this.getResources().getColor(R.color.colorWhite));
		statusPaint.setAntiAlias(true);
		footerPaint = new Paint();
		footerPaint.setTextSize(ScreenMetrics.spToPx(context, 10));
		footerPaint.setColor(this.getResources().getColor(R.color.colorBlack));
		progressBackgroundPaint = new Paint();
		progressBackgroundPaint.setColor(this.getResources().getColor(R.color.colorProgressOld));
		progressPaint = new Paint();
		titleBounds = new Rect();
		subtitleBounds = new Rect();
		statusBounds = new Rect();
		footerBounds = new Rect();
		titlePaint.getTextBounds(StringDecoder.decode(""), 0, StringDecoder.decode("").length(), titleBounds);
		titleWidth = titleBounds.width();
		// Cached once; draw centers text against this screen width, not against the view's own
		// width.
		screenWidth = ScreenMetrics.getScreenWidth(context);
	}
	/**
	 * A null foot keeps the previous footer. Progress exactly 1.0 replaces statu with the
	 * trash_found string; otherwise statu is stored as given and must not be null, because draw
	 * calls status.length().
	 */
	public void setProgressInfo(float prog,String foot,String statu){
		progress = prog;
		if(foot!=null){
			footer = ""+foot;
		}
		if(progress==1.0){
			status = this.getResources().getString(R.string.trash_found);
		}else{
			status = statu;
		}
		invalidate();
		// Text sizes and content change, so both a repaint and a new layout pass are requested.
		requestLayout();
	}
	
	public void setScrollOffsets(int offset, int range) {
		scrollOffset = offset;
		scrollRange  = range;
		invalidate();
	}
	
	/**
	 * The subtitle is always replaced. The title changes only when head differs from the decoded
	 * constant. The ""+ concatenation turns a null head into the text "null".
	 */
	public void setTitles(String head, String tail) {
		head = ""+head;
		subtitle = ""+tail;
		if (!head.equals(StringDecoder.decode(""))) {
			title = ""+head;
		}
		invalidate();
		requestLayout();
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Clamping here keeps the title size and all offsets from moving past their fully scrolled
		// positions.
		if(scrollOffset>scrollRange){
			scrollOffset = scrollRange;
		}
		
		// Title size shrinks by 38/62 px per offset px; for example, offset 31 gives 31*38/62 =
		// 19, so the size becomes dpToPx(72) - 19.
		titlePaint.setTextSize(ScreenMetrics.dpToPx(context,72)-scrollOffset*38/62);
		Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();	
		// Measured at the current size so that the subtitle's x position follows the scaled title
		// width.
		titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
		
		
		float titleStart;
		
		// Both branches compute the same start; the subtitle is re-measured only when the title is
		// at its full 72sp size, and otherwise the last measured subtitleBounds is reused.
		if (titlePaint.getTextSize() == ScreenMetrics.spToPx(context, 72)) {
			titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
			subtitlePaint.getTextBounds(subtitle,0,subtitle.length(),subtitleBounds);	
			// Centers title + subtitle + 12dp gap; for example, screen 1080, title 400, subtitle
			// 200 and gap 36 give (1080-400-200-36)/2 = 222.
			titleStart = (screenWidth - titleBounds.width() 
					- subtitleBounds.width() - ScreenMetrics.dpToPx(context, 12))/2;
		}else{
			titleStart = (screenWidth - titleBounds.width() 
					- subtitleBounds.width() - ScreenMetrics.dpToPx(context, 12))/2;
		}
		// Subtracting fontMetrics.top (a negative value) puts the glyph tops 2dp below the view's
		// top. Scrolling moves the title left by 120/62 and down by 10/62 per offset px.
		canvas.drawText(title, titleStart-scrollOffset*120/62, ScreenMetrics.dpToPx(context,2)-fontMetrics.top+scrollOffset*10/62, titlePaint);
		
		Paint.FontMetrics subfontMetrics = subtitlePaint.getFontMetrics();
		// The subtitle starts 14dp after the scaled title width and moves left and up faster than
		// the title as the offset grows.
		canvas.drawText(subtitle,titleStart+titleBounds.width() + ScreenMetrics.dpToPx(context, 14)-scrollOffset*125/62
				, ScreenMetrics.dpToPx(context,48)-subfontMetrics.top-scrollOffset*21/62, subtitlePaint);
		
		// These metrics are read before the text size is set on the next line, so they reflect the
		// size from the previous frame.
		Paint.FontMetrics statusFontMetrics = statusPaint.getFontMetrics();
		// The status text grows slightly with the offset (2/62 px per px) while it is re-centered
		// against the screen width.
		statusPaint.setTextSize(ScreenMetrics.dpToPx(context, 16)+scrollOffset*2/62);
		statusPaint.getTextBounds(status,0,status.length(),statusBounds);
		float statusStart = (screenWidth - statusBounds.width())/2;
		canvas.drawText(status, statusStart-scrollOffset*22/62, ScreenMetrics.dpToPx(context,80)-statusFontMetrics.top-scrollOffset*54/62, statusPaint);
		
		Paint.FontMetrics footerFontMetrics = footerPaint.getFontMetrics();
		footerPaint.getTextBounds(footer,0,footer.length(),footerBounds);
		// While in progress, the track spans the full width, and the gradient fill and its shader
		// end at width*progress so the color ramp covers only the filled part.
		if(progress!=1){
			canvas.drawRect(0, getHeight()-ScreenMetrics.dpToPx(context,17), getWidth(), getHeight()-ScreenMetrics.dpToPx(context,1), progressBackgroundPaint);
			LinearGradient lg = new LinearGradient(0,getHeight()-ScreenMetrics.dpToPx(context,17),getWidth()*progress,getHeight()-ScreenMetrics.dpToPx(context,1),getResources().getColor(R.color.colorWhite),
					getResources().getColor(R.color.color_scan_progress_end_color), Shader.TileMode.MIRROR);
			progressPaint.setShader(lg);
			canvas.drawRect(0, getHeight()-ScreenMetrics.dpToPx(context,17), getWidth()*progress, getHeight()-ScreenMetrics.dpToPx(context,1), progressPaint);
			PorterDuffXfermode porterDuffXfermode =new PorterDuffXfermode(PorterDuff.Mode.ADD); 
			// The footer is centered horizontally with its top at 132dp.
			canvas.drawText(footer, (screenWidth - footerBounds.width())/2, ScreenMetrics.dpToPx(context,132)-footerFontMetrics.top,footerPaint);
		}else{
			// On completion, the stored alpha fades the track, fill and footer, and the fill is
			// drawn across the full width.
			progressBackgroundPaint.setAlpha(alpha);
			progressPaint.setAlpha(alpha);
			footerPaint.setAlpha(alpha);
			canvas.drawRect(0, getHeight()-ScreenMetrics.dpToPx(context,17), getWidth(), getHeight()-ScreenMetrics.dpToPx(context,1), progressBackgroundPaint);
			LinearGradient lg = new LinearGradient(0,getHeight()-ScreenMetrics.dpToPx(context,17),getWidth()*progress,getHeight()-ScreenMetrics.dpToPx(context,1),getResources().getColor(R.color.colorWhite),
					getResources().getColor(R.color.color_scan_progress_end_color), Shader.TileMode.MIRROR);
			progressPaint.setShader(lg);
			canvas.drawRect(0, getHeight()-ScreenMetrics.dpToPx(context,17), getWidth(), getHeight()-ScreenMetrics.dpToPx(context,1), progressPaint);
			PorterDuffXfermode porterDuffXfermode =new PorterDuffXfermode(PorterDuff.Mode.ADD); 
			canvas.drawText(footer, (screenWidth - footerBounds.width())/2, ScreenMetrics.dpToPx(context,132)-footerFontMetrics.top,footerPaint);
		}
	}

	/**
	 * The parameter is an alpha value despite its name, and is passed straight to Paint.setAlpha
	 * in draw, so it is expected in 0..255.
	 */
	public void setProgressAlpha(int progress) {
		alpha = progress;
		invalidate();
	}
}
