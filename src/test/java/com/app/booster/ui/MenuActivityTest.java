/*
 * Checks that the settings screen, opened from the main screen's settings button, stores the
 * temperature unit and the lock-screen switch, and that a later start reads both back. Each Intent
 * captured by the shadow Application is opened as the next activity through Launcher.open. setUp
 * sets a channel id, enables the key store with KEY_FIFTH, records a fresh pause time and sends a
 * sticky battery broadcast. tearDown undoes the key store and channel so that other tests start
 * from the defaults.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.AdIntervalStore;
import app.core.AppPreferences;
import app.core.RiskConfig;
import app.core.TemperatureManager;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Launcher.firstStart();
        AppPreferences.setChannelId("com.android.vending");
        RiskConfig.getKeyStore().setEnabled(true);
        RiskConfig.getKeyStore().addItems(Collections.singletonList(RiskConfig.KeyStore.KEY_FIFTH));
        AdIntervalStore.getInstance().setLastPauseTime(System.currentTimeMillis()); // see CleanFragmentTest
        // The broadcast is sticky, so a later registerReceiver for ACTION_BATTERY_CHANGED gets it
        // at once; EXTRA_TEMPERATURE is in tenths of a degree, so 450 is 45.0 °C.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 450));
    }

    @After
    public void tearDown() {
        RiskConfig.getKeyStore().setEnabled(false);
        // The key store is static, so KEY_FIFTH would otherwise carry over into the next test.
        RiskConfig.getKeyStore().getItems().clear();
        AppPreferences.setChannelId(null); // an organic install again, as the other tests start
    }

    private Activity openSettings(MainActivity main) throws Exception {
        main.findViewById(R.id.setting_btn).performClick();
        // The click only records an Intent; Launcher.open builds the activity it names.
        return Launcher.open(shadowOf(app).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theChosenUnitIsTheOneTemperaturesShowInAndTheLockScreenSwitchIsStored() throws Exception {
        Activity menu = openSettings(Launcher.toMain());
        assertEquals(app.getString(R.string.celsius), text(menu, R.id.temp_unit));
        CompoundButton lockScreen = menu.findViewById(R.id.lock_screen_switch);
        // The switch starts checked, and tapping the row button rather than the switch itself
        // turns it off.
        assertTrue(lockScreen.isChecked());
        menu.findViewById(R.id.lock_screen_btn).performClick();
        assertFalse(lockScreen.isChecked());

        menu.findViewById(R.id.temp_unit_button).performClick();
        Activity unit = Launcher.open(shadowOf(app).getNextStartedActivity());
        ((ViewGroup) unit.findViewById(R.id.setting_items)).getChildAt(0).performClick();
        assertEquals(app.getString(R.string.fahrenheit), text(unit, R.id.setting_summary));

        // the next start: settings and the clean tab read what was chosen
        MainActivity main = Launcher.toMain();
        double celsius = TemperatureManager.getInstance().getLastTemperature();
        // The bubble shows Celsius converted and rounded: 45.0 gives 45 * 9 / 5 + 32 = 113, shown
        // as "113°".
        assertEquals(Math.round(celsius * 9 / 5 + 32) + "°", text(main, R.id.phone_cool_bubble));
        menu = openSettings(main);
        assertEquals(app.getString(R.string.fahrenheit), text(menu, R.id.temp_unit));
        // The switch turned off before the restart stays off.
        assertFalse(((CompoundButton) menu.findViewById(R.id.lock_screen_switch)).isChecked());
    }
}
