package app.core;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Speed test helpers: {@code getInstance().units().format(bytesPerSecond)} gives the speed as a number and a unit to show. */
public final class TestEngine {
    public static final String KEY_VALUE = "value";
    public static final String KEY_UNIT = "unit";
    private static final TestEngine INSTANCE = new TestEngine();
    private static final String[] UNITS = {"B/s", "KB/s", "MB/s", "GB/s"};

    private final Units units = new Units();

    public static TestEngine getInstance() {
        return INSTANCE;
    }

    public Units units() {
        return units;
    }

    public static final class Units {
        /** The speed scaled to the largest unit under 1024, two decimals. */
        public Map<String, String> format(long bytesPerSecond) {
            double value = Math.max(0, bytesPerSecond);
            int unit = 0;
            while (value >= 1024 && unit < UNITS.length - 1) {
                value /= 1024;
                unit++;
            }
            Map<String, String> map = new HashMap<>();
            map.put(KEY_VALUE, String.format(Locale.US, "%.2f", value));
            map.put(KEY_UNIT, UNITS[unit]);
            return map;
        }
    }
}
