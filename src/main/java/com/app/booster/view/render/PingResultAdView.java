package com.app.booster.view.render;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a native ad of the ping results is rendered into (by the ad loader, through AdViewHolder). */
public class PingResultAdView extends FrameLayout {

    public PingResultAdView(Context context) {
        super(context);
    }
}
