package app.core;

import com.app.booster.base.BaseFragment;

/** Counts a page as shown in the stats, under its page name. */
public class PageTracker {
    public static final String KEY_PAGE_SHOW = "page_show";

    public static void trackPage(BaseFragment page) {
        if (page.getContext() != null) {
            StatsReporter.getInstance(page.getContext()).saveValue(KEY_PAGE_SHOW, page.getPageName());
        }
    }
}
