/*
 * Holds the views of one news list page: the refresh layout around the recycler, the loading and
 * empty views, and a presenter variable. bind() looks every view up once through ViewUtils.find
 * against the given root. The owner then reads the public fields and sets the presenter with
 * setPresenter.
 */
package app.core;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.app.booster.R;

/**
 * Binding for {@code R.layout.fragment_new_list}, with the list's presenter as its variable.
 */
public final class NewsListBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    public final LinearLayout emptyDataView;
    /**
     * The loading indicator and the loading view come from separate ids. Showing or hiding one
     * does not touch the other.
     */
    public final LoadingIndicator loadingIndicator;
    public final FrameLayout loadingView;
    public final RecyclerView recyclerView;
    public final RefreshLayout refreshLayout;
    public final TextView swingView;
    /**
     * The only field that isn't final. It stays null until setPresenter is called.
     */
    private NewsListPresenter presenter;

    private NewsListBinding(@NonNull View rootView) {
        this.rootView = rootView;
        emptyDataView = ViewUtils.find(rootView, R.id.empty_data_view);
        loadingIndicator = ViewUtils.find(rootView, R.id.loading_indicator);
        loadingView = ViewUtils.find(rootView, R.id.loading_view);
        recyclerView = ViewUtils.find(rootView, R.id.recycler_view);
        refreshLayout = ViewUtils.find(rootView, R.id.refresh_layout);
        swingView = ViewUtils.find(rootView, R.id.swing_view);
    }

    @NonNull
    public static NewsListBinding bind(@NonNull View rootView) {
        // Unlike other bindings, there is no inflate(), so the caller must already hold the
        // inflated fragment_new_list root.
        return new NewsListBinding(rootView);
    }

    public void setPresenter(NewsListPresenter presenter) {
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
