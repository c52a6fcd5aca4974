/*
 * Shows the temperature unit settings screen with one switch row, plus a back button that finishes
 * with a reverse slide. The row's summary and checked state come from AdIntervalStore.isAutoPlay:
 * true shows celsius and checked, false shows fahrenheit and unchecked. They are read again in
 * onResume and after each change. A change saves the listener's useCache argument through
 * setUseCache and then refreshes the row.
 */
package com.app.booster.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import app.core.AppInfoManager;
import app.core.BitmapUtils;
import app.core.AdIntervalStore;
import app.core.SettingSwitchItem;

public class TempUnitActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = TempUnitActivity.class.getSimpleName();
    public FrameLayout adContainer;
    public LinearLayout settingItems;

    public SettingSwitchItem unitSettingItem;
    public SettingSwitchItem secondSettingItem;
    /**
     * Both labels are loaded in bindViews, which keeps them available next to the views.
     */
    public String celsiusText;
    public String fahrenheitText;

    private void bindViews() {
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        settingItems = (LinearLayout) findViewById(R.id.setting_items);
        celsiusText = getResources().getString(R.string.celsius);
        fahrenheitText = getResources().getString(R.string.fahrenheit);

        ImageView goBackButton = (ImageView) findViewById(R.id.temp_unit_back_button);

        goBackButton.setOnClickListener(this);
    }

    /**
     * Requires unitSettingItem to exist; onCreate creates it before onResume can call this.
     */
    private void refreshUnitSetting() {
        AdIntervalStore prefs = AdIntervalStore.getInstance();
        boolean celsius = prefs.isAutoPlay();
        if (celsius) {
            unitSettingItem.setSummary(R.string.celsius);
            unitSettingItem.setChecked(true);
        } else {
            unitSettingItem.setSummary(R.string.fahrenheit);
            unitSettingItem.setChecked(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the back button path, plays the left-enter and right-exit slide.
        overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.temp_unit_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInfoManager.applyTaskDescription(TempUnitActivity.this);
        setContentView(R.layout.setting_settings);

        // setStatusBarColor exists only from API 21, hence the check; the colour is first blended
        // through BitmapUtils.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int blendedColor = BitmapUtils.blendWithBackground(getResources().getColor(R.color.color_FF4278F8));
            getWindow().setStatusBarColor(blendedColor);
        }

        // Must run before the row is created, because settingItems is its parent.
        bindViews();

        unitSettingItem = SettingSwitchItem.create(settingItems, true, R.string.celsius_fahrenheit_title, new SettingSwitchItem.OnCheckedListener() {
            @Override
            public void onChanged(boolean enabled, boolean useCache) {
                AdIntervalStore prefs = AdIntervalStore.getInstance();
                // The second argument, useCache, is what gets stored; the store is then re-read so
                // the row shows the saved state.
                prefs.setUseCache(useCache);
                refreshUnitSetting();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips its current checked state.
                unitSettingItem.setChecked(!unitSettingItem.isChecked());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume shows changes made to the store while this screen was not in
        // front.
        refreshUnitSetting();
    }
}
