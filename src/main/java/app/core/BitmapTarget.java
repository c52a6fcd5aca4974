/*
 * Adapts Glide's target callback to the program's ImageTransition type, so subclasses handle
 * loaded resources without touching Glide's Transition directly.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/** A Glide target that hands the loaded resource to {@link #onResourceReady(Object, ImageTransition)}. */
public abstract class BitmapTarget<Z> extends CustomTarget<Z> {

    public abstract void onResourceReady(@NonNull Z resource, @Nullable ImageTransition<? super Z> transition);

    /**
     * Glide calls this overload; it forwards to the abstract one with the transition wrapped.
     */
    @Override
    public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
        onResourceReady(resource, wrap(transition));
    }

    /**
     * A null transition stays null, and otherwise the wrapper is a method reference, so its calls
     * go straight to Glide's own transition.
     */
    private static <T> ImageTransition<T> wrap(Transition<T> transition) {
        return transition == null ? null : transition::transition;
    }

    /**
     * Clearing has nothing to undo here, since this class keeps no reference to the resource.
     */
    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
