package app.core;

import androidx.annotation.NonNull;

/** Hears a pull up at the end of a {@link RefreshLayout}'s list. */
public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
