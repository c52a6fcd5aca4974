/*
 * Shows one news channel as a RecyclerView feed in which content items alternate with native-ad
 * placeholder rows. The presenter fetches pages and reports back through onDataLoaded or
 * onLoadError. Each non-empty batch is cached under a per-instance key, interleaved with
 * placeholders by insertAdPlaceholders, and handed to the adapter. Pull-to-refresh and load-more
 * share the isLoading and loadFailed flags so only one request runs at a time. onLazyLoad needs
 * binding and presenter from onCreateView, and it creates the adapter and layoutManager that the
 * data callbacks, scroll handling and ad callbacks rely on.
 */
package com.app.booster.ui.hot;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.fl.ad.SyncFLAdLoader;
import com.fun.ad.sdk.FunAdSdk;
import com.fun.ad.sdk.FunNativeAd;
import com.fun.ad.sdk.FunNativeAd2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.core.AdCallbackAdapter;
import app.core.AdConfig;
import app.core.AdError;
import app.core.AdManager;
import app.core.ScreenMetrics;
import app.core.Analytics;
import app.core.ClickUtils;
import app.core.CpuAdHolder;
import app.core.Logger;
import app.core.NativeAdLoader;
import app.core.NativeAdWrapper;
import app.core.NetworkUtil;
import app.core.NewsCache;
import app.core.NewsChannel;
import app.core.NewsFeedAdapter;
import app.core.NewsItemAnimator;
import app.core.NewsListBinding;
import app.core.NewsListPresenter;
import app.core.OnLoadMoreListener;
import app.core.OnRefreshListener;
import app.core.PageTracker;
import app.core.RedDotEvent;
import app.core.RefreshLayout;
import app.core.RiskConfig;
import app.core.StatsReporter;
import app.core.StringDecoder;

public class NewsListFragment extends BaseLazyFragment implements NewsListPresenter.NewsListView, View.OnClickListener {
    public static final String ARG_CHANNEL_ID =StringDecoder.decode("");
    public static final String ARG_CHANNEL_TITLE =StringDecoder.decode("");
    public static final String ARG_USE_CACHE =StringDecoder.decode("");
    public static final String ARG_MEDIUM_RISK =StringDecoder.decode("");
    public static final String ARG_PARENT_TITLE =StringDecoder.decode("");
    public static final String ARG_CHANNEL_INDEX =StringDecoder.decode("");
    private static final String AD_SLOT_SUFFIX =StringDecoder.decode("");
    private static final String TAG = NewsListFragment.class.getSimpleName();

    public static final int AD_INTERVAL = 2;

    /**
     * Public state flags: scrolled turns true on any scroll-state change, resumed is set in
     * onFragmentResume, and onPause clears scrolled, resumed and active while setting paused.
     */
    public boolean scrolled;
    public boolean resumed;
    public boolean paused;
    public boolean hidden;
    public boolean active;
    /**
     * Created in onLazyLoad; every visible-range query in this class goes through it, so those
     * calls need onLazyLoad to have run.
     */
    public LinearLayoutManager layoutManager;

    /**
     * Caps the ad load attempts per cache key in loadNativeAd, and is also passed to the ad loader
     * builder.
     */
    private final int adLoadLimit = 3;
    /**
     * Page index the presenter reports for the first page; comparing against it decides between
     * replacing and appending adapter items.
     */
    private final int firstPage = 1;

    /**
     * The tip animators are built once, on the first end-of-data, and the set is replayed after
     * that.
     */
    private Animator enterAnimator;
    private Animator exitAnimator;
    private AnimatorSet tipAnimatorSet;
    /**
     * Failed ad attempts per ad cache key; an entry is removed once it reaches adLoadLimit, so a
     * finished key leaves no trace.
     */
    private Map<String, Integer> adRetryCounts = new HashMap<>();

    public int channelIndex = 0;
    /**
     * Built in onCreate from parentTitle plus this instance's hashCode, so two fragments with the
     * same parent title keep separate cache entries; onDestroy removes it.
     */
    private String cacheKey;
    private boolean firstLoad = true;
    /**
     * Stays false until the first onPause, so the first resume never triggers the time-based auto
     * refresh.
     */
    private boolean hasPaused = false;
    private String specialAdType =StringDecoder.decode("");

