/*
 * Drives a home screen that shows the amount of junk found, badges for notifications, virus risk,
 * battery and CPU temperature, and sends each tap to the matching feature activity. onCreateView
 * inflates the binding and registers with EventBus. onLazyInit does the one-time setup: the first
 * refresh, the click listeners and the notification receiver. onVisibleToUser re-checks the dial
 * and the badges each time the page is shown. Trash sizes arrive either from TrashScanTask
 * callbacks, which FragmentHandler replays on the main looper, or from TrashScanEvent posts. The
 * shared trashSize, binding and animator fields are released in onDestroyView, and the receiver is
 * released in onDestroy.
 */
package com.app.booster.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.app.booster.R;
import com.app.booster.activity.JpWFAntivirusResultActivity;
import com.app.booster.activity.JpWFAppManagerActivity;
import com.app.booster.activity.JpWFBatterySaverActivity;
import com.app.booster.activity.JpWFCleanActivity;
import com.app.booster.activity.JpWFCpuCoolActivity;
import com.app.booster.activity.JpWFLockAppListActivity;
import com.app.booster.activity.JpWFLockSplashActivity;
import com.app.booster.activity.JpWFLockVerifyActivity;
import com.app.booster.activity.JpWFMainActivity;
import com.app.booster.activity.JpWFMemBoostActivity;
import com.app.booster.activity.JpWFNotificationManagerActivity;
import com.app.booster.activity.JpWFPermissionActivity;
import com.app.booster.activity.JpWFPictureBackupActivity;
import com.app.booster.activity.JpWFScanAntivirusActivity;
import com.app.booster.activity.JpWFScanAntivirusRiskActivity;
import com.app.booster.activity.JpWFSecurityScanActivity;
import com.app.booster.activity.JpWFSimilarImagefilterActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.app.booster.service.NotificationMonitor;
import com.app.booster.ui.similar_image.SingleActivity;
import com.app.booster.utils.SettingsPermissionHelper;
import com.shoveller.wxclean.activity.JpWFShortVideoActivity;
import com.shoveller.wxclean.activity.JpWFWXCleanActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.Strings;
import app.core.StatsReporter;
import app.core.ConnectionManager;
import app.core.RiskConfig;
import app.core.TrashScanTask;
import app.core.FragmentCleanBinding;
import app.core.NetworkUtil;
import app.core.SizeFormatter;
import app.core.ClickUtils;
import app.core.VirusInfo;
import app.core.AppInfoManager;
import app.core.EventTracker;
import app.core.FileCategory;
import app.core.AdIntervalStore;
import app.core.WallpaperPermission;
import app.core.DialogBuilder;
import app.core.PermissionUtil;
import app.core.TemperatureFormatter;
import app.core.AppDataStore;
import app.core.TimeUtils;
import app.core.Logger;
import app.core.PrefsStore;
import app.core.VirusScanEvent;
import app.core.ScanListener;
import app.core.ButtonAnimHelper;
import app.core.TrashScanEvent;
import app.core.AppPreferences;
import app.core.CpuInfo;
import app.core.ScreenUtils;
import app.core.LockSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cleans Fragment
 */

public class CleanFragment extends BaseLazyFragment implements View.OnClickListener, ScanListener {

    /**
     * Chooses the app lock route in openAppLock once a password exists: true opens the verify
     * screen, false goes straight to the locked-app list. It is public and static, so every
     * instance shares one value and any caller can change it.
     */
    public static AtomicBoolean verifyLockRequired = new AtomicBoolean(true);

    /**
     * Message codes that FragmentHandler.handleMessage switches on. Scan callbacks and receiver
     * broadcasts use them to get their UI work onto the main looper.
     */
    private static final int MSG_NOTIFICATION_COUNT = 10001;
    private static final int MSG_SCAN_FINISH = 10002;
    private static final int MSG_SCAN_START = 10003;
    private static final int MSG_HIDE_TIPS = 10004;
    /**
     * Request codes keep each permission flow apart. 20001 re-runs the clean state. 20002 and
     * 20004 open similar images, and 20003 is their return from the settings screen. 20005 and
     * 20006 open image recovery, and 20007 is their return from the settings screen.
     */
    private static final int REQUEST_CODE_CLEAN_PERMISSION = 20001;
    private static final int REQUEST_CODE_SIMILAR_STORAGE_ALT = 20002;
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 20004;
    private static final int REQUEST_CODE_SIMILAR_IMAGE_SETTINGS = 20003;
    private static final int REQUEST_CODE_IMAGE_RECOVERY_PERMISSION = 20005;
    private static final int REQUEST_CODE_IMAGE_RECOVERY_RATIONALE = 20006;
    private static final int REQUEST_CODE_IMAGE_RECOVERY_SETTINGS = 20007;
    /**
     * Used as both the key and the value of the extra that openSecurityScan attaches.
     */
    public static final String SECURITY_SCAN_EXTRA = Strings.decode("");
    /**
     * Preference key for the stored virus-risk count. updateVirusStatus, openVirusScan and
     * onVirusScanResult all read it.
     */
    private static final String KEY_VIRUS_COUNT = Strings.decode("");
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView and never cleared. Methods that the handler can reach after the
     * view is gone check getView() first, rather than checking this field.
     */
    private FragmentCleanBinding binding;
    private ObjectAnimator shakeAnimator;
    /**
     * Shared preference-backed store that holds the timestamps and flags deciding when badges,
     * bubbles and tips appear.
     */
    private final AdIntervalStore prefs = AdIntervalStore.getInstance();
    /**
     * Color and count animators run together for the same length of time. They are held here so
     * that cancelColorAnimators can stop them when the view is destroyed.
     */
    private ValueAnimator colorAnimator;
    private ValueAnimator countAnimator;

    private ButtonAnimHelper cleanAnimHelper;

