/*
 * Builds the device-status screen with faked memory and sensors and reads each figure from its
 * TextView. Memory comes from the shadow ActivityManager, and sensors are added to the shadow
 * SensorManager before the activity is built, since the figures are checked right after setup.
 * Everything else comes from Robolectric's defaults: the Build fields, the processor count and the
 * display size.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFMyDeviceStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import app.core.FormatUtils;

@RunWith(RobolectricTestRunner.class)
public class MyDeviceStatusActivityTest {

    private static String text(JpWFMyDeviceStatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDeviceFigures() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free: the RAM line shows 3 GiB used of 4 GiB, both passed through
        // FormatUtils.format as the screen formats them.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // Only a light sensor is added, so the gyroscope line reads as not supported.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));

        JpWFMyDeviceStatusActivity activity = Robolectric.buildActivity(JpWFMyDeviceStatusActivity.class,
                new Intent(app, JpWFMyDeviceStatusActivity.class)).setup().get();
        assertEquals(activity.getString(R.string.ram_usage, FormatUtils.format(3L << 30), FormatUtils.format(4L << 30)), text(activity, R.id.ram_usage));
        // startsWith is used because the core count may be followed by more text.
        assertTrue(text(activity, R.id.cpu_cores).startsWith(String.valueOf(Runtime.getRuntime().availableProcessors())));
        // The manufacturer is upper-cased and joined to the model with one space.
        assertEquals(Build.MANUFACTURER.toUpperCase() + " " + Build.MODEL, text(activity, R.id.phone_brand));
        assertEquals(activity.getString(R.string.not_rooted), text(activity, R.id.root_state));
        // Robolectric's default display is 320 by 470 pixels.
        assertEquals("320 x 470", text(activity, R.id.screen_resolution));
        assertEquals(activity.getString(R.string.supported), text(activity, R.id.light_sensor));
        assertEquals(activity.getString(R.string.not_supported), text(activity, R.id.gyroscope_sensor));
        // the storage figures wait for a hidden storage state, the camera figures for a hidden permission (README)
        assertFalse(activity.findViewById(R.id.storage_layout).isShown());
        assertFalse(activity.findViewById(R.id.back_camera_layout).isShown());
        assertFalse(activity.findViewById(R.id.front_camera_layout).isShown());
    }

    @Test
    public void showsWhetherThereIsAProximitySensor() {
        Application app = RuntimeEnvironment.getApplication();
        // Each test gets a fresh environment, so the proximity sensor is the only one added here.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));

        JpWFMyDeviceStatusActivity activity = Robolectric.buildActivity(JpWFMyDeviceStatusActivity.class,
                new Intent(app, JpWFMyDeviceStatusActivity.class)).setup().get();
        assertEquals(activity.getString(R.string.supported), text(activity, R.id.distance_sensor));
    }
}
