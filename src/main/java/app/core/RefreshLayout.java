/*
 * Drag handling is split between two methods. onInterceptTouchEvent records where a touch starts
 * and takes over a vertical drag once canPull allows it. onTouchEvent then moves the child and
 * decides on release. The refreshing and loadingMore flags block a new trigger until finishRefresh
 * or finishLoadMore clears them.
 */
package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh and load-more around a list (its first child). Pulling down while the list is
 * at its top asks for a refresh; pulling up while it is at its end asks for more. Each stays under
 * way until the owner finishes it, and is not asked for again meanwhile.
 */
public class RefreshLayout extends FrameLayout {
    /**
     * The distance below which a move is treated as a tap and left to the child.
     */
    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean pullEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release threshold is 64dp in pixels. For example, at density 2.0 it is 128px.
        triggerDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Whether pulling down refreshes. */
    public void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    /** Whether pulling up at the end loads more. */
    public void setListenerEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void autoRefresh() {
        startRefresh();
    }

    /**
     * Only clears the flag; nothing is redrawn, and the child has already snapped back on release.
     */
    public void finishRefresh() {
        refreshing = false;
    }

    public void finishLoadMore() {
        loadingMore = false;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * A positive dy means the finger moved down. canScrollVertically(-1) false means the list is
     * at its top, and (1) false means it is at its end. A dy of 0 allows neither.
     */
    private boolean canPull(float dy) {
        View content = content();
        if (dy > 0) {
            return pullEnabled && !refreshing && (content == null || !content.canScrollVertically(-1));
        }
        return dy < 0 && loadMoreEnabled && !loadingMore && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down event is never intercepted, so the child still gets it. Here it only records
        // the start point.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        float dy = ev.getY() - downY;
        // Taken over only for a move past the slop in a direction that canPull allows. Otherwise
        // the list scrolls normally.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(dy) > touchSlop && canPull(dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // dy is computed before the switch. On ACTION_DOWN it is stale, but no case uses it there.
        float dy = ev.getY() - downY;
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half speed; a 200px drag moves it 100px.
                if (content != null && canPull(dy)) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
                if (content != null) content.setTranslationY(0);
                // canPull is checked again at release, so a refresh that began meanwhile blocks a
                // second one. At density 2.0, a 150px downward release triggers, while 100px only
                // snaps back.
                if (dy >= triggerDistance && canPull(dy)) {
                    startRefresh();
                } else if (dy <= -triggerDistance && canPull(dy)) {
                    // The flag is set before the listener runs, so further pulls up are ignored
                    // until finishLoadMore.
                    loadingMore = true;
                    if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startRefresh() {
        // The same guard applies to autoRefresh, which does nothing while pulling is disabled or a
        // refresh is under way.
        if (!pullEnabled || refreshing) return;
        refreshing = true;
        if (refreshListener != null) refreshListener.onRefresh(this);
    }
}
