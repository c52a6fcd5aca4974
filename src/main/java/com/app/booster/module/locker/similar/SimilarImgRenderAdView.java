package com.app.booster.module.locker.similar;

import android.content.Context;
import android.widget.FrameLayout;

/** The frame a native ad of the similar-photos screen is rendered into (by the ad loader, through AdViewHolder). */
public class SimilarImgRenderAdView extends FrameLayout {

    public SimilarImgRenderAdView(Context context) {
        super(context);
    }
}
