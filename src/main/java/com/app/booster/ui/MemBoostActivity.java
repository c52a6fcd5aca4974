/*
 * Runs a memory-boost screen in stages. A scan animation plays while a background RxJava task
 * reads a pair of memory values and the running apps. Then a percentage counts up, a boost
 * animation shows up to 20 app icons, and finishBoost records stats in AdIntervalStore, kills the
 * apps that are not ignored and shows the result fragment. If less than five minutes have passed
 * since the last finished boost, the scan is skipped and the result appears at once. The apps,
 * appMap and usageRange fields are filled on the io thread and read on the main thread after the
 * list is emitted.
 */
package com.app.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentTransaction;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.hot.HotNewsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.core.StatsReporter;
import app.core.MemoryUtils;
import app.core.AdManager;
import app.core.DialogConfig;
import app.core.DialogFactory;
import app.core.FormatUtils;
import app.core.AppInfoManager;
import app.core.EventTracker;
import app.core.MemBoostBinding;
import app.core.AdIntervalStore;
import app.core.BitmapUtils;
import app.core.StringDecoder;
import app.core.ScreenMetrics;
import app.core.AppEntry;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;
import tyrantgit.explosionfield.ExplosionField;

public class MemBoostActivity extends BaseScanActivity implements View.OnClickListener {

  public static final String FIRST_BOOST_INTENT = StringDecoder.decode("");

  private static final String fontPath = StringDecoder.decode("");

  private static final String notificationExtra = StringDecoder.decode("");

  private static final String notificationService = StringDecoder.decode("");

  private static final String TAG = MemBoostActivity.class.getSimpleName();

  /**
   * Running apps from the last query. The io thread replaces this list wholesale, and onAppsLoaded
   * tests this field rather than its own argument.
   */
  private List<AppEntry> apps = new ArrayList<>();

  //all excepted packages
  private Set<String> ignoredPackages;

  /**
   * Apps to kill, keyed by package name. A package in the ignored set is removed, and a repeated
   * name keeps one entry. Its size drives the counter text and the icon count.
   */
  private final HashMap<String, AppEntry> appMap = new HashMap<>();

  private MemBoostBinding binding;

  /**
   * Two memory values from MemoryUtils, left at {0, 0} until the background query replaces them.
   * The usage percent is the part of element 1 not covered by element 0.
   */
  private int[] usageRange = new int[] { 0, 0 };

  /**
   * True when at least five minutes have passed since the last finished boost. False skips
   * scanning and changes the result message.
   */
  private boolean needsBoost;

  /**
   * Set by showResult. Until then, a back press opens the stop-boost dialog instead of leaving.
   */
  private boolean resultShown = false;

  /**
   * Read from the launch intent. When true, finish returns RESULT_OK, and finishBoost skips its ad
   * unless the channel check passes.
   */
  private boolean fromFirstBoost;

  /**
   * Set on a real back exit so that a boost-finish callback arriving afterwards does nothing.
   */
  private boolean exiting = false;

  private ValueAnimator usageAnimator;

  private ValueAnimator scanAnimator;

  private ValueAnimator statusBarAnimator;

  /**
   * The single in-flight app query. loadApps and finish dispose it so that a late emission cannot
   * reach the views.
   */
  private Disposable loadSubscription;

  private AlertDialog exitDialog;