    /**
     * Only set when updateCleanState starts a scan. onScanFinish reads its result, and
     * onDestroyView detaches this fragment and cancels it.
     */
    private TrashScanTask scanTask;
    /**
     * Total junk size from the last scan or TrashScanEvent. Zero makes showTrashSize show the
     * no-trash state instead of a number.
     */
    private long trashSize = 0;
    /**
     * Bound to the main looper, so every queued message runs on the UI thread. It holds the
     * fragment only weakly.
     */
    private FragmentHandler handler = new FragmentHandler(Looper.getMainLooper(), this);
    private boolean refreshPending;
    private String cachedTitle;
    private String cachedSubtitle;

    /**
     * Picks one of three screens. No stored password opens the splash flow. A password with
     * verifyLockRequired set opens verification. Otherwise the app list opens directly.
     */
    private void openAppLock() {
        EventTracker.getInstance().track(Strings.decode(""));
        StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(Strings.decode(""), Strings.decode(""));
        if (TextUtils.isEmpty(LockSettings.getInstance().getPassword())) {
            startActivity(new Intent(requireContext(), JpWFLockSplashActivity.class));
        } else {
            if (verifyLockRequired.get()) {
                startActivity(new Intent(requireContext(), JpWFLockVerifyActivity.class));
            } else {
                startActivity(new Intent(requireContext(), JpWFLockAppListActivity.class));
            }
        }
    }

    /**
     * Every control routes to onClick, which switches on the view id. A new clickable view needs
     * both a line here and a case there.
     */
    private void bindClickListeners() {
        binding.drawerMenu.setOnClickListener(this);
        binding.permissionTips.setOnClickListener(this);
        binding.cavAnim.setOnClickListener(this);
        binding.btnClean.setOnClickListener(this);
        binding.clWechatClean.setOnClickListener(this);
        binding.clShortVideoClean.setOnClickListener(this);
        binding.clAppsManager.setOnClickListener(this);
        binding.llPhoneBoost.setOnClickListener(this);
        binding.llPhoneCool.setOnClickListener(this);
        binding.llBatterySaver.setOnClickListener(this);
        binding.llNotificationClean.setOnClickListener(this);
        binding.llNetworkDetect.setOnClickListener(this);
        binding.llVirusKill.setOnClickListener(this);
        binding.clAppLock.setOnClickListener(this);
        binding.llImageSimilar.setOnClickListener(this);
        binding.llImageRecovery.setOnClickListener(this);
    }

    /**
     * Decides what the big dial and button show. Missing required permissions give the orange
     * prompt. A hint already shown gives the green cleaned state. Otherwise the last seen size is
     * used. The button text set here doubles as state, because onClick compares it to choose its
     * action. Example: a last seen size of zero with animate true starts a new scan; with animate
     * false nothing changes.
     */
    private void updateCleanState(boolean animate) {
        // Each call queues one more MSG_HIDE_TIPS five seconds out. hideCleanTips only acts while
        // a tip is visible, so the extra messages do no harm.
        handler.sendEmptyMessageDelayed(MSG_HIDE_TIPS, 5000);

        long lastSeen = prefs.getLastSeenTime();

        if (!PermissionUtil.hasPermissions(getContext(), PermissionUtil.REQUIRED_PERMISSIONS)) {
            binding.cavAnim.setStatusText(R.string.exist_mass_trash);
            binding.btnClean.setText(R.string.click_clean);
            binding.cleanColorView.setBackgroundColor(getColorCompat(R.color.color_FF9E30));
            binding.btnClean.setTextColor(getColorCompat(R.color.color_FF9E30));
        } else if (prefs.isHintShown()) {
            if (shouldShowVideoTip()) {
                binding.cavAnim.setStatusText(R.string.cleaned);
                binding.btnClean.setText(R.string.home_big_circle_see_tiny_video);
                binding.cleanColorView.setBackgroundColor(getColorCompat(R.color.color_07B856));
                binding.btnClean.setTextColor(getColorCompat(R.color.color_07B856));
            } else {
                binding.cavAnim.setStatusText(R.string.cleaned);
                binding.btnClean.setText(R.string.try_to_fluency);
                binding.cleanColorView.setBackgroundColor(getColorCompat(R.color.color_07B856));
                binding.btnClean.setTextColor(getColorCompat(R.color.color_07B856));
            }
        } else {
            // The pair is the number text and the unit text. The first part is parsed as a float
            // below, so it must be plain numeric text.
            Pair<String, String> pair = SizeFormatter.splitSize(lastSeen);

            // Compares the parsed value, so text such as "0.0" counts as zero and falls through to
            // the scan branch.
            if (0 != Float.parseFloat(pair.first)) {
                if (animate) {
                    updateCleanProgressColor(pair);
                } else {
                    binding.cavAnim.setSize(pair.first, pair.second);
                    binding.btnClean.setText(R.string.clean);
                }
            } else {
                if (animate) {
                    binding.cavAnim.setStatusText(R.string.scanning);
                    // This fragment is passed as the ScanListener. Progress therefore comes back
                    // through onScanStart and onScanFinish, which post to the handler.
                    scanTask = (TrashScanTask) ConnectionManager.getInstance().startScan(this, false, false);
                }
            }
        }
    }

