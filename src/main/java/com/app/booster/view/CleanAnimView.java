/*
 * Shows either a junk size with its unit or a status text inside the clean tab's circle, and turns
 * the ring view by rotation. setStatusText hides both size fields. setSize shows them again and
 * empties the tip text instead of hiding it. startAnim always cancels any running spin first, so
 * calling it twice leaves one animator, and stopAnim may be called when nothing spins.
 */
package com.app.booster.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import app.core.CleanAnimBinding;

/** The clean tab's circle (layout view_clean_anim): the junk size and its unit, or a status text, over a turning ring. */
public class CleanAnimView extends FrameLayout {

    private final CleanAnimBinding binding;
    private ObjectAnimator spin;

    public CleanAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = CleanAnimBinding.inflate(LayoutInflater.from(context), this);
    }

    public void setStatusText(int textRes) {
        binding.cleanTipText.setText(textRes);
        binding.cleanSizeText.setVisibility(View.GONE);
        binding.cleanSizeUnitText.setVisibility(View.GONE);
    }

    public void setSize(String size, String unit) {
        binding.cleanSizeText.setText(size);
        binding.cleanSizeUnitText.setText(unit);
        binding.cleanTipText.setText("");
        binding.cleanSizeText.setVisibility(View.VISIBLE);
        binding.cleanSizeUnitText.setVisibility(View.VISIBLE);
    }

    public void startAnim() {
        stopAnim();
        // One turn from 0° to 360° every 2000 ms, repeated without end until stopAnim cancels it;
        // only the ring view rotates, not the texts.
        spin = ObjectAnimator.ofFloat(binding.animView, View.ROTATION, 0f, 360f);
        spin.setDuration(2000);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.start();
    }

    public void stopAnim() {
        if (spin != null) {
            spin.cancel();
            // Clearing the reference makes a later stopAnim a no-op and lets startAnim build a
            // fresh animator.
            spin = null;
        }
    }
}
