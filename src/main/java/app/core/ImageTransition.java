package app.core;

import com.bumptech.glide.request.transition.Transition;

/** The program's name for Glide's {@link Transition}. */
public interface ImageTransition<R> extends Transition<R> {
}
