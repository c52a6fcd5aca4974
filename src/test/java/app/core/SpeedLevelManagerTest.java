package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpeedLevelManagerTest {

    @Test
    public void ranksBetweenTheTablePointsAndCapsAboveTheLast() {
        // 15 Mbit/s lies half way between 10 (40%) and 20 (55%)
        assertEquals("47.5%", SpeedLevelManager.getInstance().getLevelTable(3).getPercent(15_000_000 / 8));
        assertEquals("99.0%", SpeedLevelManager.getInstance().getLevelTable(3).getPercent(1_000_000_000));
    }

    @Test
    public void transferTimeUsesTheUnitAndShowsNoneWithoutASpeed() {
        assertEquals("8.0 s", SpeedFormatter.formatTransferTime(1, 1 << 27, "GB"));
        assertEquals("--", SpeedFormatter.formatTransferTime(5, 0, "MB"));
    }
}
