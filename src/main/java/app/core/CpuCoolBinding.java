/*
 * Binds the cool-down screen's views once and holds them in fields. bind looks up each view by id
 * under the given root, and inflate first inflates the layout with no parent. Header groups the
 * title bar's views, so callers reach them as header.title and header.backButton. Every lookup
 * goes through ViewUtils.find, so what an id missing from the layout yields is up to that helper.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;

/**
 * ViewBinding for {@code R.layout.cpu_cool}.
 */
public final class CpuCoolBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    public final Header header;
    public final LottieAnimationView progressView;
    public final LottieAnimationView scanAnimation;
    public final ImageView scanIcon;
    public final TextView actionText;
    public final FrameLayout resultLayout;

    /** The title bar at the top of the screen. */
    public static final class Header implements ViewBinding {
        private final RelativeLayout rootView;
        public final TextView title;
        public final ImageView backButton;

        /**
         * Header's own root is the view with id header, but the title and back button are searched
         * from the whole screen's root, not from inside that header view.
         */
        Header(View rootView) {
            this.rootView = ViewUtils.find(rootView, R.id.header);
            title = ViewUtils.find(rootView, R.id.title_text);
            backButton = ViewUtils.find(rootView, R.id.back_btn);
        }

        @NonNull
        @Override
        public RelativeLayout getRoot() {
            return rootView;
        }
    }

    private CpuCoolBinding(@NonNull View rootView) {
        this.rootView = rootView;
        header = new Header(rootView);
        progressView = ViewUtils.find(rootView, R.id.progress_view);
        scanAnimation = ViewUtils.find(rootView, R.id.scan_animation);
        scanIcon = ViewUtils.find(rootView, R.id.scan_icon);
        actionText = ViewUtils.find(rootView, R.id.action_text);
        resultLayout = ViewUtils.find(rootView, R.id.result_layout);
    }

    @NonNull
    public static CpuCoolBinding bind(@NonNull View rootView) {
        return new CpuCoolBinding(rootView);
    }

    @NonNull
    public static CpuCoolBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent with attach false means the layout_ attributes of the root view are
        // dropped, and the root is not placed anywhere; the caller adds it to a window or
        // container.
        return bind(inflater.inflate(R.layout.cpu_cool, null, false));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
