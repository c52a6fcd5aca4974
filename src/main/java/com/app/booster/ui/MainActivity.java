/*
 * Runs the app's main screen: a view pager of tab fragments driven by a bottom bar, a side drawer
 * menu, and a header showing version, days of use and a freed-size figure. onCreate builds
 * everything in a fixed order, and the tabs map built by createFragmentsAndTabs is the shared
 * source for both the pager pages and the bottom-bar tabs, so their positions line up. Persistent
 * counters in AdIntervalStore and AppPreferences gate the wallpaper prompt, the interstitial
 * cadence, the auto Wi-Fi test and the exit dialog ad. A one-shot Timer, restarted by touches and
 * by onResume, drives interstitials. Back presses pass through an SDK dialog, then through the
 * drawer and fragments, before an in-layout exit dialog with a native ad is shown.
 */
package com.app.booster.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.booster.R;
import com.app.booster.activity.JpWFAboutActivity;
import com.app.booster.activity.JpWFCleanActivity;
import com.app.booster.activity.JpWFCpuCoolActivity;
import com.app.booster.activity.JpWFExitActivity;
import com.app.booster.activity.JpWFMainActivity;
import com.app.booster.activity.JpWFMemBoostActivity;
import com.app.booster.activity.JpWFMenuActivity;
import com.app.booster.activity.JpWFMyDeviceStatusActivity;
import com.app.booster.activity.JpWFNotificationManagerActivity;
import com.app.booster.activity.JpWFWifiTestActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.receiver.ScreenBroadcast;
import com.app.booster.ui.hot.HotNewsFragment;
import com.app.booster.ui.more.MainMoreFragment;
import com.app.booster.ui.wifi.security.NetSecurityTabFragment;
import com.app.booster.view.BottomBarTab;
import com.app.booster.view.ExitDialogNativeAdView;
import com.fl.ad.FLAdLoader;
import com.fun.mango.video.home.VideoFragment;
import com.fun.mango.video.sdk.VideoSdk;
import com.fun.mango.video.tiny.TinyVideoFragment;
import com.qq.e.comm.managers.GDTAdSdk;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.core.RomChecker;
import app.core.AdError;
import app.core.AdConfig;
import app.core.AdCallbackAdapter;
import app.core.StatsReporter;
import app.core.AdClickHandler;
import app.core.AdViewHolder;
import app.core.AdHeightWatcher;
import app.core.PageChangeListener;
import app.core.RedDotManager;
import app.core.AdListener;
import app.core.RiskConfig;
import app.core.AdManager;
import app.core.AdLifecycleManager;
import app.core.SizeFormatter;
import app.core.DebugConfig;
import app.core.ActivityTracker;
import app.core.ClickUtils;
import app.core.ActivityMainBinding;
import app.core.AppInfoManager;
import app.core.ClickTracker;
import app.core.AdIntervalStore;
import app.core.WallpaperPermission;
import app.core.AppInfoUtils;
import app.core.PermissionUtil;
import app.core.NotificationHelper;
import app.core.TimeUtils;
import app.core.BitmapUtils;
import app.core.TabSelectedListener;
import app.core.StringDecoder;
import app.core.ScreenMetrics;
import app.core.FeedbackDialog;
import app.core.InterstitialManager;
import app.core.PermissionDialog;
import app.core.AppPreferences;
import app.core.Analytics2;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        DrawerLayout.DrawerListener {

    static {
        // Runs once when the class loads, before any instance exists, so vector drawables
        // referenced from resources work through the compat layer in every inflated view.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Set true by CleanBroadCastReceiver and recomputed on every onResume from the store's
     * next-run time, so a broadcast's effect lasts only until the next resume.
     */
    public boolean mIsCompleteClean = false;

    private ActivityMainBinding binding;

    private HomeFragment homeFragment;
    private HotNewsFragment hotNewsFragment;
    private TinyVideoFragment tinyVideoFragment;
    private MainMoreFragment mainMoreFragment;
    private CleanFragment cleanFragment;
    private VideoFragment videoFragment;
    private CustomizeStoryFragment customizeStoryFragment;

    /**
     * Pages in configured order, filled once by setupViewPager; the adapter copies its contents at
     * construction, so entries added later do not change the page count.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    private TabPagerAdapter viewPagerAdapter;
    /**
     * Maps each RiskConfig.KeyStore key to its bottom-bar tab view and page fragment;
     * setupViewPager and setupTabs both look up every configured key here, so a key missing from
     * this map would fail there.
     */
    private Map<String, Pair<BottomBarTab, Fragment>> tabs = new ArrayMap<>();

    public DrawerLayout mDrawerLayout;

    private static final int REQUEST_CODE = 100;

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * The package name is prepended to this suffix both when registering the back receiver and
     * when BackReceiver matches the action, so the two must keep the same prefix.
     */
    public static final String BACK_ACTION = StringDecoder.decode("");
    /**
     * Read in onCreate as the pager's first page, defaulting to 0 when the extra is absent.
     */
    public static final String EXTRA_START_TAB_INDEX = StringDecoder.decode("");
    public static final String IS_FROM_AUTO_INTO = NetSecurityTabFragment.AUTO_START_EXTRA;

    private TextView versionText;
    private TextView freeTrashText;
    private TextView freeTrashUnitText;

    /**
     * Non-static inner class so it can write the activity's completion flag; an instance is
     * registered in registerReceivers and unregistered in onDestroy.
     */
    public class CleanBroadCastReceiver extends BroadcastReceiver {
        public static final String VALUE = StringDecoder.decode("");

        @Override
        public void onReceive(Context context, Intent intent) {
            mIsCompleteClean = true;
        }
    }

    private CleanBroadCastReceiver cleanReceiver;



    /**
     * Reacts only to the package-prefixed back action and only while JpWFMainActivity is tracked
     * as running, then fires a simple ad and an interstitial from this activity.
     */
    public class BackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Builds the same package-prefixed action used in registerReceivers; any other action
            // falls through without effect.
            String s = context.getPackageName() + BACK_ACTION;
            if (DebugConfig.DEBUG) {
                Log.d(TAG, StringDecoder.decode("") + action + StringDecoder.decode("") + s);
            }
            if (s.equals(action)) {
                if (!ActivityTracker.isActivityRunning(JpWFMainActivity.class)) {
                    return;
                }
                AdManager.getInstance().showAdSimple(MainActivity.this, null, StringDecoder.decode(""), StringDecoder.decode(""));
                InterstitialManager.getInstance().showInterstitial(MainActivity.this);
            }
        }
    }

    private BackReceiver backReceiver;

    /**
     * Five permissions used together for the startup check, the request with code 10001, and the
     * scan in onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};



    /**
     * Callback from the SDK exit dialog in showExitAdDialog; the id is ignored and normal back
     * handling continues.
     */
    private void handleAdBackResult(int adId) {
        handleBackPress();
    }



    private int startTabIndex = 0;
    /**
     * Cached copy of the stored prompt count; shouldShowWallpaperPrompt reloads it before use, so
     * it is only current after that call.
     */
    private int wallpaperPromptCount = 0;

    /**
     * Factory handed to the banner loader in loadBannerAd; each call builds a fresh exit-dialog
     * native ad view.
     */
    private AdViewHolder createExitDialogAd() {
        return new AdViewHolder(new ExitDialogNativeAdView(this));
    }

    /**
     * Holds its own list so the page set is fixed when the adapter is built; getItem and getCount
     * read only that copy.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, int behavior, List<Fragment> fragments) {
            super(fm, behavior);
            this.fragments.clear();
            this.fragments.addAll(fragments);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Timer and task are one-shot: a TimerTask cannot be rescheduled and a cancelled Timer cannot
     * be reused, so stopAutoTimer nulls both and startAutoTimer rebuilds them.
     */
    private Timer autoTimer;
    private TimerTask autoTimerTask;
    /**
     * Delay in seconds before the timer tick; multiplied by 1000 when scheduling.
     */
    private long autoIntervalSeconds;
    private boolean interstitialEnabled;
    private int interstitialInterval;
    private int interstitialStart;
    /**
     * Running tick count, restored from and written back to AdIntervalStore's batch size so the
     * cadence carries across launches.
     */
    private int interstitialCount;
    /**
     * Set on the first tick after a resume; while true, touches stop restarting the timer, and
     * onResume clears it.
     */
    private boolean adShownFlag;

    /**
     * True only when the monitor preference is unset and PermissionUtil reports the permission set
     * as not held; checkPermissions sets that preference, so this path is taken at most once until
     * it is cleared.
     */
    private boolean shouldCheckPermissions() {
        return !AppPreferences.isMonitorEnabled()
                && !PermissionUtil.hasPermissions(this, PERMISSIONS);
    }

    /**
     * Called from onDestroy; releases every tab view still held in the map.
     */
    public void releaseTabs() {
        for (String key : tabs.keySet()) {
            tabs.get(key).first.release();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles shortcut actions delivered to an existing instance; getIntent() still returns
        // the launch intent because setIntent is not called.
        handleShortcutIntent(intent);
        super.onNewIntent(intent);
    }

    /**
     * Registered with AdHeightWatcher in onCreate; the ad container takes the given height when
     * the flag is true and collapses to 0 otherwise.
     */
    private void setAdHeight(boolean landscape, int height) {
        binding.adContainer.getLayoutParams().height = landscape ? height : 0;
    }

    private void showWallpaperPrompt() {
        if (shouldShowWallpaperPrompt() == false) return;
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        // When the prompt is actually shown, the count is raised and stored along with the attempt
        // time, so shouldShowWallpaperPrompt sees both the new count and a fresh timestamp.
        if (WallpaperPermission.showPrompt(this, 100, BitmapUtils.decodeScreenCropped(this, R.drawable.wallpaper_instruct))) {
            StatsReporter.getInstance(this).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
            wallpaperPromptCount++;
            AdIntervalStore.getInstance().setPageCount(wallpaperPromptCount);
            AdIntervalStore.getInstance().setLastSyncAttempt(System.currentTimeMillis());
        }
    }

    /**
     * All four conditions must hold: the prompt is not suppressed, the last attempt has expired
     * per TimeUtils, the launch counter is at least 2, and the count is still below the threshold.
     * With threshold 3 and count 2 the prompt may show; after it shows, count 3 blocks it.
     */
    private boolean shouldShowWallpaperPrompt() {
        wallpaperPromptCount = AdIntervalStore.getInstance().getPageCount();
        long lastSyncAttempt = AdIntervalStore.getInstance().getLastSyncAttempt();
        // Despite the getter's name, this is the counter that updateLaunchStats increments on
        // every creation, so the prompt cannot appear before the second creation.
        long launchCount = AppPreferences.getLastBoostTime();
        return WallpaperPermission.isPromptSuppressed() == false
                && TimeUtils.isExpired(lastSyncAttempt)
                && launchCount >= 2
                && RiskConfig.getThreshold() > wallpaperPromptCount;
    }

    /**
     * Raises the lifetime launch counter, then starts the per-session launch index at 0 when the
     * session start has expired before adding 1. The first creation after expiry therefore stores
     * 1, which loadInterstitialConfig uses to reset the interstitial count.
     */
    private void updateLaunchStats() {
        AppPreferences.setLastBoostTime(AppPreferences.getLastBoostTime() + 1);
        if (TimeUtils.isExpired(AdIntervalStore.getInstance().getSessionStart())) {
            AdIntervalStore.getInstance().setLaunchIndex(0);
        }
        int newValue = AdIntervalStore.getInstance().getLaunchIndex() + 1;
        AdIntervalStore.getInstance().setLaunchIndex(newValue);
        AdIntervalStore.getInstance().setSessionStart(System.currentTimeMillis());
        AdIntervalStore.getInstance().setHintShown(false);
    }

    // launcher app shortcut
    private void createShortcut() {
        // A stored creation time of anything but 0 means a shortcut was already requested, so the
        // method does nothing after the first successful run.
        long installTime = AdIntervalStore.getInstance().getShortcutCreatedTime();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, StringDecoder.decode("") + installTime);
        }
        if (installTime != 0) {
            return;
        }
        // The pin request runs only on API 26+ when the launcher supports it; the broadcast below
        // runs on every API level afterward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0+
            ShortcutManager shortcutManager = (ShortcutManager) getSystemService(StringDecoder.decode(""));
            if (shortcutManager.isRequestPinShortcutSupported()) {
                Intent shortcutInfoIntent = new Intent(this, JpWFMainActivity.class);
                shortcutInfoIntent.setAction(StringDecoder.decode(""));

                ShortcutInfo info = new ShortcutInfo.Builder(this, StringDecoder.decode(""))
                        .setIcon(Icon.createWithResource(this, R.mipmap.app_icon))
                        .setShortLabel(getResources().getString(R.string.app_name))
                        .setIntent(shortcutInfoIntent)
                        .build();
                Intent shortcutCallbackIntent = new Intent(this, BroadcastReceiver.class);
                PendingIntent shortcutCallbackPendingIntent = PendingIntent.getBroadcast(this, 0,
                        shortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                shortcutManager.requestPinShortcut(info, shortcutCallbackPendingIntent.getIntentSender());
            }
        }

        // 通过发送广播的方式添加快捷方式
        Intent shortcut = new Intent(StringDecoder.decode(""));
        shortcut.putExtra(StringDecoder.decode(""), getString(R.string.app_name));
        shortcut.putExtra(StringDecoder.decode(""), false);

        // 指定当前的Activity为快捷方式启动的对象
        Intent intent = new Intent(StringDecoder.decode(""));
        intent.setClassName(this, this.getClass().getName());
        shortcut.putExtra(StringDecoder.decode(""), intent);
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(this, R.mipmap.app_icon);
        shortcut.putExtra(StringDecoder.decode(""), iconRes);
        sendBroadcast(shortcut);
        // Recorded last, so the early return above blocks every later call.
        AdIntervalStore.getInstance().setShortcutCreatedTime(System.currentTimeMillis());
    }

    /**
     * On the first qualifying run, the monitor flag is set before requesting, so later creations
     * skip straight to the wallpaper prompt; the dialog is shown or skipped based on the
     * offline-mode flag.
     */
    private void checkPermissions() {
        if (shouldCheckPermissions()) {
            AppPreferences.setMonitorEnabled(true);
            if (shouldShowPermissionRequestDialog()) {
                showPermissionDialog();
            } else {
                requestPermissions();
            }
        } else {
            showWallpaperPrompt();
        }
    }

    private void requestPermissions() {
        // Request code 10001 is the only case handled in onRequestPermissionsResult.
        PermissionUtil.requestPermissions(this, 10001, PERMISSIONS);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The steps below are ordered: the binding must be inflated before receivers, the UI and
        // the header touch views, and launch stats must be updated before checkPermissions and
        // loadInterstitialConfig read them.
        super.onCreate(savedInstanceState);

        showNotificationIfEnabled();

        // Logs an analytics event whose single attribute is the current epoch time in
        // milliseconds.
        MobclickAgent.onEvent(BoostApplication.getInstance(),
                StringDecoder.decode(""),
                new HashMap<String, String>() {{
                    // 事件属性 <属性名,属性值>
                    put(StringDecoder.decode(""), String.valueOf(System.currentTimeMillis()));
                }}
        );
        Analytics2.getInstance().setUserProperty(StringDecoder.decode(""));

        startTabIndex = getIntent().getIntExtra(EXTRA_START_TAB_INDEX, 0);

        AppInfoManager.applyTaskDescription(this);

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Keeps the ad container height in step with the watcher for the activity's lifetime.
        AdHeightWatcher.register(this, this::setAdHeight);

        registerReceivers();
        setupVideoAds();

        initUi();
        initHeader();

        // The result is kept so that a shortcut that already opened a feature screen suppresses
        // the auto Wi-Fi test at the end.
        boolean shortcutHandled = handleShortcutIntent(getIntent());

        sendEmptyEvent();
        // Must run before checkPermissions, because the wallpaper gate reads the counter this
        // raises.
        updateLaunchStats();
        checkPermissions();

        Analytics2.getInstance().onLaunch();
        // Reads the session launch index that updateLaunchStats just wrote, so the first launch of
        // a session starts the interstitial count at 0.
        loadInterstitialConfig();
        // Width is 85% of the screen width, truncated; a 1080 px screen gives 918.
        FLAdLoader adLoader = new FLAdLoader.c(this)
                .e((int) (ScreenMetrics.getWidth() * 0.85))
                .f(StringDecoder.decode(""))
                .g(StringDecoder.decode(""))
                .a();
        adLoader.n();
        // The auto test is skipped for shortcut launches and needs the launch counter above 1;
        // maybeStartWifiTest applies its own period check on top.
        if (!shortcutHandled) {
            if (AppPreferences.getLastBoostTime() > 1) {
                maybeStartWifiTest();
            }
        }
    }


    /**
     * Compares the action against fixed suffixes, most prefixed with the package name, and the
     * first match wins. Four actions open feature screens; two select the default tab, one of them
     * also posting a stat with the current screen index. A null or unmatched action returns false.
     */
    private boolean handleShortcutIntent(Intent intent) {
        String action = intent.getAction();
        if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            startActivity(new Intent(this, JpWFCleanActivity.class));
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            startActivity(new Intent(this, JpWFMemBoostActivity.class));
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            startActivity(new Intent(this, JpWFCpuCoolActivity.class));
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            startActivity(new Intent(this, JpWFNotificationManagerActivity.class));
            return true;
        } else if (action != null && action.equals(StringDecoder.decode(""))) {
            selectDefaultTab();
            try {
                JSONObject params = new JSONObject();
                params.put(StringDecoder.decode(""), ScreenBroadcast.sCurrentIndex);
                StatsReporter.getInstance(this).postEvent(StringDecoder.decode(""), params);
            } catch (JSONException exception) {
            }
            return true;
        } else if (action != null && action.equals(getPackageName() + StringDecoder.decode(""))) {
            selectDefaultTab();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Selects the position of the first configured key in the bottom bar, falling back to position
     * 0 when the configured list is null or empty.
     */
    private void selectDefaultTab() {
        List<String> list = RiskConfig.getKeyStore().getItems();
        int indexHome = 0;
        if (list != null && !list.isEmpty()) {
            indexHome = list.indexOf(RiskConfig.KeyStore.KEY_FIRST);
        }
        binding.bottomBar.setCurrentItem(indexHome);
    }

    /**
     * Order matters: views must be found first, the tabs map must exist before the pager and
     * bottom bar read it, and the red dot is set only after the tabs are added.
     */
    private void initUi() {
        exitDialogView = findViewById(R.id.exit_dialog);
        initViews();
        RedDotManager.setTabCount(RiskConfig.getKeyStore().getItems().size());
        createFragmentsAndTabs();
        setupViewPager();
        setupTabs();
        showRedDot(RedDotManager.getCount());
        binding.drawer.addDrawerListener(this);
    }

    /**
     * versionText must be assigned here before initHeader writes to it.
     */
    private void initViews() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        versionText = findViewById(R.id.menu_app_version);
        initHeader();
        binding.aboutBtn.setOnClickListener(this);
        binding.feedbackBtn.setOnClickListener(this);
        binding.deviceStatusBtn.setOnClickListener(this);
        binding.settingBtn.setOnClickListener(this);
    }

    /**
     * Safe to call more than once; each call re-finds the header views and rewrites them from the
     * store.
     */
    private void initHeader() {
        versionText.setText(getString(R.string.app_version_format, AppInfoUtils.getVersionName()));
        freeTrashText = findViewById(R.id.free_trash);
        freeTrashUnitText = findViewById(R.id.free_trash_unit);

        TextView tvOt = findViewById(R.id.optimize_time);
        long syncTime = AdIntervalStore.getInstance().getSyncInterval();
        // Whole days since the stored time, plus 1, using integer division: 36 hours ago gives
        // 129600000 / 86400000 = 1, shown as 2; the same day shows 1.
        tvOt.setText(String.valueOf((int) ((System.currentTimeMillis() - syncTime) / (24 * 3600 * 1000)) + 1));

        updateFreeTrashText();
    }

    /**
     * Splits the stored byte count into a number string and a unit string; called from the header
     * setup and on every onResume, so it reflects changes made while the activity was in the
     * background.
     */
    private void updateFreeTrashText() {
        long freeTrash = AdIntervalStore.getInstance().getBytesSent();
        if (DebugConfig.DEBUG) {
            Log.d(TAG, StringDecoder.decode("") + freeTrash);
        }
        Pair<String, String> sizeUnit = SizeFormatter.formatTrashSize(freeTrash);
        freeTrashText.setText(sizeUnit.first);
        freeTrashUnitText.setText(sizeUnit.second);
    }

    private void createFragmentsAndTabs() {
        // Clears old entries so a repeat call rebuilds the five tabs instead of mixing in stale
        // views.
        if (tabs.size() > 0) {
            tabs.clear();
        }

        homeFragment = new HomeFragment();
        hotNewsFragment = HotNewsFragment.newInstance(true, false, false, false, "", "", "");
        tinyVideoFragment = new CustomizeTinyVideoFragment();
        mainMoreFragment = MainMoreFragment.newInstance();
        cleanFragment = new CleanFragment();

        BottomBarTab homeTab = BottomBarTab.create(this, R.string.home_item_main_activity,
                R.color.home_uncheck_color,
                R.color.home_check_color,
                R.drawable.ic_home_uncheck,
                R.drawable.ic_home_check_clean);
        // Each tab's tag is what the bottom-bar listener passes to ClickTracker when the tab is
        // selected.
        homeTab.setTag(StringDecoder.decode(""));

        BottomBarTab hotTab = BottomBarTab.create(this, R.string.hot_item_main_activity,
                R.color.home_uncheck_color,
                R.color.home_check_color,
                R.drawable.ic_hot_uncheck,
                R.drawable.ic_hot_check_clean);
        hotTab.setTag(StringDecoder.decode(""));

        BottomBarTab videoTab = BottomBarTab.create(this, R.string.tiny_video_item_main_activity,
                R.color.home_uncheck_color,
                R.color.home_check_color,
                R.drawable.ic_home_video_uncheck,
                R.drawable.ic_home_video_clean);
        videoTab.setTag(StringDecoder.decode(""));

        BottomBarTab featuredTab = BottomBarTab.create(this, R.string.featured_item_main_activity,
                R.color.home_uncheck_color,
                R.color.home_check_color,
                R.drawable.ic_featured_uncheck,
                R.drawable.ic_featured_check_clean);
        featuredTab.setTag(StringDecoder.decode(""));

        BottomBarTab cleanTab = BottomBarTab.create(this, R.string.clean_item_main_activity,
                R.color.home_uncheck_color,
                R.color.home_check_color,
                R.drawable.icon_clean_uncheck,
                R.drawable.icon_clean_check);
        cleanTab.setTag(StringDecoder.decode(""));

        // Each of the five config keys maps to one tab and fragment; the configured item list
        // picks which ones are shown and in what order.
        tabs.put(RiskConfig.KeyStore.KEY_FIRST, Pair.create(homeTab, (Fragment) homeFragment));
        tabs.put(RiskConfig.KeyStore.KEY_SECOND, Pair.create(hotTab, (Fragment) hotNewsFragment));
        tabs.put(RiskConfig.KeyStore.KEY_THIRD, Pair.create(videoTab, (Fragment) tinyVideoFragment));
        tabs.put(RiskConfig.KeyStore.KEY_FOURTH, Pair.create(featuredTab, (Fragment) mainMoreFragment));
        tabs.put(RiskConfig.KeyStore.KEY_FIFTH, Pair.create(cleanTab, (Fragment) cleanFragment));
    }

    private void setupViewPager() {
        // In organic mode or when the key store is disabled, only the home page is added;
        // otherwise the pages follow the configured key order.
        if (BoostApplication.shouldUseOrganConfig() || !RiskConfig.getKeyStore().isEnabled()) {
            fragmentList.add(homeFragment);
        } else {
            for (String item : RiskConfig.getKeyStore().getItems()) {
                fragmentList.add(tabs.get(item).second);
            }
        }
        viewPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, fragmentList);
        binding.viewPager.setAdapter(viewPagerAdapter);
        // A limit equal to the page count keeps every page attached, while
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible one resumed.
        binding.viewPager.setOffscreenPageLimit(fragmentList.size());
        binding.viewPager.setCurrentItem(startTabIndex);
        binding.viewPager.addOnPageChangeListener(new PageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 2 record stats; because positions follow the configured order,
                // the page at position 2 depends on the config.
                if (position == 0) {
                    StatsReporter.reportEvent(StringDecoder.decode(""));
                    StatsReporter.getInstance(MainActivity.this).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                if (position == 2) {
                    StatsReporter.getInstance(MainActivity.this).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
                }
                onPageChanged(position);
                // Keeps the bottom bar in step when the user swipes the pager.
                binding.bottomBar.setCurrentItem(position);
            }
        });
    }

    /**
     * Selects a tab by config key; in single-page mode it always selects position 0, and with an
     * empty list it leaves the selection unchanged.
     */
    public void selectAimTab(String aimTab) {
        if (BoostApplication.shouldUseOrganConfig() || !RiskConfig.getKeyStore().isEnabled()) {
            binding.bottomBar.setCurrentItem(0);
        } else {
            List<String> list = RiskConfig.getKeyStore().getItems();
            if (list == null || list.isEmpty()) {
                return;
            }
            int index = list.indexOf(aimTab);
            binding.bottomBar.setCurrentItem(index);
        }
    }

    private void setupTabs() {
        // The bar is hidden in single-page mode, but tabs are still added below in configured
        // order so their indexes match the pager pages.
        if (BoostApplication.shouldUseOrganConfig() || !RiskConfig.getKeyStore().isEnabled()) {
            binding.bottomBar.setVisibility(View.GONE);
        } else {
            binding.bottomBar.setVisibility(View.VISIBLE);
        }

        for (String item : RiskConfig.getKeyStore().getItems()) {
            binding.bottomBar.addTab(tabs.get(item).first);
        }
        binding.bottomBar.setOnTabSelectedListener(new TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Switches the page without animation; the drawer can be opened only while the
                // first tab is selected.
                binding.viewPager.setCurrentItem(position, false);
                mDrawerLayout.setDrawerLockMode(position == 0 ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                ViewGroup selectedTab = binding.bottomBar.getTabView(position);
                ClickTracker.getInstance().trackClick(String.valueOf(selectedTab.getTag()));
            }
        });
    }

    /**
     * Refreshes the badge only when the tab RedDotManager tracks becomes selected.
     */
    private void onPageChanged(int position) {
        if (position == RedDotManager.tabIndex) {
            showRedDot(RedDotManager.getCount());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdLifecycleManager.getInstance().release();
        // Both receivers are registered in onCreate; the null checks cover a destroy before
        // registration ran.
        if (cleanReceiver != null) {
            unregisterReceiver(cleanReceiver);
        }

        if (backReceiver != null) {
            unregisterReceiver(backReceiver);
        }
        releaseTabs();
    }

    private void loadInterstitialConfig() {
        // Fields are loaded only when the home interstitial policy's condition is met; otherwise
        // interstitialEnabled stays false and every timer path is skipped.
        RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.HOME_INTERSTITIAL_LEVEL);
        interstitialEnabled = policy.isConditionMet();
        if (interstitialEnabled) {
            autoIntervalSeconds = policy.delaySeconds;
            interstitialInterval = policy.interval;
            interstitialStart = policy.startCount;
            interstitialCount = AdIntervalStore.getInstance().getBatchSize();
            // Launch index 1 means the first launch of a session, so the stored count restarts at
            // 0.
            if (AdIntervalStore.getInstance().getLaunchIndex() == 1) {
                interstitialCount = 0;
                AdIntervalStore.getInstance().setBatchSize(interstitialCount);
            }
        }
    }

    /**
     * Schedules a single tick after the configured delay, for example 30 s gives 30000 ms; there
     * is no repeat, so another tick needs another start.
     */
    private void startAutoTimer() {
        if (autoTimer == null) {
            autoTimer = new Timer();
        }
        if (autoTimerTask == null) {
            autoTimerTask = new TimerTask() {
                @Override
                public void run() {
                    onAutoTimerTick();
                }
            };
        }
        if (autoTimer != null && autoTimerTask != null) {
            autoTimer.schedule(autoTimerTask, autoIntervalSeconds * 1000);
        }
    }

    /**
     * Cancels and drops both objects so the next start builds new ones, as a cancelled Timer
     * cannot be scheduled again.
     */
    private void stopAutoTimer() {
        if (autoTimer != null) {
            autoTimer.cancel();
            autoTimer = null;
        }
        if (autoTimerTask != null) {
            autoTimerTask.cancel();
            autoTimerTask = null;
        }
    }

    // 从第 interstitialStart 次起，每隔 interstitialInterval 次展示一次插屏
    private void onAutoTimerTick() {
        // Runs on the Timer's own thread, not the main thread. With start 3 and interval 2, ads
        // fire on counts 3, 6 and 9, since (count - 3) % 3 == 0; with interval 0 every count from
        // start fires. The count is stored on every tick, whether or not an ad fired.
        if (interstitialEnabled) {
            adShownFlag = true;
            interstitialCount++;
            if (interstitialCount >= interstitialStart && (interstitialCount - interstitialStart) % (interstitialInterval + 1) == 0) {
                showInterstitialAd();
            }
            AdIntervalStore.getInstance().setBatchSize(interstitialCount);
        }
    }

    /**
     * Only the click callback does anything; it passes the listener itself to AdClickHandler.
     */
    public void showInterstitialAd() {
        AdManager.getInstance().showAdWithRefresh(this, StringDecoder.decode(""),
                null, false, TAG, new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdError(String error) {
                    }

                    @Override
                    public void onAdClick() {
                        AdClickHandler.handleClick(this);
                    }

                    @Override
                    public void onAdClose() {
                    }
                });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch before the first tick restarts the countdown, so the tick fires only after
        // autoIntervalSeconds with no touches. Once it fires, the flag stops further restarts, so
        // there is at most one tick per resume.
        if (interstitialEnabled && !adShownFlag) {
            stopAutoTimer();
            startAutoTimer();
        }
        return super.dispatchTouchEvent(event);
    }

    private void closeDrawerDelayed() {
        // The drawer closes 310 ms after the call, after startActivity has already been issued by
        // the caller.
        int delay = 310;
        if (mDrawerLayout != null) {
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
            }, delay);
        }
    }

    private void showFeedbackDialog() {
        FeedbackDialog dialog = new FeedbackDialog(this);
        dialog.show();
    }

    /**
     * Lets content draw under a transparent status bar while keeping a stable layout.
     */
    private void setTransparentStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Found in initUi from the layout; its visibility is the state that onBackPressed and
     * handleBackPress switch on.
     */
    private View exitDialogView;

    private void showExitAdDialog() {
        // When the SDK call returns 0, back handling continues right away; otherwise it continues
        // through handleAdBackResult when the SDK invokes the callback.
        if (GDTAdSdk.getGDTAdManger().showOpenOrInstallAppDialog(adId -> {
            handleAdBackResult(adId);
        }) == 0) {
            handleBackPress();
        }
    }

    private void hideExitDialog(View view) {
        exitDialogView.setVisibility(View.INVISIBLE);
    }

    /**
     * The counts are captured when the dialog opens; the exit screen starts only while the quota
     * has room, and the activity finishes either way.
     */
    private void onCancelExit(int currCount, int maxCount, View view) {
        if (currCount < maxCount) {
            startActivity(new Intent(this, JpWFExitActivity.class));
        }
        finish();
    }
    @Override
    public void onBackPressed() {
        // INVISIBLE and GONE both count as not showing; pressing back while the dialog is visible
        // hides it with GONE.
        if(exitDialogView.getVisibility() != View.VISIBLE){
            showExitAdDialog();
        } else {
            exitDialogView.setVisibility(View.GONE);
        }
    }

    private void handleBackPress() {
        // Consumers are tried in priority order: open drawer, the more fragment, the story
        // fragment, then hot news. The empty branches mean the fragment's own call already handled
        // the press.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else if (mainMoreFragment != null && mainMoreFragment.isVisible() &&
                mainMoreFragment.onBackPressed()) {
        } else if (customizeStoryFragment != null &&
                customizeStoryFragment.isVisible() && customizeStoryFragment.canGoBack()) {
            customizeStoryFragment.goBack();
        } else if (hotNewsFragment != null && hotNewsFragment.isVisible() &&
                hotNewsFragment.consumeBackPress()){
        } else {

            // Clears the previous native ad and hides its area before a new ad may be loaded.
            ConstraintLayout exitAdLayout = (ConstraintLayout) exitDialogView.findViewById(R.id.ad_layout);
            exitAdLayout.setVisibility(View.GONE);
            FrameLayout adParent = (FrameLayout) exitDialogView.findViewById(R.id.fl_native_ad);
            adParent.removeAllViews();
            if (exitDialogView.getVisibility() != View.VISIBLE) {

                StatsReporter.getInstance(getApplicationContext()).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
                exitDialogView.setVisibility(View.VISIBLE);
                exitAdLayout.setVisibility(View.VISIBLE);

                loadBannerAd(adParent);


                // The play count resets to 0 once the stored peak time has expired per TimeUtils.
                if (TimeUtils.isExpired(AdIntervalStore.getInstance().getPeakTime())) {
                    AdIntervalStore.getInstance().setPlayCount(0);
                }
                int currCount = AdIntervalStore.getInstance().getPlayCount();

                int maxCount = RiskConfig.getPolicy(AdConfig.RiskLevel.EXIT_APP_DIALOG).showLimit;

                // With count 1 and limit 3, an extra ad is shown here and the cancel button will
                // open the exit screen; at count 3 neither happens.
                if (currCount < maxCount) {
                    AdManager.getInstance().showAdNoCallback(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
                }

                // The listeners are set again each time the dialog opens, so the cancel lambda
                // captures the counts read just above.
                findViewById(R.id.exit_dialog).setOnClickListener(v -> {
                    onClick(v);
                });
                findViewById(R.id.bt_cancel).setOnClickListener(v -> {
                    onCancelExit(currCount, maxCount, v);
                });
                findViewById(R.id.bt_ok).setOnClickListener(v -> {
                    hideExitDialog(v);
                });

            } else {
                exitDialogView.setVisibility(View.INVISIBLE);
            }
        }
    }



    private void loadBannerAd(ViewGroup adLayout) {
        // Returns without loading once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        FLAdLoader adLoader = new FLAdLoader.c(this)
                .e((int) (ScreenMetrics.getWidth() * 0.85))
                .f(StringDecoder.decode(""))
                .g(StringDecoder.decode(""))
                .a();

        adLoader.s(new AdCallbackAdapter() {
            @Override
            public void onAdError(AdError error) {
                super.onAdError(error);
            }

            @Override
            public void onAdShow() {
                super.onAdShow();
            }

            @Override
            public void onAdRenderFail(AdError error) {
                super.onAdRenderFail(error);
            }
        });
        // Loads into the given container using the exit-dialog view factory and the no-risk
        // policy.
        adLoader.p(this,
                adLayout,
                () -> createExitDialogAd(),
                RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK));
    }

    @Override
    public void onResume() {
        super.onResume();
        long startTime = AdIntervalStore.getInstance().getNextRunTime();
        // Within 300000 ms (5 minutes) of the stored time, the clean is treated as complete; a
        // stored time in the future also gives true, because the difference is negative.
        if (System.currentTimeMillis() - startTime <= 300000) {
            mIsCompleteClean = true;
        } else {
            mIsCompleteClean = false;
        }
        updateFreeTrashText();
        StatsReporter.getInstance(getApplicationContext()).checkSessionTimeout();
        StatsReporter.getInstance(getApplicationContext()).flush();

        AdIntervalStore.getInstance().setDataMigrated(true);
        // Because the migrated flag is set just above, this sets the paused flag whenever the
        // store reports dismissed and not yet paused.
        if (AdIntervalStore.getInstance().isDataMigrated() && AdIntervalStore.getInstance().isDismissed() && !AdIntervalStore.getInstance().isPaused()) {
            AdIntervalStore.getInstance().setPaused(true);
        }

        // Clearing the flag and restarting gives a fresh one-shot countdown for each resume.
        if (interstitialEnabled) {
            adShownFlag = false;
            stopAutoTimer();
            startAutoTimer();
        }
    }

    @Override
    public void onPause() {
        // Stopped before super so no tick fires while the activity is paused.
        if (interstitialEnabled) {
            stopAutoTimer();
        }
        super.onPause();
    }

    private void sendEmptyEvent() {
        Map<String, String> params = new HashMap<>();
        params.put(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Delegates the badge count to the bottom bar.
     */
    public void showRedDot(int count) {
        binding.bottomBar.setRedDot(count);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made with code 10001 is handled; other codes fall through.
        switch (requestCode) {
            case 10001:
                int index = 0;
                // Walks permissions and grantResults in parallel by index, and reports a grant
                // once, for the first entry matching the checked permission.
                for (String item : permissions) {
                    if (StringDecoder.decode("").equals(item)
                            && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        Analytics2.getInstance().onPermissionGranted();
                        break;
                    }
                    index++;
                }
                // After the guide has been shown, the prompt and the agreed mark need every
                // permission granted; before that, the prompt is tried regardless, still subject
                // to its own gate.
                if (AppPreferences.isGuideShown()) {
                    if (PermissionUtil.findDenied(this, permissions) == null) {
                        showWallpaperPrompt();
                        AppPreferences.markAgreed();
                    }
                } else {
                    showWallpaperPrompt();
                }

                // Uses the original launch intent; the auto test runs only when it was not a
                // shortcut and the policy allows auto start.
                if (!handleShortcutIntent(getIntent())) {
                    if (RiskConfig.getPolicy(AdConfig.RiskLevel.AUTO_DETECT).autoStart) {
                        maybeStartWifiTest();
                    }
                }
                break;
        }
    }

    private void maybeStartWifiTest() {
        RiskConfig.RiskPolicy riskPolicy = RiskConfig.getPolicy(AdConfig.RiskLevel.AUTO_DETECT);
        // Proceeds when the counter is 1 or a multiple of period + 1: with period 2, counters 1,
        // 3, 6, 9 proceed and 4 returns.
        if ((AppPreferences.getLastBoostTime() != 1 && AppPreferences.getLastBoostTime() % (riskPolicy.period + 1) != 0)) {
            return;
        }
        // In organic mode nothing starts; otherwise the extra marks the test as auto-started.
        if (!BoostApplication.shouldUseOrganConfig()) {
            Intent intent = new Intent(this, JpWFWifiTestActivity.class);
            intent.putExtra(IS_FROM_AUTO_INTO, true);
            startActivity(intent);
        }
    }

    private void showPermissionDialog() {
        // Confirming the dialog triggers the permission request.
        PermissionDialog.create(this)
                .setOnConfirm(this::requestPermissions)
                .show();
        // The shown and agreed flags are recorded as soon as the dialog opens, not when it is
        // confirmed.
        AdIntervalStore.getInstance().setPermissionDialogShown(true);
        AppPreferences.markAgreed();
    }

    public boolean shouldShowPermissionRequestDialog() {
        // The dialog is used unless the store is in offline mode; in that case checkPermissions
        // requests directly.
        return !AdIntervalStore.getInstance().isOfflineMode();
    }

    private void setupVideoAds() {
        VideoSdk videoSdk = VideoSdk.getInstance();
        // Ad enablement comes from calling the video policy's fallback, and the start-ad config
        // comes from the same policy.
        videoSdk.setAdEnable(RiskConfig.getPolicy(AdConfig.RiskLevel.VIDEO_RISK).getFallback().call());
        videoSdk.setVideoStartAdConfig(RiskConfig.getPolicy(AdConfig.RiskLevel.VIDEO_RISK).videoStartAdConfig);
    }



    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        // Colors the status bar while the drawer is open; onDrawerClosed resets it to transparent.
        setStatusBarColor(ContextCompat.getColor(this, R.color.color_FF4278F8));
    }

    /**
     * State and slide changes are required by DrawerListener but need no handling here.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        setStatusBarColor(Color.TRANSPARENT);
    }

    public void setStatusBarColor(@ColorInt int color) {
        // Window status bar colors exist only from API 21, so older versions leave the bar
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    private void registerReceivers() {
        cleanReceiver = new CleanBroadCastReceiver();
        // The clean filter listens for a fixed action, while the back filter below uses the
        // package-prefixed action that BackReceiver checks.
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        registerReceiver(cleanReceiver, filter);

        backReceiver = new BackReceiver();
        IntentFilter filter1 = new IntentFilter(getPackageName() + BACK_ACTION);
        registerReceiver(backReceiver, filter1);
    }

    /**
     * The notification is posted with id 100, so a later post with the same id replaces it instead
     * of adding another.
     */
    private void showNotificationIfEnabled() {
        if (RomChecker.isNotificationEnabled()) {
            Notification notification = NotificationHelper.createBuilder(this).build();
            ((NotificationManager) getSystemService(StringDecoder.decode("")))
                    .notify(100, notification);
        }
    }





    @Override
    public void onClick(View v) {
        // Drops rapid repeat clicks on the same view before any tracking or navigation.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.my_device_status:
                ClickTracker.getInstance().trackClick(StringDecoder.decode(""));
                startActivity(new Intent(this, JpWFMyDeviceStatusActivity.class));
                closeDrawerDelayed();
                break;
            case R.id.setting_btn:
                ClickTracker.getInstance().trackClick(StringDecoder.decode(""));
                startActivity(new Intent(this, JpWFMenuActivity.class));
                closeDrawerDelayed();
                break;

            // Feedback opens a dialog over this screen, so the drawer is left open, unlike the
            // other drawer items.
            case R.id.feedback_btn:
                ClickTracker.getInstance().trackClick(StringDecoder.decode(""));
                showFeedbackDialog();
                break;
            case R.id.about_btn:
                ClickTracker.getInstance().trackClick(StringDecoder.decode(""));
                Intent intent = new Intent(this, JpWFAboutActivity.class);
                startActivity(intent);
                closeDrawerDelayed();
                break;
        }
    }





    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }


}
