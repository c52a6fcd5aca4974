/*
 * Reads the last battery broadcast once, when the page is built, and shows the charge as a
 * percentage or an unknown state.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.app.booster.R;

/** Battery saver: the battery's charge and whether it is charging. */
public class BatterySaverActivity extends SimplePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.battery_saver_title;
    }

    @Override
    protected CharSequence getMessage() {
        // With a null receiver this registers nothing and returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        // A level of -1, whether missing or from no broadcast, shows the unknown text.
        if (level < 0) {
            return getString(R.string.battery_unknown);
        }
        // Integer math truncates: level 45 with scale 50 gives 90; level 2 with scale 3 gives 66.
        return getString(charging ? R.string.battery_charging : R.string.battery_level, level * 100 / scale);
    }
}
