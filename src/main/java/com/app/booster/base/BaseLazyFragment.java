package com.app.booster.base;

/**
 * A fragment whose work waits until the user sees it: the first time it shows (resumed and not
 * hidden) the first-visible hooks run once, then every time it shows the visible hooks run.
 * Subclasses name these hooks differently; each name is called here.
 */
public abstract class BaseLazyFragment extends BaseFragment {

    /** The fragment's page position in its pager (0 unless its pager sets it). */
    public int position;

    private boolean firstVisibleDone;

    @Override
    public String getPageName() {
        return simpleName;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            dispatchVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        firstVisibleDone = false;
    }

    private void dispatchVisible() {
        if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstVisible();
            onLazyInit();
            onLazyLoad();
        }
        onVisible();
        onVisibleToUser();
        onFragmentVisible();
        onFragmentResume();
        trackPageShow();
    }

    /** First time shown: set the views up. */
    public void onFirstVisible() {
    }

    /** First time shown, after {@link #onFirstVisible()}. */
    public void onLazyInit() {
    }

    /** First time shown: load the content. */
    public void onLazyLoad() {
    }

    /** Each time shown. */
    public void onVisible() {
    }

    public void onVisibleToUser() {
    }

    public void onFragmentVisible() {
    }

    public void onFragmentResume() {
    }

    public void trackPageShow() {
    }

    /** The ad slot of this page, if it has one. */
    public String getAdSlotKey() {
        return null;
    }
}
