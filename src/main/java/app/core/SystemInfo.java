/*
 * Gathers device figures. CPU data comes from /proc and /sys files and a shell cat, memory from
 * ActivityManager, storage from StatFs, and sensors and multi-touch from the system services. One
 * lazily made instance holds the application context for the service lookups. The file and process
 * readers catch I/O failures and return a fallback instead: null, an empty string, or Build
 * fields.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** The device's CPU, memory, storage, sensor and root figures. */
public class SystemInfo {
    public static final String CPU_MODEL = Strings.get("");
    public static final String CPU_CORES = Strings.get("");
    public static final String CPU_HARDWARE = Strings.get("");
    private static final String CPU_INFO = "/proc/cpuinfo";
    /**
     * Holds the highest clock of core 0, in kHz.
     */
    private static final String MAX_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static SystemInfo instance;
    private final Context context;

    private SystemInfo(Context context) {
        this.context = context;
    }

    public static synchronized SystemInfo getInstance(Context context) {
        // Keeping the application context stops the long-lived singleton from holding on to an
        // Activity.
        if (instance == null) instance = new SystemInfo(context.getApplicationContext());
        return instance;
    }

    /** The CPU's model, core count and hardware name. */
    public Map<String, String> getCpuInfo() {
        Map<String, String> info = new HashMap<>();
        // Core count and hardware name start from the runtime and Build. A "hardware" line in
        // cpuinfo later overrides the hardware name.
        info.put(CPU_CORES, String.valueOf(Runtime.getRuntime().availableProcessors()));
        info.put(CPU_HARDWARE, Build.HARDWARE);
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_INFO))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines without a colon, such as the blank lines between processor blocks, are
                // skipped.
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                // Lower-casing with Locale.US keeps the key comparisons independent of the device
                // language.
                String key = line.substring(0, colon).trim().toLowerCase(Locale.US);
                String value = line.substring(colon + 1).trim();
                // && binds tighter than ||, so only "processor" lines need a non-numeric value.
                // "processor : 0" is a core index and is skipped, while "Processor : AArch64 ..."
                // is taken. The first match wins.
                if ((key.equals("model name") || key.equals("processor") && !value.matches("\\d+")) && !info.containsKey(CPU_MODEL)) info.put(CPU_MODEL, value);
                if (key.equals("hardware")) info.put(CPU_HARDWARE, value);
            }
        } catch (IOException ignored) { }
        // The device model stands in when cpuinfo names no CPU.
        if (!info.containsKey(CPU_MODEL)) info.put(CPU_MODEL, Build.MODEL);
        return info;
    }

    /** The first line of /proc/cpuinfo. */
    public String readFileLine() {
        try (BufferedReader reader = new BufferedReader(new FileReader(CPU_INFO))) {
            // Gives null when the file is empty.
            return reader.readLine();
        } catch (IOException e) {
            return null;
        }
    }

    /** The highest CPU clock, in GHz. */
    public String getMaxCpuFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader(MAX_FREQ))) {
            // The file gives kHz, so dividing by 1e6 yields GHz. For example, 2457600 becomes
            // "2.46 GHz". An empty or non-numeric file ends in a RuntimeException and returns "".
            return String.format(Locale.US, "%.2f GHz", Long.parseLong(reader.readLine().trim()) / 1e6);
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    /** What the cpuinfo_max_freq file reads through a shell. */
    public String getShellOutput() {
        Process process = null;
        try {
            // Error output is merged into the read stream, so cat's error text can come back as
            // the first line.
            process = new ProcessBuilder("cat", MAX_FREQ).redirectErrorStream(true).start();
            // cat reads no input, so its stdin is closed at once.
            process.getOutputStream().close();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                return reader.readLine();
            }
        } catch (IOException e) {
            return null;
        } finally {
            // The process is destroyed on every path, including after a successful read.
            if (process != null) process.destroy();
        }
    }

    public boolean isRooted() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/vendor/bin/"}) {
            // Looks for an "su" binary in each of four system directories. The first hit returns
            // true.
            if (new File(dir, "su").exists()) return true;
        }
        return false;
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        context.getSystemService(ActivityManager.class).getMemoryInfo(info);
        return info;
    }

    /** Bytes. */
    public long getTotalMemory() {
        return memoryInfo().totalMem;
    }

    /** Bytes. */
    public long getAvailMemory() {
        return memoryInfo().availMem;
    }

    /** The share of memory in use, 0..1. */
    public float getMemoryUsage() {
        ActivityManager.MemoryInfo info = memoryInfo();
        // If the total is zero, the result is 0 rather than a division by zero. For example, 4 GB
        // total with 1 GB available gives 0.75.
        return info.totalMem == 0 ? 0 : (float) (info.totalMem - info.availMem) / info.totalMem;
    }

    /** {total, available, used} bytes of the internal storage. */
    public long[] getStorageInfo() {
        // The data directory is the internal storage partition. The used figure is total minus
        // available.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long total = stat.getTotalBytes();
        long available = stat.getAvailableBytes();
        return new long[] {total, available, total - available};
    }

    public boolean hasSensor(int type) {
        SensorManager sensors = context.getSystemService(SensorManager.class);
        // A missing sensor service counts as no sensor.
        return sensors != null && sensors.getDefaultSensor(type) != null;
    }

    /** Whether the screen takes several touches at once. */
    public boolean hasMultiTouch(Context context) {
        // Uses the context passed in, not the stored one.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }
}
