/*
 * Holds the views of the hot-news fragment layout, each looked up once by id under a root view
 * that the caller has already inflated. bind wraps that root in a new binding, the fragment then
 * reads the public fields directly, and getRoot hands back the same root.
 */
package app.core;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.google.android.material.tabs.TabLayout;

/**
 * ViewBinding for {@code R.layout.fragment_hot_news}.
 */
public final class FragmentHotNewsBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    public final FrameLayout adContainer;
    public final Button btnEntry;
    public final ImageView ivEntry;
    public final ImageView ivMore;
    public final LinearLayout layoutAdCard;
    public final LinearLayout layoutClock;
    public final LinearLayout layoutNews;
    public final View loadingView;
    public final View statusBar;
    public final TabLayout tabLayout;
    public final TextView tvDate;
    public final TextView tvEntryDesc;
    public final TextView tvEntryTitle;
    public final TextView tvExit;
    public final TextView tvSubtitle;
    public final TextView tvTime;
    public final TextView tvTitle;
    public final TextView tvWeek;
    public final ViewPager viewPager;

    /**
     * Each final field gets exactly one ViewUtils.find call against rootView with its R.id, and
     * only here. A binding therefore never follows later changes to the hierarchy, so a new root
     * needs a new bind call.
     */
    private FragmentHotNewsBinding(@NonNull View rootView) {
        this.rootView = rootView;
        adContainer = ViewUtils.find(rootView, R.id.ad_container);
        btnEntry = ViewUtils.find(rootView, R.id.btn_entry);
        ivEntry = ViewUtils.find(rootView, R.id.iv_entry);
        ivMore = ViewUtils.find(rootView, R.id.iv_more);
        layoutAdCard = ViewUtils.find(rootView, R.id.layout_ad_card);
        layoutClock = ViewUtils.find(rootView, R.id.layout_clock);
        layoutNews = ViewUtils.find(rootView, R.id.layout_news);
        loadingView = ViewUtils.find(rootView, R.id.loading_view);
        statusBar = ViewUtils.find(rootView, R.id.status_bar);
        tabLayout = ViewUtils.find(rootView, R.id.tab_layout);
        tvDate = ViewUtils.find(rootView, R.id.tv_date);
        tvEntryDesc = ViewUtils.find(rootView, R.id.tv_entry_desc);
        tvEntryTitle = ViewUtils.find(rootView, R.id.tv_entry_title);
        tvExit = ViewUtils.find(rootView, R.id.tv_exit);
        tvSubtitle = ViewUtils.find(rootView, R.id.tv_subtitle);
        tvTime = ViewUtils.find(rootView, R.id.tv_time);
        tvTitle = ViewUtils.find(rootView, R.id.tv_title);
        tvWeek = ViewUtils.find(rootView, R.id.tv_week);
        viewPager = ViewUtils.find(rootView, R.id.view_pager);
    }

    @NonNull
    public static FragmentHotNewsBinding bind(@NonNull View rootView) {
        return new FragmentHotNewsBinding(rootView);
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