    private int channelId = 0;
    private String channelTitle = "";
    private boolean useCache = false;
    private boolean mediumRisk = false;
    private String parentTitle = "";
    private NewsListBinding binding;
    private NewsFeedAdapter adapter;
    private NewsListPresenter presenter;
    /**
     * isLoading blocks a second refresh or load-more while one is in flight; loadFailed tells the
     * next request to close the stale indicator first.
     */
    private boolean isLoading=false;
    private boolean loadFailed=false;
    /**
     * Stays true unless onLazyLoad finds a risk policy for the current risk level.
     */
    private boolean riskConditionMet=true;

    /**
     * The visible range is inclusive at both ends: with first 3 and last 7, position 7 returns
     * true and position 8 returns false.
     */
    public boolean isPositionVisible(int position) {
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        return position >= first && position <= last;
    }

    /**
     * Removes entries whose type matches the decoded marker, then alternates data and placeholders
     * by the parity of the absolute adapter position. On refresh, two items A and B give [A, ad,
     * B]. When appending to an adapter that holds 5 rows, position 5 is odd, so the result is [ad,
     * A, ad, B]. The passed list is drained, and an empty input yields an empty result but still
     * starts an ad load.
     */
    private List<IBasicCPUData> insertAdPlaceholders(boolean isRefresh, List<IBasicCPUData> dataList) {
        Iterator<IBasicCPUData> iterator = dataList.iterator();
        // An explicit iterator lets items be removed during the walk without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            IBasicCPUData data = iterator.next();
            if (StringDecoder.decode("").equals(data.getType())) {
                iterator.remove();
            }
        }
        List<IBasicCPUData> result = new ArrayList<>();
        int insertIndex = 0;
        if (!isRefresh) {
            insertIndex = adapter.getItemCount();
        }
        int remain = dataList.size();
        // 数据项与广告占位交替排列
        for (int i = 0; !dataList.isEmpty(); i++) {
            if ((insertIndex + i) % 2 == 0) {
                result.add(dataList.remove(0));
            } else {
                result.add(new NativeAdLoader());
            }
        }
        // The timestamp suffix gives each batch its own key, and therefore its own retry counter
        // in adRetryCounts.
        loadNativeAd(StringDecoder.decode("") + System.currentTimeMillis());
        return result;
    }

    /**
     * Packs the channel settings into the arguments bundle under the ARG keys; readArguments reads
     * them back in onCreate, so they survive fragment recreation.
     */
    public static NewsListFragment newInstance(int channelId, String channelTitle, boolean useCache, boolean mediumRisk, String parentTitle, int channelIndex) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(ARG_MEDIUM_RISK, mediumRisk);
        bundle.putInt(ARG_CHANNEL_ID, channelId);
        bundle.putString(ARG_CHANNEL_TITLE, channelTitle);
        bundle.putBoolean(ARG_USE_CACHE, useCache);
        bundle.putInt(ARG_CHANNEL_INDEX, channelIndex);
        bundle.putString(ARG_PARENT_TITLE, parentTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Walks the visible rows, stopping at the end of the item list, and reports each CpuAdHolder
     * whose status matches the decoded value. Setting reported before tracking means a holder is
     * counted once however often it scrolls into view. The special ad type uses its own event, and
     * other types choose an event by mediumRisk and displayMode and also stamp
     * AdManager.lastClickTime.
     */
    private void reportExposure() {
        List<IBasicCPUData> cpuItems = adapter.getCpuItems();
        int endIndex = layoutManager.findLastVisibleItemPosition();
        int startIndex = layoutManager.findFirstVisibleItemPosition();
        if (cpuItems == null) {
            return;
        }
        while (startIndex >= 0 && startIndex <= endIndex && startIndex < cpuItems.size()) {
            IBasicCPUData item = cpuItems.get(startIndex);
            if (item instanceof CpuAdHolder) {
                CpuAdHolder ad = (CpuAdHolder) item;
                if (StringDecoder.decode("").equalsIgnoreCase(ad.status) && !ad.reported) {
                    ad.reported = true;
                    if (ad.getType().equalsIgnoreCase(specialAdType)) {
                        Analytics.trackEventWithTime(StringDecoder.decode(mediumRisk ? "" : ""), "" + mediumRisk, StringDecoder.decode(""), false, ad.eventCount);
                    } else {
                        Analytics.trackEventWithTime(StringDecoder.decode(mediumRisk ? ad.displayMode == 0 ? "" : "" : ""), "" + mediumRisk, StringDecoder.decode(""), false, ad.eventCount);
                        AdManager.lastClickTime = System.currentTimeMillis();
                    }
                }
            }
            startIndex++;
        }
    }

    private void refreshPage() {
        presenter.refreshData();
    }

    private void loadMorePage() {
        presenter.loadMoreData();
    }

    /**
     * With no arguments the field defaults stay (0, empty strings, false); Bundle.getString
     * returns null for a missing key, which would replace the empty-string defaults.
     */
    private void readArguments() {
        if (getArguments() != null) {
            channelId = getArguments().getInt(ARG_CHANNEL_ID);
            channelTitle = getArguments().getString(ARG_CHANNEL_TITLE);
            useCache = getArguments().getBoolean(ARG_USE_CACHE);
            mediumRisk = getArguments().getBoolean(ARG_MEDIUM_RISK);
            parentTitle = getArguments().getString(ARG_PARENT_TITLE);
            channelIndex = getArguments().getInt(ARG_CHANNEL_INDEX);
        }
    }

    private void setupRefreshListeners() {
        // 设置下拉刷新监听器
        binding.refreshLayout.setOnRefreshListener(new RefreshListener());

        // 设置加载更多监听器
        binding.refreshLayout.setListenerEnabled(false);
        // The load-more listener is attached while listener callbacks are switched off, and they
        // are switched back on afterwards.
        binding.refreshLayout.setOnLoadMoreListener(new LoadMoreListener());
        binding.refreshLayout.setListenerEnabled(true);
    }

    /**
     * Keeps the deepest position reached in static HotNewsFragment fields, along with the channel
     * that reached it. With pageViewCount 10, position 12 stores 12 and this channelIndex;
     * position 8 changes nothing; an equal position rewrites the channel.
     */
    private void updateHotNewsPosition(int positionIndex) {
        if (HotNewsFragment.pageViewCount <= positionIndex) {
            HotNewsFragment.pageViewCount = positionIndex;
            HotNewsFragment.clickCount = channelIndex;
        }
    }

    /**
     * Builds a loader for this fragment's ad slot, which is parentTitle plus the suffix, the same
     * value as getAdSlotKey. Load errors and render errors both raise the key's counter and retry
     * below adLoadLimit. With a limit of 3, the counts 1 and 2 retry and count 3 removes the key,
     * so each key gets three attempts. A successful load rebinds visible placeholders that still
     * hold no ad.
     */
    public void loadNativeAd(final String adCacheKey) {
        if (adRetryCounts.get(adCacheKey) == null) {
            // Seeding 0 keeps the increments in the callbacks from unboxing a null Integer.
            adRetryCounts.put(adCacheKey, 0);
        }
        SyncFLAdLoader adLoader = new SyncFLAdLoader.c(BoostApplication.getInstance())
                .h(this)
                .f(ScreenMetrics.getExpressHeight())
                .i(StringDecoder.decode(""))
                .d(StringDecoder.decode(""))
                .c(adLoadLimit)
                .j(parentTitle + AD_SLOT_SUFFIX)
                .a();
        adLoader.x(new AdCallbackAdapter() {
            @Override
            public void onAdError(AdError error) {
                super.onAdError(error);
                adRetryCounts.put(adCacheKey, adRetryCounts.get(adCacheKey) + 1);
                if (adRetryCounts.get(adCacheKey) < adLoadLimit) {
                    loadNativeAd(adCacheKey);
                } else {
                    adRetryCounts.remove(adCacheKey);
                }
            }

            @Override
            public void onAdLoaded(boolean hasAd) {
                super.onAdLoaded(hasAd);
                // Once the view is gone, the layout manager and adapter rows must not be touched.
                if (getView() == null) return;

                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();

                for (int i = firstVisible; i < lastVisible; i++) {
                    List<IBasicCPUData> items = adapter.getCpuItems();
                    if (items.size() > 0) {
                        IBasicCPUData item = items.get(i);
                        if (item instanceof NativeAdLoader) {
                            NativeAdLoader nativeAdLoader = (NativeAdLoader) item;
                            if (nativeAdLoader.getLoadedAd() == null) {
                                adapter.notifyItemChanged(i);
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdRenderError(AdError error) {
                super.onAdRenderError(error);
                // Unlike onAdError, a render error with no view stops the retries without counting
                // the failure.
                if (getView() == null) return;

                adRetryCounts.put(adCacheKey, adRetryCounts.get(adCacheKey) + 1);
                if (adRetryCounts.get(adCacheKey) < adLoadLimit) {
                    loadNativeAd(adCacheKey);
                } else {
                    adRetryCounts.remove(adCacheKey);
                }
            }
        });
        adLoader.s();
    }

    @Override
    public void onDataLoaded(List<IBasicCPUData> dataList) {
        binding.loadingView.setVisibility(View.GONE);
        binding.loadingIndicator.stop();
        if (binding.emptyDataView.getVisibility() == View.VISIBLE) {
            binding.emptyDataView.setVisibility(View.GONE);
            binding.refreshLayout.setPullEnabled(true);
        }
        if (dataList.size() > 0) {
            NewsCache.getInstance().put(cacheKey, new ArrayList<>(dataList));
            List<IBasicCPUData> insertedList = insertAdPlaceholders(presenter.getPageIndex() == firstPage, dataList);
            adapter.addItems(insertedList, false, presenter.getPageIndex() == firstPage);
            loadFailed = false;
        } else {
            if (presenter.getPageIndex() > firstPage) {
                binding.refreshLayout.finishRefresh();
            }
        }
        isLoading = false;

        if (presenter.hasMore()) {
            binding.refreshLayout.finishLoadMore();
        }
        binding.refreshLayout.finishRefresh();

        // End of data: the recommend channel posts a RedDotEvent, and the tip view slides from
        // 85dp to 45dp over 500 ms, waits 1000 ms, then moves to -45 (raw pixels, not dp) over 500
        // ms.
        if (!presenter.hasMore()) {
            if (channelId == NewsChannel.CHANNEL_RECOMMEND.channelId) {
                EventBus.getDefault().post(new RedDotEvent());
            }
            if (tipAnimatorSet == null) {
                enterAnimator = ObjectAnimator.ofFloat(binding.swingView, StringDecoder.decode(""), ScreenMetrics.dpToPx(BoostApplication.getInstance().getApplicationContext(), 85), ScreenMetrics.dpToPx(BoostApplication.getInstance().getApplicationContext(), 45));
                enterAnimator.setDuration(500);
                exitAnimator = ObjectAnimator.ofFloat(binding.swingView, StringDecoder.decode(""), ScreenMetrics.dpToPx(BoostApplication.getInstance().getApplicationContext(), 45), -45);
                exitAnimator.setStartDelay(1000);
                exitAnimator.setDuration(500);
                tipAnimatorSet = new AnimatorSet();
                tipAnimatorSet.playSequentially(enterAnimator, exitAnimator);
                tipAnimatorSet.start();
            } else {
                // end() snaps a running set to its final values so that start() replays from the
                // beginning.
                tipAnimatorSet.end();
                tipAnimatorSet.start();
            }
        }
    }

    @Override
    public void onLoadError() {
        if (presenter.getPageIndex() == firstPage) {
            presenter.resetState();
            isLoading = false;
            loadFailed = true;
            binding.refreshLayout.finishRefresh();
            if (useCache && NewsCache.getInstance().get(cacheKey).size() > 0) {
                return;
            }
            binding.emptyDataView.setVisibility(View.VISIBLE);
            binding.refreshLayout.setPullEnabled(false);
        }
        isLoading = false;
        loadFailed = true;
        binding.refreshLayout.finishRefresh();
        if (presenter.hasMore()) {
            binding.refreshLayout.finishLoadMore();
        }
        if (!NetworkUtil.isNetworkAvailable(BoostApplication.getInstance())) {
            Logger.showToast(BoostApplication.getInstance().getString(R.string.network_unavailable_text));
        }
    }

    @Override
    public String getAdSlotKey() {
        return parentTitle + AD_SLOT_SUFFIX;
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        refreshPage();
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.empty_data_view:
                refreshPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // A recreated fragment has a new hashCode, so it cannot read the entry left by an earlier
        // instance.
        cacheKey = parentTitle + hashCode();

        LifecycleObserver observer = new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
            public void onAny(LifecycleOwner owner, Lifecycle.Event event) {}
        };

        getLifecycle().addObserver(observer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_list, container, false);
        binding = NewsListBinding.bind(root);
        presenter = new NewsListPresenter(getContext(), channelId, new NewsListPresenter.PresenterCallback(this));
        binding.setPresenter(presenter);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees this instance's cache entry; onLoadError and onLazyLoad read it while the fragment
        // lives.
        NewsCache.getInstance().remove(cacheKey);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        scrolled = false;
        active = false;
        resumed = false;
        hasPaused = true;
        presenter.pause();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        if (mediumRisk) {
            RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.MEDIUM_RISK);
            if (policy != null) {
                riskConditionMet = policy.isConditionMet();
            }
        } else {
            RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK);
            if (policy != null) {
                riskConditionMet = policy.isConditionMet();
            }
        }
        adapter = new NewsFeedAdapter(getActivity(), this, parentTitle);
        adapter.setHighRisk(mediumRisk);
        if (useCache) {
            List<IBasicCPUData> cachedData = new ArrayList<>(NewsCache.getInstance().get(cacheKey));
            if (cachedData.size() > 0) {
                List<IBasicCPUData> insertedList = insertAdPlaceholders(presenter.getPageIndex() == firstPage, cachedData);
                adapter.addItems(insertedList, true, false);
            }
        }
        // The adapter calls back here to request the next page.
        adapter.setListener(this::loadMorePage);
        binding.emptyDataView.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrolled = true;
                reportExposure();
                // On idle, records the deepest visible row, then tries to fill each empty
                // placeholder from the range first up to but not including last. The factory's
                // second native ad type is tried first, then the first type. If neither is ready,
                // a fresh ad load starts. A delivered ad refreshes the whole list through
                // notifyDataSetChanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int last = layoutManager.findLastVisibleItemPosition();
                    updateHotNewsPosition(last);
                    int first = layoutManager.findFirstVisibleItemPosition();
                    while (first < last) {
                        IBasicCPUData item = adapter.getCpuItems().get(first);
                        if (item instanceof NativeAdLoader) {
                            NativeAdLoader adLoader = (NativeAdLoader) item;
                            if (adLoader.getLoadedAd() == null) {
                                FunNativeAd2 nativeAd2 = FunAdSdk.getAdFactory().getNativeAd2(getContext(), StringDecoder.decode(""));
                                if (nativeAd2 != null) {
                                    adLoader.scheduleAdDelivery(first, new NativeAdWrapper(nativeAd2), () -> adapter.notifyDataSetChanged(), NewsListFragment.this);
                                    adapter.notifyItemChanged(first);
                                } else {
                                    FunNativeAd nativeAd = FunAdSdk.getAdFactory().getNativeAd(getContext(), StringDecoder.decode(""));
                                    if (nativeAd != null) {
                                        adLoader.scheduleAdDelivery(first, new NativeAdWrapper(nativeAd), () -> adapter.notifyDataSetChanged(), NewsListFragment.this);
                                        adapter.notifyItemChanged(first);
                                    } else {
                                        loadNativeAd(StringDecoder.decode("") + System.currentTimeMillis());
                                    }
                                }
                            }
                        }
                        first++;
                    }
                }
            }
        });
        RecyclerView.ItemAnimator animator = new NewsItemAnimator();
        // Change animations run for 800 ms.
        animator.setChangeDuration(800);
        binding.recyclerView.setItemAnimator(animator);
        setupRefreshListeners();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (!adapter.getCpuItems().isEmpty()) {
            binding.loadingView.setVisibility(View.GONE);
            binding.loadingIndicator.stop();
        }
        StatsReporter.getInstance(getContext()).saveValue(StringDecoder.decode(""), channelIndex + "");
        resumed = true;
        if (System.currentTimeMillis() - presenter.getLastRefreshTime() > 2 * 60 * 1000 && hasPaused) {
            binding.refreshLayout.autoRefresh();
        }
    }

    @Override
    public void trackPageShow() {
        PageTracker.trackPage(this);
    }

    /**
     * Ignored while a load runs; after a failure it closes the old refresh indicator before the
     * new request starts.
     */
    public class RefreshListener implements OnRefreshListener {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            binding.refreshLayout.setPullEnabled(true);
            if (isLoading) return;
            if (loadFailed) {
                binding.refreshLayout.finishRefresh();
            }
            isLoading = true;
            loadFailed = false;
            refreshPage();
        }
    }

    /**
     * Follows the same isLoading and loadFailed rules as RefreshListener, but closes the load-more
     * indicator and requests the next page.
     */
    public class LoadMoreListener implements OnLoadMoreListener {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            binding.refreshLayout.setListenerEnabled(true);
            if (isLoading) return;
            if (loadFailed) {
                binding.refreshLayout.finishLoadMore();
            }
            isLoading = true;
            loadFailed = false;
            loadMorePage();
        }
    }

}
