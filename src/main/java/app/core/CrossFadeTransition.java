/*
 * Sets a view's drawable to a TransitionDrawable that fades from whatever the view currently shows
 * to the new resource over the given duration. The crossFade flag controls whether the old layer
 * also fades out.
 */
package app.core;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements ImageTransition<Drawable> {

    private final int duration;

    private final boolean crossFade;

    public CrossFadeTransition(int duration, boolean crossFade) {
        this.duration = duration;
        this.crossFade = crossFade;
    }

    @Override
    public boolean transition(Drawable currentResource, ImageTransition.ViewAdapter viewAdapter) {
        Drawable previous = viewAdapter.getCurrentDrawable();
        // With no current drawable, a transparent start layer lets the new image fade in from
        // nothing instead of failing on a null layer.
        if (previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }

        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{previous, currentResource});
        transitionDrawable.setCrossFadeEnabled(crossFade);
        transitionDrawable.startTransition(duration);
        viewAdapter.setDrawable(transitionDrawable);
        // Always returns true, after the transition drawable has been set on the view.
        return true;
    }
}
