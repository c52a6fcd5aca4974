/*
 * Contract for a view that can be swiped open and closed. It exposes its outer and content views,
 * takes touch events and child swipes, reports open and dragging state, and animates its offset to
 * a target.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

public interface SwipeContainer {

    @NonNull
    View getView();

    @NonNull
    View getContentView();

    void setSwipeListener(SwipeListener listener);

    void setSwipeEnabled(boolean enabled);

    boolean isOpen();

    boolean isDragging();

    void handleTouch(MotionEvent event);

    void onChildSwipe(SwipeDirection direction, View view, View recycler);

    void animateTo(int target, int duration, int velocity);

    ValueAnimator.AnimatorUpdateListener createOffsetAnimatorListener(int adapterPosition);

}
