/*
 * Runs the junk-scan screen: it animates a running size counter and status-bar colors while scan
 * callbacks arrive, lists the non-empty trash categories in an expandable list, cleans the
 * selected items behind a counting animation, and then shows a result fragment. onCreate builds
 * the six categories and their per-group state. When the looping scan animation starts, it checks
 * two permissions, and setupExpandableList then creates the Cleaner and the first adapter.
 * onScanFinish or onScanStop leads to buildScanResults, which swaps in an adapter without empty
 * groups. The clean button runs startClean, showCleanResult and animateCleanResult, which ends in
 * showResultFragment; the AdIntervalStore instance carries the cleaned-size string between those
 * steps and across visits.
 */
package com.app.booster.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.hot.HotNewsFragment;
import com.solmerex.domestic.widget.RippleTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.core.AdManager;
import app.core.AdTrashCategory;
import app.core.AnalyticsTracker;
import app.core.AppDialogBuilder;
import app.core.AppInfoManager;
import app.core.CacheCategory;
import app.core.CategoryState;
import app.core.CancelDialogConfig;
import app.core.CleanAdapter;
import app.core.CleanListener;
import app.core.Cleaner;
import app.core.ClickUtils;
import app.core.ColorTransition;
import app.core.ConnectionManager;
import app.core.DialogFactory;
import app.core.EmptyFolderCategory;
import org.greenrobot.eventbus.EventBus;
import app.core.EventTracker;
import app.core.FileCategory;
import app.core.LogCategory;
import app.core.AdIntervalStore;
import app.core.ProcessUtils;
import app.core.RefreshEvent;
import app.core.ResidualFileCategory;
import app.core.ScanListener;
import app.core.ScanResult;
import app.core.ScanSnapshot;
import app.core.SizeFormatter;
import app.core.StatusBarHelper;
import app.core.StringDecoder;
import app.core.TempFileCategory;
import app.core.ThreadUtils;
import app.core.TrashItem;
import app.core.TrashNode;
import app.core.PermissionUtil;

/**
 * 垃圾扫描界面
 *
 */
public class CleanActivity extends BaseScanActivity implements View.OnClickListener, ScanListener, CleanListener, CleanAdapter.Listener {

    /**
     * Passed to startActivityForResult in openAppSettings and matched in onActivityResult to tell
     * the return from the settings screen apart from other results.
     */
    private static final int SETTINGS_REQUEST_CODE = 101;
    /**
     * Passed to ActivityCompat.requestPermissions in checkPermissions and matched in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE2 = 20001;

    /**
     * Simple class name, sent as the last argument of trackEvent when the user leaves after a
     * clean.
     */
    private static final String TAG = CleanActivity.class.getSimpleName();
    // 添加一个变量来跟踪是否显示"无垃圾"状态
    private static final String NO_TRASH_MARKER = StringDecoder.decode("");  // 特殊标记值

    private RelativeLayout headLayout;      // 头部rl_main_content_head
    private RelativeLayout contentLayout;   // 主要内容main_content
    private ConstraintLayout lottieLayout;  // 动画布局

    private ConstraintLayout resultLayout;
    /**
     * Base for the cleaned-size counting animation: animateCleanResult uses 3000 + 800 = 3800 ms,
     * the same length startColorAnimation gives the background color sweep, so the number and the
     * colors finish together.
     */
    private int animationBaseDuration = 3000;
    /**
     * Holds the most recent color animation; each startColorAnimation call replaces it, and
     * cancelColorAnimator stops and clears it in onDestroy.
     */
    private ValueAnimator colorAnimator;
    private ConstraintLayout cleanLayout;
    private TextView scanningDataText;
    // 垃圾扫描动画
    private LottieAnimationView scanAnimation;
    /**
     * Singleton fetched in initCategories; setupExpandableList asks it for the Cleaner.
     */
    private ConnectionManager cleanManager;

    //垃圾大小布局
    private TextView trashSizeText;

