package app.core;

import android.content.Context;

import com.baidu.mobads.sdk.api.CpuContentSource;
import com.baidu.mobads.sdk.api.IBasicCPUData;

import java.util.List;

/**
 * Loads one channel's news from the content source, page by page: a refresh asks for the first
 * page again, a load-more for the page after the last one loaded. The page index reads the page
 * whose result is being handed on. There is more while the source says so; a later page that
 * fails ends it until the next refresh.
 */
public class NewsListPresenter {
    public static final int FIRST_PAGE = 1;

    /** The list that shows the news. */
    public interface NewsListView {
        void onDataLoaded(List<IBasicCPUData> dataList);

        void onLoadError();

        String getAdSlotKey();
    }

    /** Hands the source's results on to the list. */
    public static class PresenterCallback {
        private final NewsListView view;

        public PresenterCallback(NewsListView view) {
            this.view = view;
        }

        void onLoaded(List<IBasicCPUData> items) {
            view.onDataLoaded(items);
        }

        void onError() {
            view.onLoadError();
        }
    }

    private final CpuContentSource source;
    private final int channelId;
    private final PresenterCallback callback;
    private int pageIndex = FIRST_PAGE;
    private boolean hasMore = true;
    private long lastRefreshTime;

    public NewsListPresenter(Context context, int channelId, PresenterCallback callback) {
        this.source = new CpuContentSource(context);
        this.channelId = channelId;
        this.callback = callback;
    }

    public void refreshData() {
        lastRefreshTime = System.currentTimeMillis();
        load(FIRST_PAGE);
    }

    public void loadMoreData() {
        load(pageIndex + 1);
    }

    private void load(int page) {
        source.load(channelId, page, new CpuContentSource.Listener() {
            @Override
            public void onLoaded(List<IBasicCPUData> items, boolean more) {
                pageIndex = page;
                hasMore = more;
                callback.onLoaded(items);
            }

            @Override
            public void onError(String message) {
                pageIndex = page;
                if (page > FIRST_PAGE) hasMore = false;
                callback.onError();
            }
        });
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Back to the first page, as before anything was loaded. */
    public void resetState() {
        pageIndex = FIRST_PAGE;
        hasMore = true;
    }

    /** The list is hidden: the source holds nothing open, so there is nothing to stop. */
    public void pause() {
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
}
