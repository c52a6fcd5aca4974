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
    public final TitleBar titleBar;
    public final LinearLayout scanLayout;
    public final LinearLayout boostLayout;
    public final FrameLayout resultLayout;
    public final LottieAnimationView scanAnimationView;
    public final LottieAnimationView boostAnimationView;
    public final TextView usageValueText;
    public final TextView usageUnitText;
    public final TextView boostCountText;
    public final AppIconsView appIconsView;

    /** The title bar at the top of the screen. */
    public static final class TitleBar {
        public final ImageView backButton;
        public final TextView titleText;
        public final RelativeLayout titleLayout;

        TitleBar(View rootView) {
            backButton = find(rootView, R.id.back_btn);
            titleText = find(rootView, R.id.title_text);
            titleLayout = find(rootView, R.id.title_layout);
        }
    }

    private MemBoostBinding(@NonNull View rootView) {
        this.rootView = rootView;
        titleBar = new TitleBar(rootView);
        scanLayout = find(rootView, R.id.scan_layout);
        boostLayout = find(rootView, R.id.boost_layout);
        resultLayout = find(rootView, R.id.result_layout);
        scanAnimationView = find(rootView, R.id.scan_animation_view);
        boostAnimationView = find(rootView, R.id.boost_animation_view);
        usageValueText = find(rootView, R.id.usage_percent);
        usageUnitText = find(rootView, R.id.unit);
        boostCountText = find(rootView, R.id.boost_count_text);
        appIconsView = find(rootView, R.id.app_icons_view);
    }

    static <V extends View> V find(View rootView, int id) {
        V view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }

    @NonNull
    public static MemBoostBinding bind(@NonNull View rootView) {
        return new MemBoostBinding(rootView);
    }

    @NonNull
    public static MemBoostBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.mem_boost, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