    // ExpandableListView 布局
    private ExpandableListView expandableList;
    /**
     * Replaced by setupExpandableList, by every onScanTypeFinish and by buildScanResults;
     * checkTrash, startClean and refreshList read whichever instance was assigned last.
     */
    private CleanAdapter adapter;
    // 扫描到的垃圾集合
    private List<TrashNode> categories = new ArrayList<>();
    /**
     * One CategoryState per category created in initCategories, indexed by that creation order;
     * onScanTypeFinish writes the scanned flag and size into slots 0 to 3 by fixed index.
     */
    private ArrayList<CategoryState> groupStates;
    /**
     * Group position to expanded flag, shared with every adapter; initCategories sets every
     * initial group to true.
     */
    private HashMap<Integer, Boolean> expandedStates;
    /**
     * Created empty in initCategories and handed to every CleanAdapter that is built.
     */
    private ArrayList<Long> checkedSizes;
    /**
     * Per group and child checkbox flags shared with the adapter; it starts at six rows of 1000
     * and buildScanResults reallocates it once real item counts are known.
     */
    private boolean[][] childChecked;
    /**
     * Null until setupExpandableList runs after permissions are confirmed; startClean,
     * buildScanResults, finishScan and cancelAndExit all dereference it.
     */
    private Cleaner cleaner;
    // 是否已生成扫描结果
    private boolean isCleaning = false;
    // 当前扫描到的垃圾大小
    private long latestScanSize = 0;
    // 清理按钮
    private RippleTextView cleanButton;
    /**
     * Set when showResultFragment adds the fragment; onBackPressed offers the back press to it
     * before doing anything else.
     */
    private HotNewsFragment resultFragment;
    // 选中的垃圾大小
    private long totalTrashSize;
    // 已经扫描到的大小
    private long displayedSize = 0;
    /**
     * Latest snapshot copied from pendingScanResult in updateScanProgress; when a counting
     * animation ends behind the newest size, animateTrashCount restarts from this value.
     */
    private ScanSnapshot displayResult = new ScanSnapshot("", 0, 0);
    /**
     * Size label inside the clean layout, looked up in startClean before showCleanResult and
     * updateAnimatedText write to it.
     */
    private TextView trashSizeLabel;
    // 当前扫描到的垃圾总大小
    private ScanSnapshot pendingScanResult;
    /**
     * Unit half of the cleaned-size pair, set in animateCleanResult before the counting animation
     * starts so that updateAnimatedText can append it on every frame.
     */
    private String trashUnit;
    /**
     * Counts the cleaned size up from zero; onBackPressed pauses and cancels it, which switches
     * finishScan to its cancelled branch.
     */
    private ValueAnimator progressAnimator;
    /**
     * Persistent store used to pass the cleaned-size text to showResultFragment, to track counters
     * and timestamps, and to remember the never-ask permission choice.
     */
    private AdIntervalStore preferences;
    /**
     * Maps a scanned byte count to a color: onScanProgressUpdate feeds it each new size, the
     * listener paints the animation layout and status bar, and updateStatusBarColor reads the
     * color for pendingSize.
     */
    private ColorTransition statusColorTransition = new ColorTransition(new ColorTransition.Listener() {
        @Override
        public void onColorChanged(int color) {
            lottieLayout.setBackgroundColor(color);
            Window window = CleanActivity.this.getWindow();
            window.setStatusBarColor(color);
        }
    });
    /**
     * Set by showResultFragment; on leaving, it decides whether the extra trackEvent is sent.
     */
    private boolean hasCleaned = false;
    /**
     * Total found by the scan, read in buildScanResults, or in finishScan when the count animation
     * was cancelled; it drives the status color, is saved with setLastSeenTime on back, and is
     * zeroed by showResultFragment.
     */
    private long pendingSize;
    /**
     * Bytes being cleaned: the adapter's selection at startClean, or the last checkTrash total
     * when that selection is zero.
     */
    private long selectedTrashSize;
    // 数字动画已显示到的大小
    private long scannedSize = 0;
    /**
     * Running sum for the five small file kinds that onScanTypeFinish folds into group slot 2.
     */
    private long junkSize = 0;

    /**
     * initCategories has to run before initViews, because the listeners wired there call
     * setupExpandableList, which hands categories, groupStates and childChecked to the adapter.
     * The intent extra is then compared with a fixed value to decide whether to cancel a
     * notification.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfoManager.applyTaskDescription(this);
        setContentView(R.layout.activity_clean);
        preferences = AdIntervalStore.getInstance();
        initCategories();
        initViews();
        Intent intent = getIntent();
        String from = intent.getStringExtra(StringDecoder.decode(""));
        if (from != null) {
            if (from.equals(StringDecoder.decode(""))) {
                // 关闭通知栏
                cancelNotification();
            }

        }
    }

    /**
     * Clears the notification posted under the fixed id 10086 through the system notification
     * service.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(StringDecoder.decode(""));
        notificationManager.cancel(10086);
    }

    /**
     * Fills the six categories in a fixed order and creates one state and one expanded flag per
     * category, so group positions here line up with the fixed slot indexes used in
     * onScanTypeFinish.
     */
    private void initCategories() {
        groupStates = new ArrayList<>();
        expandedStates = new HashMap<>();
        cleanManager = ConnectionManager.getInstance();

        categories.clear();
        // 缓存（RAM+Cache）
        categories.add(new CacheCategory());
        // 残留文件
        categories.add(new ResidualFileCategory());
        // 临时文件
        categories.add(new TempFileCategory());
        // 空文件夹
        categories.add(new EmptyFolderCategory());
        // 日志文件
        categories.add(new LogCategory());
        //广告垃圾
        categories.add(new AdTrashCategory());
        // Starts empty; nothing in this class adds to it.
        checkedSizes = new ArrayList<>();
        // A width of 1000 stands in until item counts exist; buildScanResults replaces the array
        // with rows exactly as wide as the largest category.
        childChecked = new boolean[categories.size()][1000];
        for (int groupPosition = 0; groupPosition < categories.size();
             groupPosition++) {
            CategoryState state = new CategoryState();
            groupStates.add(state);
            // Every group starts expanded.
            expandedStates.put(groupPosition, true);
        }
    }

