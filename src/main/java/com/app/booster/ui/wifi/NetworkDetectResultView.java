/*
 * Inflates a fixed ad layout into itself and hands its parts to ad rendering code through the
 * AdRenderView getters. Each of the three constructors runs initViews, so the getters return views
 * found in that layout. After each layout pass, the media area's height is reset from its width to
 * keep a 16:9 shape.
 */
package com.app.booster.ui.wifi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.booster.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.AdRenderView;

public class NetworkDetectResultView extends ConstraintLayout implements AdRenderView {

    private TextView titleView;
    private TextView descView;
    private TextView interactionView;
    private ImageView iconView;
    private ImageView sdkLogoView;
    private FrameLayout videoContainer;
    private ViewFlipper imagesLayout;
    private FrameLayout mediaLayout;

    public NetworkDetectResultView(Context context) {
        super(context);
        initViews(context);
    }

    public NetworkDetectResultView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NetworkDetectResultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates through an AppCompat Light theme wrapper so the layout's styles resolve the
        // same whatever the host theme. The result is attached to this view, so the findViewById
        // calls below find its children.
        LayoutInflater.from(new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light)).inflate(R.layout.layout_network_result_ad, this, true);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        iconView = findViewById(R.id.icon);
        imagesLayout = findViewById(R.id.images);
        sdkLogoView = findViewById(R.id.ad_logo);
        videoContainer = findViewById(R.id.video_container);
        interactionView = findViewById(R.id.interaction);
        mediaLayout = findViewById(R.id.ad_media_layout);
    }

    @Override
    public TextView getTitleView() {
        return titleView;
    }

    @Override
    public TextView getDescriptionView() {
        return descView;
    }

    @Override
    public TextView getCallToActionView() {
        return interactionView;
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public ImageView getSdkLogoView() {
        return sdkLogoView;
    }

    @Override
    public ViewGroup getVideoContainer() {
        return videoContainer;
    }

    @Override
    public List<View> getClickViews() {
        // The icon, video area and call-to-action are the views registered for clicks.
        // Arrays.asList gives a fixed-size list.
        return Arrays.asList(iconView, videoContainer, interactionView);
    }

    /**
     * Not one of the AdRenderView overrides here; it lists only the call-to-action view.
     */
    public List<View> getCreativeViews() {
        return Collections.singletonList(interactionView);
    }

    @Override
    public ViewGroup getAdRootView() {
        return this;
    }

    // keeps the media area at a 16:9 ratio of its width
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Skipped until the media view has been measured, so a zero width never sets a zero
        // height.
        if (mediaLayout.getMeasuredWidth() > 0) {
            ViewGroup.LayoutParams params = mediaLayout.getLayoutParams();
            // Integer math truncates, e.g. a width of 1080 px gives 1080 * 9 / 16 = 607 px.
            int height = mediaLayout.getWidth() * 9 / 16;
            params.height = height;
            mediaLayout.setLayoutParams(params);
        }
    }

    @Override
    public int getAdLayoutId() {
        // Same layout that initViews inflates.
        return R.layout.layout_network_result_ad;
    }

    @Override
    public ViewFlipper getImagesLayout() {
        return imagesLayout;
    }
}
