/*
 * Base for the app's activities. On create it reports an app start to the push agent, enables
 * vector resources, and registers the activity with a tracker; onDestroy undoes the registration
 * and then resets click state. It also offers window helpers for drawing under the system bars,
 * and a permission flow that turns denied permissions into readable group names and opens the
 * app's system settings page. Its setTitle override restyles the toolbar text that matches the new
 * title, but it only finds the toolbar once setSupportActionBar has been called.
 */
package com.app.booster.base;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.app.booster.R;
import com.umeng.message.PushAgent;

import java.util.TreeSet;

import app.core.ActivityTracker;
import app.core.ClickUtils;
import app.core.PermissionUtil;
import app.core.Strings;
import app.core.FontUtil;
import app.core.PermissionDialog;

public class BaseActivity extends AppCompatActivity {

    /**
     * 0x2711 is 10001 in decimal.
     */
    public static final int PERMISSION_REQUEST_CODE = 0x2711;

    private float startX;
    private float startY;
    private Toolbar toolbar;

    private void onSettingsClick() {
        gotoSetting();
    }

    /**
     * Shows the permission dialog, and its settings button leads to gotoSetting.
     */
    private void showPermissionDeniedDialog(String[] deniedPermissions) {
        String permissionNames = getNotGrantedPermissionNames(deniedPermissions);
        final String content = String.format(getString(R.string.permission_not_granted_content), permissionNames);

        PermissionDialog.with(this)
                .setOnSettingsClick(this::onSettingsClick)
                .show();
    }

    /**
     * Lets content lay out under the navigation bar while painting the bar black;
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setNavigationBarColor to take effect.
     */
    public void adaptNavi() {
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
    }

    /**
     * Returns null for null or empty input, and also when no permission matches a known group.
     * Otherwise it joins the distinct group names in sorted order; the TreeSet merges duplicates,
     * so several storage permissions yield a single storage name.
     */
    public String getNotGrantedPermissionNames(String[] deniedPermissions) {
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            final TreeSet<String> names = new TreeSet<>();
            for (String permission : deniedPermissions) {
                if (PermissionUtil.isStoragePermission(permission)) {
                    names.add(getString(R.string.permission_storage));
                } else if (PermissionUtil.isLocationPermission(permission)) {
                    names.add(getString(R.string.permission_location));
                } else if (PermissionUtil.isPhonePermission(permission)) {
                    names.add(getString(R.string.permission_phone));
                }
            }

            if (names.isEmpty()) {
                return null;
            }

            final StringBuilder sb = new StringBuilder();
            for (String name : names) {
                sb.append(name).append(Strings.decode(""));
            }
            sb.deleteCharAt(sb.length() - 1);

            return sb.toString().trim();
        }
        return null;
    }

    /**
     * 进入应用系统的设置页，用户可以手动开启权限
     */
    public void gotoSetting() {
        // The three flags open the settings page in its own task, kept out of the back stack and
        // the recents list.
        Intent mIntent = new Intent();
        mIntent.setAction(Strings.decode(""));
        mIntent.addCategory(Strings.decode(""));
        mIntent.setData(Uri.parse(Strings.decode("") + getPackageName()));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(mIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Paired with the unregister call in onDestroy; both pass this instance.
        ActivityTracker.register(this, getClass());

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy releases the tracker's entry even when the
        // superclass call throws, and that exception is swallowed here.
        ActivityTracker.unregister(this);
        try {
            super.onDestroy();
        } catch (Exception ignore) {
        }
        ClickUtils.reset();
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // Kept so that setTitle can find the title view; passing null clears it, and setTitle then
        // only does the superclass work.
        this.toolbar = toolbar;
    }

    public void navigationCompat() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);

        // Only the toolbar's direct children are scanned, and every TextView whose text equals the
        // new title gets the typeface.
        final int count = toolbar == null ? 0 : toolbar.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = toolbar.getChildAt(i);
            final TextView titleTv = child instanceof TextView ? (TextView) child : null;
            final CharSequence title1 = titleTv != null ? titleTv.getText() : null;
            if (!TextUtils.isEmpty(title1) && title1.equals(title)) {
                Log.d(Strings.decode(""), Strings.decode("") + title);
                titleTv.setTypeface(FontUtil.getTypeface(0));
            }
        }
    }
}