    /**
     * Looks up the scan, list and clean views and applies the asset typeface to both size texts.
     * It starts the scan animations and wires the scan animation's start to the permission check.
     * It then leaves the clean button disabled until checkTrash finds a non-zero selection.
     */
    private void initViews() {
        scanningDataText = findViewById(R.id.scanning_data);
        contentLayout = findViewById(R.id.main_content);
        headLayout = contentLayout.findViewById(R.id.rl_main_content_head);
        lottieLayout = findViewById(R.id.lottie_layout);
        scanAnimation = findViewById(R.id.scan_animation);
        cleanLayout = findViewById(R.id.clean_layout);

        findViewById(R.id.back_btn).setOnClickListener(this);
        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(getResources().getString(R.string.junk_clean));


        // The scan animation loops without end until showScanningView or cancelAndExit stops it;
        // onBackPressed and updateScanProgress use isAnimating as their "scan still running" test.
        scanAnimation.playAnimation();
        scanAnimation.setRepeatCount(ValueAnimator.INFINITE);

        trashSizeText = contentLayout.findViewById(R.id.trash_size);
        Typeface scanTrashTypeface = Typeface.createFromAsset
                (getAssets(), StringDecoder.decode(""));
        trashSizeText.setTypeface(scanTrashTypeface);
        TextView scanningTrashText =
                findViewById(R.id.scanning_trash);
        scanningTrashText.setTypeface(scanTrashTypeface);
        // -------- 扫描开始 --------
        // 缓存扫描动画
        LottieAnimationView cacheScanningAnimation = findViewById(R.id.cache_scanning_animation);
        // 残留垃圾文件扫描动画
        LottieAnimationView residualFilesScanAnimation = findViewById(R.id.residual_junk_files_scanning_animation);
        // 清理更多动画
        LottieAnimationView cleanScanningAnimation = findViewById(R.id.clean_more_scanning_animation);
        cacheScanningAnimation.playAnimation();
        // When the scan animation starts, it paints the status bar color_07B856 and checks two
        // permissions. If both are held, the list is set up at once; otherwise checkPermissions
        // runs after a 200 ms delay on a new main-thread Handler.
        scanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = CleanActivity.this.getWindow();
                    window.setStatusBarColor(getResources().getColor(R.color.color_07B856));
                }
                PermissionUtil instance = PermissionUtil.getInstance(CleanActivity.this);

