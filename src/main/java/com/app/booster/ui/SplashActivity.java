/*
 * Runs the launch screen. It may first show a privacy dialog, then drives a flow through
 * SplashHandler messages: an optional launch-count delay, a risk-policy check, polling for up to 4
 * s until the ad SDK is initialized, and showing a splash ad, possibly followed by a second
 * chained ad. callbackListener handles the first ad and adListener handles the chained one. Each
 * path re-arms a delayed MSG_JUMP_MAIN fallback, so the app moves on even if callbacks stop
 * coming. jumpToMainScreen opens the main activity once, guarded by finishedFlag. Static flags
 * record the create time and whether an ad showed or the SDK never initialized.
 */
package com.app.booster.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.app.booster.R;
import com.app.booster.activity.JpWFMainActivity;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.app.LauncherBadgeManager;
import com.app.booster.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AdClickHandler;
import app.core.AdConfig;
import app.core.AdListener;
import app.core.AdManager;
import app.core.AppPreferences;
import app.core.AdIntervalStore;
import app.core.PrivacyDialog;
import app.core.RiskConfig;
import app.core.StatsReporter;
import app.core.StringDecoder;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
    /**
     * Extra holding a Parcelable destination Intent, which startMainActivity merges into the main
     * screen or opens above it.
     */
    public static final String EXTRA_DEST_INTENT = StringDecoder.decode("");
    /**
     * Polling bound: waitForInit adds 1000 per call, so the fourth call reaches 4000, which is not
     * below this limit, and it gives up.
     */
    private static final long SPLASH_TIMEOUT_MS = 4000;

    /**
     * The what codes SplashHandler switches on; they must stay distinct from each other.
     */
    private static final int MSG_START_FLOW = 29;
    private static final int MSG_JUMP_MAIN = 30;
    private static final int MSG_WAIT_INIT = 31;
    private static final int MSG_SHOW_NEXT_AD = 32;

    /**
     * Number of extra one-second delays stored across launches. On the first launch with the
     * config on, count goes 0→1, then 1→2, adding about 2 s; later launches see 2 and skip
     * straight to the ad logic.
     */
    private static final int MAX_CONFIG_SHOWS = 2;

    /**
     * These statics are reset in onCreate and set from the callbacks, so they describe only the
     * latest splash instance in the process.
     */
    public static boolean mSplashAdShow;
    public static boolean mSplashAdNoInit;
    public static String mSplashOnCreateTime;

    /**
     * The handler refers to the activity weakly; onDestroy still clears its queue so no delayed
     * message runs afterwards.
     */
    private final SplashHandler handler = new SplashHandler(this);
    /**
     * Grows by 1000 on each waitForInit call and is never reset, so the 4 s budget covers the
     * whole life of this instance.
     */
    private long waitedMs;
    /**
     * Several timers and callbacks can each post MSG_JUMP_MAIN; getAndSet lets only the first one
     * start the main screen.
     */
    private final AtomicBoolean finishedFlag = new AtomicBoolean(false);
    private AutoRefreshAdView adView;

    /**
     * callbackListener goes with the first splash ad; adListener goes with the chained ad
     * requested from onAdShow or MSG_SHOW_NEXT_AD.
     */
    private SplashCallbackListener callbackListener = new SplashCallbackListener(SplashActivity.this);
    private SplashAdListener adListener = new SplashAdListener(SplashActivity.this);

    /**
     * Snapshot of the SPLAH_RISK policy taken in initAndLoadAd; callbackListener reads
     * chainedAdEnabled from it.
     */
    private RiskConfig.RiskPolicy riskResult;
    private static final String adPlacementKey = StringDecoder.decode("");
    /**
     * eventShowName is saved when the flow starts and eventClickName when the risk policy blocks
     * the ad, both under eventCategory.
     */
    private static final String eventCategory = StringDecoder.decode("");
    private static final String eventShowName = StringDecoder.decode("");
    private static final String eventClickName = StringDecoder.decode("");

    /**
     * After requesting the ad, any pending fallback is replaced by a single 5 s MSG_JUMP_MAIN, so
     * the main screen still opens if no callback ever arrives.
     */
    private void showSplashAd(AdListener adListener) {
        AdManager.getInstance().showAdWithRefresh(this, getAdPlacementKey(), adView, true, adPlacementKey, adListener);
        AdIntervalStore.getInstance().getSyncInterval();
        handler.removeMessages(MSG_JUMP_MAIN);
        handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 5000);
    }

    private void jumpToMainScreen() {
        // Only the first caller sees false from getAndSet. For example, if the 2 s timer fires and
        // onAdClose then posts again, the second message does nothing.
        boolean jumped = finishedFlag.getAndSet(true);
        if (!jumped) {
            startMainActivity();
            // Stores the current time after the main screen is started and before this activity
            // finishes.
            AdIntervalStore.getInstance().setSyncInterval(System.currentTimeMillis());
            finish();
        }
    }

    private void postShowAd(AdListener adListener) {
        // Deferred through adView's queue, so the ad is shown on the UI thread with the given
        // listener.
        adView.post(() -> showAdNow(adListener));
    }

    private boolean isAdAvailable() {
        AdManager.getInstance();
        return AdManager.isAdReady(getAdPlacementKey());
    }

    private void showAdNow(AdListener listener) {
        AdManager.getInstance().showAdInContext(this, adView, getAdPlacementKey(), adPlacementKey, listener);
    }

    /**
     * Reads the SPLAH_RISK policy on each call and returns one of two decoded keys depending on
     * its sticky flag.
     */
    private String getAdPlacementKey() {
        RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.SPLAH_RISK);
        if (policy.sticky) {
            return StringDecoder.decode("");
        }
        return StringDecoder.decode("");
    }

    private void checkFirstLaunch() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final String KEY_APP_LAUNCH_COUNT_1 = StringDecoder.decode("");
        int count = prefs.getInt(KEY_APP_LAUNCH_COUNT_1, 0);
        // While the count is below MAX_CONFIG_SHOWS, the flow only increments it and calls itself
        // again 1 s later; the ad logic runs once the count reaches the limit.
        if (BoostApplication.shouldUseOrganConfig() && count < MAX_CONFIG_SHOWS) {
            prefs.edit().putInt(KEY_APP_LAUNCH_COUNT_1, count + 1).apply();
            handler.sendEmptyMessageDelayed(MSG_START_FLOW, 1000L);
        } else {
            RiskConfig.RiskPolicy riskPolicy = RiskConfig.getPolicy(AdConfig.RiskLevel.SPLAH_RISK);
            // When the policy's condition is not met, the ad is skipped entirely and the main
            // screen follows after 1 s.
            if (!riskPolicy.isConditionMet()) {
                StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(eventCategory, eventClickName);
                handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 1000L);
                return;
            }

            boolean initialized = AdManager.isAdInitialized();
            if (!initialized) {
                // The SDK is not ready yet, so polling starts through waitForInit.
                handler.sendEmptyMessageDelayed(MSG_WAIT_INIT, 1000L);
            } else {
                showSplashAd(callbackListener);
            }
        }
    }

    private void waitForInit() {
        waitedMs += 1000;
        if (!AdManager.isAdInitialized()) {
            if (waitedMs < SPLASH_TIMEOUT_MS) {
                handler.sendEmptyMessageDelayed(MSG_WAIT_INIT, 1000);
            } else {
                // Ad SDK not initialized in time
                Map<String, Object> params = new HashMap<>();
                // The event carries a false flag and both placement keys. mSplashAdNoInit is then
                // set before leaving for the main screen.
                params.put(StringDecoder.decode(""), false);
                params.put(StringDecoder.decode(""), getAdPlacementKey());
                params.put(StringDecoder.decode(""), adPlacementKey);
                JSONObject props = new JSONObject(params);
                StatsReporter.getInstance(BoostApplication.getInstance()).postEvent(StringDecoder.decode(""), props);

                mSplashAdNoInit = true;
                jumpToMainScreen();
            }
        } else {
            // Drops any queued poll before showing, so waitForInit cannot run again after the ad
            // has started.
            handler.removeMessages(MSG_WAIT_INIT);
            showSplashAd(callbackListener);
        }
    }

    /**
     * Resolves the destination extra. If it targets the main activity itself, its extras and
     * action are merged into the main intent and it is dropped. Otherwise the main screen is
     * started alone, or with the destination stacked above it.
     */
    @SuppressLint("WrongConstant")
    private void startMainActivity() {
        Intent destIntent = null;
        Intent intent = getIntent();
        if (intent != null) {
            destIntent = intent.getParcelableExtra(EXTRA_DEST_INTENT);
        }

        // Analytics are switched on before any screen after the splash is started.
        AppPreferences.setAnalyticsEnabled(true);
        Intent mainIntent = buildMainIntent();

        // Objects.equals also covers an implicit destination whose component is null: null
        // compared with the main component gives false, so it is not merged.
        if (destIntent != null && Objects.equals(destIntent.getComponent(), mainIntent.getComponent())) {
            mainIntent.putExtras(destIntent);
            mainIntent.setAction(destIntent.getAction());
            destIntent = null;
        }

        // Only a screen of this app is started after the main screen
        if (destIntent != null && destIntent.resolveActivity(getPackageManager()) != null
                && getPackageName().equals(destIntent.resolveActivity(getPackageManager()).getPackageName())) {
            // startActivities puts mainIntent at the bottom and destIntent on top; it does not
            // pass through this class's startActivity override.
            startActivities(new Intent[]{mainIntent, destIntent});
        } else {
            startActivity(mainIntent);
        }
    }

    private Intent[] buildLaunchIntents(Class<?> targetClass) {
        return new Intent[]{
                buildMainIntent(),
                new Intent(SplashActivity.this, targetClass)
        };
    }

    /**
     * NEW_TASK with CLEAR_TASK makes the main activity the root of a fresh task, which removes the
     * splash from it; RESET_TASK_IF_NEEDED is added only on API 26 and above.
     */
    private Intent buildMainIntent() {
        Intent intent = new Intent(SplashActivity.this, JpWFMainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }


    private Intent buildActionIntent(String action) {
        Intent intent = new Intent(SplashActivity.this, JpWFMainActivity.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setAction(action);
        return intent;
    }


    /**
     * Must run after setContentView because it looks up ad_view. The risk snapshot and adView are
     * set here before MSG_START_FLOW starts checkFirstLaunch.
     */
    private void initAndLoadAd() {
        LauncherBadgeManager.getInstance().refreshBadge();
        this.riskResult = RiskConfig.getPolicy(AdConfig.RiskLevel.SPLAH_RISK);

        adView = findViewById(R.id.ad_view);

        StatsReporter statsReporter;
        statsReporter = StatsReporter.getInstance(BoostApplication.getInstance());
        statsReporter.saveValue(eventCategory, eventShowName);

        handler.sendEmptyMessage(MSG_START_FLOW);
    }

    /**
     * Back presses are ignored, so the splash cannot be left while the flow is running.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statics outlive instances, so each new splash resets them before anything else reads
        // them.
        mSplashOnCreateTime = String.valueOf(System.currentTimeMillis());
        mSplashAdShow = false;
        mSplashAdNoInit = false;
        setContentView(R.layout.activity_splash);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Immersive full screen: the navigation bar is hidden and the layout extends under the
        // system bars.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);

        BoostApplication app = BoostApplication.getInstance();
        // The dialog path only continues after agreement, which runs initAfterConceal before the
        // same initAndLoadAd; disagreeing finishes without ever opening the main screen.
        if (!app.shouldShowConcealDialog()) {
            initAndLoadAd();
        } else {
            PrivacyDialog concealDialog = new PrivacyDialog(this);
            concealDialog.setOnAgreeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BoostApplication.getInstance().initAfterConceal();
                    initAndLoadAd();
                }
            });
            concealDialog.setOnDisagreeListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SplashActivity.this.finish();
                }
            });
            concealDialog.show();
        }
    }


    @Override
    public void onDestroy() {
        // Clears every pending message first, so no fallback timer can open the main screen after
        // destruction; then the ad for the current key is destroyed.
        handler.removeCallbacksAndMessages(null);

        AdManager.getInstance();
        AdManager.destroyAd(getAdPlacementKey());

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static final class SplashHandler extends Handler {

        private final WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_START_FLOW:
                    activity.checkFirstLaunch();
                    break;
                case MSG_JUMP_MAIN:
                    // The message being handled is already dequeued; this removes any other copies
                    // still pending.
                    removeMessages(MSG_JUMP_MAIN);
                    activity.jumpToMainScreen();
                    break;
                case MSG_WAIT_INIT:
                    activity.waitForInit();
                    break;
                case MSG_SHOW_NEXT_AD:
                    // Reached from callbackListener.onAdClose. A ready ad is shown with adListener
                    // under a 2 s fallback; otherwise the main screen opens at once.
                    boolean adAvailable = activity.isAdAvailable();
                    if (adAvailable) {
                        activity.postShowAd(activity.adListener);

                        activity.handler.removeMessages(MSG_JUMP_MAIN);
                        activity.handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 2000);
                    } else {
                        activity.jumpToMainScreen();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Listener for the first splash ad. Every callback first returns if the activity is gone,
     * finishing or destroyed, then moves the MSG_JUMP_MAIN fallback along with the ad's progress.
     */
    public static class SplashCallbackListener implements AdListener {
        private WeakReference<SplashActivity> activityRef;

        public SplashCallbackListener(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdLoaded() {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            // A loaded ad is shown, and the fallback is shortened to 2 s from now.
            activity.postShowAd(activity.callbackListener);

            activity.handler.removeMessages(MSG_JUMP_MAIN);
            activity.handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 2000);
        }

        @Override
        public void onAdClose() {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            RiskConfig.RiskPolicy riskPolicy = activity.riskResult;
            // Without chaining, or with no second ad ready, the main screen opens immediately;
            // otherwise MSG_SHOW_NEXT_AD decides.
            if (!riskPolicy.chainedAdEnabled || !activity.isAdAvailable()) {
                activity.handler.removeMessages(MSG_JUMP_MAIN);
                activity.handler.sendEmptyMessage(MSG_JUMP_MAIN);
                return;
            }
            activity.handler.sendEmptyMessage(MSG_SHOW_NEXT_AD);
        }

        @Override
        public void onAdShow() {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            mSplashAdShow = true;
            RiskConfig.RiskPolicy riskPolicy = activity.riskResult;
            if (riskPolicy.chainedAdEnabled) {
                // With chaining on, the second ad is requested while the first shows; showSplashAd
                // arms its own 5 s timer, which the next lines replace with a new 5 s one.
                activity.showSplashAd(activity.adListener);
            }

            activity.handler.removeMessages(MSG_JUMP_MAIN);
            activity.handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 5000);
        }

        @Override
        public void onAdError(String type) {
        }

        @Override
        public void onAdClick() {
            AdClickHandler.handle(this);
        }
    }

    /**
     * Listener for the chained ad; it performs the same liveness check before touching the
     * handler.
     */
    public static class SplashAdListener implements AdListener {
        private WeakReference<SplashActivity> activityRef;

        public SplashAdListener(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onAdLoaded() {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            // Only cancels the pending fallback; the next jump comes from onAdShow's 5 s timer or
            // from onAdClose.
            activity.handler.removeMessages(MSG_JUMP_MAIN);
        }

        @Override
        public void onAdClose() {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.handler.removeMessages(MSG_JUMP_MAIN);
            // Closing the chained ad goes straight to the main screen, with no further chaining.
            activity.handler.sendEmptyMessage(MSG_JUMP_MAIN);
        }

        @Override
        public void onAdShow() {
            SplashActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            mSplashAdShow = true;
            activity.handler.removeMessages(MSG_JUMP_MAIN);
            activity.handler.sendEmptyMessageDelayed(MSG_JUMP_MAIN, 5000);
        }

        @Override
        public void onAdError(String error) {
        }

        @Override
        public void onAdClick() {
            AdClickHandler.handle(this);
        }
    }

    /**
     * Every single-intent start from this activity, including startMainActivity's plain case, gets
     * the right-enter and left-exit slide.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

}
