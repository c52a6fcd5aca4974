/*
 * Scans the device's images for groups of similar pictures, lists them with checkboxes, and
 * deletes the ones the user picks. onCreate builds the views, then starts a SimilarImageScanner
 * once the required permissions are held, either at once or after a short delay and a permission
 * prompt. The scan listener fills the shared groups list and drives the progress views, and
 * onFinish hands off to updateResultView. Deleting takes a snapshot of the checked images, asks
 * for confirmation, prunes the in-memory groups, then removes the files on a worker thread that
 * reports back through a weak-referenced handler. A broadcast receiver copies selection changes
 * made on the detail screen back into the groups, and static accessors expose private state to
 * those callbacks.
 */
package com.app.booster.ui.similar_image;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.module.locker.similar.SimilarImgRenderAdView;
import com.app.booster.view.FLProgressBar;
import com.fl.ad.FLAdLoader;
import com.google.android.material.button.MaterialButton;
import com.shoveller.wxclean.view.SmoothCheckBox;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.core.AdCallbackAdapter;
import app.core.AdConfig;
import app.core.AdError;
import app.core.AdLogger;
import app.core.ScreenMetrics;
import app.core.AdViewHolder;
import app.core.DialogBuilder;
import app.core.DialogHelper;
import app.core.EventTracker;
import app.core.ImageGroup;
import app.core.ImageGroupAdapter;
import app.core.ImageItem;
import app.core.PermissionAlertBuilder;
import app.core.PermissionUtil;
import app.core.AdIntervalStore;
import app.core.ProcessUtils;
import app.core.RiskConfig;
import app.core.SimilarImageScanner;
import app.core.StatsReporter;
import app.core.StringDecoder;
import app.core.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SimilarImagefilterActivity extends SingleActivity {

    /**
     * Sent with the runtime permission request and matched in onRequestPermissionsResult to decide
     * whether to scan or finish.
     */
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 20003;
    /**
     * The message code DeleteImagesThread posts when it finishes; ActivityHandler reacts to it by
     * refreshing the list and the result views.
     */
    private static final int MSG_DELETE_DONE = 0x03c3;
    public static final int REQUEST_CODE_IMAGE_DETAIL = 100;
    /**
     * Used when opening the app settings screen, so onActivityResult can check the permission
     * again on return.
     */
    private static final int REQUEST_CODE_SETTINGS = 103;
    /**
     * Static, so it is shared across instances; onDestroy resets it to false.
     */
    public static boolean sSkipAllSelectDialog = false;
    public static final String ENTRANCE = StringDecoder.decode("");
    public static final String FROM_NOTIFICATION = StringDecoder.decode("");
    public static final String FROM_RESULT_CARD = StringDecoder.decode("");
    public static final String IMAGE_SELECT_ACTION = StringDecoder.decode("");
    /**
     * Static, so every instance of this activity shares it. The scan listener sets it in onStart
     * and clears it in onFinish, and onBackPressed reads it to decide whether to confirm before
     * leaving.
     */
    private static boolean scanning = false;
    private String entrance;
    private int cleanCount = 0;
    private long cleanSize = 0;
    private int sourceType = 0;
    private long scanStartTime;
    private DXLoadingInside loadingView;
    private FLProgressBar progressBar;
    private ImageGroupAdapter adapter;
    /**
     * The adapter is given this same list, so any change here shows in the ListView after
     * notifyDataSetChanged. The newest groups sit at index 0.
     */
    private final ArrayList<ImageGroup> groups = new ArrayList<>();
    private DeleteImagesThread deleteThread;
    private AlertDialog cancelScanDialog;
    private MaterialButton bottomButton;
    private DXEmptyView emptyView;
    private CompoundButton autoFilterSwitch;
    private TextView countText;
    private SimilarImageScanner similarImageScanner;
    /**
     * A snapshot of the checked images, taken when the delete button is pressed. The confirm
     * dialog shows its size, and deleteSelected deletes exactly these items even if checks change
     * afterwards.
     */
    private List<ImageItem> selectedImages;
    /**
     * Created while the activity is constructed, so its messages are handled on that thread, where
     * views may be touched.
     */
    private final Handler handler = new ActivityHandler(this);

    /**
     * Builds the dialog once and reuses the cached instance. It is not cancelable, so the user
     * must pick a button; the positive action stops listening to the scan and finishes. onFinish
     * dismisses it if the scan ends while it is showing.
     */
    private AlertDialog buildCancelScanDialog() {
        if (this.cancelScanDialog == null) {
            DialogBuilder dialogHelper = new DialogBuilder();
            dialogHelper.setContext(this);
            dialogHelper.setTitle(getResources().getString(R.string.cancel_scanning));
            dialogHelper.setMessage(getResources().getString(R.string.confirm_dialog_msg));
            dialogHelper.setPositiveText(getResources().getString(R.string.common_cancel));
            dialogHelper.setNegativeText(getResources().getString(R.string.app_clean_dialog_cancel));
            dialogHelper.setPositiveAction(SimilarImagefilterActivity.this::cancelScanAndExit);
            dialogHelper.setNegativeAction(null);
            cancelScanDialog = DialogHelper.create(dialogHelper);
            cancelScanDialog.setCancelable(false);
        }
        return cancelScanDialog;
    }

    // Removes the given images from the media store and from disk, then reports the freed size.
    public class DeleteImagesThread extends Thread {
        public List<ImageItem> items;

        public DeleteImagesThread(List<ImageItem> items) {
            this.items = items;
        }

        /**
         * Deletes the media store row by id whether or not the file still exists, so entries for
         * files that are already gone are cleared too. The return value of file.delete() is not
         * checked. Every item's size is added to the total, for example 2 MB + 3 MB gives 5 MB.
         */
        @Override
        public void run() {
            long size = 0;
            for (int i = 0; i < items.size(); i++) {
                ImageItem image = items.get(i);
                File file = new File(image.getPath());
                if (file.exists()) {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringDecoder.decode("") + image.getId(), null);
                    file.delete();
                } else {
                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringDecoder.decode("") + image.getId(), null);
                }
                size += image.getSize();
            }
            // Posts the total to the activity's handler so the views are updated off this worker
            // thread.
            SimilarImagefilterActivity.getHandler(SimilarImagefilterActivity.this).obtainMessage(MSG_DELETE_DONE, size).sendToTarget();
        }
    }

    /**
     * Updates the in-memory groups synchronously, before the worker thread starts. A group left
     * with fewer than two images has nothing to compare, so it is dropped: a group of 3 with 2
     * deleted keeps 1 image and is removed. Removing through the iterator avoids a
     * ConcurrentModificationException. The list is only redrawn when MSG_DELETE_DONE arrives.
     */
    private void deleteImages(List<ImageItem> items) {
        if (items != null && groups != null) {
            for (Iterator<ImageGroup> itor = groups.iterator(); itor.hasNext(); ) {
                ImageGroup group = itor.next();
                for (ImageItem item : items) {
                    group.getImages().remove(item);
                }
                if (group.getImages().size() < 2) {
                    itor.remove();
                }
            }
        }
        deleteThread = new DeleteImagesThread(items);
        deleteThread.start();
    }

    /**
     * Looks up the group whose key matches the source extra and copies the received selection onto
     * the item with the same path. Matching is by path because the item arrives as a serialized
     * copy, not the same object. Afterwards the list is redrawn and the delete button state is
     * recomputed.
     */
    private final BroadcastReceiver detailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ImageItem image = (ImageItem) intent.getSerializableExtra(DetailSimilarImageActivity.EXTRA_PICTURE);
            if (groups.isEmpty()) {
                return;
            }
            for (ImageGroup group : groups) {
                if (group.getGroupKey().equals(intent.getStringExtra(DetailSimilarImageActivity.EXTRA_SOURCE))) {
                    for (ImageItem item : group.getImages()) {
                        if (image.getPath().equals(item.getPath())) {
                            item.setChecked(image.isSelected());
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
            refreshDeleteButtonStatic(SimilarImagefilterActivity.this);
        }
    };

    private void deleteSelected() {
        if (selectedImages != null) {
            deleteImages(selectedImages);
        }
    }

    // Number of chosen images across all groups.
    private int getSelectedCount() {
        if (groups == null || groups.size() == 0) {
            return 0;
        }
        int count = 0;
        for (ImageGroup group : groups) {
            for (ImageItem item : group.getImages()) {
                count += item.isChecked() ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Must run after setContentView so the view lookups succeed. The switch is checked before its
     * listener is attached, so this first setChecked does not trigger select-all. The delete
     * button starts disabled until refreshDeleteButton finds checked images with a non-zero total
     * size.
     */
    private void initViews() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.similar_pic_title_bar_color));
        }

        RelativeLayout actionbar = findViewById(R.id.boost_result_title);
        actionbar.setBackgroundColor(getResources().getColor(R.color.similar_pic_title_bar_color));
        actionbar.findViewById(R.id.back_btn).setOnClickListener(this::onBackClick);

        TextView title = actionbar.findViewById(R.id.title_text);
        title.setText(R.string.similar_pictures);
        loadingView = findViewById(R.id.loading);

        progressBar = findViewById(R.id.progress_bar);
        progressBar.setProgressColor(new int[]{96, 130, 230});
        progressBar.setProgress(0);

        loadingView.setLoadingText(R.string.common_loading);
        ListView listView = findViewById(R.id.similar_list);
        // Toggling any row checkbox recomputes whether the delete button is enabled.
        adapter = new ImageGroupAdapter(this, groups, new SmoothCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                refreshDeleteButtonStatic(SimilarImagefilterActivity.this);
            }
        });
        bottomButton = findViewById(R.id.bottom_button);
        emptyView = findViewById(R.id.emptyView);
        emptyView.setTips(R.string.not_found_similar_image);
        countText = findViewById(R.id.image_count);

        autoFilterSwitch = findViewById(R.id.auto_filt_switch);
        autoFilterSwitch.setChecked(true);
        // Turning the switch on checks every image and turning it off unchecks all of them. The
        // button state is then refreshed, because select and deselect do not refresh it
        // themselves.
        autoFilterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onAutoFilterOn(SimilarImagefilterActivity.this);
                } else {
                    onAutoFilterOff(SimilarImagefilterActivity.this);
                }
                refreshDeleteButtonStatic(SimilarImagefilterActivity.this);
            }
        });

        listView.setAdapter(adapter);
        bottomButton.setEnabled(false);
        bottomButton.setOnClickListener(this::onDeleteClick);
    }

    /**
     * Opens the app settings screen with REQUEST_CODE_SETTINGS so the result can be checked in
     * onActivityResult.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        Intent intent = ProcessUtils.appDetailsIntent(getPackageName());
        startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }

    private void onCancelExit(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Detaches the listener before finishing so later scan callbacks no longer reach this
     * activity's views.
     */
    private void cancelScanAndExit() {
        similarImageScanner.removeListener(scanListener);
        finish();
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Takes the selection snapshot before showing the dialog, because showDeleteConfirmDialog
     * reads selectedImages.size().
     */
    private void onDeleteClick(View v) {
        selectedImages = getSelectedImages();
        showDeleteConfirmDialog();
        EventTracker.getInstance().reportEvent(StringDecoder.decode(""));
        StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Reports the switch state, the count and the size in KB (cleanSize / 1024, so 5,000,000 bytes
     * becomes 4882) before deleting. A JSON failure is only logged, and the delete still runs.
     */
    private void onDeleteConfirmed() {
        try {
            JSONObject extra = new JSONObject();
            extra.put(StringDecoder.decode(""), autoFilterSwitch.isChecked());
            extra.put(StringDecoder.decode(""), cleanCount);
            extra.put(StringDecoder.decode(""), cleanSize / 1024);
            StatsReporter.getInstance(BoostApplication.getInstance()).postEvent(StringDecoder.decode(""), extra);
        } catch (JSONException e) {
            AdLogger.logError(StringDecoder.decode(""), StringDecoder.decode(""), e);
        }
        deleteSelected();

        // Turning the switch off fires its listener, which unchecks the images that remain and
        // refreshes the delete button.
        if (autoFilterSwitch.isChecked()) {
            autoFilterSwitch.setChecked(false);
        }
    }

    /**
     * Replaces the scanner created in onCreate. The listener is attached before the scan starts so
     * it receives onStart.
     */
    private void startScan() {
        similarImageScanner = new SimilarImageScanner();
        similarImageScanner.addListener(scanListener);
        similarImageScanner.startScan();
    }

    private final SimilarImageScanner.ScanListener scanListener = new SimilarImageScanner.ScanListener() {
        @Override
        public void onGroupFound(ImageGroup group) {
            // Inserting at index 0 places each newly found group at the top of the list.
            groups.add(0, group);
            if (groups.size() <= 0) {
                bottomButton.setVisibility(View.GONE);
            } else {
                // Shows how many images are currently checked, not how many groups exist.
                countText.setText(Html.fromHtml(String.format(getString(R.string.similar_pic_all_num), getSelectedCountStatic(SimilarImagefilterActivity.this))));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(int progress, int max, String image) {
            // The loading view is hidden as soon as real progress values arrive.
            loadingView.setVisibility(View.GONE);
            progressBar.setProgress(progress);
        }

        @Override
        public void onMaxProgress(int max) {
            loadingView.setVisibility(View.GONE);
            progressBar.setMaxProgress(max);
        }

        @Override
        public void onStart() {
            scanning = true;
            scanStartTime = SystemClock.elapsedRealtime();
            loadingView.setVisibility(View.VISIBLE);
        }

        // Clears the shared scanning flag, replaces the progress views with the results, and
        // closes the cancel dialog if the user was being asked at the moment the scan ended.
        @Override
        public void onFinish() {
            scanning = false;
            progressBar.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            updateResultView();

            if (cancelScanDialog != null && cancelScanDialog.isShowing()) {
                cancelScanDialog.dismiss();
            }

            loadingView.setVisibility(View.GONE);
            autoFilterSwitch.setVisibility(View.VISIBLE);
        }
    };

    // Selects every image.
    private void selectAllImages() {
        if (groups != null && groups.size() > 0) {
            for (ImageGroup group : groups) {
                for (ImageItem item : group.getImages()) {
                    item.setChecked(true);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void deselectAllImages() {
        if (groups != null && groups.size() > 0) {
            for (ImageGroup group : groups) {
                for (ImageItem item : group.getImages()) {
                    item.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called only from updateResultView when no similar groups were found.
     */
    private void loadAd() {
        final AutoRefreshAdView hostContainer = findViewById(R.id.ad_view_similar);
        loadAdInto(this, hostContainer, StringDecoder.decode(""), StringDecoder.decode(""));
    }

    /**
     * Waits until the container has been laid out before building the loader, so the ad is placed
     * into a view that already has its size. The container is hidden if the ad fails or is closed.
     * A null container skips loading entirely.
     */
    private void loadAdInto(Activity ctx, ViewGroup container, String slotId, String scene) {
        if (container == null) {
            return;
        }
        ViewUtils.runWhenLaidOut(container, new Runnable() {
            @Override
            public void run() {
                FLAdLoader placement = new FLAdLoader.Builder(ctx).setExpressHeight(ScreenMetrics.getExpressHeight()).setSlotId(slotId).setScene(scene).build();
                placement.setCallback(new AdCallbackAdapter() {
                    @Override
                    public void onAdFailed(AdError error) {
                        super.onAdFailed(error);
                        container.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdClosed(AdError error) {
                        super.onAdClosed(error);
                        container.setVisibility(View.GONE);
                    }
                });
                placement.showAutoRefresh(ctx, container, () -> new AdViewHolder(new SimilarImgRenderAdView(ctx)), RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK));
            }
        });
    }

    /**
     * Needs selectedImages to be set first, because the message is formatted with its size, for
     * example 3 images. Only the positive button deletes.
     */
    private void showDeleteConfirmDialog() {
        DialogBuilder dialogHelper = new DialogBuilder();
        dialogHelper.setContext(this);
        dialogHelper.setTitle(getResources().getString(R.string.app_clean_dialog_title_confirm));
        dialogHelper.setMessage(Html.fromHtml(getString(R.string.duplicate_image_delete_confirm, Integer.valueOf(selectedImages.size()))));
        dialogHelper.setPositiveText(getResources().getString(R.string.app_clean_dialog_delete));
        dialogHelper.setNegativeText(getResources().getString(R.string.cancel));
        dialogHelper.setPositiveAction(SimilarImagefilterActivity.this::onDeleteConfirmed);
        dialogHelper.setNegativeAction(null);
        AlertDialog dialog = DialogHelper.create(dialogHelper);
        dialog.show();
    }

    /**
     * Not cancelable, so the user must choose one of the two buttons.
     */
    private void showPermissionDialog(@StringRes int titleId, String msg, @StringRes int positiveId, DialogInterface.OnClickListener positiveCb, @StringRes int negativeId, DialogInterface.OnClickListener negativeCb) {
        PermissionAlertBuilder pad = new PermissionAlertBuilder(this);
        pad.setCancelable(false)
                .setTitle(titleId)
                .setMessage(msg)
                .setPositiveButton(positiveId, positiveCb)
                .setNegativeButton(negativeId, negativeCb).show();
    }

    /**
     * Enables the button only when the checked images add up to more than zero bytes. Two checked
     * files of 0 bytes each leave it disabled.
     */
    private void refreshDeleteButton() {
        long size = 0;
        if (groups != null && groups.size() > 0) {
            for (ImageGroup group : groups) {
                for (ImageItem item : group.getImages()) {
                    if (item.isChecked()) {
                        size += item.getSize();
                    }
                }
            }
        }
        if (size > 0) {
            bottomButton.setEnabled(true);
        } else {
            bottomButton.setEnabled(false);
        }
    }

    /**
     * Static accessors that take the activity as an argument; the anonymous listeners and the
     * handler reach the private state through these.
     */
    public static ImageGroupAdapter getAdapter(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.adapter;
    }

    public static ArrayList getGroups(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.groups;
    }

    public static AlertDialog getCancelScanDialog(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.cancelScanDialog;
    }

    public static CompoundButton getAutoFilterSwitch(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.autoFilterSwitch;
    }

    public static MaterialButton getBottomButton(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.bottomButton;
    }

    public static int getSelectedCountStatic(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.getSelectedCount();
    }

    public static TextView getCountText(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.countText;
    }

    public static Handler getHandler(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.handler;
    }

    public static void refreshDeleteButtonStatic(SimilarImagefilterActivity similarImagefilterActivity) {
        similarImagefilterActivity.refreshDeleteButton();
    }

    public static void checkPermissionsDelayed(SimilarImagefilterActivity similarImagefilterActivity) {
        similarImagefilterActivity.checkPermissions();
    }

    public static void onAutoFilterOn(SimilarImagefilterActivity similarImagefilterActivity) {
        similarImagefilterActivity.selectAllImages();
    }

    public static void onAutoFilterOff(SimilarImagefilterActivity similarImagefilterActivity) {
        similarImagefilterActivity.deselectAllImages();
    }

    /**
     * Writes the shared static flag and returns the value just assigned.
     */
    public static boolean setScanning(boolean z) {
        return scanning = z;
    }

    public static long setScanStartTime(SimilarImagefilterActivity similarImagefilterActivity, long j) {
        return similarImagefilterActivity.scanStartTime = j;
    }

    public static DXLoadingInside getLoadingView(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.loadingView;
    }

    public static FLProgressBar getProgressBar(SimilarImagefilterActivity similarImagefilterActivity) {
        return similarImagefilterActivity.progressBar;
    }

    /**
     * Holds the activity only weakly, so a pending message does not keep a destroyed activity in
     * memory. If the activity is gone when a message arrives, the message is ignored.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<SimilarImagefilterActivity> activityRef;

        public ActivityHandler(SimilarImagefilterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SimilarImagefilterActivity activity = activityRef.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case MSG_DELETE_DONE:
                    // The groups were already pruned in deleteImages, so only the views need
                    // redrawing. updateResultView switches to the empty state if no group is left.
                    getAdapter(activity).notifyDataSetChanged();
                    activity.updateResultView();
                    break;
            }
        }
    }

    /**
     * Collects which of the two permissions are still missing. If none are missing, it scans. If
     * the stored flag says the user earlier denied without a rationale, it offers the settings
     * screen or exit. Otherwise it asks at runtime.
     */
    private void checkPermissions() {

        PermissionUtil permissionHelper = PermissionUtil.getInstance(this);
        String[] permissions = new String[]{StringDecoder.decode(""), StringDecoder.decode("")};
        List<String> needToRequest = new ArrayList<>();
        for (String p : permissions) {
            if (!permissionHelper.hasPermission(this, p)) {
                needToRequest.add(p);
            }
        }
        if (needToRequest.isEmpty()) {
            startScan();
        } else {
            if (AdIntervalStore.getInstance().isPermissionNeverAsked()) {
                DialogInterface.OnClickListener positiveCb = (dialog, which) -> openAppSettings(dialog, which);
                DialogInterface.OnClickListener negativeCb = (dialog, which) -> onCancelExit(dialog, which);
                showPermissionDialog(R.string.access_storage_title, getString(R.string.access_storage_go_setting_message), R.string.to_setting, positiveCb, R.string.no_and_cancel, negativeCb);
            } else {
                ActivityCompat.requestPermissions(this, needToRequest.toArray(new String[0]), REQUEST_CODE_STORAGE_PERMISSION);
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        entrance = intent.getStringExtra(ENTRANCE);
        // Defaults to -1 when the extra is absent.
        sourceType = getIntent().getIntExtra(StringDecoder.decode(""), -1);
        if (!TextUtils.isEmpty(entrance) && !entrance.equals(FROM_NOTIFICATION)) {

        }
    }

    /**
     * When nothing was found, the switch is turned off and disabled, and an ad is loaded into the
     * empty screen. Unchecking the switch fires its listener, which has no images to clear. The
     * count text is always refreshed, and the button, count and empty views swap visibility
     * together.
     */
    public void updateResultView() {
        boolean empty = groups.isEmpty();
        if (empty) {
            autoFilterSwitch.setChecked(false);
            autoFilterSwitch.setEnabled(false);
            loadAd();
            StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
        } else {
            StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        countText.setText(Html.fromHtml(String.format(getString(R.string.similar_pic_all_num), getSelectedCount())));
        if (empty) {
            bottomButton.setVisibility(View.GONE);
            countText.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            bottomButton.setVisibility(View.VISIBLE);
            countText.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        refreshDeleteButton();
    }

    /**
     * Returns a new list holding the same item objects in group order, so deleteImages can later
     * remove them from their groups with List.remove.
     */
    public List<ImageItem> getSelectedImages() {
        List<ImageItem> list = new ArrayList<>();
        for (ImageGroup group : groups) {
            for (ImageItem item : group.getImages()) {
                if (item.isChecked()) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Coming back from settings, the scan starts only if the permission is now granted; otherwise
     * the screen closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SETTINGS) {
            if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * While a scan is running, back asks for confirmation instead of leaving at once.
     */
    @Override
    public void onBackPressed() {
        if (scanning) {
            buildCancelScanDialog().show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The layout must be set before initViews. A scanner is created here so onDestroy always has
     * one to detach from. When a permission is missing, the check waits 200 ms before running. The
     * receiver is registered so selection changes made on the detail screen come back here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_similar_imagefilter);
        readIntentExtras();
        similarImageScanner = new SimilarImageScanner();
        initViews();
        PermissionUtil permissionHelper = PermissionUtil.getInstance(this);
        if (permissionHelper.hasPermission(this, StringDecoder.decode("")) && permissionHelper.hasPermission(this, StringDecoder.decode(""))) {
            startScan();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermissionsDelayed(SimilarImagefilterActivity.this);
                }
            }, 200);
        }
        DetailSimilarImageActivity.addCallback(this, detailReceiver, IMAGE_SELECT_ACTION);
    }

    /**
     * Unregisters the receiver and the scan listener so neither calls into a destroyed activity,
     * and resets the static dialog flag for the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DetailSimilarImageActivity.removeCallback(this, detailReceiver);

        similarImageScanner.removeListener(scanListener);
        sSkipAllSelectDialog = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        // The toolbar home button goes through onBackPressed so the scan confirmation still
        // applies.
        if (menu_item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(menu_item);
    }

    /**
     * Only the first grant result is checked. On denial with no rationale to show, the flag is
     * stored so the next checkPermissions offers the settings screen, and the activity finishes
     * either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_STORAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, StringDecoder.decode(""))) {
                    AdIntervalStore.getInstance().setPermissionNeverAsked(true);
                }
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
    }

}