                if (instance.hasPermission(CleanActivity.this, StringDecoder.decode("")) &&
                        instance.hasPermission(CleanActivity.this, StringDecoder.decode("")) ) {
                    // 加载扫描列表
                    setupExpandableList();
                } else {
                    //权限不足
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            checkPermissions();
                        }
                    }, 200);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                cacheScanningAnimation.cancelAnimation();
            }
        });


        residualFilesScanAnimation.playAnimation();
        cleanScanningAnimation.playAnimation();
        // -------- 扫描结束 --------
        expandableList = contentLayout.findViewById(R.id.expandablaListView);
        cleanButton = contentLayout.findViewById(R.id.main_clean_button);
        contentLayout = contentLayout.findViewById(R.id.main_content);
        // Stays disabled until checkTrash sees a non-zero selected size.
        cleanButton.setEnabled(false);
        cleanButton.setTextColor(getResources().getColor(R.color.colorWhite));
        cleanButton.setOnClickListener(this);
    }

    /**
     * 检查权限
     */
    private void checkPermissions() {
        PermissionUtil instance = PermissionUtil.getInstance(this);
        String s = StringDecoder.decode("");
        String s1 = StringDecoder.decode("");
        // Collects only the permissions still missing. If the list is empty, the list is set up
        // directly. If the stored never-ask flag is set, a dialog offers the settings screen or
        // exit. Otherwise the system dialog is requested under PERMISSION_REQUEST_CODE2.
        List<String> permissionList = new ArrayList<>();
        if (!instance.hasPermission(this, s)){
            permissionList.add(s);
        }

        if ( !instance.hasPermission(this, s1)) {
            permissionList.add(s1);
        }
        // Reached when both permissions were granted between the animation check and this delayed
        // call.
        if (permissionList.isEmpty()) {
            setupExpandableList();
        } else {
            // 判断是否已经选中了【不再提醒并拒绝】
            if (AdIntervalStore.getInstance().isPermissionNeverAsked()) {
                // 弹出对话框，提示用户去设置界面打开权限
                showPermissionDialog(R.string.scan_clean_permission, getString(R.string.access_storage_go_setting_message),
                        R.string.to_setting, (dialogInterface, i) -> openAppSettings(dialogInterface, i),
                        R.string.no_and_cancel, (dialogInterface, i) -> exitOnDenied(dialogInterface, i));
            } else {
                // 未选择不再提醒，直接弹出系统权限申请弹窗的
                ActivityCompat.requestPermissions(this,
                        permissionList.toArray(new String[0]),
                        PERMISSION_REQUEST_CODE2);
            }
        }
    }

    /**
     * 更新扫描垃圾进度
     */
    private void updateScanProgress(String name, long size) {
        // Runs from the post in onScanProgressUpdate and records the newest size as the target. A
        // new count animation starts only if the shown count lags and the scan animation still
        // runs. For example, with scannedSize 40 and size 90 while the scan loops, it counts
        // toward 90; a count already running catches up later through displayResult.
        scanningDataText.setText(name);
        displayedSize = size;
        displayResult = pendingScanResult;
        if (scannedSize < size && scanAnimation.isAnimating()) {

            // 垃圾数字增长
            animateTrashCount(pendingScanResult);
        }
    }

    /**
     * 刷新适配器
     */
    private void refreshAdapter() {
        // onScanTypeFinish builds a new adapter instance, so it has to be attached again before
        // notifyDataSetChanged can show it.
        expandableList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Disables the button at once so a second tap cannot start another clean. It hides the list,
     * prepares the label that showCleanResult and updateAnimatedText write to, and picks the byte
     * count to clean before passing the adapter's selected items to the cleaner.
     */
    private void startClean() {
        // gray out the trigger button
        cleanButton.setEnabled(false);
        contentLayout.setVisibility(View.GONE);
        trashSizeLabel = cleanLayout.findViewById(R.id.trash_size);
        Typeface typeface = Typeface.createFromAsset
                (getAssets(), StringDecoder.decode(""));
        trashSizeLabel.setTypeface(typeface);
        selectedTrashSize = adapter.getSelectedSize();
        if (selectedTrashSize == 0) {
            selectedTrashSize = totalTrashSize;
        }
        cleaner.startCleaning(this, adapter.getSelectedItems());
        // show the animation
        showCleanResult();
    }

    private void showCleanResult() {
        // Splits the cleaned size into its number and unit. The label shows a fixed prefix plus
        // the unit, the background color sequence follows the pair, and the counting animation
        // starts 1770 ms later.
        Pair<String, String> pair = SizeFormatter.splitSize(selectedTrashSize);
        trashSizeLabel.setText(StringDecoder.decode("") + pair.second);
        applyLayoutColors(pair);
        LottieAnimationView cleanAnimation = cleanLayout.findViewById(R.id.clean_animation);
        cleanAnimation.playAnimation();
        cleanAnimation.setSpeed(0.7f);
        // headerContainer is hidden once the clean animation actually starts, not when playback is
        // requested.
        cleanAnimation.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                headerContainer.setVisibility(View.INVISIBLE);
            }
        });

        ThreadUtils.postDelayed(() -> animateCleanResult(pair), 1770);
    }

    /**
     * 如果属性动画正在执行，停止执行
     */
    private void cancelColorAnimator() {
        // Clears the reference after cancelling, so a second call does nothing.
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
    }

    /**
     * Each animation frame paints the clean layout and the status bar the same interpolated color.
     */
    private void applyAnimatedColor(ValueAnimator animation) {
        int animatedColor = (int) animation.getAnimatedValue();
        cleanLayout.setBackgroundColor(animatedColor);
        StatusBarHelper.setStatusBarColor(this, animatedColor);
    }

    /**
     * 获取颜色
     */
    private int resolveColor(@ColorRes int resColor) {
        // Resolves through the application instance, so the color does not depend on this
        // activity's own context.
        return ContextCompat.getColor(BoostApplication.getInstance(), resColor);
    }

    /**
     * 只有一个字符时按数字解析并追加后缀；否则保持原样
     * @param number 输入的字符串
     * @return 处理后的字符串
     */

    private String formatSingleDigit(String number) {
        // Only a one-character string is parsed and given the suffix; a single non-digit character
        // makes Integer.parseInt throw NumberFormatException. An empty or longer string is
        // returned unchanged.
        return number.length() == 1 ? Integer.parseInt(number) + StringDecoder.decode("") :  number;
    }

    /**
     * Tests the string's ending against three suffixes in order and returns the unit string
     * matching the first hit, or a fallback when none match; animateTrashCount uses it to read the
     * unit of the size last shown.
     */
    private String getTrashUnit(String trashSize) {
        StringDecoder.decode("");
        return trashSize.endsWith(StringDecoder.decode("")) ? StringDecoder.decode("")
                : trashSize.endsWith(StringDecoder.decode("")) ? StringDecoder.decode("")
                : trashSize.endsWith(StringDecoder.decode("")) ? StringDecoder.decode("") : StringDecoder.decode("");
    }



    /**
     * Stores the number and unit text for the result screen, then counts the label from 0 up to
     * the number over 3800 ms. An ad is requested as the count begins. The number must parse as a
     * float, or Float.parseFloat throws before any animation starts.
     */
    private void animateCleanResult(Pair<String, String> pair) {

        String digitalPart = pair.first;
        trashUnit = pair.second;
        preferences.setAccountToken(digitalPart + trashUnit);
        progressAnimator = ValueAnimator.ofFloat(0F, Float.parseFloat(digitalPart));
        progressAnimator.addUpdateListener(animation -> updateAnimatedText(animation));
        progressAnimator.addListener(new Animator.AnimatorListener() {

            // Set by onAnimationCancel. ValueAnimator.cancel calls onAnimationCancel before
            // onAnimationEnd, so a back-press cancel still reaches finishScan, but finishScan then
            // takes this branch.
            public boolean cancelled = false;
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Waits 400 ms after the count reaches its end before switching to the result
                // screen.
                ThreadUtils.postDelayed(()->finishScan(), 400);
            }

            // A cancelled count only records the scan total in pendingSize. A completed count,
            // while the activity is not finishing, updates the stored counters and totals, shows
            // the result fragment and an ad, and posts a RefreshEvent.
            private void finishScan() {
                if ( cancelled ) {
                    pendingSize = cleaner.getScanResult().getTotalSize();
                } else {
                    if ( !isFinishing() ) {
                        // Each stored counter is read, incremented by one and written back, e.g. a
                        // stored 4 becomes 5.
                        int count = AdIntervalStore.getInstance().getRetryCount() + 1;
                        AdIntervalStore.getInstance().setErrorCount(count);
                        int streak = AdIntervalStore.getInstance().getStreakCount() + 1;
                        AdIntervalStore.getInstance().setStreakCount(streak);
                        String cleanSize = SizeFormatter.formatSize(selectedTrashSize);
                        preferences.setAccountToken(cleanSize);
                        // Adds this clean to the running byte total: a stored 5,000 plus 2,000
                        // selected bytes is saved as 7,000.
                        preferences.setLastPing(preferences.getBytesSent() + selectedTrashSize);
                        showResultFragment();
                        AdManager manager = AdManager.getInstance();
                        manager.showAdSimple(CleanActivity.this, null, StringDecoder.decode(""), StringDecoder.decode(""));
                        // 发送清理成功通知
                        EventBus.getDefault().post(new RefreshEvent(false));
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // 3000 + 800 gives 3800 ms, matching the color sweep from startColorAnimation.
        progressAnimator.setDuration(animationBaseDuration + 800);
        progressAnimator.start();

        AdManager manager = AdManager.getInstance();
        manager.showAdNoCallback(this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
    }

    /**
     * Shows an ad, refreshes the list, and expands each group whose item is not null. An exception
     * from one expandGroup is swallowed, so the remaining groups still expand.
     */
    private void refreshList() {
        showAd(StringDecoder.decode(""), StringDecoder.decode(""));
        this.adapter.notifyDataSetChanged();
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            if (adapter.getGroup(i) != null) {
                try {
                    expandableList.expandGroup(i);
                } catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Stopping the looping scan animation here turns off the cancel dialog in onBackPressed and
     * the count restarts in updateScanProgress.
     */
    private void showScanningView() {
        lottieLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        scanAnimation.pauseAnimation();
        scanAnimation.cancelAnimation();
        AnalyticsTracker.reportEvent(StringDecoder.decode(""));
    }

    /**
     * 更新状态栏颜色
     */
    private void updateStatusBarColor() {
        // Head area and status bar take the same color, derived from the scan total held in
        // pendingSize.
        headLayout.setBackgroundColor(statusColorTransition.getColor(pendingSize));
        Window window = CleanActivity.this.getWindow();
        window.setStatusBarColor(statusColorTransition.getColor(pendingSize));
    }

    /**
     * 没有需要清理的项目
     */
    private void showNoTrash() {
        // Setting the button text to the ok string is what onClick checks to finish instead of
        // starting a clean.
        expandableList.setVisibility(View.GONE);
        cleanButton.setText(getResources().getString(R.string.ok));
        ((RelativeLayout) findViewById(R.id.junk_found)).setVisibility(View.GONE);
        ((RelativeLayout) findViewById(R.id.no_trash_content)).setVisibility(View.VISIBLE);
    }

    /**
     * 显示扫描结果列表和垃圾大小
     *
     */
    private void refreshTrashView(String size) {
        // 需要清理的项目
        expandableList.setAdapter(adapter);
        // checkTrash runs after the data refresh, so the button state and text reflect the newly
        // attached adapter's selection.
        adapter.notifyDataSetChanged();
        checkTrash();
        trashSizeText.setText(size);
    }

    /**
     * Formats the animated value with an English locale, so number formatting does not follow the
     * device locale, and appends the unit saved in trashUnit.
     */
    private void updateAnimatedText(ValueAnimator animation) {
        String format = String.format(Locale.ENGLISH, StringDecoder.decode(""),
                progressAnimator.getAnimatedValue()) ;
        trashSizeLabel.setText(format + " " + trashUnit);
    }

    private void showPermissionDialog(@StringRes int title,
                                      String message,
                                      @StringRes int positiveText,
                                      DialogInterface.OnClickListener positiveClick,
                                      @StringRes int negativeText,
                                      DialogInterface.OnClickListener negativeClick) {
        // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons has
        // to be chosen.
        new AppDialogBuilder(this)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveClick)
                .setNegativeButton(negativeText, negativeClick)
                .show();
    }

    /**
     * 跳转到应用权限设置界面
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        // The result returns to onActivityResult under SETTINGS_REQUEST_CODE, where the permission
        // is checked again.
        Intent intent = ProcessUtils.getAppSettingsIntent(getPackageName());
        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
    }
    /**
     * 权限不足退出垃圾扫描界面
     */
    private void exitOnDenied(DialogInterface dialog, int which) {
        // Closes the screen when the user declines to grant storage access.
        finish();
    }

    /**
     * Shows the clean layout even when the pair is null, but picks a color sequence only for a
     * real pair. The first matched unit gets four colors. The second matched unit picks by value:
     * below 1 gets two, below 100 three, otherwise four. Any other unit gets two. For example, a
     * second-unit value of 45.2 is below 100 and runs color_FC7734, color_FF9E30, color_07B856.
     */
    private void applyLayoutColors(Pair<String, String> sizePair) {
        cleanLayout = findViewById(R.id.clean_layout);
        cleanLayout.setVisibility(View.VISIBLE);
        if (sizePair == null) {
            return;
        }
        if (StringDecoder.decode("").equals(sizePair.second)) {
            cleanLayout.setBackgroundColor(resolveColor(R.color.color_F43A19));
            startColorAnimation(
                    resolveColor(R.color.color_F43A19),
                    resolveColor(R.color.color_FC7734),
                    resolveColor(R.color.color_FF9E30),
                    resolveColor(R.color.color_07B856)
            );

        } else if (StringDecoder.decode("").equals(sizePair.second)) {
            // 根据大小选择颜色变化序列
            float size = Float.parseFloat(sizePair.first);
            // The number half must parse as a float here, or Float.parseFloat throws.
            if (size < 1) {
                cleanLayout.setBackgroundColor(resolveColor(R.color.color_FF9E30));
                startColorAnimation(
                        resolveColor(R.color.color_FF9E30),
                        resolveColor(R.color.color_07B856)
                );
            } else if (size < 100) {
                cleanLayout.setBackgroundColor(resolveColor(R.color.color_FC7734));
                startColorAnimation(
                        resolveColor(R.color.color_FC7734),
                        resolveColor(R.color.color_FF9E30),
                        resolveColor(R.color.color_07B856)
                );
            } else {
                cleanLayout.setBackgroundColor(resolveColor(R.color.color_F43A19));
                startColorAnimation(
                        resolveColor(R.color.color_F43A19),
                        resolveColor(R.color.color_FC7734),
                        resolveColor(R.color.color_FF9E30),
                        resolveColor(R.color.color_07B856)
                );
            }
        } else {
            cleanLayout.setBackgroundColor(resolveColor(R.color.color_FF9E30));
            startColorAnimation(
                    resolveColor(R.color.color_FF9E30),
                    resolveColor(R.color.color_07B856)
            );
        }
    }

    /**
     * ValueAnimator.ofArgb spaces the given colors evenly along the animation, so with three
     * colors the middle one is reached at 1900 of 3800 ms. The linear interpolator keeps that
     * spacing even in time.
     */
    private void startColorAnimation(int... colors) {
        colorAnimator = ValueAnimator.ofArgb(colors);  // 直接使用传入的颜色序列
        colorAnimator.addUpdateListener(animation -> applyAnimatedColor(animation));
        colorAnimator.setDuration(3800);  // 总时长3800ms
        colorAnimator.setInterpolator(new LinearInterpolator());
        colorAnimator.start();
    }

    /**
     * Shows the snapshot's size with one of two paths. The text is set directly when a size was
     * already shown and either its unit differs or the unit is not the one fixed unit. Otherwise
     * the integer part counts up from the previous whole number over 2000 ms. A null unit returns
     * early and leaves scannedSize unchanged.
     */
    private void animateTrashCount(ScanSnapshot snapshot) {
        long curSize = snapshot.getSize();
        final TextView textView = (TextView) findViewById(R.id.scanning_trash);
        Typeface typeface = Typeface.createFromAsset
                (getAssets(), StringDecoder.decode(""));
        textView.setTypeface(typeface);
        Pair<String, String> pair = SizeFormatter.splitSize(curSize);
        String digPart = pair.first;
        String unit = pair.second;
        String total = SizeFormatter.formatSize(scannedSize);
        if (null == unit) {
            return;
        }
        // total is the size last shown; comparing its unit with the new one avoids counting across
        // a unit change, such as from a whole number in one unit to a small number in the next.
        if (scannedSize != 0 && (!getTrashUnit(total).equals(unit) || !StringDecoder.decode("").equals(unit))) {
            textView.setText(digPart + unit);
        } else {

            int lastPosition = 0;
            if (scannedSize != 0) {
                // Takes the previous number by dropping the last two characters of the formatted
                // text: a value of 12.5 followed by a two-letter unit gives lastPosition 12 after
                // the int cast.
                String trashSizeStr = total.substring(0, total.length() - 2);
                lastPosition = (int) Float.parseFloat(trashSizeStr);
            }
            // The int cast drops the fraction, so a digit part of 37.9 counts up to 37.
            int position = (int) Float.parseFloat(digPart);

            final StringBuilder curNumStr = new StringBuilder();
            ValueAnimator animator = ValueAnimator.ofInt(lastPosition, position);
            animator.setDuration(2000);
            animator.addUpdateListener(animation -> {
                            int curNumber = (int) animation.getAnimatedValue();
                            curNumStr.delete(0, curNumStr.length());
                            curNumStr.append(curNumber);
                            curNumStr.append(unit);
                            textView.setText(curNumStr.toString());
                    }
            );
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }


                @Override
                public void onAnimationEnd(Animator animation) {
                    // No chained count runs once the activity is finishing.
                    if (isFinishing()) {
                        return;
                    }
                    // scannedSize was set to this snapshot's size when the count started, so a
                    // larger displayedSize here means newer progress arrived during the 2000 ms.
                    // The chain restarts from displayResult unless this snapshot's count is 100.
                    if (displayedSize > scannedSize) {//动画执行完，但是未到达最新大小，继续执行
                        if (snapshot.getCount() != 100) {
                            animateTrashCount(displayResult);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
        // Updated at once rather than when the count ends, so the next call and the end check
        // compare against the size now being shown.
        scannedSize = curSize;
    }

    @Override
    public void checkTrash() {
        float trashSize = 0;
        String trashSizeStr = "";
        totalTrashSize = adapter.getSelectedSize();
        if (totalTrashSize == 0) {
            cleanButton.setEnabled(false);
            trashSizeStr = StringDecoder.decode("");
        } else {
            cleanButton.setEnabled(true);
            Pair<String, String> pair = SizeFormatter.splitSize(totalTrashSize);
            trashSize = Float.parseFloat(pair.first);
            trashSizeStr = pair.second;
        }
        String text = String.format(getResources().getString(R.string.clean_data),
                trashSize, trashSizeStr);
        cleanButton.setText(text);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity started from here slides in from the right.
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter,
                R.anim.activity_left_exit);
    }

    @Override
    public void finish() {
        // Leaving plays the reverse slide.
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter,
                R.anim.activity_right_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the settings screen, only one permission is rechecked: still denied
        // closes the screen, granted sets up the list.
        if (requestCode == SETTINGS_REQUEST_CODE) {
            // 从设置界面返回，仍未授权则退出
            if (ContextCompat.checkSelfPermission(this,
                    StringDecoder.decode("")) == PackageManager.PERMISSION_DENIED) {
                finish();
            } else {
                setupExpandableList();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils reports as too fast are ignored.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.main_clean_button:
                String btnText = cleanButton.getText().toString();
                // The button reads ok only after showNoTrash, where a tap closes the screen
                // instead of cleaning.
                if (btnText.equals(getString(R.string.ok))) {
                    finish();
                } else {
                    AnalyticsTracker.reportEvent(StringDecoder.decode(""));
                    EventTracker.getInstance().trackClick(StringDecoder.decode(""));
                    startClean();
                }
                break;
        }
    }

    /**
     * With no bytes found, the result fragment is shown straight away; otherwise the category list
     * is built first. Either way a RefreshEvent carrying the last reported size is posted.
     */
    private void onScanComplete() {
        if (latestScanSize ==0) {//无垃圾，立即显示完成页面
            showResultFragment();
        } else {

            buildScanResults();
        }

        EventBus.getDefault().post(new RefreshEvent(false, latestScanSize));
    }

    /**
     * The isCleaning guard lets only the first of onScanStop and onScanFinish build the list;
     * later calls return early. The build loads scan items into each category, drops empty groups,
     * resizes childChecked, and builds the adapter in its final mode. Visible updates are then
     * posted: the list after 100 ms and again after 1500 ms, and the size text right away.
     */
    private void buildScanResults() {
        if (isCleaning) {
            return;
        }
        isCleaning = true;
        ThreadUtils.postDelayed(() -> showScanningView(), 100);
        ScanResult scanResult = cleaner.getScanResult();
        pendingSize = scanResult.getTotalSize();
        ThreadUtils.post(() -> updateStatusBarColor());
        // 清空保存的数据
        scanResult.reset();
        // 找到需要清理的项目
        List<Integer> removeIndex = new ArrayList<>();
        // Rows get the width of the largest category: item counts of 3, 12 and 0 give width 12.
        int maxItems = 0;
        for (int i = 0; i < categories.size(); i++) {
            TrashNode category = categories.get(i);
            category.setScanItems(scanResult.getFlags());
            maxItems = Math.max(maxItems, category.getItems().size());
            if (category.isEmpty()) {
                removeIndex.add(i);
            }
        }
        childChecked = new boolean[categories.size()][maxItems];
        // ----- 从值Category中去那些不需要的 ----- start
        if (!removeIndex.isEmpty()) {
            List<TrashNode> remainingCategories = new ArrayList<>(categories);
            // Removing from the highest index down keeps the lower indexes valid. For removeIndex
            // [1, 3], index 3 is removed before 1. Because cIndex is an int, List.remove works by
            // position, not by object.
            for (int i = removeIndex.size() - 1; i >= 0; i--) {
                int cIndex = removeIndex.get(i);
                remainingCategories.remove(cIndex);
            }
            // With every group empty, showNoTrash switches the screen to its no-trash state.
            if (remainingCategories.size() == 0)   {
                ThreadUtils.post(()->showNoTrash());
            }
            adapter = new CleanAdapter(this, remainingCategories, groupStates, expandedStates, true, checkedSizes, childChecked);
            adapter.setListener(CleanActivity.this);
            // Rows are indexed by position in the filtered list, and childChecked has as many rows
            // as the unfiltered list, so it is large enough.
            for (int i = 0; i < remainingCategories.size(); i++) {
                for (int j = 0; j < remainingCategories.get(i).getItems().size(); j++) {
                    childChecked[i][j] = ((TrashItem) remainingCategories.get(i).getItems().get(j)).isChecked();
                }
            }
        } else {
            adapter = new CleanAdapter(this, categories, groupStates, expandedStates, true, checkedSizes, childChecked);
            adapter.setListener(CleanActivity.this);
            for (int i = 0; i < categories.size(); i++) {
                for (int j = 0; j < categories.get(i).getItems().size(); j++) {
                    childChecked[i][j] = ((TrashItem) categories.get(i).getItems().get(j)).isChecked();
                }
            }
        }
        // The total is taken from the freshly built adapter, not from scanResult.
        String size = SizeFormatter.formatSize(adapter.getTotalSize());
        ThreadUtils.post(()-> refreshTrashView(size));
        ThreadUtils.postDelayed(() -> refreshList(), 1500);
    }

    /**
     * Stores the newest size and builds the snapshot that animateTrashCount follows. UI changes
     * are posted through ThreadUtils.post. The snapshot's count comes from time, and a count of
     * 100 stops animateTrashCount from chaining further.
     */
    @Override
    public void onScanProgressUpdate(String name, int time, long size) {
        latestScanSize  = size;
        pendingScanResult = new ScanSnapshot();
        pendingScanResult.setName(name);
        pendingScanResult.setCount(time);
        pendingScanResult.setSize(size);
        ThreadUtils.post(()-> {

            updateScanProgress(name, size);
        });
        statusColorTransition.update(size);

    }

    @Override
    public void onCleanStart() {
    }

    @Override
    public void onCleanFinish(long freeSize) {

    }

    @Override
    public void onCleaned(final int cat, final long size, FileCategory category) {

    }

    @Override
    public void onScanTypeFinish(FileCategory category, long size) {
        // Maps each finished scan type to a fixed group slot. The five small file kinds share slot
        // 2 and add up in junkSize, so TEMP_FILE 300 then LOG_FILE 200 shows 500. The other kinds
        // overwrite their slot's size.
        switch (category) {
            case APP_MEM:
                groupStates.get(0).setScanned(true);
                groupStates.get(0).setSize(size);
                break;
            case THUMBNAIL:
            case UNINSTALLED_APP:
            case TEMP_FILE:
            case EMPTY_FOLDER:
            case LOG_FILE:
                junkSize += size;
                groupStates.get(2).setScanned(true);
                groupStates.get(2).setSize(junkSize);
                break;
            case APP_TRASH_FILE:
                groupStates.get(1).setScanned(true);
                groupStates.get(1).setSize(size);
                break;
            case APK_FILE:
                groupStates.get(3).setScanned(true);
                groupStates.get(3).setSize(size);
                break;
                default:
                    break;
        }

        // The adapter gets a copy of the list holding the same CategoryState objects, and is built
        // in its in-progress mode. It is attached 1500 ms later.
        ArrayList<CategoryState> states = new ArrayList<>(groupStates);
        adapter = new CleanAdapter(this, categories, states, expandedStates, false, checkedSizes, childChecked);
        adapter.setListener(CleanActivity.this);

        ThreadUtils.postDelayed(() -> refreshAdapter(), 1500);
    }

    @Override
    public void onScanStart() {

    }

    @Override
    public void onScanStop() {
        // A stopped scan still builds the list from whatever was found.
        buildScanResults();
    }

    @Override
    public void onScanFinish() {
        // onScanComplete touches views, so it is moved onto the UI thread.
        runOnUiThread(() -> {
                    onScanComplete();
                }
        );
    }

    @Override
    public void onBackPressed() {
        if (resultFragment != null && resultFragment.consumeBackPress()) {
            return;
        }
        if (progressAnimator != null && progressAnimator.isRunning()) {
            progressAnimator.pause();
            progressAnimator.cancel();
        }

        if ( scanAnimation.isAnimating()) {
            showCancelDialog(this,
                    formatSingleDigit(getResources().getString(R.string.cancel_scanning)),
                    formatSingleDigit(getResources().getString(R.string.scanning_trash_files)));


        } else {
            super.onBackPressed();
            AdManager.getInstance().destroyAd(StringDecoder.decode(""));

            if (hasCleaned) {
                EventTracker.getInstance().trackEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), TAG);
            }
            Intent intent = new Intent();
            // 设置广播的Action
            intent.setAction(getPackageName() + MainActivity.BACK_ACTION);
            intent.setPackage(this.getPackageName());
            preferences.setLastSeenTime(pendingSize);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE2) {
            // 如果请求被取消，grantResults数组会是空的
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已经被授予
                setupExpandableList();
            } else {
                // 权限被拒绝
                // shouldShowRequestPermissionRationale返回false说明用户勾选了"不再提醒"
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, StringDecoder.decode(""))) {
                    AdIntervalStore.getInstance().setPermissionNeverAsked(true);
                }
                finish();
            }
        }
    }


    /**
     * ----------扫描结束  ----------
     * 加载扫描列表
     */

    private void setupExpandableList() {
        // Creates the cleaner and a first adapter in in-progress mode, then adds the ad header
        // before setting the adapter.
        cleaner = (Cleaner) cleanManager.createCleaner(this, false, false);
        adapter = new CleanAdapter(this, categories, groupStates, expandedStates, false, checkedSizes, childChecked);
        adapter.setListener(CleanActivity.this);

        expandableList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addAdHeader(expandableList, StringDecoder.decode(""), StringDecoder.decode(""));
        expandableList.setAdapter(adapter);
        // The click handler toggles the group itself, expanding without animation, and returns
        // true so the list's default handling does not toggle it a second time.
        expandableList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition, false);
            }
            return true;
        });
    }

    /**
     * The confirm button only closes the dialog and scanning continues; the cancel action stops
     * the scan and leaves through cancelAndExit.
     */
    public void showCancelDialog(Context context, String title, String message) {
        CancelDialogConfig config = new CancelDialogConfig();
        config.setContext(context);
        config.setTitle(title);
        config.setMessage(message);
        config.setConfirmText(getResources().getString(R.string.common_cancel));
        config.setCancelText(getResources().getString(R.string.app_clean_dialog_cancel));
        config.setCancelAction(() -> {
            cancelAndExit();
        });
        config.setDismissAction(null);
        DialogFactory.create(config).show();

    }

    /**
     * Stops the scan first, then the looping animation, and closes the screen.
     */
    private void cancelAndExit() throws Exception {
        cleaner.stopScan(true);
        scanAnimation.pauseAnimation();
        scanAnimation.cancelAnimation();
        finish();
    }

    /**
     * Switches the screen to the result fragment. The stored size text picks between the cleaned
     * and no-trash wording, timestamps and the hint flag are saved, and the stored size is reset
     * for the next visit.
     */
    private void showResultFragment() {
        markStartTime();
        hasCleaned = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = CleanActivity.this.getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.color_0758FF));
        }
        boolean hasScanTrash = true;
        if (scanAnimation != null && scanAnimation.isAnimating()) {
            scanAnimation.pauseAnimation();
        }
        String sizeStr = preferences.getAccountToken();
        String titleDescribe = getResources().getString(R.string.clean_reesult_tip);

        // An empty stored text or the marker saved by the previous call means no new cleaned size
        // was recorded, so the no-trash title and content are used.
        if (TextUtils.isEmpty(sizeStr) || NO_TRASH_MARKER.equals(sizeStr)) {
            sizeStr = "";
            hasScanTrash = false;
            titleDescribe = getResources().getString(R.string.no_trash);

        }
        cleanLayout.setVisibility(View.GONE);
        expandableList.setVisibility(View.GONE);
        View rootView = findViewById(R.id.expandable_action_bar);
        rootView.setBackgroundColor(getResources().getColor(R.color.color_0758FF));
        rootView = findViewById(R.id.cleanResultContainer);
        rootView.setVisibility(View.VISIBLE);
        String content = sizeStr.isEmpty()?getString(R.string.no_trash):
                getString(R.string.cleaned_str, sizeStr);
        // 创建Fragment事务
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        fragmentTransaction.add(R.id.cleanResultContainer, resultFragment = HotNewsFragment.newInstance(false,
                false, true,
                hasScanTrash, content, titleDescribe, StringDecoder.decode("")));

        // Commits even after the activity state has been saved, which this path can reach through
        // delayed posts.
        fragmentTransaction.commitAllowingStateLoss();
        // The same timestamp goes into both stored times.
        long now = System.currentTimeMillis();
        preferences.setNextRunTime(now);
        preferences.setLastSpeedCheck(now);
        preferences.setHintShown(true);
        // 将该变量的值重置为0
        pendingSize = 0;

        // 保存"无垃圾"标记
        preferences.setAccountToken(NO_TRASH_MARKER);
        // Clearing the stored size pairs with the marker saved just above, so the next visit
        // starts with nothing recorded.
        preferences.setLastSeenTime(0L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)    {
            adapter.release();
        }
        if ( cleanButton != null) {
            cleanButton.release();
        }
        cancelColorAnimator();
    }

}
