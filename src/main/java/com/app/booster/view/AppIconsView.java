package com.app.booster.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppEntry;

/** The phone boost's icons: shows the icon of each app being stopped in turn, then says it is done. */
public class AppIconsView extends AppCompatImageView {

    public interface OnBoostFinishListener {
        void onBoostFinish();
    }

    private static final long ICON_DURATION = 400;
    private final List<AppEntry> apps = new ArrayList<>();
    private OnBoostFinishListener listener;

    public AppIconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How long each icon shows, in ms. */
    public long getAnimationDuration() {
        return ICON_DURATION;
    }

    public void setOnBoostFinishListener(OnBoostFinishListener listener) {
        this.listener = listener;
    }

    public void setAppsIcons(List<AppEntry> list) {
        apps.clear();
        apps.addAll(list);
        showNext(0);
    }

    private void showNext(int index) {
        if (index < apps.size()) {
            setImageDrawable(apps.get(index).icon);
            postDelayed(() -> showNext(index + 1), ICON_DURATION);
        } else {
            setImageDrawable(null);
            if (listener != null) post(listener::onBoostFinish);
        }
    }
}
