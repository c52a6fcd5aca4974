/*
 * Holds the views of the memory boost screen, looked up once from the inflated layout so callers
 * reach them as fields. Either inflate the layout with inflate() or bind() an already inflated
 * root. The constructor looks up every field, the title bar's three views included, through
 * ViewUtils.find against the same root. getRoot hands that root back for setContentView or a
 * fragment to show.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.view.AppIconsView;

/**
 * ViewBinding for {@code R.layout.mem_boost}.
 */
public final class MemBoostBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    /**
     * Built from the same root as the other fields, so its ids must also live inside
     * R.layout.mem_boost.
     */
    public final TitleBar titleBar;
    public final LinearLayout scanLayout;
    public final LinearLayout boostLayout;
    public final FrameLayout resultLayout;
    public final LottieAnimationView scanAnimationView;
    public final LottieAnimationView boostAnimationView;
    /**
     * Filled from R.id.usage_percent, not from an id named after the field.
     */
    public final TextView usageValueText;
    public final TextView usageUnitText;
    public final TextView boostCountText;
    public final AppIconsView appIconsView;

    /** The title bar at the top of the screen. */
    public static final class TitleBar {
        public final ImageView backButton;
        public final TextView titleText;
        public final RelativeLayout titleLayout;

        /**
         * Looks its views up in the whole screen root, not in a title bar subtree.
         */
        TitleBar(View rootView) {
            backButton = ViewUtils.find(rootView, R.id.back_btn);
            titleText = ViewUtils.find(rootView, R.id.title_text);
            titleLayout = ViewUtils.find(rootView, R.id.title_layout);
        }
    }

    private MemBoostBinding(@NonNull View rootView) {
        this.rootView = rootView;
        titleBar = new TitleBar(rootView);
        scanLayout = ViewUtils.find(rootView, R.id.scan_layout);
        boostLayout = ViewUtils.find(rootView, R.id.boost_layout);
        resultLayout = ViewUtils.find(rootView, R.id.result_layout);
        scanAnimationView = ViewUtils.find(rootView, R.id.scan_animation_view);
        boostAnimationView = ViewUtils.find(rootView, R.id.boost_animation_view);
        usageValueText = ViewUtils.find(rootView, R.id.usage_percent);
        usageUnitText = ViewUtils.find(rootView, R.id.unit);
        boostCountText = ViewUtils.find(rootView, R.id.boost_count_text);
        appIconsView = ViewUtils.find(rootView, R.id.app_icons_view);
    }

    @NonNull
    public static MemBoostBinding bind(@NonNull View rootView) {
        return new MemBoostBinding(rootView);
    }

    @NonNull
    public static MemBoostBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout's root gets no layout params from its XML layout_ attributes.
        // Whoever attaches getRoot() decides its size.
        return bind(inflater.inflate(R.layout.mem_boost, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
