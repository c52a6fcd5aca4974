package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The news list's spinner while its first page loads; {@link #stop()} puts it away. */
public class LoadingIndicator extends ProgressBar {

    public LoadingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void stop() {
        setVisibility(GONE);
    }
}
