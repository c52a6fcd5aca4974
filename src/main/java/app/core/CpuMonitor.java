/*
 * Reads the first, aggregate line of /proc/stat and returns busy time over total time. The
 * counters run from boot, so each call gives the average since boot, not the current load.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The share of CPU time spent busy since boot, from /proc/stat. */
public class CpuMonitor {
    private static final CpuMonitor INSTANCE = new CpuMonitor();

    public static CpuMonitor getInstance() {
        return INSTANCE;
    }

    /** 0..1; 0 when /proc/stat can't be read. */
    public float getUsage() {
        try {
            String[] fields = Files.readAllLines(new File("/proc/stat").toPath()).get(0).trim().split("\\s+");
            long total = 0;
            for (int i = 1; i < fields.length; i++) total += Long.parseLong(fields[i]);
            // Idle counts the idle and iowait columns; for "cpu 100 0 50 800 50", total is 1000,
            // idle is 850 and usage is 0.15.
            long idle = Long.parseLong(fields[4]) + (fields.length > 5 ? Long.parseLong(fields[5]) : 0);
            return total == 0 ? 0 : (float) (total - idle) / total;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
