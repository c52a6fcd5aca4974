/*
 * Transition whose primary delegate is chosen from an axis and a reversed flag and passed to
 * DelegatingTransition along with a default delegate; the axis and flag are kept for the getters.
 */
package app.core;

import android.view.Gravity;

import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@RequiresApi(21)
public final class AxisGravityConfig extends DelegatingTransition<TransitionDelegate> {

    @Retention(RetentionPolicy.SOURCE)
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public @interface AxisDef {}
    public static final int AXIS_HORIZONTAL = 0;
    public static final int AXIS_VERTICAL = 1;
    public static final int AXIS_DEPTH = 2;
    private final int axis;
    private final boolean reversed;

    public AxisGravityConfig(int axis, boolean reversed) {
        super(createAxisDelegate(axis, reversed), createDefaultDelegate());
        this.axis = axis;
        this.reversed = reversed;
    }

    /**
     * Horizontal gives START or END gravity, vertical gives TOP or BOTTOM, and depth passes the
     * flag on to DepthDelegate; e.g. axis 1 reversed gives BOTTOM. Any other axis throws before
     * the constructor sets its fields.
     */
    private static TransitionDelegate createAxisDelegate(int axis, boolean reversed) {
        switch (axis) {
            case AXIS_HORIZONTAL:
                return new GravityDelegate(reversed ? Gravity.END : Gravity.START);
            case AXIS_VERTICAL:
                return new GravityDelegate(reversed ? Gravity.BOTTOM : Gravity.TOP);
            case AXIS_DEPTH:
                return new DepthDelegate(reversed);
            default:
                throw new IllegalArgumentException("Invalid axis: " + axis);
        }
    }

    private static TransitionDelegate createDefaultDelegate() {
        return new DefaultDelegate();
    }

    public int getAxis() {
        return axis;
    }

    public boolean isReversed() {
        return reversed;
    }
}
