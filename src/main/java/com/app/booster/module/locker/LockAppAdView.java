package com.app.booster.module.locker;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a native ad of the app-lock screen is rendered into (by the ad loader, through AdViewHolder). */
public class LockAppAdView extends FrameLayout {

    public LockAppAdView(Context context) {
        super(context);
    }
}
