package com.app.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The single result card's frame on a result page. */
public class SingleCardResultPageLayout extends FrameLayout {
    public SingleCardResultPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
