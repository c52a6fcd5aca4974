package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Map;

public class TestEngineTest {

    @Test
    public void scalesTheSpeedToTheLargestUnitUnder1024() {
        Map<String, String> below = TestEngine.c().a().a(1023);
        assertEquals("1023.00", below.get(TestEngine.KEY_VALUE));
        assertEquals("B/s", below.get(TestEngine.KEY_UNIT));
        Map<String, String> mega = TestEngine.c().a().a(3 * 1024 * 1024 / 2);
        assertEquals("1.50", mega.get(TestEngine.KEY_VALUE));
        assertEquals("MB/s", mega.get(TestEngine.KEY_UNIT));
    }
}
