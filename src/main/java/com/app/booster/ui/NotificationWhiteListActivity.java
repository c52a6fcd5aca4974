/*
 * Shows the installed apps as a notification white list, with a master switch whose state lives in
 * AdIntervalStore. onCreate tints the status bar, then initViews sets the switch from the stored
 * flag, then loadWhiteList builds the adapter from that switch state and fills it off the UI
 * thread. That order is needed because the adapter reads toggleSwitch when it is built. Turning
 * the switch on by hand is stored at once. Turning it off goes through a confirm dialog: only the
 * confirm button stores the off state, and the other two buttons put the switch back on.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.AppEntry;
import app.core.AppInfoManager;
import app.core.BitmapUtils;
import app.core.ConfirmDialog;
import app.core.AdIntervalStore;
import app.core.ThreadHelper;
import app.core.WhiteListAdapter;

public class NotificationWhiteListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaced on the background thread and read only inside the runnable posted back to the UI
     * thread, so the adapter gets the new list.
     */
    private List<AppEntry> appList = new ArrayList<>();
    private SwitchMaterial toggleSwitch;
    private ImageView backButton;
    private ProgressBar progressBar;
    private ListView listView;
    private WhiteListAdapter adapter;
    private PackageManager packageManager;

    private void loadWhiteList() {
        // The adapter takes the switch state it starts with, so initViews must already have set
        // toggleSwitch; later changes reach it through setNotifyEnabled.
        adapter = new WhiteListAdapter(this, toggleSwitch.isChecked());
        listView.setAdapter(adapter);
        ThreadHelper.runInBackground(new Runnable() {
            @Override
            public void run() {
                appList = AppInfoManager.getInstance(NotificationWhiteListActivity.this).getInstalledApps(NotificationWhiteListActivity.this, true);

                Set<String> defaultSet = AdIntervalStore.getInstance().loadDefaultTags();
                // Copies the stored tags into a new set, so the adapter holds its own set rather
                // than the one returned by the store.
                final Set<String> set = new HashSet<>(defaultSet);

                // View calls must run on the UI thread, so the progress bar stays visible until
                // this posted step hands the data to the adapter.
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        adapter.setData(appList, set);
                    }
                });
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        progressBar = findViewById(R.id.progress_bar);

        listView = findViewById(R.id.notification_white_list);

        toggleSwitch = findViewById(R.id.sc_switch);
        // The switch is set before its listener is attached, so the restored state does not count
        // as a user change.
        toggleSwitch.setChecked(AdIntervalStore.getInstance().isNotificationsOn());
        toggleSwitch.setOnCheckedChangeListener((compoundButton, b) -> this.onSwitchChanged(compoundButton, b));
    }

    /**
     * isPressed is true only for a change made by touch, so the setChecked calls in the dialog
     * handlers come back here and are ignored. Switching off stores nothing yet; the dialog
     * decides.
     */
    private void onSwitchChanged(CompoundButton compoundButton, boolean b) {
        if (compoundButton.isPressed()) {
            if (b) {
                AdIntervalStore.getInstance().setNotificationsOn(b);
                if (adapter != null) {
                    adapter.setNotifyEnabled(b);
                }
            } else {
                showConfirmDialog();
            }
        }
    }

    /**
     * Neutral button: the user backed out, so the switch goes back on and the stored flag, still
     * on, stays as it is.
     */
    private void onDialogDismissClick(ConfirmDialog dialog, View view) {
        toggleSwitch.setChecked(true);
        dialog.dismiss();
    }

    /**
     * The stored flag was never set to off, so restoring the switch is enough; the lambda in
     * showConfirmDialog dismisses the dialog afterwards.
     */
    private void onDialogCancelClick(View view) {
        toggleSwitch.setChecked(true);
    }

    /**
     * The only path that stores notifications as off and tells the adapter.
     */
    private void onDialogConfirmClick(View view) {
        toggleSwitch.setChecked(false);
        AdIntervalStore.getInstance().setNotificationsOn(false);
        if (adapter != null) {
            adapter.setNotifyEnabled(false);
        }
    }

    private void showConfirmDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        // Touches outside the dialog do not close it, so they cannot leave the switch off while
        // the stored flag is still on.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNeutralButton(null, view -> onDialogDismissClick(dialog, view));
        dialog.setMessage(getString(R.string.notification_white_list_dialog_msg));
        dialog.setNegativeButton(R.string.notification_white_list_dialog_cancel, view -> { onDialogCancelClick(view); dialog.dismiss(); });
        dialog.setPositiveButton(R.string.notification_white_list_dialog_confirm, view -> { onDialogConfirmClick(view); dialog.dismiss(); });
        dialog.show();
    }

    /**
     * Pairs with startActivity below: leaving plays the left-enter/right-exit slide, the reverse
     * of the opening transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_white_list);

        // 设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            int color = getResources().getColor(R.color.color_FF3D89E2);
            // The brand color goes through BitmapUtils.blendWithBackground before it is used as
            // the status bar color.
            int blendedColor = BitmapUtils.blendWithBackground(color);
            window.setStatusBarColor(blendedColor);
        }
        packageManager = getPackageManager();
        initViews();
        loadWhiteList();

    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
    }

}
