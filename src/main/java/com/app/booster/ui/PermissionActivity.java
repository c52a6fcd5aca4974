/*
 * Lists the permissions and settings the app still lacks and guides the user to grant them, either
 * one at a time from the list or all in turn through one-click repair. refreshPermissionList
 * rebuilds items with only the missing entries. updateItemStates checks each listed entry again,
 * marks it granted, updates the count and hides the repair button once nothing is left. repair
 * dispatches on the item key: a wallpaper flow, a settings screen with a delayed guide activity on
 * top, or a runtime permission request. During one-click repair, currentIndex and oneClickStarted
 * carry the run across screens: onClick starts it, and each onRestart after returning to this
 * activity moves on to the next ungranted item.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.booster.R;
import com.app.booster.activity.JpWFGuideDialogActivity;
import com.app.booster.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.Analytics2;
import app.core.AppInfoManager;
import app.core.AutoStartLauncher;
import app.core.GuideDialog;
import app.core.WallpaperPermission;
import app.core.PermissionAdapter;
import app.core.PermissionItem;
import app.core.AdIntervalStore;
import app.core.StatsReporter;
import app.core.StringDecoder;
import app.core.ThreadHelper;

public class PermissionActivity extends BaseActivity implements PermissionAdapter.RepairListener, View.OnClickListener {

    /**
     * Item keys. refreshPermissionList stores them in each PermissionItem, and updateItemStates
     * and repair compare getKey against them to decide what to check or open.
     */
    private static final String ITEM_CLEAN = StringDecoder.decode("");
    private static final String ITEM_NOTIFY = StringDecoder.decode("");
    private static final String ITEM_AUTO_START = StringDecoder.decode("");
    private static final String ITEM_CONTACTS = StringDecoder.decode("");
    private static final String ITEM_STORAGE = StringDecoder.decode("");
    private static final String ITEM_LOCATION = StringDecoder.decode("");

    /**
     * Request codes for the permission dialogs and startActivityForResult; they also form the
     * askedBefore preference key, such as "asked_102" for contacts.
     */
    private static final int REQUEST_CODE_NOTIFICATION = 101;
    private static final int REQUEST_CODE_CONTACTS = 102;
    private static final int REQUEST_CODE_STORAGE = 103;
    private static final int REQUEST_CODE_LOCATION = 104;


    private static final String TAG = PermissionActivity.class.getSimpleName();

    private PermissionAdapter permissionAdapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place and never
     * replaced.
     */
    private final List<PermissionItem> items = new ArrayList<>();
    private TextView countText, repairText;
    /**
     * Index into items of the entry the one-click run is working on; onRestart moves it forward by
     * one each step.
     */
    private int currentIndex = 0;
    private boolean oneClickStarted = false;
    /**
     * Set when the auto-start settings are opened, so the next onRestart that ends a run shows the
     * GuideDialog asking the user whether auto-start was turned on.
     */
    private boolean showResultDialog = false;


    public static void updateStates(PermissionActivity activity) {
        activity.updateItemStates();
    }

    private void setupWindow() {
        // Lays the content out behind the status bar, which is made transparent so the layout
        // shows through it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setStatusBarColor(Color.TRANSPARENT);
    }

    private void init() {
        ListView listView = findViewById(R.id.lv_permission);
        ImageView backButton = findViewById(R.id.iv_back);
        countText = findViewById(R.id.tx_count);
        repairText = findViewById(R.id.tx_one_click_repair);

        permissionAdapter = new PermissionAdapter(this, items);
        listView.setAdapter(permissionAdapter);
        permissionAdapter.setRepairListener(this);

        backButton.setOnClickListener(this);
        repairText.setOnClickListener(this);

        // Runs last because it writes to countText and notifies permissionAdapter, which are both
        // set up above.
        refreshPermissionList();
    }

    private void openNotificationSettings() {
        // The guide activity starts 100 ms later, after the settings screen launched below, so it
        // opens once that screen has been started.
        ThreadHelper.runDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(PermissionActivity.this, JpWFGuideDialogActivity.class);
                intent.putExtra(GuideDialogActivity.PERMISSION_EXTRA, GuideDialogActivity.NOTIFY_TYPE);
                startActivity(intent);
            }
        }, 100);

        Intent launchIntent = new Intent(StringDecoder.decode(""));
        startActivityForResult(launchIntent, REQUEST_CODE_NOTIFICATION);
    }

    /**
     * Only missing permissions become items, each starting as not granted. An item added here is
     * only ever switched to granted later, so the count starts at items.size().
     */
    private void refreshPermissionList() {
        items.clear();

        // The storage item is added if either of its two permissions is missing; updateItemStates
        // marks it granted only when both are.
        if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            items.add(new PermissionItem(ITEM_STORAGE, StringDecoder.decode(""), false, R.drawable.ic_permission_write));
        }

        if (!WallpaperPermission.hasCleanPermission()) {
            items.add(new PermissionItem(ITEM_CLEAN, StringDecoder.decode(""), false, R.drawable.ic_permission_clean));
        } else {
            // Only reached when the clean permission is already held.
            showFirstTimeTip();
        }

        if (!AppInfoManager.isAccessibilityEnabled(this)) {
            items.add(new PermissionItem(ITEM_NOTIFY, StringDecoder.decode(""), false, R.drawable.ic_permission_notify));
        }

        if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            items.add(new PermissionItem(ITEM_CONTACTS, StringDecoder.decode(""), false, R.drawable.ic_permission_contect));
        }

        if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) != PackageManager.PERMISSION_GRANTED) {
            items.add(new PermissionItem(ITEM_LOCATION, StringDecoder.decode(""), false, R.drawable.ic_permission_local));
        }

        if (!AdIntervalStore.isAutoStartConfirmed()) {
            items.add(new PermissionItem(ITEM_AUTO_START, StringDecoder.decode(""), false, R.drawable.ic_permission_start));
        }

        permissionAdapter.notifyDataSetChanged();
        countText.setText(String.format(StringDecoder.decode(""), items.size()));
    }

    private void showFirstTimeTip() {
        // Fires once: the stats value is saved and then the feedback flag is set, so later calls
        // skip it.
        if (!AdIntervalStore.getInstance().isFeedbackSent()) {
            StatsReporter.getInstance(PermissionActivity.this).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
            AdIntervalStore.getInstance().markFeedbackSent();
        }
    }

    /**
     * Starts from the number of items and subtracts one for each item whose permission now holds.
     * Each item matches one key, so it is counted at most once. Example: three items, with only
     * contacts granted since the last check, give a count of 2, and the repair button stays
     * visible. Items already granted in an earlier pass are counted again here, because the count
     * restarts from items.size() on every call.
     */
    private void updateItemStates() {
        int ungrantedCount = items.size();

        for (PermissionItem item : items) {
            if (item.getKey().equals(ITEM_CLEAN) && WallpaperPermission.hasCleanPermission()) {
                item.setGranted(true);
                ungrantedCount--;
            }

            if (item.getKey().equals(ITEM_NOTIFY) && AppInfoManager.isAccessibilityEnabled(this)) {
                item.setGranted(true);
                ungrantedCount--;
            }

            if (item.getKey().equals(ITEM_AUTO_START) && AdIntervalStore.isAutoStartConfirmed()) {
                item.setGranted(true);
                ungrantedCount--;
            }

            if (item.getKey().equals(ITEM_CONTACTS)) {
                if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                    item.setGranted(true);
                    ungrantedCount--;
                }
            }

            if (item.getKey().equals(ITEM_STORAGE)) {
                if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                    item.setGranted(true);
                    ungrantedCount--;
                }
            }

            if (item.getKey().equals(ITEM_LOCATION)) {
                if (ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, StringDecoder.decode("")) == PackageManager.PERMISSION_GRANTED) {
                    item.setGranted(true);
                    ungrantedCount--;
                }
            }
        }

        permissionAdapter.notifyDataSetChanged();
        countText.setText(String.format(StringDecoder.decode(""), ungrantedCount));

        // With nothing left to grant, the one-click button is hidden.
        if (ungrantedCount <= 0) {
            repairText.setVisibility(View.GONE);
        } else {
            repairText.setVisibility(View.VISIBLE);
        }
    }

    private void showWallpaperInstruction() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);

        // The cast needs wallpaper_instruct to be a bitmap resource.
        BitmapDrawable drawable = (BitmapDrawable) this.getDrawable(R.drawable.wallpaper_instruct);
        Bitmap bitmap = drawable.getBitmap();

        // When this returns false, a one-click run moves on at once by calling onRestart itself
        // instead of waiting to return to this activity. Outside a run, a failure toast is shown.
        boolean isBusy = WallpaperPermission.applyWallpaper(PermissionActivity.this, 100, bitmap);
        if (!isBusy) {
            if (oneClickStarted) {
                onRestart();
            } else {
                Toast.makeText(this, R.string.wallpaper_fail_toast, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tx_one_click_repair) {
            // The flag is set before repair runs, so askedBefore returns true for the first item
            // too. The run starts at the first item not yet granted; if every item is granted, no
            // repair starts.
            oneClickStarted = true;
            for (int i = 0; i < items.size(); i++) {
                if (!items.get(i).isGranted()) {
                    currentIndex = i;
                    repair(items.get(i));
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        setupWindow();
        init();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An interrupted request delivers empty results
        if (grantResults.length == 0) {
            return;
        }

        if (requestCode == REQUEST_CODE_CONTACTS && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Analytics2.getInstance().reportPermissionGranted();
            refreshPermissionList();
        } else if (requestCode == REQUEST_CODE_STORAGE && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshPermissionList();
        } else if (requestCode == REQUEST_CODE_LOCATION && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            refreshPermissionList();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();

        if (!oneClickStarted || currentIndex >= items.size() - 1) {
            oneClickStarted = false;
            currentIndex = 0;

            if (showResultDialog) {
                GuideDialog dialog = new GuideDialog(this);
                dialog.setActionListener(new GuideDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // A confirm stores auto-start as done and checks the item states again, so
                        // the auto-start item can be marked granted.
                        AdIntervalStore.setAutoStartConfirmed(true);
                        updateStates(PermissionActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        AdIntervalStore.setAutoStartConfirmed(false);
                    }
                });

                // Cleared before the dialog is shown, so it appears only once for each visit to
                // the auto-start settings.
                showResultDialog = false;
                dialog.show();
            }

            // Also runs on every ordinary return to the activity, so a permission granted in the
            // settings shows up in the list and the count.
            updateItemStates();
            return;
        }

        // Skip items that are already granted and continue with the next one
        if (items.get(++currentIndex).isGranted()) {
            // Each recursive call moves one step forward, so it is bounded by the number of items;
            // it also calls super.onRestart again each time.
            onRestart();
        } else {
            repair(items.get(currentIndex));
        }
    }

    @Override
    public void repair(PermissionItem item) {
        if (item.getKey().equals(ITEM_CLEAN)) {
            showWallpaperInstruction();
        }

        if (item.getKey().equals(ITEM_NOTIFY)) {
            openNotificationSettings();
        }

        if (item.getKey().equals(ITEM_AUTO_START)) {
            ThreadHelper.runDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(PermissionActivity.this, JpWFGuideDialogActivity.class);
                    intent.putExtra(GuideDialogActivity.PERMISSION_EXTRA, GuideDialogActivity.AUTO_TYPE);
                    startActivity(intent);
                }
            }, 100);
            // Set before the settings open, so the confirmation dialog is waiting when the user
            // returns.
            showResultDialog = true;
            AutoStartLauncher.openAutoStartSettings(this);
        }

        if (item.getKey().equals(ITEM_CONTACTS)) {
            // Only the rationale of the first permission is checked, even where two are requested.
            if (askedBefore(REQUEST_CODE_CONTACTS) && !ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, StringDecoder.decode(""))) {
                gotoSetting();
            } else {
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{StringDecoder.decode("")}, REQUEST_CODE_CONTACTS);
            }
        }

        if (item.getKey().equals(ITEM_STORAGE)) {
            if (askedBefore(REQUEST_CODE_STORAGE) && !ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, StringDecoder.decode(""))) {
                gotoSetting();
            } else {
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{StringDecoder.decode(""), StringDecoder.decode("")}, REQUEST_CODE_STORAGE);
            }
        }

        if (item.getKey().equals(ITEM_LOCATION)) {
            if (askedBefore(REQUEST_CODE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(PermissionActivity.this, StringDecoder.decode(""))) {
                gotoSetting();
            } else {
                ActivityCompat.requestPermissions(PermissionActivity.this, new String[]{StringDecoder.decode(""), StringDecoder.decode("")}, REQUEST_CODE_LOCATION);
            }
        }
    }

    /**
     * Only has an effect on Lollipop and later, where Window.setStatusBarColor exists.
     */
    public void setStatusBarColor(@ColorInt int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(color);
        }
    }

    /**
     * Changes the position that onRestart moves on from during a one-click run.
     */
    public void setmIndex(int index) {
        this.currentIndex = index;
    }

    /**
     * Changes whether onRestart continues a run and whether askedBefore skips its stored flag.
     */
    public void setmIsStartOneClick(boolean started) {
        this.oneClickStarted = started;
    }

    /**
     * Whether the permission of this request was asked for before, so that no rationale means the user
     * turned it down for good and only the settings can grant it; notes that it is asked now. One-click
     * repair keeps to the rationale alone: it goes on to the next item as the user comes back from the
     * settings, which a permission dialog does not do.
     */
    private boolean askedBefore(int requestCode) {
        if (oneClickStarted) {
            return true;
        }
        // The flag is read before it is written, so the first call for a request code returns
        // false and every later one returns true. getPreferences keeps the flags in this
        // activity's own preferences file.
        boolean asked = getPreferences(MODE_PRIVATE).getBoolean("asked_" + requestCode, false);
        getPreferences(MODE_PRIVATE).edit().putBoolean("asked_" + requestCode, true).apply();
        return asked;
    }
}
