/*
 * Stretches and shifts the host's content view as an over-scroll effect. applyScroll scales each
 * enabled axis by the drag distance and moves the view by half that distance. resetTransform
 * returns scale to 1 and translation to 0.
 */
package app.core;

import android.view.View;

public class ContentScaler extends OverScrollEffect {
    @Override
    public void resetTransform() {
        super.resetTransform();
        View content = host.getContentView();
        if (content != null) {
            content.setScaleX(1f);
            content.setScaleY(1f);
            content.setTranslationX(0F);
            content.setTranslationY(0F);
        }
    }

    @Override
    public void applyScroll(int destX, int destY, int scrollX, int scrollY){
        View content = host.getContentView();
        if(content != null) {
            // && binds tighter than ||, so a zero distance passes if either direction on that axis
            // is enabled.
            if(destX >= 0 && isPositiveXEnabled() || destX <= 0 && isNegativeXEnabled()) {
                // Example: destX 100 and scaleBaseX 200 give scale 1.5 and a shift of 50; destX
                // -100 gives the same scale and a shift of -50.
                content.setScaleX(Math.abs((float) destX) / scaleBaseX + 1);
                content.setTranslationX(destX / 2f);
            }

            if(destY >= 0 && isPositiveYEnabled() || destY <= 0 && isNegativeYEnabled()) {
                content.setScaleY(Math.abs((float) destY) / scaleBaseY + 1);
                content.setTranslationY(destY / 2f);
            }
        }
    }
}