  private HotNewsFragment resultFragment;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppInfoManager.setupActivity(this);
    // The binding is inflated before init runs because init and setupViews write into its views.
    binding = MemBoostBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF6542));
    fromFirstBoost = getIntent().getBooleanExtra(FIRST_BOOST_INTENT, false);
    ExplosionField.attach2Window(this);
    init();
  }

  /**
   * Compares now against the timestamp that finishBoost stores with setRetryDelay. For example, a
   * boost finished 4 minutes ago gives 240000 < 300000 ms, so needsBoost is false, no query starts
   * and setupViews shows the result directly.
   */
  private void init() {
    Intent intent = getIntent();
    fromFirstBoost = intent.getBooleanExtra(FIRST_BOOST_INTENT, false);
    //check last boost time
    boolean isOverMinutes =
        System.currentTimeMillis() - AdIntervalStore.getInstance().getRetryDelay() >= 5 * 60 * 1000;
    // Must be set before setupViews, which branches on it.
    this.needsBoost = isOverMinutes;
    if (isOverMinutes) loadApps();
    setupViews();
    //check if boost from notification
    String extra = intent.getStringExtra(notificationExtra);
    // When the screen is launched with the matching extra, the related notification is removed.
    if (extra != null && extra.equals(notificationService)) {
      cancelNotification();
    }
  }

  /**
   * Cancels the notification posted under the fixed GROUP_ID. NotificationManager.cancel only
   * removes a notification whose id matches.
   */
  private void cancelNotification() {
    NotificationManager nm = (NotificationManager) getSystemService(notificationService);

    final int GROUP_ID = 10086;
    nm.cancel(GROUP_ID);
  }

  private void loadApps() {
    // Any earlier query is disposed first so that only one delivers results.
    if (loadSubscription != null && !loadSubscription.isDisposed()) {
      loadSubscription.dispose();
    }
    // The query runs on the io scheduler and results arrive on the main thread. Errors go to a
    // consumer that does nothing.
    loadSubscription = Observable.create(this::queryAppsInBackground)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onAppsLoaded, Functions.emptyConsumer());
  }

  private void setupViews() {
    binding.titleBar.backButton.setOnClickListener(this);
    binding.titleBar.titleText.setText(getResources().getString(R.string.phone_boost));
    AdManager.getInstance()
        .showAdNoCallback(this, StringDecoder.decode(""), null, StringDecoder.decode(""),
            true);
    // Without a needed boost, the result shows at once. Otherwise the scan layout is shown, the
    // scan animation loops at scale 4, and the number font is loaded for the usage text.
    if (!needsBoost) {
      showResultWithoutAnimation();
    } else {
      //init boost
      binding.scanLayout.setVisibility(View.VISIBLE);
      binding.resultLayout.setVisibility(View.GONE);
      binding.scanAnimationView.setRepeatMode(ValueAnimator.RESTART);
      binding.scanAnimationView.setRepeatCount(ValueAnimator.INFINITE);
      ScreenMetrics.setDensity(this, ScreenMetrics.getDensity(this));
      binding.scanAnimationView.setScale(4);
      binding.scanAnimationView.setSpeed(1.0f);
      binding.scanAnimationView.playAnimation();
      //init usage percent
      binding.usageValueText.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
      binding.usageUnitText.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
    }
  }

  /**
   * Runs on the io thread. It reads the ignored packages and the memory values, replaces apps with
   * the running list, updates appMap from it, then emits the list once without completing.
   */
  private void queryAppsInBackground(ObservableEmitter<List> emitter) throws Exception {
    ignoredPackages = AdIntervalStore.getInstance().getTags();
    //get usage
    usageRange = MemoryUtils.getMemoryUsage();
    apps.clear();
    apps = AppInfoManager.getInstance(this).getRunningApps(getApplicationContext(), false);
    for (AppEntry p : apps) {
      //not kill ignored package
      if (ignoredPackages.contains(p.packageName)) {
        appMap.remove(p.packageName);
      } else {
        appMap.put(p.packageName, p);
      }
    }
    emitter.onNext(apps);
  }

  /**
   * Runs on the main thread. A null or empty apps field skips the animations and goes straight to
   * the result. Otherwise the usage count-up starts, and its end leads into the boost stage.
   */
  private void onAppsLoaded(List list) throws Exception {
    //not found target app, show result
    if (apps == null || apps.size() == 0) {
      showResult();
    } else {
      //animate usage percent
      TextView percentView = findViewById(R.id.usage_percent);
      TextView unitView = findViewById(R.id.unit);

      percentView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));
      unitView.setTypeface(Typeface.createFromAsset(getAssets(), fontPath));

      RelativeLayout cusView = findViewById(R.id.usage_layout);
      animateUsagePercent(percentView, unitView, cusView);
      showAd(StringDecoder.decode(""), StringDecoder.decode(""));
    }
  }

  /**
   * Used when no boost is due: the scan layout is hidden before the result is shown.
   */
  private void showResultWithoutAnimation() {
    binding.scanLayout.setVisibility(View.GONE);
    showResult();
  }

  /**
   * Shows how many of the appMap apps are counted so far. For example, 8 apps at fraction 0.5
   * gives round(4.0) = 4, shown with the total of 8.
   */
  private void updateCountText(ValueAnimator animator) {
    float fraction = (Float) animator.getAnimatedValue();
    binding.boostCountText.setText(String.format(getString(R.string.close_run_consumers),
        Integer.valueOf(Math.round(appMap.size() * fraction)), appMap.size()));
  }

  /**
   * Asks before abandoning an unfinished boost. Confirming calls exitBoost, and cancelling only
   * closes the dialog. The dialog is kept in exitDialog so that showResult can dismiss it if the
   * boost finishes meanwhile.
   */
  public void showExitHintDialog() {
    DialogConfig config = new DialogConfig();
    config.setContext(this);
    config.setTitle(getResources().getString(R.string.mem_exit_hint_title));
    config.setMessage(getResources().getString(R.string.mem_exit_hint_desc));
    config.setConfirmText(getResources().getString(R.string.mem_exit_hint_stop));
    config.setCancelText(getResources().getString(R.string.mem_exit_hint_goon));
    config.setOnConfirmListener(() -> exitBoost());
    config.setOnCancelListener(null);
    exitDialog = DialogFactory.create(config);
    exitDialog.show();
  }

  /**
   * Swaps the scan layout for the boost layout and runs a 0-to-1 counter whose length follows the
   * icon animation. For example, a 300 ms icon duration with 8 apps gives (300 - 50) * 8 = 2000
   * ms, and more than 20 apps still counts as 20. Only the first 20 appMap values, in map
   * iteration order, get icons. The icon view calls finishBoost when it is done.
   */
  @SuppressLint({ "StringFormatInvalid", "StringFormatMatches" })
  private void startBoostAnimation() {
    getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
    binding.scanLayout.setVisibility(View.GONE);
    binding.boostLayout.setVisibility(View.VISIBLE);
    binding.boostAnimationView.playAnimation();
    //count number animate
    scanAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
    long du = (binding.appIconsView.getAnimationDuration() - 50L) * Math.min(appMap.size(), 20);
    scanAnimator.setDuration(du);
    scanAnimator.addUpdateListener(animator -> updateCountText(animator));
    scanAnimator.start();
    binding.appIconsView.setOnBoostFinishListener(this::finishBoost);
    binding.appIconsView.setAppsIcons(new ArrayList<>(appMap.values()).subList(0, Math.min(appMap.size(), 20)));
  }

  /**
   * Returns early if the user backed out or the activity is finishing. The stored saved size is
   * getBytesSent plus getErrorCount times 1024; for example, 1000 + 2 * 1024 = 3048. The streak
   * rises by one, and the current time is stored as the retry delay that init's five-minute check
   * reads.
   */
  private void finishBoost() {
    if (exiting) return;
    if (isFinishing()) return;
    //calc saved memory
    long usage = AdIntervalStore.getInstance().getBytesSent() + AdIntervalStore.getInstance().getErrorCount() * 1024L;
    AdIntervalStore.getInstance().setLastPing(usage);
    int count = AdIntervalStore.getInstance().getStreakCount() + 1;
    AdIntervalStore.getInstance().setStreakCount(count);
    AdIntervalStore.getInstance().setRetryDelay(System.currentTimeMillis());
    AdIntervalStore.getInstance().setLastSpeedCheck(System.currentTimeMillis());
    binding.boostAnimationView.pauseAnimation();
    // The result is shown before the apps are killed.
    showResult();
    // Collects only the apps still present in appMap, so ignored packages never reach killApps.
    List<String> keyList = new ArrayList<>();
    for (AppEntry app : apps) {
      //find target app
      if (appMap.containsKey(app.packageName)) {
        keyList.add(app.packageName);
      }
    }
    // An ad is shown except on a first boost outside the channel-pack build.
    if (fromFirstBoost && !BoostApplication.isChannelPackAndIbu()) {
      //do nothing
    } else {
      AdManager.getInstance().showAdSimple(this, null, StringDecoder.decode(""), StringDecoder.decode(""));
    }
    MemoryUtils.killApps(this, keyList);
    binding.boostAnimationView.cancelAnimation();
  }

  //show result view
  private void showResult() {
    // showResult marks the result as shown, dismisses a pending exit dialog, turns the bars to the
    // result colour and adds the result fragment.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(BitmapUtils.toStatusBarColor(getResources().getColor(R.color.color_0758FF)));
    }
    if (exitDialog != null && exitDialog.isShowing()) exitDialog.dismiss();

    resultShown = true;
    getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
    binding.titleBar.titleLayout.setBackgroundColor(getResources().getColor(R.color.color_0758FF));
    binding.resultLayout.setVisibility(View.VISIBLE);

    String size = FormatUtils.formatSize(AdIntervalStore.getInstance().getErrorCount() * 1024L);
    // After a boost, the headline is the freed size from getErrorCount times 1024; for example,
    // 512 becomes 524288 bytes before formatting. Without a boost, a plain speed-up tip is shown.
    String message = needsBoost ? getString(R.string.freed_member_str, size)
        : getResources().getString(R.string.phone_speed_up_tip);

    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

    resultFragment = HotNewsFragment.newInstance(false, false, true, true, message,
        getResources().getString(R.string.mem_booster_result_text_desc), StringDecoder.decode(""));

    ft.add(R.id.memResultContainer, resultFragment);
    // commitAllowingStateLoss lets the transaction go through even after the activity state is
    // saved. This matters because showResult can run from an async callback or an animation end.
    ft.commitAllowingStateLoss();
  }

  /**
   * The percent is the part of element 1 not covered by element 0, plus 2. For example, {1500,
   * 4000} gives (int)(2500 / 4000f * 100) = 62, shown as 64. Without a needed boost, the stored
   * retry limit is subtracted first and 2 is taken off instead. Any value of 100 or more is capped
   * at 99.
   */
  private void animateUsagePercent(TextView percentView, TextView unitView,
      RelativeLayout cusView) {
    int usagePercent = (int) ((usageRange[1] - usageRange[0]) / (float)
        usageRange[1] * 100);
    usagePercent += 2;
    if (!needsBoost) {
      int usageInPercent =
          (int) (((usageRange[1] - usageRange[0]) - AdIntervalStore.getInstance().getRetryLimit())
              / (float) usageRange[1] * 100);
      usagePercent = usageInPercent - 2;
    }

    if (usagePercent >= 100) usagePercent = 99;
    animateNumber(usagePercent, percentView, unitView, cusView);
  }

  private void animateNumber(int number, TextView percentView, TextView unitView,
      final RelativeLayout cusView) {
    // Counts from 0 to number over 1500 ms, and a negative frame shows 0.
    usageAnimator = ValueAnimator.ofInt(0, number);
    usageAnimator.setDuration(1500);
    usageAnimator.addUpdateListener(animation -> {
      int value = (Integer) animation.getAnimatedValue();
      if (value < 0) value = 0;
      if (percentView == null) return;
      percentView.setText(value + "");
    });

    usageAnimator.addListener(new AnimatorListenerAdapter() {
      // ValueAnimator.cancel also calls onAnimationEnd. Because finish cancels this animator after
      // super.finish, the isFinishing check stops the boost stage from starting while the activity
      // closes.
      @Override public void onAnimationEnd(Animator animation) {
        if (isFinishing()) return;
        binding.scanAnimationView.pauseAnimation();
        binding.scanLayout.setVisibility(View.GONE);
        AdIntervalStore.getInstance().setBootCount(System.currentTimeMillis());
        EventTracker.getInstance().logEvent(StringDecoder.decode(""));
        startBoostAnimation();
        int[] colors = new int[] {
            getResources().getColor(R.color.color_FF6542),
            getResources().getColor(R.color.color_0758FF)
        };
        // Fades the status bar and root background between the two colours over 2000 ms.
        animateStatusBarColors(colors);
        // Stores the used amount, element 1 minus element 0, both as the sync count and as the
        // retry limit that the no-boost branch of animateUsagePercent subtracts.
        AdIntervalStore.getInstance()
            .setSyncCount(usageRange[1] - usageRange[0]);
        AdIntervalStore.getInstance()
            .setRetryLimit(usageRange[1] - usageRange[0]);

        //恢复颜色
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
      }
    });
    usageAnimator.start();
  }

  /**
   * Every forward navigation slides in from the right.
   */
  @Override public void startActivity(Intent intent) {
    super.startActivity(intent);
    // Translate the screen to the left
    overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
  }

  @Override public void finish() {
    //if first boost, set activity result
    if (fromFirstBoost) setResult(RESULT_OK);
    super.finish();
    // Disposing the query keeps a late emission from touching the views of a closing screen.
    if (loadSubscription != null && !loadSubscription.isDisposed()) {
      loadSubscription.dispose();
      loadSubscription = null;
    }
    if (usageAnimator != null && usageAnimator.isRunning()) {
      usageAnimator.cancel();
    }
    // Translate the screen from the left
    overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
  }

  /**
   * Before any result, back opens the confirmation dialog instead of leaving. After that, the
   * result fragment may consume the press. Otherwise exiting is flagged so that finishBoost
   * ignores a late call, a page event is logged, and a broadcast with the package-prefixed
   * BACK_ACTION is sent.
   */
  @Override public void onBackPressed() {
    if (!resultShown) {
      showExitHintDialog();
      return;
    }
    if (resultFragment != null && resultFragment.consumeBackPress()) return;
    exiting = true;
    super.onBackPressed();
    if (resultShown) {
      EventTracker.getInstance()
          .logPageEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), TAG);
    }
    Intent intent = new Intent();
    intent.setAction(getPackageName() + MainActivity.BACK_ACTION);
    sendBroadcast(intent);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_btn:
        this.onBackPressed();
        break;
    }
  }

  /**
   * Records a value through StatsReporter, then closes. It is reached only from the exit dialog's
   * confirm button.
   */
  private void exitBoost() throws Exception {
    StatsReporter.getInstance(this)
        .saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
    finish();
  }

  /**
   * Stops both animation views and the scan and status-bar animators so that no frame update
   * touches the window after destruction. The usage animator is cancelled in finish instead.
   */
  @Override public void onDestroy() {
    binding.scanAnimationView.cancelAnimation();
    binding.boostAnimationView.cancelAnimation();
    if (scanAnimator != null) {
      scanAnimator.cancel();
      scanAnimator = null;
    }
    if (statusBarAnimator != null) {
      statusBarAnimator.cancel();
      statusBarAnimator = null;
    }
    super.onDestroy();
  }

  /**
   * Interpolates linearly in ARGB through the given colours, one second per colour, so two colours
   * take 2000 ms.
   */
  private void animateStatusBarColors(int... colors) {
    statusBarAnimator = ValueAnimator.ofArgb(colors);
    statusBarAnimator.addUpdateListener(animator -> applyStatusBarColor(animator));
    statusBarAnimator.setDuration(colors.length * 1000);
    statusBarAnimator.setInterpolator(new LinearInterpolator());
    statusBarAnimator.start();
  }

  /**
   * Each frame paints the status bar and the root background the same colour.
   */
  private void applyStatusBarColor(ValueAnimator animator) {
    int color = (int) animator.getAnimatedValue();

    getWindow().setStatusBarColor(color);
    binding.getRoot().setBackgroundColor(color);
  }
}
