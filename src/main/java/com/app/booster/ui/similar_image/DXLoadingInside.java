/*
 * Stacks a DuProgressBar above a grey text line inside a centred vertical layout.
 */
package com.app.booster.ui.similar_image;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

/** A loading spinner (the DuProgressBar ring) over a line of text, centred. */
public class DXLoadingInside extends LinearLayout {

    private final TextView text;

    public DXLoadingInside(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The spinner is added first, so it sits above the text.
        addView(new DuProgressBar(context));
        text = new TextView(context);
        text.setTextColor(Color.GRAY);
        addView(text);
    }

    /**
     * The text stays empty until this is called.
     */
    public void setLoadingText(@StringRes int resId) {
        text.setText(resId);
    }
}
