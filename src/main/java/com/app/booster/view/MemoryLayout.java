/*
 * Compound layout that inflates memory_relativelayout and shows a number, a unit and a caption.
 * setMemUsage writes the raw integer, a fixed unit and the memory_used caption. setMemorySize
 * writes the result of FormatUtils.formatSize and the clean_up caption, leaving the unit text as
 * it was. The number and the unit share one asset typeface.
 */
package com.app.booster.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.booster.R;

import app.core.DebugConfig;
import app.core.FormatUtils;
import app.core.StringDecoder;

public class MemoryLayout extends RelativeLayout {

	private static final String TAG = StringDecoder.decode("");
	private TextView textView = null;
	private TextView memSize = null;
	private TextView memUnit = null;
	private Context context=null;
	
	public MemoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public MemoryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	public MemoryLayout(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * All three constructors route here; inflating into this makes the findViewById calls resolve
	 * against the inflated children.
	 */
	private void initViews(Context context) {
		this.context=context;
		inflate(getContext(), R.layout.memory_relativelayout, this);
		textView = (TextView) findViewById(R.id.textview);
		memSize = (TextView) findViewById(R.id.memory_size);
		Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), StringDecoder.decode(""));
		memSize.setTypeface(typeface);
		memUnit = (TextView) findViewById(R.id.memory_unit);
		memUnit.setTypeface(typeface);
	}

	public void setMemUsage(int size) {
		// Logged only when DebugConfig.DEBUG is set.
		if (DebugConfig.DEBUG)
			Log.d(TAG,StringDecoder.decode("")+size);
		memSize.setText(size+"");
		memUnit.setText(StringDecoder.decode(""));
		textView.setText(R.string.memory_used);
	}

	public void setMemorySize(int size) {
		// The formatted text goes into the number field; memUnit keeps whatever text it last had.
		String mem = FormatUtils.formatSize(size);
		memSize.setText(mem);
		textView.setText(R.string.clean_up);
	}
}
