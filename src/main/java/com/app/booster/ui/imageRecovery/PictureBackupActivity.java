/*
 * Scans external storage on a background thread for image files and lists them, so the user can
 * pick some and pass the source folder on to a recovery screen. After the permission check,
 * scanRootDirectory calls startScan. startScan first counts the entries three levels below the
 * root to size the progress bar, then walks the tree recursively with scanDirectory, adding
 * decodable images to the static mDataList. Progress counts and a -1 refresh signal flow through
 * an RxJava Flowable to updateProgress on the main thread, and completion switches the screen to
 * its result or empty state. The static scanStatus flag gates the walk, so clearing it in
 * releaseResources stops a running scan.
 */
package com.app.booster.ui.imageRecovery;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.JpWFImageRecoveryActivity;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.similar_image.DetailSimilarImageActivity;
import com.app.booster.view.FLProgressBar;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import app.core.ImageItemDecoration;
import app.core.ImageItem;
import app.core.AdManager;
import app.core.DialogConfig;
import app.core.DialogFactory;
import app.core.ImageInfo;
import app.core.AdIntervalStore;
import app.core.ProcessUtils;
import app.core.CommonDialogBuilder;
import app.core.PermissionUtil;
import app.core.StringDecoder;
import app.core.PictureBackupAdapter;

public class PictureBackupActivity extends BaseActivity implements PictureBackupAdapter.OnItemCheckListener, View.OnClickListener {
    /**
     * Broadcast actions handled by actionReceiver; initViews registers the receiver for both.
     */
    public static final String IMAGE_PREVIEW_ACTION = StringDecoder.decode("");
    public static final String IMAGE_RECOVERY_ACTION = StringDecoder.decode("");

    public static final String REPORT_TAG = StringDecoder.decode("");
    /**
     * Report tag passed with the native ad request in loadAd.
     */
    public static final String REPORT_NATIVE_TAG = StringDecoder.decode("");

