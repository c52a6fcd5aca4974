/*
 * Binds the five child views of the view_clean_anim layout to typed, non-null fields. The bind
 * method looks up each view by id in a fixed order and stops at the first one that is missing. The
 * inflate method inflates the layout straight into a parent and binds against that parent. Callers
 * reach the views through the public fields and reach the root through getRoot.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.app.booster.R;

/**
 * ViewBinding for {@code R.layout.view_clean_anim}.
 */
public final class CleanAnimBinding implements ViewBinding {
    /**
     * The view the lookups searched. After inflate this is the parent passed in, not a separate
     * layout root.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final AppCompatTextView cleanSizeText;

    @NonNull
    public final AppCompatTextView cleanSizeUnitText;

    @NonNull
    public final AppCompatTextView cleanTipText;

    @NonNull
    public final View animView;

    @NonNull
    public final View centerView;

    private CleanAnimBinding(@NonNull View rootView,
            @NonNull AppCompatTextView cleanSizeText,
            @NonNull AppCompatTextView cleanSizeUnitText,
            @NonNull AppCompatTextView cleanTipText,
            @NonNull View animView,
            @NonNull View centerView) {
        this.rootView = rootView;
        this.cleanSizeText = cleanSizeText;
        this.cleanSizeUnitText = cleanSizeUnitText;
        this.cleanTipText = cleanTipText;
        this.animView = animView;
        this.centerView = centerView;
    }

    @NonNull
    public static CleanAnimBinding bind(@NonNull View rootView) {
        // Each step stores the id it is about to look up before calling findViewById. If a lookup
        // returns null, id still names that view when the code falls through to the error path.
        int id = R.id.tv_clean_size;
        AppCompatTextView cleanSizeText = (AppCompatTextView) rootView.findViewById(id);
        if (cleanSizeText != null) {
            id = R.id.tv_clean_size_unit;
            AppCompatTextView cleanSizeUnitText = (AppCompatTextView) rootView.findViewById(id);
            if (cleanSizeUnitText != null) {
                id = R.id.tv_clean_tip;
                AppCompatTextView cleanTipText = (AppCompatTextView) rootView.findViewById(id);
                if (cleanTipText != null) {
                    id = R.id.v_anim;
                    View animView = rootView.findViewById(id);
                    if (animView != null) {
                        id = R.id.v_center_view;
                        View centerView = rootView.findViewById(id);
                        if (centerView != null) {
                            return new CleanAnimBinding(rootView, cleanSizeText, cleanSizeUnitText, cleanTipText, animView, centerView);
                        }
                    }
                }
            }
        }
        // Turns the id of the first missing view into its resource name for the exception message.
        // For example, if tv_clean_tip is absent, id still holds R.id.tv_clean_tip and that view's
        // name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException(StringDecoder.decode("").concat(missingId));
    }

    @NonNull
    public static CleanAnimBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // A null parent is rejected up front, because the layout is attached to it and the parent
        // itself becomes the binding root.
        if (parent == null) {
            throw new NullPointerException(StringDecoder.decode(""));
        }
        // The two-argument inflate with a non-null root attaches the layout to parent. That is why
        // bind searches parent rather than a returned view.
        inflater.inflate(R.layout.view_clean_anim, parent);
        return bind(parent);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
