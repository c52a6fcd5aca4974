package app.core;

import java.util.Locale;

/**
 * Ranks a measured speed: the share of connections slower than it, from a table of download speeds
 * (Mbit/s) and the share below each. One table serves every network type.
 */
public final class SpeedLevelManager {
    private static final SpeedLevelManager INSTANCE = new SpeedLevelManager();
    private final LevelTable table = new LevelTable(
            new double[]{0, 1, 2, 5, 10, 20, 50, 100, 200, 500},
            new double[]{0, 5, 10, 25, 40, 55, 75, 88, 95, 99});

    public static SpeedLevelManager getInstance() {
        return INSTANCE;
    }

    public LevelTable getLevelTable(int networkType) {
        return table;
    }

    public static final class LevelTable {
        private final double[] mbps;
        private final double[] percent;

        LevelTable(double[] mbps, double[] percent) {
            this.mbps = mbps;
            this.percent = percent;
        }

        /** The share of connections slower than {@code bytesPerSecond}, as text such as "42.5%". */
        public String getPercent(long bytesPerSecond) {
            double speed = bytesPerSecond * 8 / 1_000_000.0;
            double share = percent[percent.length - 1];
            for (int i = 1; i < mbps.length; i++) {
                if (speed < mbps[i]) {
                    share = percent[i - 1] + (percent[i] - percent[i - 1])
                            * (speed - mbps[i - 1]) / (mbps[i] - mbps[i - 1]);
                    break;
                }
            }
            return String.format(Locale.US, "%.1f%%", Math.max(0, share));
        }
    }
}
