package com.app.booster.app;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoostApplicationTest {

    @Test
    public void manifestCreatesTheApplicationAndPublishesIt() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BoostApplication);
        assertSame(RuntimeEnvironment.getApplication(), BoostApplication.getInstance());
    }
}
