package app.core;

import android.view.View;

/** The view an ad loader renders a native ad into (the screens' ad views). */
public class AdViewHolder {
    public final View view;

    public AdViewHolder(View view) {
        this.view = view;
    }
}
