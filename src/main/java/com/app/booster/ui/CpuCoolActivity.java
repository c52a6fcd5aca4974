/*
 * Runs a CPU-cooling screen that either jumps straight to the result or first scans the installed
 * user apps. The result comes at once when the last scan started less than five minutes ago.
 * Otherwise a looping progress animation starts a background load of user apps, keeping those
 * whose package names are not in the stored tag set. The animation then polls a ready flag on each
 * repeat. With data ready, an empty app list goes straight to the result; otherwise an icon scan
 * of up to ten apps and a status-bar colour sweep run together, and the result appears when the
 * scan ends.
 */
package com.app.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.booster.R;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.hot.HotNewsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AdManager;
import app.core.AppEntry;
import app.core.AppInfoManager;
import app.core.AppStatsManager;
import app.core.CpuCoolBinding;
import app.core.DialogBuilder;
import app.core.DialogFactory;
import app.core.EventTracker;
import app.core.AdIntervalStore;
import app.core.ScreenUtils;
import app.core.StatsReporter;
import app.core.Strings;
import app.core.TaskRunner;
import app.core.TemperatureFormatter;
import app.core.TemperatureManager;

/**
 * Until showResult runs, back presses open an exit dialog instead of leaving the screen.
 */
public class CpuCoolActivity extends BaseScanActivity {
    private final String tag = CpuCoolActivity.class.getSimpleName();
    private CpuCoolBinding binding;
    /**
     * Filled on the TaskRunner thread and read on the main thread only after dataReady turns true.
     */
    private final List<AppEntry> allItems = new ArrayList<>();
    /**
     * Apps from allItems whose package names are not in the stored tag set; the scan takes its
     * icons from here.
     */
    private final List<AppEntry> cpuConsumers = new ArrayList<>();
    /**
     * Set by showResult; onBackPressed uses it to choose between the exit dialog and leaving.
     */
    private boolean resultShown = false;
    /**
     * Atomic because the worker thread sets it while the animation callbacks on the main thread
     * poll it; the shown code only ever sets it to true.
     */
    private final AtomicBoolean dataReady = new AtomicBoolean(false);
    /**
     * Kept so showResult can dismiss an exit prompt that is still open when the result appears.
     */
    private AlertDialog exitDialog;
    /**
     * Gets the first chance to handle a back press once the result is shown.
     */
    private HotNewsFragment resultFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfoManager.applyTaskDescription(this);
        // The binding must exist before setContentView and init, which both reach views through
        // it.
        binding = CpuCoolBinding.inflate(getLayoutInflater());
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_F14848));
        setContentView(binding.getRoot());
        init();
    }

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(Strings.decode(""));
        nm.cancel(10086);
    }

    private void init() {
        binding.header.title.setText(getResources().getString(R.string.cpu_cooler));
        binding.header.backButton.setOnClickListener(this::onCloseClick);
        startCooling();
        // A missing extra gives null, which skips the comparison, so the notification is cancelled
        // only on a matching launch extra.
        String fromWhere = getIntent().getStringExtra(Strings.decode(""));
        if (fromWhere != null && fromWhere.equals(Strings.decode(""))) {
            cancelNotification();
        }
    }

    private void startCooling() {
        AdManager.getInstance().showAdNoCallback(this, Strings.decode(""), null, Strings.decode(""), true);
        // Captured by the listener below so it can stamp the open time once a real scan begins.
        AdIntervalStore s2 = AdIntervalStore.getInstance();
        long lastTs = s2.getLastOpenedTime();
        long now = System.currentTimeMillis();
        // The difference is in milliseconds and 300000 ms is five minutes; a stamp from 200 s ago
        // gives 200000 and shows the result with an empty title.
        long diff = now - lastTs;
        // 距上次不足 5 分钟时直接显示结果
        if (diff < 300000L) {
            StatsReporter.getInstance(this).saveValue(Strings.decode(""), Strings.decode(""));
            showResult("");
        } else {
            // Read here and turned into the cooled value by startScanAnimation; on the fast path
            // it stays 0.
            temperature = TemperatureManager.getInstance().getCurrentTemperature();
            binding.progressView.playAnimation();
            // The progress animation loops, so results wait for the first repeat after loading has
            // finished.
            binding.progressView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    if (isFinishing()) {
                        return;
                    }
                    if (dataReady.get()) {
                        binding.progressView.cancelAnimation();
                        if (isFinishing()) {
                            return;
                        }
                        // Only an empty full list skips the scan; a non-empty list whose apps are
                        // all tagged still runs the scan with no icons.
                        if (allItems == null || allItems.size() == 0) {
                            showResult(getResources().getString(R.string.optimized));
                        } else {
                            // This is the stamp that the five-minute check reads on the next
                            // launch.
                            s2.setLastOpenedTime(System.currentTimeMillis());
                            EventTracker.getInstance().logEvent(Strings.decode(""));
                            binding.scanAnimation.setVisibility(View.VISIBLE);
                            binding.progressView.setVisibility(View.INVISIBLE);
                            startCoolingAnimation();
                            showAd(Strings.decode(""), Strings.decode(""));
                        }
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    if (isFinishing()) {
                        return;
                    }
                    // Loading starts with the first loop, so the worker runs while the animation
                    // plays.
                    runLoadAppsAsync();
                }
            });
        }
    }

    private void onCloseClick(View view) {
        onBackPressed();
    }

    private void runLoadAppsAsync() {
        TaskRunner.execute(this::loadCpuApps);
    }

    /**
     * Runs on the TaskRunner thread; dataReady is set last, so the main thread reads the lists
     * only after both are filled.
     */
    private void loadCpuApps() {
        allItems.clear();
        cpuConsumers.clear();
        AppInfoManager am = AppInfoManager.getInstance(getApplicationContext());
        List<AppEntry> list = am.getUserAppsWithSize(getApplicationContext(), false);
        allItems.addAll(list);
        AdIntervalStore s2 = AdIntervalStore.getInstance();
        Set<String> tags = s2.getTags();
        for (AppEntry item : allItems) {
            if (!tags.contains(item.packageName)) {
                cpuConsumers.add(item);
            }
        }
        dataReady.set(true);
    }

    /**
     * Held in fields so onDestroy can cancel them.
     */
    private ValueAnimator scanAnimator;
    private ValueAnimator colorAnimator;

    /**
     * Position in needScan of the next icon to show.
     */
    private int index = 0;

    /**
     * Fits the scan of up to ten icons into about 2000 ms. Speed is min(2000/(n*450), 1): n=10
     * gives 0.44, and n=3 gives 1. With fewer than round(2000/450)=4 icons, each cycle lasts
     * 2000/n ms in integer division (n=3 gives 666). Otherwise, and when n is 0, each cycle lasts
     * 450 ms.
     */
    private void startScanAnimation()   {
        int animRepeatDuration = 2000;
        int totalTime = animRepeatDuration;
        int scanAppAnimDuration = 450;
        ArrayList<AppEntry> needScan = new ArrayList<>();
        for (int i = 0; i < Math.min(cpuConsumers.size(), 10); i++) {
            needScan.add(cpuConsumers.get(i));
        }
        float suitableSpeed = 1.0f;
        if (needScan.size() > 0) {
            suitableSpeed = Math.min(((float) totalTime) / (needScan.size() * scanAppAnimDuration), 1.0f);
        }
        long appAnimDuration = scanAppAnimDuration;
        if (needScan.size() > 0 && needScan.size() < Math.round(((float) totalTime) / scanAppAnimDuration)) {
            appAnimDuration = totalTime / needScan.size();
        }
        binding.scanAnimation.setSpeed(suitableSpeed);
        binding.scanAnimation.playAnimation();
        binding.actionText.setText(getString(R.string.close_cpu_consumers));
        // Runs from 0 to 2; onScanUpdate folds this into a 0→1→0 pulse. The infinite repeat is cut
        // short by the repeat listener.
        scanAnimator = ValueAnimator.ofFloat(0.0f, 2.0f);
        float cachedStartX = binding.scanIcon.getX();
        scanAnimator.addUpdateListener(a -> {
            onScanUpdate(cachedStartX, a);
        });
        scanAnimator.setDuration(appAnimDuration);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The first icon shows before the animator starts, so index is 1 when the first repeat
        // fires.
        if (needScan.size() > 0) {
            binding.scanIcon.setImageDrawable(needScan.get(index++).icon);
        }
        scanAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                super.onAnimationEnd(a);
                if (isFinishing()) {
                    return;
                }
                AdIntervalStore s2 = AdIntervalStore.getInstance();
                FrameLayout ad = findViewById(R.id.ad_container);
                s2.setLastCoolTime(System.currentTimeMillis());
                s2.setLastSpeedCheck(System.currentTimeMillis());
                // Records stamps the rest of the app reads, adds 10 to the clean count and raises
                // the streak by one.
                AppStatsManager.getInstance().recordCleanCount(10);

                int streakCount = s2.getStreakCount();
                s2.setStreakCount(streakCount + 1);

                // Two 500 ms property animations on the ad container play together, the first
                // moving it up by 200 dp, while the result fragment is added underneath.
                ObjectAnimator translateY = ObjectAnimator.ofFloat(ad, Strings.decode(""), -ScreenUtils.dp(CpuCoolActivity.this, 200));
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(ad, Strings.decode(""), 1f, 0f);
                translateY.setDuration(500);
                fadeOut.setDuration(500);

                AnimatorSet set = new AnimatorSet();
                set.play(translateY).with(fadeOut);
                set.start();
                showResult(getResources().getString(R.string.optimized));

                // 两个动画都结束后才设置结果页的状态栏颜色
                if (!statusBarAnimFlag) {
                    statusBarAnimFlag = true;
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
                }
                AdManager.getInstance().showAdSimple(CpuCoolActivity.this, null, Strings.decode(""), Strings.decode(""));
            }

            @Override
            public void onAnimationRepeat(Animator a) {
                super.onAnimationRepeat(a);
                if (index < needScan.size()) {
                    binding.scanIcon.setImageDrawable(needScan.get(index++).icon);
                    if (index >= needScan.size() - 1) {
                        scanAnimator.setRepeatCount(1);
                    }
                } else {
                    scanAnimator.cancel();
                }
            }
        });
        scanAnimator.start();

        // The formatted temperature is halved and raised by a random share of up to half that
        // half: "60" gives a stored value in [30, 45).
        float result = Float.parseFloat(TemperatureFormatter.formatValue(this, temperature)) / 2;
        float cooledTemperature = (float) (result + Math.random() * result / 2);
        AdIntervalStore.getInstance().setCooledTemperature(cooledTemperature);
    }

    /**
     * For v=1.5 the pulse is 0.5, giving a scale of 0.7. The x offset uses the unfolded v, so the
     * icon drifts left as v grows: at v=2, with a 1000 px root and a 100 px icon, it sits 380 px
     * left of its start.
     */
    private void onScanUpdate(float cachedStartX, ValueAnimator a) {
        if (isFinishing()) {
            return;
        }
        float percent = ((float) a.getAnimatedValue());
        if (percent > 1) {
            percent = 2 - percent;
        }
        binding.scanIcon.setScaleX(0.4f + 0.6f * percent);
        binding.scanIcon.setScaleY(0.4f + 0.6f * percent);
        binding.scanIcon.setAlpha(0.2f + percent);
        binding.scanIcon.setX(cachedStartX - 0.2f * (((float) a.getAnimatedValue()) * binding.getRoot().getMeasuredWidth() - binding.scanIcon.getWidth()));
    }

    /**
     * Shared by the scan-end and colour-end listeners. The first to finish sets it, and the second
     * sets the final status-bar colour, so the colour sweep cannot leave a stale colour. Nothing
     * resets it.
     */
    private boolean statusBarAnimFlag = false;
    private void startCoolingAnimation() {
        // Saves the pre-cooling temperature, then starts the scan and the colour sweep at the same
        // moment.
        AdIntervalStore.getInstance().setTemperatureBeforeCool(TemperatureManager.getInstance().getLastTemperature());
        startScanAnimation();
        startStatusBarColorAnimation(getResources().getColor(R.color.color_F14848), getResources().getColor(R.color.color_FAC451),
                getResources().getColor(R.color.color_28DF73), getResources().getColor(R.color.color_3BB6FE));
    }

    private void startStatusBarColorAnimation(@ColorInt int... color) {
        // ofArgb blends through the colours in order. The duration is 500 ms per colour, so four
        // colours take 2000 ms, the same total as the scan; the linear interpolator gives each of
        // the three segments about 667 ms.
        colorAnimator = ValueAnimator.ofArgb(color);
        colorAnimator.addUpdateListener((ValueAnimator animation) -> {
            onColorUpdate(animation);
        });
        this.colorAnimator.setDuration((long) (500 * color.length));
        this.colorAnimator.setInterpolator(new LinearInterpolator());
        this.colorAnimator.start();
        this.colorAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                super.onAnimationEnd(animation);
                // 两个动画都结束后才设置结果页的状态栏颜色
                if (!statusBarAnimFlag) {
                    statusBarAnimFlag = true;
                } else {
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
                }
            }
        });
    }

    private void onColorUpdate(ValueAnimator animation) {
        // Status bar and root background get the same colour, so they change as one surface.
        int color = (int) animation.getAnimatedValue();
        getWindow().setStatusBarColor(color);
        binding.getRoot().setBackgroundColor(color);
    }

    /**
     * On the fast path the cooled value read below is the one stored by an earlier scan. Each call
     * adds a new result fragment to result_container.
     */
    private void showResult(String playTitle) {
        markStartTime();
        resultShown = true;
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        float cooledTemperature = AdIntervalStore.getInstance().getCooledTemperature();
        String formattedValue = TemperatureFormatter.formatValue(this, cooledTemperature);
        String locale = Locale.getDefault().getLanguage().toLowerCase();
        String prefix = TemperatureFormatter.getPrefix(this);
        String coolText = getString(R.string.cpu_cooler_to, formattedValue);
        // For two language codes the text becomes the bare prefix plus the value instead of the
        // localized template.
        if (locale.equals(Strings.decode("")) || locale.equals(Strings.decode(""))) {
            coolText = prefix + formattedValue;
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
        binding.header.getRoot().setBackgroundColor(getResources().getColor(R.color.color_0758FF));
        binding.resultLayout.setVisibility(View.VISIBLE);
        getString(R.string.cooled_str, coolText);
        String fragmentTitle = getResources().getString(R.string.cpu_cool_text_desc);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        resultFragment = HotNewsFragment.newInstance(false, false, true, true, coolText, fragmentTitle, HotNewsFragment.CHANNEL_CPU_COOLER);
        ft.add(R.id.result_container, resultFragment);
        // Allows the commit after the state is saved, since the scan can end while the activity is
        // in the background.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    /**
     * Written in startCooling and read when startScanAnimation derives the cooled temperature.
     */
    private double temperature;

    @Override
    public void onBackPressed() {
        // Before the result is shown, the dialog replaces leaving, so a running scan is not
        // dropped silently.
        if (!resultShown) {
            showExitHintDialog();
            return;
        }
        if (resultFragment != null && resultFragment.consumeBackPress()) {
            return;
        }
        if (binding.scanAnimation.isAnimating()) {
            // Stops the scan animation before the activity leaves.
            binding.scanAnimation.pauseAnimation();
            binding.scanAnimation.cancelAnimation();
        }
        super.onBackPressed();
        if (resultShown) {
            EventTracker.getInstance().logEvent(Strings.decode(""), Strings.decode(""), Strings.decode(""), tag);
        }
        Intent intent = new Intent();
        // Broadcasts an action built from the package name and MainActivity.BACK_ACTION after
        // leaving.
        intent.setAction(getPackageName() + MainActivity.BACK_ACTION);
        sendBroadcast(intent);
    }

    public void showExitHintDialog() {
        DialogBuilder builder = new DialogBuilder();
        builder.setContext(this);
        builder.setTitle(getResources().getString(R.string.cpu_exit_hint_title));
        builder.setMessage(getResources().getString(R.string.cpu_exit_hint_desc));
        builder.setPositiveText(getResources().getString(R.string.cpu_exit_hint_stop));
        builder.setNegativeText(getResources().getString(R.string.cpu_exit_hint_goon));
        // The positive button records a value and finishes; no cancel listener is set.
        builder.setPositiveAction(this::stopAndExit);
        builder.setCancelListener(null);
        exitDialog = DialogFactory.create(builder);
        exitDialog.show();
    }

    private void stopAndExit() {
        StatsReporter.getInstance(this).saveValue(Strings.decode(""), Strings.decode(""));
        finish();
    }

    @Override
    public void onDestroy() {
        // Cancelling scanAnimator fires its end listener, whose isFinishing guard returns early
        // when the activity is finishing.
        binding.progressView.cancelAnimation();
        binding.scanAnimation.cancelAnimation();
        binding.scanIcon.clearAnimation();
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator = null;
        }
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        super.onDestroy();
    }
}
