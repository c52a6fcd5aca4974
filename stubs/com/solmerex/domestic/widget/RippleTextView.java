package com.solmerex.domestic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for another program's RippleTextView (a text button with a ripple effect): a plain
 * TextView with the member its caller uses.
 */
public class RippleTextView extends TextView {

    public RippleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Lets go of the ripple; a plain TextView holds none. */
    public void release() {
    }
}
