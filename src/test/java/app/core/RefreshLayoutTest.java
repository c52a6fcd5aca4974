/*
 * Drives RefreshLayout with synthetic drags over a RecyclerView child and counts refresh and
 * load-more requests. A downward drag asks for a refresh and an upward one asks for more. Each
 * request stays pending until its finish call, and disabled pulls and listeners ask for nothing.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest {
    private int refreshes;
    private int loads;

    private RefreshLayout layout() {
        RefreshLayout layout = new RefreshLayout(RuntimeEnvironment.getApplication());
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        // The layout gets a scrollable child to wrap, as it would in the app.
        layout.addView(list);
        layout.setOnRefreshListener(l -> refreshes++);
        layout.setOnLoadMoreListener(l -> loads++);
        return layout;
    }

    /**
     * Dispatches a down, move and up gesture 20 ms apart at x 10. For example, 100 to 500 is a
     * 400-pixel pull downward.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void eachPullAsksOnceUntilItIsFinished() {
        RefreshLayout layout = layout();
        drag(layout, 100, 500);
        // A second pull while the first refresh is unfinished adds no request.
        drag(layout, 100, 500);
        assertEquals(1, refreshes);
        layout.finishRefresh();
        drag(layout, 100, 500);
        assertEquals(2, refreshes);

        // Dragging upward from 500 to 100 is the load-more gesture and leaves the refresh count
        // alone.
        drag(layout, 500, 100);
        drag(layout, 500, 100);
        assertEquals(1, loads);
        layout.finishLoadMore();
        drag(layout, 500, 100);
        assertEquals(2, loads);

        layout.finishRefresh();
        // A 10-pixel pull, with no refresh pending, still triggers nothing, so short pulls fall
        // below the trigger distance.
        drag(layout, 100, 110);
        assertEquals(2, refreshes);
    }

    @Test
    public void disabledPullsAskForNothing() {
        RefreshLayout layout = layout();
        layout.setPullEnabled(false);
        layout.setListenerEnabled(false);
        drag(layout, 100, 500);
        drag(layout, 500, 100);
        // With both switches off, even autoRefresh reaches no listener.
        layout.autoRefresh();
        assertEquals(0, refreshes);
        assertEquals(0, loads);
    }
}
