/*
 * A fragment that builds a news and clock screen from seven launch arguments. newInstance packs
 * them into a Bundle, onCreate reads them back, and onFirstVisible uses them to show or hide the
 * status bar strip, the news area with its ad card, title and subtitle, and a clock panel. Lazy
 * loading calls setupTabs, which fills a TabLayout from the shared ChannelList.channels and binds
 * a NewsPagerAdapter so that tabs and pages stay in step. While the fragment is registered with
 * EventBus between onStart and onStop, a RedDotEvent can light a dot on the story tab.
 * onDestroyView posts the static counters, resets them and stops the clock.
 */
package com.app.booster.ui.hot;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.app.booster.view.ResultNativeAdView;
import com.fl.ad.FLAdLoader;
import com.google.android.material.tabs.TabLayout;

import iwangzha.com.novel.NovelAllFragment;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AdError;
import app.core.AdConfig;
import app.core.AdCallbackAdapter;
import app.core.StatsReporter;
import app.core.ScreenUtil;
import app.core.StatusBarUtil;
import app.core.AdViewHolder;
import app.core.RiskConfig;
import app.core.NewsPagerAdapter;
import app.core.AdManager;
import app.core.FragmentHotNewsBinding;
import app.core.FontUtil;
import app.core.NewsChannel;
import app.core.EventLogger;
import app.core.AdIntervalStore;
import app.core.BitmapUtils;
import app.core.RedDotEvent;
import app.core.StringDecoder;
import app.core.AdDialog;
import app.core.ScreenMetrics;
import app.core.AdTimeStore;
import app.core.AppPreferences;
import app.core.ChannelList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HotNewsFragment extends BaseLazyFragment {

    /**
     * Static, so the suffix that onCreate appends builds up across instances: each new instance
     * adds another separator and channel name to the same string.
     */
    public static String logTag = HotNewsFragment.class.getSimpleName();
    /**
     * Shared by every instance of the class; this class never increments either counter, it only
     * posts and zeroes them in onDestroyView.
     */
    public static int clickCount = 0;
    public static int pageViewCount = 0;
    /**
     * Bundle keys that newInstance writes and readArguments reads; each value must use the same
     * constant on both sides.
     */
    private static final String argShowStatusBar = StringDecoder.decode("");
    private static final String argShowTabs = StringDecoder.decode("");
    private static final String argShowClock = StringDecoder.decode("");
    private static final String argShowBanner = StringDecoder.decode("");
    private static final String argBannerText = StringDecoder.decode("");
    private static final String argTitleText = StringDecoder.decode("");
    private static final String argChannelName = StringDecoder.decode("");
    /**
     * When channelName equals this value, onFirstVisible takes the title from an HTML string
     * resource instead of titleText.
     */
    public static final String CHANNEL_CPU_COOLER = StringDecoder.decode("");
    /**
     * These defaults remain when the fragment has no arguments, because readArguments only
     * overwrites them when getArguments() is non-null.
     */
    private boolean showStatusBar = false; // 是否展示顶部状态栏
    private boolean showTabs = false; // 是否展示新闻tab区域
    private boolean showBanner = false; // 是否展示副标题
    private boolean showClock = false; // 是否展示时钟
    /**
     * Bundle.getString returns null for a missing key, so after readArguments these strings can be
     * null rather than "".
     */
    private String bannerText = "";
    private String titleText = ""; // 标题
    private String channelName = ""; // 新闻渠道
    /**
     * isHostActivity compares this name with the host activity's simple class name; stay time is
     * recorded and reported only when they match.
     */
    private String activityClassName = StringDecoder.decode("");
    /**
     * Ensures that onRedDotEvent lights the story tab's dot at most once per fragment instance.
     */
    private boolean redDotShown = false;


    //////////////--------------页面模块埋点相关参数---------------////////////////
    private long resumeTime;
    //////////////--------------页面模块埋点相关参数---------------////////////////
    private FragmentHotNewsBinding binding;
    /**
     * Created on the first tap of the exit view and reused on later taps.
     */
    private AdDialog exitDialog;
    private RelativeLayout contentLayout;
    /**
     * Set in onTabSelected and read by consumeBackPress to decide whether tab 1 can handle a back
     * press.
     */
    public int currentTab = 0;
    /**
     * The dialog's close action finishes the host activity; after the dialog is shown, the exit
     * view is hidden so the panel is collapsed behind it.
     */
    private void showExitDialog(View view) {
        if (exitDialog == null) {
            // 初始化dialog
            exitDialog = new AdDialog(getActivity());
            exitDialog.setOnActionListener(new AdDialog.OnActionListener() {
                @Override
                public void close() {
                    getActivity().finish();
                }

                @Override
                public void onAction() {
                }
            });
        }
        exitDialog.show();
        binding.tvExit.setVisibility(View.GONE);
    }

    /**
     * The values go into the arguments Bundle rather than fields, because the framework restores
     * arguments when it recreates the fragment through its no-argument constructor.
     */
    public static HotNewsFragment newInstance(
            boolean showStatusBar,
            boolean showClock,
            boolean showTabs,
            boolean showBanner,
            String bannerText,
            String titleText,
            String channelName
    ) {
        HotNewsFragment fragment = new HotNewsFragment();
        Bundle args = new Bundle();

        args.putBoolean(argShowStatusBar, showStatusBar);
        args.putBoolean(argShowClock, showClock);
        args.putBoolean(argShowTabs, showTabs);
        args.putBoolean(argShowBanner, showBanner);
        args.putString(argBannerText, bannerText);
        args.putString(argTitleText, titleText);
        args.putString(argChannelName, channelName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the FragmentManager attaches the
        // returned view itself; every later method works through binding, so none of them may run
        // before this one.
        View view = inflater.inflate(R.layout.fragment_hot_news, container, false);
        binding = FragmentHotNewsBinding.bind(view);
        return view;
    }

    private void initViews() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the arguments here sets the flags before any view exists, so they are ready when
        // onFirstVisible and onLazyLoad check them.
        readArguments();
        logTag += StringDecoder.decode("") + channelName;
    }

    /**
     * Called with the highlight colour on selection and with grey on deselection, so selecting the
     * story tab also clears a dot set by showStoryRedDot.
     */
    private void updateTabStyle(TabLayout.Tab tab, int color) {
        View customView = tab.getCustomView();
        if (customView != null) {
            TextView textView = customView.findViewById(R.id.tv_tab_title);
            if (textView != null) {
                textView.setTextColor(color);
            }
            View redDot = customView.findViewById(R.id.view_red_dot);
            if (redDot != null && redDot.getVisibility() == View.VISIBLE) {
                redDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs an attached fragment, since getActivity() is dereferenced directly.
     */
    private boolean isHostActivity() {
        if (this.activityClassName.equals(this.getActivity().getClass().getSimpleName())) {
            return true;
        } else
            return false;
    }

    /**
     * Null until setupTabs runs on lazy load; consumeBackPress reads it.
     */
    public NewsPagerAdapter pagerAdapter;

    /**
     * Returns early if the activity is gone or closing. The ad width is 85% of the screen width,
     * so a 1080 px screen gives 918.
     */
    private void loadNativeAd() {
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        int width = (int) (ScreenMetrics.getScreenWidth() * 0.85);
        FLAdLoader flAdLoader = new FLAdLoader.Builder(activity)
                .setWidth(width)
                .setAdId(StringDecoder.decode(""))
                .setChannel(channelName)
                .build();
        flAdLoader.setAdListener(new AdCallbackAdapter() {
            // Shared by the callbacks below. The first failure sets it and hides the container,
            // and a show also sets it, so once an ad has shown, a later failure leaves the
            // container visible.
            private final AtomicBoolean bShouldShowPlaceholder = new AtomicBoolean(false);

            @Override
            public void onAdFailed(AdError adError) {
                super.onAdFailed(adError);
                // A callback can arrive after the view is destroyed; this check keeps binding from
                // touching a stale layout.
                if (getView() == null) return;
                if (!bShouldShowPlaceholder.get()) {
                    bShouldShowPlaceholder.set(true);
                    binding.adContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
                if (getView() == null) return;
                if (!bShouldShowPlaceholder.get()) {
                    bShouldShowPlaceholder.set(true);
                }
            }

            @Override
            public void onAdRenderFail(AdError adError) {
                super.onAdRenderFail(adError);
                if (getView() == null) return;
            }
        });
        // The lambda makes a fresh ResultNativeAdView holder each time the loader asks for one,
        // and the ad renders into adContainer.
        flAdLoader.showAutoRefresh(activity, binding.adContainer,
                () -> new AdViewHolder(new ResultNativeAdView(activity)), RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK));
    }

    /**
     * Formats the date with an abbreviated month and the year, plus the weekday on its own,
     * following the device locale.
     */
    public void updateDate() {
        // 格式化日期用于显示
        long timeInMillis = System.currentTimeMillis();
        String dateStr = DateUtils.formatDateTime(getContext(), timeInMillis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        String dayStr = DateUtils.formatDateTime(getContext(), timeInMillis, DateUtils.FORMAT_SHOW_WEEKDAY);
        binding.tvDate.setText(dateStr);
        binding.tvWeek.setText(dayStr);
    }

    private Runnable clockRunnable;

    /**
     * Shows the hour (0 to 23) and the minute, then reposts itself on tvTime after 1000 ms. Each
     * pass replaces clockRunnable, so the field always holds the single pending runnable that
     * onDestroyView removes.
     */
    public void updateClock() {
        // 获取当前时间
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);

        // 格式化时间并更新时间视图
        String currentTime = String.format(StringDecoder.decode(""), hours, minutes);
        binding.tvTime.setText(currentTime);

        // 延迟一段时间后再次调用此函数，以更新时间
        // 设置为每秒更新一次
        clockRunnable = new Runnable() {
            @Override
            public void run() {
                updateClock();
            }
        };
        binding.tvTime.postDelayed(clockRunnable, 1000);
    }

    /**
     * Builds one tab per channel in list order, binds the pager adapter, and links tabs and pages
     * in both directions.
     */
    private void setupTabs() {
        binding.tabLayout.removeAllTabs(); // 清空之前的tab
        for (int i = 0, size = ChannelList.channels.size(); i < size; i++) {
            NewsChannel channelEntity = ChannelList.channels.get(i);
            TabLayout.Tab tab = createTab(channelEntity.title);
            // Only index 1 is added as selected; the explicit select of tab 0 at the end then
            // moves the selection after the listener exists.
            binding.tabLayout.addTab(tab, (i == 1));
        }
        binding.tabLayout.scrollTo(0, 0); // 滚动到起始位置

        pagerAdapter = new NewsPagerAdapter(getChildFragmentManager(), 1);
        pagerAdapter.setShowClock(showClock);
        pagerAdapter.setShowTabs(showTabs);
        pagerAdapter.setChannelName(channelName);
        pagerAdapter.setActivity(getActivity());
        binding.viewPager.setAdapter(pagerAdapter);
        // The channel list is handed over after the adapter is attached to the pager.
        pagerAdapter.setChannels(ChannelList.channels);

        System.currentTimeMillis();
        AdIntervalStore.getInstance().getRecordTime();
        AdIntervalStore.getInstance().getTotalTime();
        AdIntervalStore.getInstance().getLastCleanupTime();
        AdIntervalStore.getInstance().isHintShown();

        binding.loadingView.setVisibility(View.GONE);
        // Swiping pages moves the tab indicator, and the tab listener below moves the pager, which
        // keeps the two in sync.
        binding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout));
        // Keeps one page on each side alive off screen.
        binding.viewPager.setOffscreenPageLimit(1);
        binding.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                int position = tab.getPosition();

                // Selecting the second tab records an extra stat value.
                if (position == 1) {
                    StatsReporter.getInstance(getActivity()).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
                }

                binding.viewPager.setCurrentItem(position);
                updateTabStyle(tab, ContextCompat.getColor(getContext(), R.color.color_FF3187E4));

                // The tab position indexes ChannelList.channels directly, which holds because the
                // tabs were created from that list in order.
                NewsChannel entity = ChannelList.channels.get(position);
                StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(StringDecoder.decode(""), entity.channelId + StringDecoder.decode("") + entity.title);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, ContextCompat.getColor(getContext(), R.color.color_FF818696));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting tab 0 fires the listener registered above, so the pager, tab colour and stats
        // all reflect the first channel; this needs at least one channel, since getTabAt(0)
        // returns null otherwise.
        binding.tabLayout.getTabAt(0).select();


    }

    /**
     * Uses layout_news_tab as a custom view so that updateTabStyle and showStoryRedDot can find
     * tv_tab_title and view_red_dot inside it.
     */
    private TabLayout.Tab createTab(String tabName) {
        TabLayout.Tab tab = binding.tabLayout.newTab();
        tab.setCustomView(R.layout.layout_news_tab);

        View customView = tab.getCustomView();
        TextView textView = customView.findViewById(R.id.tv_tab_title);
        textView.setText(tabName);

        return tab;
    }

    /**
     * MAIN mode delivers the event on the UI thread, which the view changes need; events arrive
     * only between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedDotEvent(RedDotEvent event) {
        if (!redDotShown) {
            showStoryRedDot();
            redDotShown = true;
        }
    }


    /**
     * Finds the story channel by reference comparison and uses its list index as the tab index. It
     * stops at the first match and does nothing if the channel is absent or the tab has not been
     * built.
     */
    private void showStoryRedDot() {
        int index = 0;
        for (NewsChannel channel : ChannelList.channels) {
            if (channel == NewsChannel.CHANNEL_STORY) {
                TabLayout.Tab tab = binding.tabLayout.getTabAt(index);
                View customView = null;
                if (tab != null) {
                    customView = tab.getCustomView();
                    if (customView != null) {
                        View redDot = customView.findViewById(R.id.view_red_dot);
                        if (redDot != null && redDot.getVisibility() == View.GONE) {
                            redDot.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            }
            index++;
        }
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        setupTabs();
    }

    @Override
    public void onDestroyView() {
        // The counters are posted and then zeroed; for example, 5 views and 2 clicks are sent as
        // "5" and "2", and both counters restart at 0.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(StringDecoder.decode(""), "" + pageViewCount);
            jsonObject.put(StringDecoder.decode(""), "" + clickCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StatsReporter.getInstance(BoostApplication.getInstance()).postEvent(StringDecoder.decode(""), jsonObject);

        pageViewCount = 0;
        clickCount = 0;
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));
        // Removes the pending clock runnable before the view goes away, so updateClock stops
        // reposting against a destroyed view.
        binding.tvTime.removeCallbacks(clockRunnable); // 停止Clock更新
        super.onDestroyView();
    }

    /**
     * initViews is called only when arguments exist.
     */
    private void readArguments() {
        if (getArguments() != null) {
            showStatusBar = getArguments().getBoolean(argShowStatusBar);
            showClock = getArguments().getBoolean(argShowClock);
            showTabs = getArguments().getBoolean(argShowTabs);
            showBanner = getArguments().getBoolean(argShowBanner);
            bannerText = getArguments().getString(argBannerText);
            titleText = getArguments().getString(argTitleText);
            channelName = getArguments().getString(argChannelName);
            initViews();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so red dot events reach the
        // fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * When the clock is shown, the exit view is collapsed on pause.
     */
    @Override
    public void onPause() {
        // 隐藏Clock详情
        if (!showClock) {
        } else if (this.binding.tvExit.getVisibility() == View.VISIBLE) {
            this.binding.tvExit.setVisibility(View.GONE);
        }
        super.onPause();
        boolean bFlag = isHostActivity();
        // 统计页面退出或遮挡时的停留时长
        if (bFlag) {
            try {
                long pauseTime = System.currentTimeMillis();
                // Whole seconds since onVisible recorded resumeTime; 65,400 ms becomes 65. The
                // same host check as in onVisible guards it, so the two stay paired.
                long duration = ((pauseTime - this.resumeTime) / 1000);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(""), duration);
                StatsReporter.getInstance(this.getActivity().getApplicationContext()).postEvent(StringDecoder.decode(""), jsonObject);
            } catch (JSONException jsonException) {
                // A JSON failure is ignored and no duration event is posted.
                ;
            }
        }
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();
        // 首先隐藏新闻区域和时钟区域
        binding.layoutNews.setVisibility(View.GONE);
        binding.layoutClock.setVisibility(View.GONE);

        // 根据 showStatusBar 更新状态栏信息
        if (showStatusBar) {
            // 设置状态栏高度和背景颜色
            binding.statusBar.setVisibility(View.VISIBLE);
            binding.statusBar.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getActivity());
            binding.statusBar.setBackgroundColor(BitmapUtils.blendWithBackground(ContextCompat.getColor(getContext(), R.color.color_FF0D1230)));
        } else {
            binding.statusBar.setVisibility(View.GONE);
        }

        if (showTabs) {
            // 配置 Tabs 显示
            binding.layoutNews.setVisibility(View.VISIBLE);
            // One preference controls the tab strip, the pager and the ad card together.
            boolean adEnable = AppPreferences.isEnabled();
            binding.tabLayout.setVisibility(adEnable ? View.VISIBLE : View.GONE);
            binding.viewPager.setVisibility(adEnable ? View.VISIBLE : View.GONE);
            int screenWidth = ScreenUtil.getScreenWidth(BoostApplication.getInstance());
            if (adEnable) {
                ViewGroup.LayoutParams layoutParams = binding.layoutAdCard.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // 85% of the screen width, the same ratio loadNativeAd uses for the ad width.
                layoutParams.width = (int) (screenWidth * 0.85);
                binding.layoutAdCard.setLayoutParams(layoutParams);
                binding.layoutAdCard.setVisibility(View.VISIBLE);
            } else {
                binding.layoutAdCard.setVisibility(View.GONE);
            }
            if (CHANNEL_CPU_COOLER.equals(channelName)) {
                binding.tvTitle.setText(Html.fromHtml(getString(R.string.cpu_cooler_second_title)));
            } else {
                binding.tvTitle.setText(titleText);
            }

            if (!showBanner) {
                binding.tvSubtitle.setVisibility(View.GONE);
            } else {
                binding.tvSubtitle.setVisibility(View.VISIBLE);
                binding.tvSubtitle.setText(bannerText);
            }
        } else {
            binding.layoutNews.setVisibility(View.GONE);
        }

        // 配置 Clock 显示
        if (showClock) {
            // Records when the clock panel was shown.
            AdTimeStore.getInstance(BoostApplication.getInstance()).setClockShowTime(System.currentTimeMillis());
            binding.layoutClock.setVisibility(View.VISIBLE);
            // 设置加粗字体
            binding.tvTime.setTypeface(FontUtil.getTypeface(getContext(), Typeface.BOLD));
            // This call replaces the typeface set on the line above, so tvTime ends up with the
            // default bold typeface.
            binding.tvTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            binding.tvWeek.setTypeface(FontUtil.getTypeface(getContext(), Typeface.BOLD));
            binding.tvDate.setTypeface(FontUtil.getTypeface(getContext(), Typeface.BOLD));
            // 设置背景主题
            binding.statusBar.setBackgroundResource(R.drawable.status_bar_background);
            // 根据 AppPreferences 决定更多按钮的显示
            binding.ivMore.setVisibility(AppPreferences.isAutoStart() ? View.GONE : View.VISIBLE);
            binding.ivMore.setOnClickListener(this::toggleDetailPanel);
            binding.tvExit.setOnClickListener(this::showExitDialog); // 关闭按钮监听器
            updateDate(); // 更新日期显示
            updateClock(); // 更新时间显示
        }

    }

    /**
     * Toggles the exit view between VISIBLE and GONE on each tap of the more button.
     */
    private void toggleDetailPanel(View view) {
        this.binding.tvExit.setVisibility(this.binding.tvExit.getVisibility() == View.VISIBLE
                ? View.GONE
                : View.VISIBLE);
    }

    /**
     * Fills the entry card from resource ids and routes its button to onEntryClicked with the
     * target activity class.
     */
    private void bindEntryCard(@StringRes int titleResId, @StringRes int descResId, @StringRes int buttonTextResId, @DrawableRes int backgroundResId, Class clazz) {
        binding.tvEntryTitle.setText(titleResId);
        binding.tvEntryDesc.setText(descResId);
        binding.btnEntry.setText(buttonTextResId);
        binding.ivEntry.setImageDrawable(getResources().getDrawable(backgroundResId));

        binding.btnEntry.setOnClickListener(v -> onEntryClicked(clazz, v));
    }

    private void onEntryClicked(Class clazz, View v) {
        EventLogger.getInstance().logClick(
                StringDecoder.decode(""),
                StringDecoder.decode(""),
                (String) binding.btnEntry.getText(),
                HotNewsFragment.logTag
        );
        // Destroys an ad slot, opens the target, then finishes this activity so back does not
        // return here.
        AdManager.getInstance().destroyAd(StringDecoder.decode(""));
        startTargetActivity(clazz);
        getActivity().finish();
    }

    private void startTargetActivity(Class clazz) {
        Intent intent = new Intent(getContext(), clazz);
        startActivity(intent);
    }

    @Override
    public void onVisible() {
        // Records the resume time for the stay-time stat and, with tabs shown, starts the native
        // ad on every visible pass.
        super.onVisible();

        if (isHostActivity()) {
            resumeTime = System.currentTimeMillis();
        }

        if (showTabs) {
            loadNativeAd();
        }
    }

    /**
     * Returns true after stepping back inside the novel page when tab 1 holds a NovelAllFragment
     * that can go back; otherwise returns false and changes nothing.
     */
    public boolean consumeBackPress() {
        if (currentTab == 1
                && pagerAdapter.getItem(1) instanceof NovelAllFragment
                && ((NovelAllFragment) pagerAdapter.getItem(1)).canGoBack()) {
            ((NovelAllFragment) pagerAdapter.getItem(1)).goBack();
            return true;
        }

        return false;
    }

    @Override
    public String getPageName() {
        return StringDecoder.decode("");
    }


}
