package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a native ad of the result pages and the news header is rendered into (by the ad loader, through AdViewHolder). */
public class ResultNativeAdView extends FrameLayout {

    public ResultNativeAdView(Context context) {
        super(context);
    }
}
