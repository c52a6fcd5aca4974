/*
 * Wraps the inflated main-screen layout and exposes its views as fields. `inflate` builds the view
 * tree, and the private constructor looks up each view by id once, so callers read fields instead
 * of calling findViewById. `getRoot` returns the same DrawerLayout that `drawer` holds.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.app.booster.view.BottomBar;

/**
 * ViewBinding for {@code R.layout.activity_main}: the drawer around the pager, the ad strip and the
 * bottom bar, and the drawer's buttons.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;
    @NonNull
    public final DrawerLayout drawer;
    @NonNull
    public final ViewPager viewPager;
    @NonNull
    public final FrameLayout adContainer;
    @NonNull
    public final BottomBar bottomBar;
    @NonNull
    public final View deviceStatusBtn;
    @NonNull
    public final View settingBtn;
    @NonNull
    public final View feedbackBtn;
    @NonNull
    public final View aboutBtn;

    /**
     * Each lookup searches the whole drawer tree, so every id must exist in activity_main;
     * otherwise the field is null despite its NonNull mark.
     */
    private ActivityMainBinding(@NonNull DrawerLayout rootView) {
        this.rootView = rootView;
        // The root is itself the drawer, so `drawer` and `rootView` are one object.
        drawer = rootView;
        viewPager = rootView.findViewById(R.id.view_pager);
        adContainer = rootView.findViewById(R.id.ad_container);
        bottomBar = rootView.findViewById(R.id.bottom_bar);
        deviceStatusBtn = rootView.findViewById(R.id.my_device_status);
        settingBtn = rootView.findViewById(R.id.setting_btn);
        feedbackBtn = rootView.findViewById(R.id.feedback_btn);
        aboutBtn = rootView.findViewById(R.id.about_btn);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attach false leaves the tree unattached, so the caller must add it,
        // typically with setContentView(getRoot()). The cast fails unless the layout's root
        // element is a DrawerLayout.
        return new ActivityMainBinding((DrawerLayout) inflater.inflate(R.layout.activity_main, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
