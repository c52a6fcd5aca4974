/*
 * TextView that applies a FontUtil typeface selected by an integer font type. Its constructors
 * chain to the three-argument one, which reads fontType, bold, padding and fontOverride from XML
 * and then applies the font. setFontType changes the typeface only when the type differs from the
 * last one applied, fonts are enabled or overridden, and FontUtil returns a typeface.
 */
package com.app.booster.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.booster.R;

import app.core.FontUtil;

public class NBTextView extends AppCompatTextView {

	/**
	 * Holds the last successfully applied type; -1 makes sure the first real type is not skipped
	 * as unchanged.
	 */
	private int fontType = -1;

	private int horizontalPadding = 50;// px

	private int verticalPadding = 70;// px

	private boolean boldEnabled = false;

	private boolean fontOverride = false; // View属性，是否忽略FontUtil的开关设置

	public NBTextView(Context context) {
		this(context, null);
	}

	public NBTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NBTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		// A view created in code without attributes gets no font applied and keeps the field
		// defaults.
		if (null == attrs) {
			return;
		}
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NBTextView);
		final int count = typedArray.getIndexCount();
		// This local default of 1 shadows the field and is applied when XML omits fontType.
		int fontType = 1;
		// Only attributes actually present are iterated, so the field defaults survive for any the
		// XML leaves out.
		for (int i = 0; i < count; i++) {
			int attr = typedArray.getIndex(i);
			if (attr == R.styleable.NBTextView_fontType) {
				fontType = typedArray.getInteger(attr, 1);
			} else if (attr == R.styleable.NBTextView_bold) {
				boldEnabled = typedArray.getBoolean(attr, boldEnabled);
			} else if (attr == R.styleable.NBTextView_horizontalPadding) {
				horizontalPadding = typedArray.getDimensionPixelSize(attr, horizontalPadding);
			} else if (attr == R.styleable.NBTextView_verticalPadding) {
				verticalPadding = typedArray.getDimensionPixelSize(attr, verticalPadding);
			} else if (attr == R.styleable.NBTextView_fontOverride) {
				fontOverride = typedArray.getBoolean(attr, false);
			}
		}
		// The TypedArray is recycled before setFontType, which no longer needs it.
		typedArray.recycle();
		setFontType(fontType);
	}

	public int getFontType() {
		return fontType;
	}

	public void setFontType(int fontType) {
		if (fontType == this.fontType) {
			return;
		}
		// fontOverride has already been read from XML by this point, so an override in the layout
		// bypasses the global FontUtil switch.
		if (!fontOverride && !FontUtil.isEnabled(this.getContext())) {
			return;
		}
		Typeface typeface = FontUtil.getTypeface(fontType);
		// If no typeface is returned, the current typeface and fontType stay as they are, so a
		// later call with the same type will try again.
		if (typeface != null) {
			setTypeface(typeface);
			this.fontType = fontType;
		}
	}
}