    /**
     * Runs once from onLazyInit. It sets up the permission tips, the button pulse and the dial
     * animation, then sets the badges that depend on stored counters.
     */
    private void refreshHomeState() {
        updateSpecialPermissionState();
        startCleanAnimation();
        binding.cavAnim.startAnim();
        binding.clAppsManager.setVisibility(View.VISIBLE);
        // An event time of -1 means the app lock entry has never been opened. The click case
        // records a time, so the "new" badge stays hidden from then on.
        if (AdIntervalStore.getInstance().getEventTime() == -1) {
            binding.appLockNewBadge.setVisibility(View.VISIBLE);
        } else {
            binding.appLockNewBadge.setVisibility(View.GONE);
        }
        updateVirusStatus();


        // The drawer button shows only in two cases: the scan count is exactly 1, or the scan
        // count is 2 with a boost count of 1. Every other combination hides it.
        if (AppPreferences.getScanCount() == 1 || (AppPreferences.getScanCount() == 2 && AppPreferences.getBoostCount() == 1)) {
            binding.drawerMenu.setVisibility(View.VISIBLE);
        } else {
            binding.drawerMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the battery capacity percentage from BatteryManager. Example: 24 returns true, 25
     * returns false.
     */
    private boolean isBatteryLow() {
        BatteryManager manager = (BatteryManager) BoostApplication.getInstance().getSystemService(Strings.decode(""));
        int battery = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return battery < 25;
    }

    /**
     * All four conditions must hold: no organ config, the key store enabled, a non-empty item
     * list, and that list containing KEY_THIRD.
     */
    private boolean shouldShowVideoTip() {
        List<String> list = RiskConfig.getKeyStore().getItems();
        return !BoostApplication.shouldUseOrganConfig() && RiskConfig.getKeyStore().isEnabled() && !list.isEmpty() && list.contains(RiskConfig.KeyStore.KEY_THIRD);
    }

    /**
     * Parses the formatter's output as a double, so that output must be a plain number. The limit
     * is strictly above 40: 40.0 is not hot, 40.1 is.
     */
    private boolean isCpuHot() {
        double temperature = Double.parseDouble(TemperatureFormatter.format(getContext(), CpuInfo.getInstance().getTemperature()));
        return temperature > 40;
    }

    /**
     * Sends the user to the settings relay. The return arrives in onActivityResult under
     * REQUEST_CODE_IMAGE_RECOVERY_SETTINGS, where the permission is checked again.
     */
    private void onImageSettingsClick(DialogInterface dialog, int which) {
        SettingsPermissionHelper.startRelayFromFragment(this, SettingsPermissionHelper.REQUEST_CODE_C, REQUEST_CODE_IMAGE_RECOVERY_SETTINGS, Strings.decode(""));
    }

    /**
     * ofArgb yields packed int colors. The same value goes to the background and the button text
     * so the two stay matched on every frame.
     */
    private void onColorAnimUpdate(@NonNull ValueAnimator animation) {
        int color = (int) animation.getAnimatedValue();
        binding.cleanColorView.setBackgroundColor(color);
        binding.btnClean.setTextColor(color);
    }

    /**
     * Re-formats the animated float with the number pattern on each frame, while keeping the unit
     * text from the original pair unchanged.
     */
    private void onCountAnimUpdate(Pair<String, String> pair, @NonNull ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        String format = String.format(Locale.ENGLISH, Strings.decode(""), value);
        binding.cavAnim.setSize(format, pair.second);
    }

    /**
     * Creates a new home fragment.
     *
     * @return the new fragment
     */
    public static HomeFragment createHomeFragment() {
        HomeFragment homeFragment = new HomeFragment();
        return homeFragment;
    }

    /**
     * The analytics JSON is built inside a try block whose JSONException is ignored, so the
     * activity opens even if the event cannot be built.
     */
    private void openImageRecovery() {
        EventTracker.getInstance().track(Strings.decode(""));
        try {
            JSONObject object = new JSONObject();
            object.put(Strings.decode(""), Strings.decode(""));
            StatsReporter.getInstance(getContext()).postEvent(Strings.decode(""), object);
        } catch (JSONException e) {
            // ignore exception
        }
        startActivity(new Intent(getContext(), JpWFPictureBackupActivity.class));
    }

    /**
     * Casts the host to JpWFMainActivity to read mIsCompleteClean. This fragment must therefore
     * live inside that activity.
     */
    private void openSimilarImages() {
        EventTracker.getInstance().track(Strings.decode(""));
        Intent intent = new Intent(getActivity(), JpWFSimilarImagefilterActivity.class);
        intent.putExtra(SingleActivity.KEY_IS_CLEAN, ((JpWFMainActivity) getActivity()).mIsCompleteClean);
        startActivity(intent);
    }

    /**
     * The receiver turns NotificationMonitor broadcasts into MSG_NOTIFICATION_COUNT messages. It
     * is registered on the activity here and unregistered in onDestroy, not onDestroyView.
     */
    private void registerNotificationReceiver() {
        // register broadcast receiver
        receiver = new NotificationCountReceiver(handler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotificationMonitor.actionName);
        requireActivity().registerReceiver(receiver, filter);
    }

    /**
     * Saves the value only once. After markFeedbackSent, isFeedbackSent returns true and later
     * calls do nothing.
     */
    private void markFirstLaunch() {
        Context context = getContext();
        if (!prefs.isFeedbackSent()) {
            StatsReporter.getInstance(context).saveValue(Strings.decode(""), Strings.decode(""));
            prefs.markFeedbackSent();
        }
    }

    /**
     * Set numbers of message
     *
     * @param size notification count
     */
    private void updateNotificationCount(int size) {
        // Can run from a handler message after the view is destroyed, so it returns early when
        // there is no view.
        if (getView() == null) {
            return;
        }
        // Zero hides the badge and restores the neutral icon and gray text. Any positive count
        // shows the red marker state.
        if (size == 0) {
            binding.notificationCountBadge.setVisibility(View.GONE);
            binding.notificationCleanIcon.setImageResource(R.drawable.ic_home_notification_clean);
            binding.notificationCleanText.setTextColor(getColorCompat(R.color.color_333333));
        } else {
            String format;
            // Counts above 999 switch to a fixed maximum string. Example: 999 is formatted as a
            // number, 1000 shows the max text.
            if (size > 999) {
                format = BoostApplication.getInstance().getString(R.string.home_main_function_notification_number_max);
            } else {
                format = String.format(BoostApplication.getInstance().getString(R.string.home_main_function_notification_number), size);
            }
            binding.notificationCountBadge.setText(format);
            binding.notificationCountBadge.setVisibility(View.VISIBLE);
            binding.notificationCleanIcon.setImageResource(R.drawable.ic_home_marker_notification_clean);
            binding.notificationCleanText.setTextColor(getColorCompat(R.color.color_F95337));
        }
    }

    //首界面权限设置动画效果
    private void updateSpecialPermissionState() {
        // Hides the permission tips when organ config is on, or when every listed special
        // permission and setting is granted. Otherwise it shows them, sets the tutorial flag that
        // onLazyInit reads, and starts the shake.
        if (BoostApplication.shouldUseOrganConfig()) {
            prefs.setShowTutorial(false);
            binding.permissionTips.setVisibility(View.GONE);
        } else if (WallpaperPermission.isReady() && AppInfoManager.isAccessibilityEnabled(BoostApplication.getInstance()) && AdIntervalStore.isAutoStartConfirmed()
                && ContextCompat.checkSelfPermission(requireActivity(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireActivity(), Strings.decode("")) == PackageManager.PERMISSION_GRANTED) {
            prefs.setShowTutorial(false);
            binding.permissionTips.setVisibility(View.GONE);
        } else {
            binding.permissionTips.setVisibility(View.VISIBLE);
            prefs.setShowTutorial(true);
            startShakeAnimation(binding.permissionTips);
        }
    }

    //首界面设置按钮的震动提示
    private void startShakeAnimation(@NonNull ImageView iv) {
        // Cancels any earlier shake so only one animator drives the view.
        cancelShakeAnimation();
        // There are fifteen evenly spaced keyframes. The swing happens over the first nine
        // intervals, about 1.9 s of each 3000 ms cycle. The trailing zeros hold the view still for
        // the rest.
        shakeAnimator = ObjectAnimator.ofFloat(iv, Strings.decode(""),
                0, -30, 30, -20, 20, -10, 10, -5, 5, 0, 0, 0, 0, 0, 0);
        shakeAnimator.setDuration(3000);
        // A repeat count of 3 means four cycles in total, about 12 s of shaking.
        shakeAnimator.setRepeatCount(3);
        shakeAnimator.start();
    }


    /**
     * The number and the color share a duration of one second per color. Example: four colors give
     * 4000 ms, so the count and the color finish together.
     */
    private void startCountAnimation(Pair<String, String> pair, @NonNull int... cols) {
        if (cols != null && cols.length > 0) {
            startNumberAnimation(pair, cols.length * 1000);
            startColorAnimation(cols);
        }
    }

    /**
     * Sets the badge from the stored count alone. Any positive count shows the red marker and the
     * formatted risk text.
     */
    private void updateVirusStatus() {
        int count = PrefsStore.getInstance().getInt(KEY_VIRUS_COUNT, 0);
        if (count > 0) {
            binding.virusCountBadge.setVisibility(View.VISIBLE);
            binding.virusCountBadge.setText(Html.fromHtml(String.format(getResources().getString(R.string.risk_many),
                    String.valueOf(count))));
            binding.virusKillIcon.setImageResource(R.drawable.ic_home_marker_virus_kill);
            binding.virusKillText.setTextColor(getColorCompat(R.color.color_F95337));
        } else {
            binding.virusCountBadge.setVisibility(View.GONE);
            binding.virusKillIcon.setImageResource(R.drawable.ic_home_virus_kill);
            binding.virusKillText.setTextColor(getColorCompat(R.color.color_333333));
        }
    }

    /**
     * Interpolates through each color in turn in ARGB space at a constant rate, so each color step
     * takes about one second.
     */
    private void startColorAnimation(@NonNull int... cols) {
        colorAnimator = ValueAnimator.ofArgb(cols);
        colorAnimator.addUpdateListener(animation -> onColorAnimUpdate(animation));
        colorAnimator.setDuration(cols.length * 1000);
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.start();
    }

    /**
     * Counts from 0 up to the parsed number. It uses the animator's default interpolator, unlike
     * the linear color animation.
     */
    private void startNumberAnimation(Pair<String, String> pair, long durationMillis) {
        countAnimator = ValueAnimator.ofFloat(0, Float.parseFloat(pair.first));
        countAnimator.addUpdateListener(animation -> onCountAnimUpdate(pair, animation));
        countAnimator.setDuration(durationMillis);
        countAnimator.start();
    }

    /**
     * Runs when the user comes back from the settings screen. The feature opens only if the
     * permission is now granted; otherwise nothing happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SIMILAR_IMAGE_SETTINGS) {
            if (ContextCompat.checkSelfPermission(requireContext(), Strings.decode(""))
                    == PackageManager.PERMISSION_GRANTED) {
                openSimilarImages();
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_RECOVERY_SETTINGS) {
            if (ContextCompat.checkSelfPermission(requireContext(), Strings.decode(""))
                    == PackageManager.PERMISSION_GRANTED) {
                openImageRecovery();
            }
        }
    }

    /**
     * cancelCleanAnimation stops and nulls the helper, so each call builds a fresh
     * ButtonAnimHelper before starting it on the button.
     */
    private void startCleanAnimation() {
        cancelCleanAnimation();
        if (cleanAnimHelper == null) {
            cleanAnimHelper = new ButtonAnimHelper();
        }
        cleanAnimHelper.start(binding.btnClean);
    }

    @Override
    public void onClick(@NonNull View v) {
        // Repeated taps inside ClickUtils' window are dropped before any tracking or navigation.
        if (ClickUtils.isFastClick(v)) return;
        switch (v.getId()) {
            case R.id.ll_notification_clean:
                StatsReporter.onEvent(Strings.decode(""));
                EventTracker.getInstance().track(Strings.decode(""));
                openNotificationManager();
                break;
            case R.id.btn_clean:
            case R.id.cav_anim:
                StatsReporter.onEvent(Strings.decode(""));
                // The action follows the button label set by updateCleanState or showTrashSize.
                // The fluency label opens memory boost, the video label switches tabs, and any
                // other label opens cleaning.
                if (getContext().getString(R.string.try_to_fluency).contentEquals(binding.btnClean.getText())) {
                    EventTracker.getInstance().track(Strings.decode(""));
                    startActivity(new Intent(getContext(), JpWFMemBoostActivity.class));
                } else if (getContext().getString(R.string.home_big_circle_see_tiny_video).contentEquals(binding.btnClean.getText())) {
                    ((JpWFMainActivity) requireActivity()).selectAimTab(RiskConfig.KeyStore.KEY_THIRD);
                } else {
                    openCleanActivity();
                }
                break;
            case R.id.ll_virus_kill:
                StatsReporter.onEvent(Strings.decode(""));
                openVirusScan();
                break;
            case R.id.ll_network_detect:
                StatsReporter.onEvent(Strings.decode(""));
                // The security scan needs a connection. Offline, only a message is shown and no
                // activity starts.
                if (NetworkUtil.isConnected(getContext())) {
                    try {
                        JSONObject object = new JSONObject();
                        object.put(Strings.decode(""), Strings.decode(""));
                        StatsReporter.getInstance(getContext()).postEvent(Strings.decode(""), object);
                    } catch (JSONException e) {
                        // ignore exception
                    }
                    openSecurityScan();
                } else {
                    Logger.show(getContext().getString(R.string.network_connect_exception_tip));
                }
                break;
            case R.id.ll_battery_saver:
                StatsReporter.onEvent(Strings.decode(""));
                EventTracker.getInstance().track(Strings.decode(""));
                // Tapping while the badge is visible records the time. updateBatteryStatus then
                // keeps the badge hidden until TimeUtils.isExpired reports that time as expired.
                if (binding.batterySaverBadge.getVisibility() == View.VISIBLE) {
                    prefs.setLastPauseTime(System.currentTimeMillis());
                }
                startActivity(new Intent(getContext(), JpWFBatterySaverActivity.class));
                break;
            case R.id.ll_phone_boost:
                EventTracker.getInstance().track(Strings.decode(""));
                StatsReporter.onEvent(Strings.decode(""));
                startActivity(new Intent(getContext(), JpWFMemBoostActivity.class));
                break;
            case R.id.ll_phone_cool:
                EventTracker.getInstance().track(Strings.decode(""));
                StatsReporter.onEvent(Strings.decode(""));
                // Same rule as the battery badge: a tap while the bubble is visible stores a
                // timestamp that suppresses it until expiry.
                if (binding.phoneCoolBubble.getVisibility() == View.VISIBLE) {
                    prefs.setLastResumeTime(System.currentTimeMillis());
                }
                startActivity(new Intent(getContext(), JpWFCpuCoolActivity.class));
                break;
            case R.id.cl_apps_manager:
                EventTracker.getInstance().track(Strings.decode(""));
                StatsReporter.onEvent(Strings.decode(""));
                startActivity(new Intent(getContext(), JpWFAppManagerActivity.class));
                break;
            case R.id.cl_app_lock:
                StatsReporter.onEvent(Strings.decode(""));
                // Recording the event time makes getEventTime differ from -1, so later refreshes
                // keep the new badge hidden.
                AdIntervalStore.getInstance().recordEventTime();
                binding.appLockNewBadge.setVisibility(View.GONE);
                openAppLock();
                break;
            case R.id.ll_image_similar:
                StatsReporter.onEvent(Strings.decode(""));
                openSimilarImages();
                break;
            case R.id.ll_image_recovery:
                StatsReporter.onEvent(Strings.decode(""));
                openImageRecovery();
                break;
            case R.id.permission_tips:
                EventTracker.getInstance().track(Strings.decode(""));
                // Dismissing a visible tip stores the heartbeat. onLazyInit's expiry check then
                // keeps the tip from returning too soon.
                if (binding.permissionTipsBubble.getVisibility() == View.VISIBLE || binding.permissionTipsText.getVisibility() == View.VISIBLE) {
                    prefs.setLastHeartbeat(System.currentTimeMillis());
                    binding.permissionTipsText.setVisibility(View.GONE);
                    binding.permissionTipsBubble.setVisibility(View.GONE);
                }
                StatsReporter.getInstance(getContext()).saveValue(Strings.decode(""), Strings.decode(""));
                startActivity(new Intent(getActivity(), JpWFPermissionActivity.class));
                break;
            case R.id.drawer_menu:
                EventTracker.getInstance().track(Strings.decode(""));
                ((JpWFMainActivity) getActivity()).mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.cl_wechat_clean:
                EventTracker.getInstance().track(Strings.decode(""));
                StatsReporter.onEvent(Strings.decode(""));
                startActivity(new Intent(getContext(), JpWFWXCleanActivity.class));
                break;
            case R.id.cl_short_video_clean:
                EventTracker.getInstance().track(Strings.decode(""));
                StatsReporter.onEvent(Strings.decode(""));
                startActivity(new Intent(getContext(), JpWFShortVideoActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * Has three states. Without accessibility it shows a permission badge. With notifications on
     * it shows the stored count. Otherwise it shows the neutral look.
     */
    private void updateNotificationBadge() {
        if (!AppInfoManager.isAccessibilityEnabled(BoostApplication.getInstance())) {
            binding.notificationCleanIcon.setImageResource(R.drawable.ic_home_marker_notification_clean);
            binding.notificationCleanText.setTextColor(getColorCompat(R.color.color_F95337));
            binding.notificationPermissionBadge.setVisibility(View.VISIBLE);
            binding.notificationCountBadge.setVisibility(View.GONE);
        } else if (prefs.isNotificationsOn()) {
            binding.notificationPermissionBadge.setVisibility(View.GONE);
            binding.notificationCountBadge.setVisibility(View.VISIBLE);
            // Seeds the badge from the stored notification list. Later changes arrive through the
            // receiver and the handler.
            updateNotificationCount(AppDataStore.getInstance(getContext()).getNotifications().size());
        } else {
            binding.notificationPermissionBadge.setVisibility(View.GONE);
            binding.notificationCountBadge.setVisibility(View.GONE);
            binding.notificationCleanIcon.setImageResource(R.drawable.ic_home_notification_clean);
            binding.notificationCleanText.setTextColor(getColorCompat(R.color.color_333333));
        }
    }

    private void openCleanActivity() {
        EventTracker.getInstance().track(Strings.decode(""));
        startActivity(new Intent(getContext(), JpWFCleanActivity.class));
    }

    /**
     * Reuses today's result. Example: if the last scan was today and three risks are stored, the
     * risk list opens. If zero risks are stored, the result screen opens. A scan from another day,
     * or a stored 0 timestamp, starts a fresh scan.
     */
    private void openVirusScan() {
        StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(Strings.decode(""), Strings.decode(""));
        long lastScan = PrefsStore.getInstance().getLong(Strings.decode(""), 0L);
        if (TimeUtils.isSameDay(lastScan, System.currentTimeMillis())) {
            int num = PrefsStore.getInstance().getInt(KEY_VIRUS_COUNT, 0);
            if (num > 0) {
                openVirusRiskList();
            } else {
                Intent intent = new Intent(getContext(), JpWFAntivirusResultActivity.class);
                intent.putExtra(Strings.decode(""), false);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(getContext(), JpWFScanAntivirusActivity.class));
        }
    }

    private void openSecurityScan() {
        Intent intent = new Intent(getContext(), JpWFSecurityScanActivity.class);
        intent.putExtra(SECURITY_SCAN_EXTRA, SECURITY_SCAN_EXTRA);
        startActivity(intent);
    }


    /**
     * Rebuilds the risk and trust lists from stored JSON, then opens the risk screen. If both
     * array strings are empty it returns without navigating.
     */
    private void openVirusRiskList() {
        ArrayList<VirusInfo> riskList = new ArrayList<>();
        ArrayList<VirusInfo> trustList = new ArrayList<>();

        try {
            // The default "" makes the JSONObject constructor throw. The outer catch then swallows
            // it and no screen opens.
            final String scanVirusInfo = PrefsStore.getInstance().getString(Strings.decode(""), "");
            JSONObject object = new JSONObject(scanVirusInfo);
            String risk = object.getString(Strings.decode(""));
            String safe = object.getString(Strings.decode(""));
            if (TextUtils.isEmpty(risk) && TextUtils.isEmpty(safe)) {
                return;
            }
            // Each field holds an array as a string. If only one field is empty, parsing it throws
            // here and nothing opens.
            JSONArray riskArray = new JSONArray(risk);
            JSONArray safeArray = new JSONArray(safe);


            if (riskArray.length() > 0) {
                for (int i = 0; i < riskArray.length(); i++) {
                    // The try block covers each element separately, so one bad entry is skipped
                    // and the remaining packages are still listed.
                    try {
                        String riskPkg = riskArray.getString(i);
                        VirusInfo virusInfo = new VirusInfo(riskPkg);
                        // Entries in both lists start out selected and checked.
                        virusInfo.selected = true;
                        virusInfo.checked = true;
                        riskList.add(virusInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (safeArray.length() > 0) {
                for (int i = 0; i < safeArray.length(); i++) {
                    try {
                        String safePkg = safeArray.getString(i);
                        VirusInfo virusInfo = new VirusInfo(safePkg);
                        virusInfo.selected = true;
                        virusInfo.checked = true;
                        trustList.add(virusInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            Intent intent = new Intent(getContext(), JpWFScanAntivirusRiskActivity.class);
            intent.putExtra(Strings.decode(""), riskList);
            intent.putExtra(Strings.decode(""), trustList);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge shows only when the last tap time has expired and the battery is below 25 percent.
     * Both must hold.
     */
    private void updateBatteryStatus() {
        if (TimeUtils.isExpired(prefs.getLastPauseTime()) && isBatteryLow()) {
            binding.batterySaverBadge.setVisibility(View.VISIBLE);
            binding.batterySaverIcon.setImageResource(R.drawable.ic_home_marker_battery_saver);
            binding.batterySaverText.setTextColor(getColorCompat(R.color.color_F95337));
        } else {
            binding.batterySaverBadge.setVisibility(View.GONE);
            binding.batterySaverIcon.setImageResource(R.drawable.ic_home_battery_saver);
            binding.batterySaverText.setTextColor(getColorCompat(R.color.color_333333));
        }
    }

    /**
     * Shows the red bubble only when the last tap time has expired and isCpuHot passes. The bubble
     * text formats the temperature again.
     */
    private void updateTemperatureStatus() {
        if (TimeUtils.isExpired(prefs.getLastResumeTime()) && isCpuHot()) {
            String temperature = TemperatureFormatter.format(getContext(), CpuInfo.getInstance().getTemperature());
            binding.phoneCoolBubble.setText(String.format(getResources().getString(R.string.home_bubble_temperature_unit), temperature));
            binding.phoneCoolBubble.setVisibility(View.VISIBLE);
            binding.phoneCoolIcon.setImageResource(R.drawable.ic_home_marker_phone_cool);
            binding.phoneCoolText.setTextColor(getColorCompat(R.color.color_F95337));
        } else {
            binding.phoneCoolBubble.setVisibility(View.GONE);
            binding.phoneCoolIcon.setImageResource(R.drawable.ic_home_phone_cool);
            binding.phoneCoolText.setTextColor(getColorCompat(R.color.color_333333));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sizes a spacer to the status bar height so the content sits below it.
        binding = FragmentCleanBinding.inflate(inflater, container, false);
        binding.statusBarSpace.getLayoutParams().height = ScreenUtils.getStatusBarHeight(getActivity());
        // Registration is paired with unregister in onDestroyView. EventBus rejects registering
        // the same subscriber twice while it is still registered.
        EventBus.getDefault().register(this);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Uses requireActivity, so this relies on the fragment still being attached when onDestroy
        // runs.
        super.onDestroy();
        if (receiver != null) {
            requireActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Removes the listener before cancelling, so a finishing scan cannot call back into this
        // fragment.
        if (scanTask != null) {
            scanTask.removeScanListener(this);
            scanTask.cancel(true);
        }

        if (handler != null) {
            // Passing null clears every pending message, including delayed MSG_HIDE_TIPS and scan
            // updates.
            handler.removeCallbacksAndMessages(null);
        }
        cancelShakeAnimation();
        cancelCleanAnimation();
        cancelColorAnimators();
        binding.cavAnim.stopAnim();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Once the required permissions are granted, the clean state is re-run with animation.
        // That can start a new scan.
        if (requestCode == REQUEST_CODE_CLEAN_PERMISSION) {
            if (PermissionUtil.hasPermissions(getContext(), PermissionUtil.REQUIRED_PERMISSIONS)) {
                updateCleanState(true);
            }
        } else if (requestCode == REQUEST_CODE_SIMILAR_STORAGE_ALT || requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            // Only the first grant result is examined, for both storage request codes.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openSimilarImages();
            } else if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
                // A settings dialog is offered only for 20004 and only when no rationale would be
                // shown, meaning the system will not ask again.
                if (!shouldShowRequestPermissionRationale(Strings.decode(""))) {
                    new DialogBuilder(requireContext())
                            .setTitle(R.string.access_storage_title)
                            .setMessage(R.string.access_storage_go_setting_message)
                            .setPositiveButton(R.string.to_setting, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(@NonNull DialogInterface dialog, int which) {
                                    // The anonymous listener needs CleanFragment.this because a
                                    // plain this would be the listener itself. The return is
                                    // handled under 20003.
                                    SettingsPermissionHelper.startRelayFromFragment(CleanFragment.this, SettingsPermissionHelper.REQUEST_CODE_C, REQUEST_CODE_SIMILAR_IMAGE_SETTINGS, Strings.decode(""));
                                }
                            })
                            .setNegativeButton(R.string.no_and_cancel, null)
                            .show();
                }
            }
        } else if (requestCode == REQUEST_CODE_IMAGE_RECOVERY_PERMISSION || requestCode == REQUEST_CODE_IMAGE_RECOVERY_RATIONALE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openImageRecovery();
            } else if (requestCode == REQUEST_CODE_IMAGE_RECOVERY_RATIONALE) {
                // Mirrors the storage flow. Only 20006 offers the settings dialog, and only when
                // no rationale would be shown.
                if (!shouldShowRequestPermissionRationale(Strings.decode(""))) {
                    new DialogBuilder(requireContext())
                            .setTitle(R.string.access_image_recovery_title)
                            .setMessage(R.string.access_storage_go_setting_message)
                            .setPositiveButton(R.string.to_setting, (dialog, which) -> onImageSettingsClick(dialog, which))
                            .setNegativeButton(R.string.no_and_cancel, null)
                            .show();
                }
            }
        }
    }

    @Override
    public void onScanStart() {
        // Posts rather than updating views here, so the UI change runs on the main looper whatever
        // thread reports it.
        handler.sendEmptyMessage(MSG_SCAN_START);
    }

    @Override
    public void onScanFinish() {
        // Stores the total before posting, so showTrashSize on the main thread reads the finished
        // value.
        trashSize = scanTask.getScanResult().getTotalSize();
        handler.sendEmptyMessage(MSG_SCAN_FINISH);
    }

    @Override
    public void onScanStop() {
    }

    @Override
    public void onScanProgressUpdate(String path, int progress, long size) {
    }

    @Override
    public void onScanTypeFinish(FileCategory category, long size) {
    }

    @Override
    public void onLazyInit() {
        // Order matters. refreshHomeState calls updateSpecialPermissionState, which sets the
        // tutorial flag that is read a few lines below.
        super.onLazyInit();
        // refresh the home state
        refreshHomeState();

        bindClickListeners();

        registerNotificationReceiver();

        int enterCount = prefs.getLaunchIndex();
        boolean enabled = prefs.isShowTutorial();
        long last = prefs.getLastHeartbeat();

        // The tip appears only on launch index exactly 3, with the tutorial flag set and the last
        // heartbeat expired. Example: index 4 never shows it.
        boolean tipsActive = enterCount == 3 && enabled && TimeUtils.isExpired(last);

        if (tipsActive) {
            // Once shown, the tip stays until the MSG_HIDE_TIPS that updateCleanState queues for
            // five seconds later, or until it is tapped.
            binding.permissionTipsText.setVisibility(View.VISIBLE);
            binding.permissionTipsBubble.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onVisibleToUser() {
        // refresh the home state each time the page becomes visible
        super.onVisibleToUser();

        // Passes animate true, so a zero last seen size starts a scan each time the page becomes
        // visible.
        updateCleanState(true);
        updateTemperatureStatus();
        updateBatteryStatus();
        updateNotificationBadge();
    }

    /**
     * The view guard matters because this runs from handler messages and EventBus posts that can
     * arrive after teardown.
     */
    public void showTrashSize() {
        if (getView() == null) {
            return;
        }
        // Zero means no trash. The button then offers either the short-video tab or fluency, which
        // onClick tells apart by label.
        if (trashSize == 0) {
            binding.cavAnim.setStatusText(R.string.no_trash);
            if (shouldShowVideoTip()) {
                binding.btnClean.setText(R.string.home_big_circle_see_tiny_video);
            } else {
                binding.btnClean.setText(R.string.try_to_fluency);
            }
        } else {
            Pair<String, String> pair = SizeFormatter.splitSize(trashSize);
            // Sets the final size first, then updateCleanProgressColor replays the count up from
            // zero with matching colors.
            binding.cavAnim.setSize(pair.first, pair.second);
            binding.btnClean.setText(R.string.clean);
            updateCleanProgressColor(pair);
        }
    }

    public void showScanning() {
        if (getView() == null) {
            return;
        }
        binding.cavAnim.setStatusText(R.string.scanning);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrashScanResult(TrashScanEvent event) {
        // Only a non-rescan event with a positive size replaces trashSize. A zero-size or rescan
        // event keeps the current value.
        if (!event.isRescan() && event.getSize() > 0) {
            trashSize = event.getSize();
            showTrashSize();
        }
        // Always runs, with animation only for rescans. Its branches can replace the labels that
        // showTrashSize just set.
        updateCleanState(event.isRescan());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVirusScanResult(VirusScanEvent event) {
        // Driven by the event's hasRisk flag, but the number shown still comes from the stored
        // count. A risk event with a stored count of 0 shows 0.
        if (event.hasRisk()) {
            binding.virusCountBadge.setVisibility(View.VISIBLE);
            binding.virusCountBadge.setText(Html.fromHtml(String.format(getResources().getString(R.string.risk_many),
                    String.valueOf(PrefsStore.getInstance().getInt(KEY_VIRUS_COUNT, 0)))));
            binding.virusKillIcon.setImageResource(R.drawable.ic_home_marker_virus_kill);
            binding.virusKillText.setTextColor(getColorCompat(R.color.color_F95337));
        } else {
            binding.virusCountBadge.setVisibility(View.GONE);
            binding.virusKillIcon.setImageResource(R.drawable.ic_home_virus_kill);
            binding.virusKillText.setTextColor(getColorCompat(R.color.color_333333));
        }
    }

    @Override
    public String getPageName() {
        return Strings.decode("");
    }

    /**
     * An inner class, so it can reach the fragment's handler. The weak handler reference only
     * decides whether a message is sent; the message itself goes through getHandler.
     */
    public class NotificationCountReceiver extends BroadcastReceiver {
        private final WeakReference<Handler> handlerRef;

        public NotificationCountReceiver(Handler handler) {
            super();
            handlerRef = new WeakReference<Handler>(handler);
        }

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if (NotificationMonitor.actionName.equals(intent.getAction())) {
                // A missing extra defaults to 0, which hides the badge in updateNotificationCount.
                int size = intent.getIntExtra(NotificationMonitor.extraCount, 0);
                Handler handler = handlerRef.get();
                if (handler != null) {
                    Message message = getHandler(CleanFragment.this).obtainMessage(MSG_NOTIFICATION_COUNT);
                    // arg1 carries the count to FragmentHandler, which passes it to
                    // setNotificationCount.
                    message.arg1 = size;
                    getHandler(CleanFragment.this).sendMessage(message);
                }
            }
        }
    }

    private NotificationCountReceiver receiver;

    /**
     * A static class holding the fragment weakly, so queued messages do not keep a destroyed
     * fragment reachable.
     */
    public static class FragmentHandler extends Handler {
        public FragmentHandler(Looper looper, CleanFragment fragment) {
            super(looper);
            fragmentRef = new WeakReference<>(fragment);
        }

        public WeakReference<CleanFragment> fragmentRef;

        @Override
        public void handleMessage(@NonNull Message msg) {
            CleanFragment fragment = fragmentRef.get();
            // Once the fragment has been collected, messages are dropped silently.
            if (fragment == null) {
                return;
            }
            switch (msg.what) {
                case MSG_NOTIFICATION_COUNT:
                    setNotificationCount(fragment, msg.arg1);
                    break;
                case MSG_SCAN_START:
                    fragment.showScanning();
                    break;
                case MSG_SCAN_FINISH:
                    fragment.showTrashSize();
                    break;
                case MSG_HIDE_TIPS:
                    fragment.hideCleanTips();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records the heartbeat only when a tip was actually visible. That restarts the expiry
     * interval checked in onLazyInit.
     */
    public void hideCleanTips() {
        if (getView() == null) {
            return;
        }
        if (binding.permissionTipsBubble.getVisibility() == View.VISIBLE || binding.permissionTipsText.getVisibility() == View.VISIBLE) {
            binding.permissionTipsBubble.setVisibility(View.GONE);
            binding.permissionTipsText.setVisibility(View.GONE);
            prefs.setLastHeartbeat(System.currentTimeMillis());
        }
    }

    /**
     * end() jumps the animator to its last keyframe, 0, so the icon returns to rest instead of
     * stopping mid-swing.
     */
    public void cancelShakeAnimation() {
        if (shakeAnimator != null) {
            shakeAnimator.end();
            shakeAnimator = null;
        }
    }

    /**
     * Static bridge that lets the static handler reach the private update method.
     */
    public static void setNotificationCount(CleanFragment fragment, int size) {
        fragment.updateNotificationCount(size);
    }

    public static FragmentHandler getHandler(CleanFragment fragment) {
        return fragment.handler;
    }

    /**
     * The number of colors depends on the unit and the size, and more colors mean a longer, redder
     * sweep. The first unit always uses four colors. With the second unit, under 1 gives two,
     * under 100 gives three, and anything else gives four. Example: "250" in the second unit runs
     * 4000 ms. Any other unit gets two colors.
     */
    private void updateCleanProgressColor(Pair<String, String> pair) {
        if (pair == null) {
            return;
        }
        if (Strings.decode("").equals(pair.second)) {
            startCountAnimation(pair, getColorCompat(R.color.color_07B856),
                    getColorCompat(R.color.color_FF9E30),
                    getColorCompat(R.color.color_FC7734),
                    getColorCompat(R.color.color_F43A19));
        } else if (Strings.decode("").equals(pair.second)) {
            float size = Float.parseFloat(pair.first);
            if (size < 1) {
                startCountAnimation(pair, getColorCompat(R.color.color_07B856), getColorCompat(R.color.color_FF9E30));
            } else if (size < 100) {
                startCountAnimation(pair, getColorCompat(R.color.color_07B856),
                        getColorCompat(R.color.color_FF9E30),
                        getColorCompat(R.color.color_FC7734));
            } else {
                startCountAnimation(pair, getColorCompat(R.color.color_07B856),
                        getColorCompat(R.color.color_FF9E30),
                        getColorCompat(R.color.color_FC7734),
                        getColorCompat(R.color.color_F43A19));
            }
        } else {
            startCountAnimation(pair, getColorCompat(R.color.color_07B856), getColorCompat(R.color.color_FF9E30));
        }
    }

    private void openNotificationManager() {
        startActivity(new Intent(getActivity(), JpWFNotificationManagerActivity.class));
    }

    /**
     * cancel() leaves the current color and number where they are, and nulling lets later starts
     * create new animators.
     */
    private void cancelColorAnimators() {
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        if (countAnimator != null) {
            countAnimator.cancel();
            countAnimator = null;
        }
    }

    /**
     * Nulling here is what makes startCleanAnimation build a new helper on every call.
     */
    private void cancelCleanAnimation() {
        if (cleanAnimHelper != null) {
            cleanAnimHelper.stop();
            cleanAnimHelper = null;
        }
    }

    /**
     * Resolves colors through the application context, so it still works while the fragment is
     * detaching.
     */
    private int getColorCompat(@ColorRes int res) {
        return ContextCompat.getColor(BoostApplication.getInstance(), res);
    }
}
