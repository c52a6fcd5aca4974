package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a native ad of the clean results is rendered into (by the ad loader, through AdViewHolder). */
public class CleanResultNativeAdView extends FrameLayout {

    public CleanResultNativeAdView(Context context) {
        super(context);
    }
}
