package app.core;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;

/**
 * The colour of the junk found so far, from green (none) to red (100 MB and more), moved to
 * smoothly on the main thread as the size grows.
 */
public class ColorTransition {

    public interface Listener {
        void onColorChanged(int color);
    }

    private static final long MB = 1024 * 1024;

    private final Listener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int color;

    public ColorTransition(Listener listener) {
        this.listener = listener;
        this.color = getColor(0);
    }

    public int getColor(long size) {
        int res = size == 0 ? R.color.color_07B856 : size < MB ? R.color.color_FF9E30
                : size < 100 * MB ? R.color.color_FC7734 : R.color.color_F43A19;
        return ContextCompat.getColor(BoostApplication.getInstance(), res);
    }

    /** Moves to the colour of the size, when it is another. Any thread may call it. */
    public void update(long size) {
        int target = getColor(size);
        if (target == color) {
            return;
        }
        int from = color;
        color = target;
        handler.post(() -> {
            ValueAnimator animator = ValueAnimator.ofArgb(from, target);
            animator.addUpdateListener(animation -> listener.onColorChanged((int) animation.getAnimatedValue()));
            animator.start();
        });
    }
}
