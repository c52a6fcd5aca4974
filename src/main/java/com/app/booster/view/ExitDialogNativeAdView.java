package com.app.booster.view;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a native ad of the exit dialog is rendered into (by the ad loader, through AdViewHolder). */
public class ExitDialogNativeAdView extends FrameLayout {

    public ExitDialogNativeAdView(Context context) {
        super(context);
    }
}
