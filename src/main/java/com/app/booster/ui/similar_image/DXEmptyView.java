package com.app.booster.ui.similar_image;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.StringRes;

/** What a list screen shows when it found nothing: a line of tips, centred. */
public class DXEmptyView extends TextView {

    public DXEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
    }

    public void setTips(@StringRes int tips) {
        setText(tips);
    }
}
