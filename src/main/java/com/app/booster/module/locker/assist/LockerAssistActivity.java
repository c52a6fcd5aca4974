/*
 * Shows a lock screen over another app and lets the user unlock it. onCreate reads the target
 * package from the intent and picks a password or pattern fragment from the view model's lock
 * type. It loads a background bitmap on an IO thread and, when the risk policy allows, starts an
 * ad after the first draw; otherwise it shows the target app's icon. The view model's unlock state
 * drives the result: true records the unlock and finishes, false counts a failed attempt and may
 * post a warning. A broadcast receiver and EventBus are registered in onCreate and released in
 * finish(), or in onDestroy when the activity is destroyed without finishing.
 */
package com.app.booster.module.locker.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.app.booster.R;
import com.app.booster.activity.JpWFLockVerifyActivity;
import com.app.booster.activity.JpWFLockerAnswerSetActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.module.locker.LockAppAdView;
import com.app.booster.module.locker.LockerAnswerSetActivity;
import com.app.booster.module.locker.LockerService;
import com.app.booster.module.locker.lockset.LockSetActivity;
import com.fl.ad.FLAdLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import app.core.AdError;
import app.core.AdConfig;
import app.core.AdCallbackAdapter;
import app.core.AdViewHolder;
import app.core.LockPrefs;
import app.core.SecurityAnswerStore;
import app.core.RiskConfig;
import app.core.AppSettings;
import app.core.LockViewModel;
import app.core.AppLockSetPasswordEvent;
import app.core.EventTracker;
import app.core.WallpaperLoader;
import app.core.BlurUtil;
import app.core.UserSettings;
import app.core.StringDecoder;
import app.core.LockNotOneSelfAppEvent;
import app.core.ScreenMetrics;
import app.core.LockSession;
import app.core.LockFinishEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class LockerAssistActivity extends AppCompatActivity
    implements View.OnClickListener {
  /**
   * Intent extra key set to true on the verify screen when the user picks the option to stop
   * locking this app (see onClick).
   */
  public static final String IS_NOT_LOCK_ONESELF_APP =
      StringDecoder.decode("");
  private static final int MENU_SETTING_ID = Menu.NONE;
  private static final int MENU_FIND_PASSWORD_ID = 1;
  private final String tag = getClass().getSimpleName();
  /**
   * Runs playWarnEffect on message 0. It holds the activity only weakly, so a queued message does
   * not keep a finished screen in memory.
   */
  private final Handler warnHandler = new WarnHandler(this);
  private ConstraintLayout rootView;
  private LockViewModel viewModel;
  private String targetPackage;
  private Intent launchIntent;
  private Vibrator vibrator;
  private MediaPlayer warnPlayer;
  private UnlockReceiver receiver;
  private Fragment assistFragment;
  private ImageView bigIconView;
  private ImageView appIconView;
  private FrameLayout adContainer;
  private ImageView settingView;
  private TextView appNameView;
  private PopupWindow popupWindow;
  /**
   * Latest background-loading subscription. loadBigIcon disposes it before starting another, and
   * finish() and onDestroy release it.
   */
  private Disposable disposable;

  /**
   * Receives the blurred built-in drawable from emitBlurredBackground, on the main thread.
   */
  private void showBigIcon(Bitmap bitmap) throws Exception {
    bigIconView.setImageBitmap(bitmap);
  }

  private void loadAd() {
    // The express height is 85% of the screen width; a 1080 px wide screen gives (int) 918.0 = 918
    // px.
    FLAdLoader adLoader = new FLAdLoader.Builder(this)
        .setExpressHeight((int) (ScreenMetrics.getScreenWidth() * 0.85))
        .setSlotId(StringDecoder.decode(""))
        .setScene(StringDecoder.decode(""))
        .build();
    // The container is shown before the ad arrives; onAdError hides it again and falls back to the
    // app icon.
    adContainer.setVisibility(View.VISIBLE);
    adLoader.setCallback(new AdCallbackAdapter() {
      @Override
      public void onAdError(AdError error) {
        super.onAdError(error);
        adContainer.setVisibility(View.GONE);
        appIconView.setImageDrawable(loadAppIcon(targetPackage));
        appIconView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdClosed() {
        // Counting the impression and saving its time here feeds the frequency and window checks
        // in shouldShowAd on the next lock.
        super.onAdClosed();
        LockPrefs.getInstance().addAdShowCount();
        LockPrefs.getInstance().saveAdShowTime();
        reportLockEvent();
      }
    });
    adLoader.showAutoRefresh(this, adContainer, this::createAdView, RiskConfig.getPolicy(AdConfig.RiskLevel
        .NO_RISK));
  }

  private void reportLockEvent() {
    JSONObject data = new JSONObject();
    try {
      data.put(StringDecoder.decode(""), StringDecoder.decode(""));
      AppSettings.getInstance(getApplication()).getReporter().report(StringDecoder.decode(""), data);
      EventTracker.track(StringDecoder.decode(""), StringDecoder.decode(""));
    } catch (JSONException e) {
      // ignore
    }
  }

  private void loadBigIcon() {
    // onNewIntent can call this again while an earlier load is still running. Disposing the old
    // subscription stops a late result from overwriting the new one.
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }

    // With the permission granted, the image comes from WallpaperLoader. Without it, a blurred
    // bundled drawable is used. Both images end up in bigIconView.
    if (ContextCompat.checkSelfPermission(this,
        StringDecoder.decode("")) ==
        PackageManager.PERMISSION_GRANTED) {
      disposable = Observable.create(this::emitBackground)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::showBlurredBackground, Throwable::printStackTrace);
    } else {
      disposable = Observable.create(this::emitBlurredBackground)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::showBigIcon, Throwable::printStackTrace);
    }
  }

  private void showSettingPopup() {
    // Does nothing while the popup is already open or was never built. The label is refreshed on
    // every open because it toggles with the pattern-visibility setting.
    if (popupWindow != null && !popupWindow.isShowing()) {
      if (LockPrefs.getInstance().isPatternInvisible()) {
        TextView notSeeView = popupWindow.getContentView().findViewById(R.id.tv_not_see);
        notSeeView.setText(StringDecoder.decode(""));
      } else {
        TextView notSeeView = popupWindow.getContentView().findViewById(R.id.tv_not_see);
        notSeeView.setText(StringDecoder.decode(""));
      }
      // The offsets are in pixels and move the popup left of and above the settings icon.
      popupWindow.showAsDropDown(settingView, -270, -80);
    }
  }

  private void prepareUnlock() {
  }

  private void showAppLabel(String targetPackage) {
    PackageManager pm = getPackageManager();
    try {
      // If the package is not found, the exception is only logged and the app name view keeps its
      // current text.
      ApplicationInfo info = pm.getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);
      String appName = info.loadLabel(pm).toString();
      appNameView.setText(appName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  private AdViewHolder createAdView() {
    // Passed as a factory to showAutoRefresh, so each refresh can get a new view holder.
    LockAppAdView adView = new LockAppAdView(this);
    return new AdViewHolder(adView);
  }

  private void emitBackground(ObservableEmitter<Bitmap> e) throws Exception {
    // Runs on an IO thread and emits one bitmap that showBlurredBackground then shows.
    e.onNext(WallpaperLoader.load(this));
  }

  private void showBlurredBackground(Bitmap bitmap) throws Exception {
    bigIconView.setImageBitmap(bitmap);
  }

  private void emitBlurredBackground(ObservableEmitter<Bitmap> e) throws Exception {
    // Decodes the bundled background and blurs it with radius 25 off the main thread.
    BlurUtil mFastBlurUtil = new BlurUtil(this);
    Bitmap blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lock_assist_bg);
    Bitmap finalBitmap = mFastBlurUtil.blur(25, blurBitmap);
    e.onNext(finalBitmap);
  }

  private void initViews() {
    rootView = findViewById(R.id.lock_root_view);

    initPopupWindow();
    bigIconView = findViewById(R.id.iv_big_icon);
    appIconView = findViewById(R.id.iv_app_icon);
    adContainer = findViewById(R.id.fl_ad_container);
    settingView = findViewById(R.id.iv_setting);
    settingView.setOnClickListener(this);
    appNameView = findViewById(R.id.tv_app_name);

    // After a recreation the fragment manager has already restored the fragment, so reusing it
    // stops a second lock view from being stacked on top.
    assistFragment = getSupportFragmentManager().findFragmentById(R.id.lock_lock_view);
    if (assistFragment == null) {
      // Needs viewModel to be set already, which is why onCreate creates the view model before
      // calling initViews.
      assistFragment = viewModel.getLockType() == LockPrefs.STYLE_PASSWORD ? new PasswordAssistFragment() : new PatternAssistFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.lock_lock_view, assistFragment, StringDecoder.decode(""))
          .commitAllowingStateLoss();
    }
  }

  private void dismissPopup() {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  private void initPopupWindow() {
    View contentView = LayoutInflater.from(this).inflate(R.layout.layout_lock_app_pop_window,
        null, false);
    TextView forgetPasswordView = contentView.findViewById(R.id.tv_forget_password);
    TextView tvNotSeeView = contentView.findViewById(R.id.tv_not_see);
    TextView tvLockAppSettingView = contentView.findViewById(R.id.tv_lock_setting);
    TextView tvNotLockOneSelfView = contentView.findViewById(R.id.tv_not_lock_oneself_app);

    forgetPasswordView.setOnClickListener(this);
    tvNotSeeView.setOnClickListener(this);
    tvLockAppSettingView.setOnClickListener(this);
    tvNotLockOneSelfView.setOnClickListener(this);


    // The forgot-password item is shown only once a security answer exists.
    if (SecurityAnswerStore.getAnswer() == null) {
      forgetPasswordView.setVisibility(View.GONE);
    } else {
      forgetPasswordView.setVisibility(View.VISIBLE);
    }
    // The visibility toggle is offered only for the pattern style. onClick relies on this when it
    // casts the fragment to PatternAssistFragment.
    if (LockPrefs.getInstance().getLockStyle() == LockPrefs.STYLE_PATTERN) {
      tvNotSeeView.setVisibility(View.VISIBLE);
    } else {
      tvNotSeeView.setVisibility(View.GONE);
    }

    popupWindow =
        new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
            .WRAP_CONTENT, false);
    popupWindow.setWidth(ScreenMetrics.dp2px(this, 120));
    // With a background set and outside touch enabled, a tap outside the popup dismisses it.
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    popupWindow.setOutsideTouchable(true);
  }

  private void readIntentExtras() {

    Intent intent = getIntent();
    // A missing intent leaves targetPackage as it was. A missing extra sets it to null, which the
    // unlock handlers treat like this app's own package.
    if (intent == null) {
      return;
    }
    targetPackage = intent.getStringExtra(LockerService.EXTRA_LOCKED_PACKAGE);
  }

  private Drawable loadAppIcon(String seasonNewAppPackage) {
    ApplicationInfo applicationInfo;

    PackageManager packageManager = getPackageManager();
    try {

      applicationInfo = packageManager.getApplicationInfo(seasonNewAppPackage,
          PackageManager.GET_META_DATA);

      // Returns null when the package is unknown. Callers pass that straight to setImageDrawable,
      // which clears the icon.
      return packageManager.getApplicationIcon(applicationInfo);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return null;
  }

  // Blends the overlay color over the destination color using their alphas; result is opaque.
  public static int multipleColor(int colorDst, float alphaSrc, int
      colorOverlay, float alphaSrcOverlay) {
    // Example: red 0xFF0000 at alpha 1 under blue 0x0000FF at 0.5 gives result alpha 1 - 0.5 + 0.5
    // = 1, red (255 - 127.5) = 127.5, blue 127.5, so argb(255, 127, 0, 127). If both alphas are 0,
    // the float division gives NaN and the cast turns each channel into 0.
    float redDst = ((colorDst >> 16) & 0xFF) * alphaSrc;
    float greenDst = ((colorDst >> 8) & 0xFF) * alphaSrc;
    float blueDst = ((colorDst) & 0xFF) * alphaSrc;

    float colorResultAlpha = alphaSrc - alphaSrc * alphaSrcOverlay + alphaSrcOverlay;
    float colorResultRed = (redDst + ((colorOverlay >> 16) & 0xFF) * alphaSrcOverlay -
        redDst * alphaSrcOverlay) /
        colorResultAlpha;
    float colorResultGreen = (greenDst + ((colorOverlay >> 8) & 0xFF) * alphaSrcOverlay
        - greenDst * alphaSrcOverlay) / colorResultAlpha;
    float colorResultBlue =
        (blueDst + ((colorOverlay >> 0) & 0xFF) * alphaSrcOverlay - blueDst *
            alphaSrcOverlay) / colorResultAlpha;
    return Color.argb(0xFF, (int) colorResultRed, (int) colorResultGreen, (int) colorResultBlue);
  }

  /**
   * The static helpers below give other classes access to private members and methods of a given
   * activity instance.
   */
  public static void startAdLoad(LockerAssistActivity lockerAssistActivity) {
    lockerAssistActivity.loadAd();
  }

  public static FrameLayout getAdContainer(LockerAssistActivity lockerAssistActivity) {
    return lockerAssistActivity.adContainer;
  }

  public static String getTargetPackage(LockerAssistActivity lockerAssistActivity) {
    return lockerAssistActivity.targetPackage;
  }

  public static Drawable getAppIconFor(LockerAssistActivity lockerAssistActivity, String
      targetPackage) {
    return lockerAssistActivity.loadAppIcon(targetPackage);
  }

  public static ImageView getAppIconView(LockerAssistActivity lockerAssistActivity) {
    return lockerAssistActivity.appIconView;
  }



  public static void triggerLockReport(LockerAssistActivity lockerAssistActivity) {
    lockerAssistActivity.reportLockEvent();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LockerService service = LockerService.getInstance();
    // Without a running LockerService the screen cannot do its job, so it closes at once. receiver
    // stays null, which onNewIntent and finish() check.
    if (service == null) {
      dismiss(false);
      return;
    }
    service.getState();
    service.markAsShown();

    receiver = new UnlockReceiver();
    IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
    // From API 33 the RECEIVER_NOT_EXPORTED flag is available, and it keeps other apps' broadcasts
    // out of this runtime receiver.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
      registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    } else {
      registerReceiver(receiver, filter);
    }
    setContentView(R.layout.lock_service_view_layout);

    viewModel = new ViewModelProvider(this).get(LockViewModel.class);
    initViews();
    // Must run before the icon and label calls below, which use targetPackage.
    readIntentExtras();
    loadBigIcon();
    Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    rootView.startAnimation(fadeIn);
    viewModel.getUnlockState().observe(this, this::onUnlockStateChanged);

    // The ad waits for the first pre-draw pass so the container has been laid out. The listener
    // removes itself, so the load starts only once.
    if (shouldShowAd()) {
      LockerAssistActivity.this.getWindow()
          .getDecorView()
          .getViewTreeObserver()
          .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
              LockerAssistActivity.this.getWindow()
                  .getDecorView()
                  .getViewTreeObserver()
                  .removeOnPreDrawListener(this);
              startAdLoad(LockerAssistActivity.this);
              return true;
            }
          });
    } else {
      appIconView.setImageDrawable(loadAppIcon(targetPackage));
      appIconView.setVisibility(View.VISIBLE);
    }
    showAppLabel(targetPackage);
    EventBus.getDefault().register(this);
  }

  private boolean shouldShowAd() {
    RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.LOCK_APP);
    int times = LockPrefs.getInstance().getAdShowCount();
    // Each condition must hold. For example, with timeoutSec 5 and windowSec 10, the last
    // user-settings show time must be over 300000 ms ago and the last ad over 600000 ms ago. With
    // frequency 3, the ad shows while the count is 0, 1 or 2 and stops at 3.
    return !BoostApplication.shouldUseOrganConfig()
        && policy.isConditionMet()
        && System.currentTimeMillis() - UserSettings.getInstance().getLastShowTime() > policy.timeoutSec * 60 * 1000
        && System.currentTimeMillis() - LockPrefs.getInstance().getLastAdShowTime() > policy.windowSec * 60 * 1000
        && policy.frequency > times;
  }

  private void onUnlockStateChanged(Boolean state) {
    // false means a failed attempt. Each failure increments LockerService's usage count before the
    // per-package rules run.
    if (!state) {
      prepareUnlock();
      LockerService.incrementUsage();
      LockerService.getUsageCount();
      // For this app itself, or when no package is known, the count is reset at once and no
      // warning is posted.
      if (targetPackage == null || targetPackage.equals(getPackageName())) {
        LockerService.setUsageCount(0);
      } else {
        String times1 = StringDecoder.decode("");
        // A stored flag decides whether message 0 is sent to warnHandler, which leads to
        // playWarnEffect. The other flag defaults to true; when it is false, the count is cleared
        // after every failure.
        if (LockPrefs.getInstance().getBoolean(times1, false)) {
          warnHandler.sendEmptyMessage(0);
        }

        if (!LockPrefs.getInstance().getBoolean(StringDecoder.decode(""), true)) {
          LockerService.setUsageCount(0);
        }
      }
    } else {
      showInputSuccess();
    }
  }

  public void showInputSuccess() {
    // Both branches reset the usage count and finish with the upward slide. Only a foreign package
    // is also stored in preferences.
    LockPrefs.handleUnlocked(LockerAssistActivity.this, targetPackage);
    if (targetPackage != null && !targetPackage.equals(getPackageName())) {
      LockPrefs.getInstance().putString(StringDecoder.decode(""), targetPackage);
      LockerService.setUsageCount(0);
      dismiss(true);
    } else {
      LockerService.setUsageCount(0);
      dismiss(true);
    }
  }

  public void startWrongAnimation(final View view) {
    // Plays the horizontal animation on the given view; its listener only resets the animation
    // when it starts.
    final Animation animation = AnimationUtils.loadAnimation(this, R.anim.trans_hori);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override public void onAnimationStart(Animation animation) {
        animation.reset();
      }

      @Override public void onAnimationEnd(Animation animation) {
      }

      @Override public void onAnimationRepeat(Animation animation) {
      }
    });
    view.startAnimation(animation);
  }

  public void dismiss(boolean relaunch) {
    // false is the cancel path: it starts a new-task activity from a built intent, reports to
    // LockSession if one exists, and slides down. true just finishes and slides up.
    if (!relaunch) {
      Intent homeIntent = new Intent(StringDecoder.decode(""));
      homeIntent.addCategory(StringDecoder.decode(""));
      homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(homeIntent);

      LockSession manager = LockSession.getInstance();
      if (manager != null) {
        manager.report(StringDecoder.decode(""));
      }
      finish();
      overridePendingTransition(0, R.anim.slide_out_down);
    } else {
      finish();
      overridePendingTransition(0, R.anim.slide_out_up);
    }
  }

  public void playWarnEffect() {
    // Because the vibrator is cached, only the first warning in this activity vibrates. The
    // pattern {1000, 1000} with repeat -1 waits 1 s, then vibrates 1 s once.
    if (vibrator == null) {
      vibrator = (Vibrator) getApplication().getSystemService(StringDecoder.decode(""));
      vibrator.vibrate(new long[] {1000, 1000}, -1);
    }
  }

  @Override public void finish() {
    // Cleanup runs here rather than in onDestroy so the receiver and subscriptions stop as soon as
    // finishing starts. The try block absorbs an unregister of a receiver that is no longer
    // registered.
    super.finish();
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    if (vibrator != null) {
      vibrator.cancel();
    }
    if (warnPlayer != null) {
      warnPlayer.release();
    }
    if (receiver != null) {
      try {
        unregisterReceiver(receiver);
      } catch (Exception e) {
      }
    }
    EventBus.getDefault().unregister(this);
  }

  @Override public void onDestroy() {
    super.onDestroy();
    // Covers destruction without finish(), such as a system-driven teardown. Requiring
    // !isFinishing() stops finish()'s cleanup from being done twice.
    if (!isFinishing()) {
      if (disposable != null) {
        disposable.dispose();
      }
      if (warnPlayer != null) {
        warnPlayer.release();
      }
      unregisterReceiver(receiver);
      EventBus.getDefault().unregister(this);
    }
  }

  @Override public void onPause() {
    super.onPause();
    // Only when leaving for good does the activity tell LockerService to hide, so a plain pause
    // leaves the lock state alone.
    if (isFinishing()) {
      Intent serviceIntent = new Intent(this, LockerService.class);
      serviceIntent.setAction(LockerService.ACTION_HIDE);
      startService(serviceIntent);
    }
  }

  @Override public void onResume() {
    super.onResume();
    // Cleared again before opening the forgot-password screen in onClick.
    LockSetActivity.Companion.setLockScreenActive(true);
  }

  @Override
  public void onBackPressed() {
    dismiss(false);
  }

  @Override public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // A null receiver means onCreate returned early, so the views needed by loadBigIcon were never
    // set up.
    if (receiver == null) return;
    // Replacing the stored intent lets readIntentExtras pick up the newly locked package.
    setIntent(intent);
    readIntentExtras();
    loadBigIcon();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(Menu.NONE, MENU_FIND_PASSWORD_ID, Menu.NONE, R.string.menu_setting);
    menu.add(Menu.NONE, MENU_FIND_PASSWORD_ID + 1, Menu.NONE, R.string.lock_find_password);
    return true;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_setting:
        showSettingPopup();
        break;
      case R.id.tv_forget_password:
        dismissPopup();
        launchIntent = new Intent(this, JpWFLockerAnswerSetActivity.class);
        launchIntent.putExtra(LockerAnswerSetActivity.EXTRA_RESET, true);
        LockSetActivity.Companion.setLockScreenActive(false);
        startActivity(launchIntent);
        break;
      case R.id.tv_not_see:
        // Flips the stored setting first so the fragment reads the new value when it refreshes.
        LockPrefs.getInstance().setPatternInvisible(!LockPrefs.getInstance().isPatternInvisible());
        ((PatternAssistFragment) assistFragment).refreshPatternVisibility();
        dismissPopup();
        break;
      case R.id.tv_lock_setting:
        launchIntent  = new Intent(LockerAssistActivity.this, JpWFLockVerifyActivity.class);
        launchIntent.putExtra(StringDecoder.decode(""), true);
        startActivity(launchIntent);
        dismissPopup();
        break;
      case R.id.tv_not_lock_oneself_app:
        launchIntent  = new Intent(LockerAssistActivity.this, JpWFLockVerifyActivity.class);
        launchIntent.putExtra(IS_NOT_LOCK_ONESELF_APP, true);
        startActivity(launchIntent);
        dismissPopup();
        break;
      default:
        break;
    }
  }


  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAppLockSetPasswordEvent(AppLockSetPasswordEvent appLockSetPasswordEvent) {
    // A successful password setup counts as an unlock and goes through the same success path as a
    // correct input.
    if (appLockSetPasswordEvent.isSuccess()) {
      showInputSuccess();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onLockNotOneSelfAppEvent(LockNotOneSelfAppEvent notLockOneSelfEvent) {
    // After confirmation the package is handed to LockPrefs.handleNotLockApp. The activity then
    // finishes directly, without either dismiss animation.
    if (notLockOneSelfEvent.isConfirmed()) {
      LockPrefs.handleNotLockApp(LockerAssistActivity.this, targetPackage);
      finish();
    }
  }

  public class UnlockReceiver extends BroadcastReceiver {
    private UnlockReceiver() {
    }

    @Override public void onReceive(Context context, Intent intent) {
      // Ignores any action other than the one it was registered for. Either matching result value
      // finishes the screen and clears LockSession's callback.
      if (!TextUtils.equals(intent.getAction(), StringDecoder.decode(""))) return;

      String result = intent.getStringExtra(StringDecoder.decode(""));
      if (StringDecoder.decode("").equals(result)) {
        finish();
        LockSession.getInstance().callback = null;
      }
      if (StringDecoder.decode("").equals(result)) {
        finish();
        LockSession.getInstance().callback = null;
      }
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEventMainThread(LockFinishEvent event) {
    // Treated as a successful close, using the upward slide.
    dismiss(true);
  }

  public static class WarnHandler extends Handler {
    private final WeakReference<LockerAssistActivity> activityRef;

    public WarnHandler(LockerAssistActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      LockerAssistActivity activity = activityRef.get();
      // Skips the effect when the activity has been collected or is already finishing, so no
      // vibration starts after the screen closes.
      if (activity == null || activity.isFinishing()) return;
      switch (msg.what) {
        case 0:
          activity.playWarnEffect();
          break;
      }
    }
  }
}
