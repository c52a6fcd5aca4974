/*
 * Gives the device temperature in degrees Celsius. It reads thermal zone 0 and falls back to the
 * battery's reported temperature when that reading is missing. Each reading is also stored, so
 * getLastTemperature can return it without reading again.
 */
package app.core;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.app.booster.app.BoostApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The device temperature in degrees Celsius: the CPU thermal zone, else the battery. */
public class TemperatureManager {
    private static final TemperatureManager INSTANCE = new TemperatureManager();
    private static final String THERMAL_ZONE = "/sys/class/thermal/thermal_zone0/temp";
    private float lastTemperature;

    public static TemperatureManager getInstance() {
        return INSTANCE;
    }

    public double getCurrentTemperature() {
        float celsius = readThermalZone();
        // Zero or below, including the 0 that a failed read returns, counts as no reading.
        if (celsius <= 0) {
            // Registering a null receiver only returns the current sticky battery intent, without
            // registering anything.
            Intent battery = BoostApplication.getInstance().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The battery reports tenths of a degree, so 312 becomes 31.2.
            celsius = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
        }
        lastTemperature = celsius;
        return celsius;
    }

    /** The temperature of the last reading. */
    public float getLastTemperature() {
        return lastTemperature;
    }

    private static float readThermalZone() {
        try {
            float value = Float.parseFloat(new String(Files.readAllBytes(new File(THERMAL_ZONE).toPath())).trim());
            // Values over 1000 are taken as millidegrees, so 45000 becomes 45.0. Smaller values
            // are used as they are.
            return value > 1000 ? value / 1000 : value;
        } catch (IOException | NumberFormatException e) {
            return 0;
        }
    }
}
