package app.core;

import androidx.annotation.NonNull;

/** Hears a pull down on a {@link RefreshLayout}. */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
