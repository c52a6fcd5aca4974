/*
 * Runs one looping scale animation on a view, and holds it so that it can be cancelled later.
 */
package app.core;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/** Makes a button breathe (grow and shrink a little, over and over) until stopped. */
public class ButtonAnimHelper {

    private AnimatorSet animator;

    /**
     * Stopping first keeps a second start from leaving two animations fighting over the same view.
     */
    public void start(View view) {
        stop();
        // Each cycle goes from 1 to 1.08 and back over 1200 ms, on both axes together.
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 1.08f, 1f);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 1.08f, 1f);
        // The repeat is set on each child animator, because the AnimatorSet itself has no repeat
        // count.
        x.setRepeatCount(ValueAnimator.INFINITE);
        y.setRepeatCount(ValueAnimator.INFINITE);
        animator = new AnimatorSet();
        animator.playTogether(x, y);
        animator.setDuration(1200);
        animator.start();
    }

    /**
     * Nulling the field after cancelling lets stop be called any number of times.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
