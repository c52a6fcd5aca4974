/*
 * NativeCPUView subclass whose bindData shows the item in the alternate layout. It hides the
 * original title, bottom row, three-image row and big image, shows newLayout, and fills the new
 * title, the new bottom texts and a single big picture. When the type matches the play-icon
 * constant, it also shows the play icon and a card with the duration formatted by TimeUtils.
 */
package com.app.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.core.StringDecoder;
import app.core.TimeUtils;
import app.core.ViewHelper;

public class NewsNativeCpuView extends NativeCPUView {

    public static final String TAG = StringDecoder.decode("");

    public NewsNativeCpuView(Context context) {
        super(context);
    }

    public NewsNativeCpuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsNativeCpuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bindData(ViewHelper viewHelper) {
        if (viewHelper == null) {
            return;
        }
        StringDecoder.decode("").equalsIgnoreCase(type);
        boolean showPlayIcon = StringDecoder.decode("").equalsIgnoreCase(type);
        // loadImage makes topTextView visible when the title is non-empty, so the GONE call
        // further down must come after this load to keep it hidden.
        loadImage(topTextView, viewHelper, title, 1);
        videoPlayView.setVisibility(showPlayIcon ? View.VISIBLE : View.GONE);
        loadImage(bottomFirstText, viewHelper, sourceText, 1);
        loadImage(bottomSecondText, viewHelper, timeText, 1);
        videoPlayOldView.setVisibility(View.GONE);
        bigImage.setVisibility(View.GONE);
        topTextView.setVisibility(View.GONE);
        newLayout.setVisibility(View.VISIBLE);

        // 新的布局
        loadImage(topTextViewNew, viewHelper, title, 1);
        loadImage(bottomFirstTextNew, viewHelper, sourceText, 1);
        loadImage(bottomSecondTextNew, viewHelper, timeText, 1);
        // These hides come after the loads above for the same reason: loadImage would otherwise
        // leave the old bottom texts visible.
        bottomLayout.setVisibility(View.GONE);
        bottomFirstText.setVisibility(View.GONE);
        bottomSecondText.setVisibility(View.GONE);
        threeImageLayout.setVisibility(View.GONE);
        leftImage.setVisibility(View.GONE);
        midImage.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);

        // Both branches load the same first image into bigPicImage; only the play-icon case shows
        // the count card, with the duration stored by setCpuData.
        if (showPlayIcon) {
            loadImage(bigPicImage, viewHelper, firstImageUrl, 2);
            countCard.setVisibility(View.VISIBLE);
            videoCountText.setText(TimeUtils.formatDuration(duration));
        } else {
            loadImage(bigPicImage, viewHelper, firstImageUrl, 2);
        }
    }
}