    private static final int REQUEST_SETTINGS = 102;
    private static final int REQUEST_STORAGE_PERMISSION = 20002;
    /**
     * Set in onCreate to the app-named folder under the storage root; both the precount and the
     * recursive walk skip this folder.
     */
    public static String restoreFolderPath;
    /**
     * Static and synchronized because the computation thread appends to it during a scan while the
     * main thread reads it; it is cleared at each scan start and on release.
     */
    public static final List<ImageInfo> mDataList = java.util.Collections.synchronizedList(new ArrayList<>());
    /**
     * True only while a scan runs; scanDirectory checks it before each entry, so setting it false
     * stops the walk, and the back button and the tip text also read it.
     */
    public static final AtomicBoolean scanStatus = new AtomicBoolean(false);
    private final String externalRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * File suffixes, taken from the last separator found by isImageFile, that exclude a file from
     * the results; any other file goes on to a bounds decode.
     */
    private final List<String> excludedExtensions = Arrays.asList(
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
            StringDecoder.decode("")
    );
    /**
     * Keeps the list in step with other screens: a preview event copies the selection flag into
     * mDataList at the event's index and redraws that row with the event as payload, while a
     * recovery event redraws the given position.
     */
    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, IMAGE_PREVIEW_ACTION)) {
                ImageItem event = (ImageItem) intent.getSerializableExtra(DetailSimilarImageActivity.EXTRA_PICTURE);
                // The list may have been cleared by a new scan or by release, so an event arriving
                // then is ignored rather than indexing an empty list.
                if (mDataList.isEmpty()) {
                    return;
                }
                mDataList.get(event.index).setSelected(event.isSelected());
                adapter.notifyItemChanged(event.index, event);
            } else if (TextUtils.equals(action, IMAGE_RECOVERY_ACTION)) {
                if (isFinishing()) {
                    return;
                }
                int pos = intent.getIntExtra(DetailSimilarImageActivity.EXTRA_POSITION, -1);
                // -1 is the default when the extra is absent, in which case nothing is redrawn.
                if (pos != -1) {
                    adapter.notifyItemChanged(pos);
                }
            }
        }
    };
    /**
     * Counts entries seen three path levels below the storage root; it drives the progress bar,
     * whose maximum comes from the same depth in the precount.
     */
    public AtomicInteger scannedCount = new AtomicInteger(0);
    private PictureBackupAdapter adapter;
    private RecyclerView recyclerView;
    private Disposable scanDisposable;
    private FLProgressBar progressBar;
    private ConstraintLayout contentLayout;
    private TextView topTipText;
    private TextView topEmptyText;
    private ConstraintLayout emptyLayout;
    private TextView reScanText;
    private MaterialButton backUpButton;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private String sourceFolder;

    /**
     * Consumes the scan stream on the main thread. -1 signals that a directory finished, which
     * refreshes the title count and hands the adapter a copy of mDataList, so later appends don't
     * change the adapter's list. Any other value is the depth-three count for the progress bar.
     */
    private void updateProgress(Integer progress) throws Exception {
        if (isFinishing()) return;
        if (-1 == progress) {
            titleText.setText(getString(R.string.title_image_backup, mDataList.size()));
            this.adapter.setData(new ArrayList<>(mDataList));
        } else {
            this.progressBar.setProgress(progress);
        }
    }

    /**
     * Observer of the adapter's selected set. With an empty set the tip text depends on whether a
     * scan is still running and the backup button is disabled; otherwise the tip shows the count,
     * e.g. 4 selected items give the count text with "4".
     */
    private void updateSelectionUi(HashSet set) {
        int count = set.size();

        if (count == 0) {
            this.topTipText.setText(scanStatus.get() ? this.getString(R.string.image_scanning) : this.getString(R.string.top_tip_text));
            this.backUpButton.setEnabled(false);

        } else {
            this.topTipText.setText(this.getString(R.string.top_tip_count_text, Integer.toString(count)));
            this.backUpButton.setEnabled(true);
        }

        this.updateClearSelectionLink(count);
    }

    /**
     * Static accessor for the given instance's adapter.
     */
    public static PictureBackupAdapter getAdapter(PictureBackupActivity activity) {
        return activity.adapter;
    }

    /**
     * Runs on the computation thread as the body of the Flowable from startCountedScan. The whole
     * walk runs synchronously here and onComplete follows it, which leads to onScanFinished.
     * Cancellation is checked only on entry, so a walk already under way is stopped through
     * scanStatus instead.
     */
    private void scanFiles(File directory, FlowableEmitter<Integer> emitter) throws Exception {
        if (emitter.isCancelled() || directory == null) {
            return;
        }
        scanDirectory(directory, new ScanListener() {
            @Override
            public void onScanComplete() {
                // Emitted after each directory the walk finishes, nested ones included, so the
                // list refreshes many times during a scan.
                emitter.onNext(-1);
            }

            @Override
            public void onProgress(int count) {
                emitter.onNext(count);
            }
        });
        emitter.onComplete();
    }

    /**
     * Requests an auto-refreshing native ad only when BoostApplication.shouldUseOrganConfig() is
     * false.
     */
    private void loadAd() {
        if (!BoostApplication.shouldUseOrganConfig()) {
            AutoRefreshAdView mAdContainer = new AutoRefreshAdView(this);
            AdManager.getInstance().showAdNoCallback(this, StringDecoder.decode(""), mAdContainer, REPORT_NATIVE_TAG, true);
        }

    }

    /**
     * Clears the scanning flag before updating text, so updateSelectionUi and clearSelection show
     * the idle tip from here on. An empty result swaps the content layout for the empty layout;
     * otherwise the tip shows how many items are already selected.
     */
    private void showScanResult() {
        scanStatus.set(false);
        // Redraws all rows with payload 0 once the scan ends.
        adapter.notifyItemRangeChanged(0, mDataList.size(), 0);
        progressBar.setVisibility(View.GONE);
        if (mDataList.isEmpty()) {
            titleText.setText(getString(R.string.title_image_backup_empty));
            emptyLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            int count = 0;
            for (ImageInfo info : mDataList) {
                if (info.isSelected()) {
                    count++;
                }
            }
            topTipText.setText(count > 0 ? getString(R.string.top_tip_count_text, Integer.toString(count)) : getString(R.string.top_tip_text));
        }
    }

    /**
     * Runs once per teardown: from finish, or from onDestroy when the activity goes away without
     * finish. Disposing and clearing scanStatus stop a running walk, and the static list is
     * emptied so the next instance starts fresh.
     */
    private void releaseResources() {
        disposeScan();
        scanStatus.set(false);
        mDataList.clear();
        unregisterReceiver(actionReceiver);
        adapter.getSelectedItems().removeObservers(this);
    }

    /**
     * Asks only for the permissions not yet held. If none are missing the scan starts. If the
     * store says future prompts are blocked, a non-cancelable dialog offers the settings screen or
     * finishes the activity; otherwise the system request is shown and answered in
     * onRequestPermissionsResult.
     */
    private void checkPermissions() {
        // 判断是否有读写 SD 卡的权限
        PermissionUtil permissionManager = PermissionUtil.getInstance(this);
        List<String> permissionsRequested = new ArrayList<>();
        String rPermission = StringDecoder.decode("");
        String wPermission = StringDecoder.decode("");
        if (!permissionManager.hasPermission(this, rPermission)) {
            permissionsRequested.add(rPermission);
        }
        if (!permissionManager.hasPermission(this, wPermission)) {
            permissionsRequested.add(wPermission);
        }
        if (permissionsRequested.isEmpty()) {
            scanRootDirectory();
        } else {
            boolean showRationale = AdIntervalStore.getInstance().isPermissionNeverAsked();
            if (showRationale) {
                DialogInterface.OnClickListener setting = (dialog, which) -> onOpenSettings(dialog, which);
                DialogInterface.OnClickListener cancel = (dialog, which) -> onCancelPermission(dialog, which);
                showConfirmDialog(R.string.access_storage_title, getString(R.string.access_storage_go_setting_message), R.string.to_setting, setting, R.string.no_and_cancel, cancel);
            } else {
                ActivityCompat.requestPermissions(this, permissionsRequested.toArray(new String[0]), REQUEST_STORAGE_PERMISSION);
            }
        }
    }

    /**
     * Recursive depth-first walk that appends each decodable image to mDataList. An entry whose
     * path, with the storage root removed, has exactly three non-empty segments bumps the progress
     * count; for example, root/DCIM/Camera/a.jpg gives DCIM, Camera, a.jpg. The restore folder is
     * not entered, and the walk returns as soon as scanStatus turns false.
     */
    private void scanDirectory(File dir, ScanListener listener) {
        if (!scanStatus.get()) return;
        if (dir == null) {
            return;
        }
        // listFiles returns null for unreadable directories and on I/O errors; such directories
        // and empty ones return here without reporting completion.
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) return;
        for (File file : files) {
            if (!scanStatus.get()) return;
            if (file == null) {
                continue;
            }
            String[] segments = file.getAbsolutePath().replaceAll(externalRootPath, "").split(File.separator);
            // The remaining path may include an empty segment because it starts with "/".
            // For example, "/A/B" when split by "/" results in ["", "A", "B"].
            int validSegmentCount = 0;
            for (String segment : segments) {
                if (!TextUtils.isEmpty(segment)) {
                    validSegmentCount++;
                }
            }
            if (validSegmentCount == 3 && listener != null) {
                listener.onProgress(this.scannedCount.incrementAndGet());
            }
            if (file.isDirectory()) {
                if (!TextUtils.equals(file.getPath(), restoreFolderPath)) {
                    scanDirectory(file, listener);
                }
            } else if (isImageFile(file.getPath()) && new File(file.getAbsolutePath()).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Bounds-only decoding reads the size without allocating pixels; BitmapFactory
                // leaves outWidth and outHeight at -1 when the file can't be decoded, so
                // undecodable files are dropped below.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), options);

                if (options.outWidth != -1 && options.outHeight != -1) {
                    // New entries start unselected.
                    ImageInfo info = new ImageInfo(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified(), false, options.outWidth, options.outHeight);
                    mDataList.add(info);
                }
            }
        }
        if (listener != null) {
            listener.onScanComplete();
        }
    }

    /**
     * Builds and shows a non-cancelable two-button dialog, so the user has to pick one of the two
     * actions.
     */
    private void showConfirmDialog(@StringRes int title, String content,
                                   @StringRes int positiveText, DialogInterface.OnClickListener positiveListener,
                                   @StringRes int negativeText, DialogInterface.OnClickListener negativeListener) {
        new CommonDialogBuilder(this).setCancelable(false)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
    }

    /**
     * Shown when back is pressed during a scan. Confirming calls finish, which releases resources
     * and so stops the scan; the other button is given no action.
     */
    private AlertDialog createExitDialog() {
        DialogConfig builder = new DialogConfig();
        builder.setActivity(this);
        builder.setTitle(getResources().getString(R.string.cancel_scanning));
        builder.setMessage(getResources().getString(R.string.cancel_image_recovery_tip));
        builder.setConfirmText(getResources().getString(R.string.common_cancel));
        builder.setCancelText(getResources().getString(R.string.app_clean_dialog_cancel));
        builder.setConfirmAction(this::finish);
        builder.setCancelAction(null);
        return DialogFactory.create(builder);
    }

    /**
     * Disposes only a live subscription, so it can be called when no scan has started.
     */
    private void disposeScan() {
        if (this.scanDisposable != null && !this.scanDisposable.isDisposed()) {
            this.scanDisposable.dispose();
        }
    }

    /**
     * Resets state for a fresh scan; scanStatus must be true before the stream starts, because
     * scanDirectory returns at once while it is false.
     */
    private void startScan(File directory) {
        scanStatus.set(true);
        mDataList.clear();
        contentLayout.setVisibility(View.VISIBLE);
        this.topTipText.setText(this.getString(R.string.image_scanning));
        emptyLayout.setVisibility(View.GONE);
        disposeScan();
        // First count the entries two directory levels down to size the progress bar, then scan
        this.scanDisposable = Flowable.fromCallable(() -> {
                    int scanFileCount = 0;
                    File[] files = directory.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file == null) {
                                continue;
                            }
                            // The restore folder's subtree is left out of the count, just as the
                            // walk skips it.
                            if (!TextUtils.equals(file.getAbsolutePath(), restoreFolderPath) && file.isDirectory()) {
                                File[] subFiles = file.listFiles();
                                if (subFiles != null) {
                                    for (File subFile : subFiles) {
                                        if (subFile.isDirectory()) {
                                            File[] subSubFiles = subFile.listFiles();
                                            scanFileCount += subSubFiles == null ? 0 : subSubFiles.length;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The third-level entry count becomes the progress bar maximum in
                    // startCountedScan.
                    return Pair.create(directory, scanFileCount);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(pair -> startCountedScan(directory, pair))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> onScanFinished())
                .subscribe(num -> updateProgress(num), Functions.ERROR_CONSUMER);
    }

    /**
     * Falls back to the empty layout when the storage root lists nothing or can't be read, without
     * starting a scan.
     */
    private void scanRootDirectory() {
        File externalDir = new File(this.externalRootPath);
        if (externalDir.listFiles() == null || externalDir.listFiles().length == 0) {
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            startScan(externalDir);
        }
    }

    /**
     * Binds views and wires listeners; the receiver registration and selection observer set up
     * here are both undone in releaseResources.
     */
    private void initViews() {
        this.titleLayout = findViewById(R.id.boost_result_title);
        this.backButton = findViewById(R.id.back_btn);
        this.titleText = findViewById(R.id.title_text);
        this.recyclerView = findViewById(R.id.recyclerview);
        this.progressBar = findViewById(R.id.progress_bar);
        this.progressBar.setProgressColor(new int[]{96, 130, 230});
        this.progressBar.setProgress(0);
        this.contentLayout = findViewById(R.id.content_layout);
        this.topTipText = findViewById(R.id.top_tip_text);
        this.topEmptyText = findViewById(R.id.top_empty_text);
        this.emptyLayout = findViewById(R.id.empty_layout);
        this.reScanText = findViewById(R.id.re_scan_pic);
        this.adapter = new PictureBackupAdapter(this.sourceFolder);
        this.adapter.setOnItemCheckListener(this);
        this.recyclerView.addItemDecoration(new ImageItemDecoration());
        this.recyclerView.setAdapter(this.adapter);
        this.backUpButton = findViewById(R.id.back_up_pic);
        this.backUpButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.reScanText.setOnClickListener(this);
        this.titleText.setText(R.string.home_main_function_image_recovery);
        this.titleLayout.setBackgroundColor(getResources().getColor(R.color.similar_pic_title_bar_color));
        loadAd();
        DetailSimilarImageActivity.addCallback(this, actionReceiver, IMAGE_PREVIEW_ACTION);
        ImageRecoveryActivity.addCallback(this, actionReceiver, IMAGE_RECOVERY_ACTION);
        // Each change to the adapter's selected set updates the tip text, the backup button and
        // the clear link.
        adapter.getSelectedItems().observe(this, set -> this.updateSelectionUi(set));
    }

    /**
     * Treats a path as an image candidate unless its suffix from the last separator is in
     * excludedExtensions; a path without the separator also counts as a candidate, and the bounds
     * decode in scanDirectory then decides.
     */
    private boolean isImageFile(String filePath) {
        int lastDotIndex = filePath.lastIndexOf(StringDecoder.decode(""));
        if (lastDotIndex == -1) {
            return true;
        }
        String extension = filePath.substring(lastDotIndex);
        return !excludedExtensions.contains(extension);
    }

    /**
     * Opens the app details screen; onActivityResult checks the outcome under REQUEST_SETTINGS.
     */
    private void onOpenSettings(DialogInterface dialog, int which) {
        startActivityForResult(ProcessUtils.buildAppDetailsIntent(getPackageName()), REQUEST_SETTINGS);
    }

    private void onCancelPermission(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Click handler for the clear link: empties the adapter's selection and resets the button,
     * link and tip text directly.
     */
    private void clearSelection(View v) {
        this.adapter.clearSelection();
        this.backUpButton.setEnabled(false);
        this.topEmptyText.setVisibility(View.GONE);
        this.topTipText.setText(scanStatus.get() ? this.getString(R.string.image_scanning) : this.getString(R.string.top_tip_text));
    }

    /**
     * Runs on the main thread inside flatMap, so it can size and show the progress bar before the
     * walk begins. LATEST keeps only the newest value when the main thread lags, so intermediate
     * progress counts may be skipped.
     */
    private Flowable<Integer> startCountedScan(File root, Pair scanPair) throws Exception {
        this.progressBar.setMaxProgress((Integer) scanPair.second);
        this.progressBar.setVisibility(View.VISIBLE);
        return Flowable.<Integer>create(emitter -> scanFiles(root, emitter), BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.computation());
    }

    /**
     * Reached through doOnComplete on the main thread after the walk completes; skipped once the
     * activity is finishing.
     */
    private void onScanFinished() throws Exception {
        if (isFinishing()) return;
        showScanResult();
    }

    /**
     * Shows the clear-selection link only when something is selected; the click listener is set
     * again on each call.
     */
    public void updateClearSelectionLink(int count) {
        if (count > 0) {
            this.topEmptyText.setVisibility(View.VISIBLE);
            this.topEmptyText.setOnClickListener(v -> clearSelection(v));
        } else {
            this.topEmptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemChecked(boolean isInstall) {

    }

    /**
     * Resources are released right after super.finish, so back, the exit dialog and permission
     * failures all stop the scan and unregister the receiver through this path.
     */
    @Override
    public void finish() {
        super.finish();
        releaseResources();
    }

    @Override
    public void onDestroy() {
        // When finish ran, it already released everything; releasing again would unregister the
        // receiver a second time.
        if (!isFinishing()) {
            releaseResources();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the settings screen: only one permission is rechecked; if it is still
        // denied the activity finishes, otherwise the scan starts.
        if (requestCode == REQUEST_SETTINGS) {
            if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_DENIED) {
                finish();
            } else {
                scanRootDirectory();
            }
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // While scanning, back asks for confirmation instead of leaving.
        if (scanStatus.get()) {
            createExitDialog().show();
            return;
        }
        super.onBackPressed();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
            // Passes a fixed value of 100 and the source folder to the recovery screen under
            // decoded keys.
            case R.id.back_up_pic:
                Intent intent = new Intent(this, JpWFImageRecoveryActivity.class);
                intent.putExtra(StringDecoder.decode(""), 100);
                intent.putExtra(StringDecoder.decode(""), this.sourceFolder);
                startActivity(intent);
                break;
            // Rescan reruns the same empty-check and scan path as the first load.
            case R.id.re_scan_pic:
                scanRootDirectory();
                break;
            default:
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_backup);
        // Must be set before any scan so the walk can skip the app's own folder under the storage
        // root.
        restoreFolderPath = externalRootPath + File.separator + getString(R.string.app_name);
        Window window = this.getWindow();
        window.setStatusBarColor(getResources().getColor(R.color.color_4979EF));
        // Read before initViews, because the adapter is built with this folder.
        this.sourceFolder = getIntent().getStringExtra(StringDecoder.decode(""));
        initViews();
        PermissionUtil permissionManager = PermissionUtil.getInstance(this);
        // With both permissions already granted the scan starts at once; otherwise
        // checkPermissions runs 200 ms later on this thread's looper.
        if (permissionManager.hasPermission(this, StringDecoder.decode("")) && permissionManager.hasPermission(this, StringDecoder.decode(""))) {
            scanRootDirectory();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    PictureBackupActivity.this.checkPermissions();
                }
            }, 200L);
        }
        if (BoostApplication.shouldUseOrganConfig() && TextUtils.equals(StringDecoder.decode(""), StringDecoder.decode(""))) {

            showTipsDialog();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean mayRequest = ActivityCompat.shouldShowRequestPermissionRationale(this, StringDecoder.decode(""));
                if (!mayRequest) {
                    AdIntervalStore.getInstance().setPermissionNeverAsked(true);
                }
                finish();
            } else {
                scanRootDirectory();
            }
        }
    }

    /**
     * A message dialog with one confirm button; onCreate shows it only when the condition it
     * checks holds.
     */
    public void showTipsDialog() {
        DialogConfig builder = new DialogConfig();
        builder.setActivity(this);
        builder.setMessage(getResources().getString(R.string.pic_backup_tips));
        builder.setConfirmText(getResources().getString(R.string.know));
        AlertDialog alertDialog = DialogFactory.create(builder);
        alertDialog.show();
    }

    /**
     * Callbacks from scanDirectory, which scanFiles forwards into the Flowable emitter: onProgress
     * with the running depth-three count, and onScanComplete mapped to -1.
     */
    public interface ScanListener {
        void onScanComplete();

        void onProgress(int count);
    }
}
