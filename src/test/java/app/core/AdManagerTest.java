/*
 * Robolectric tests of AdManager.showAdWithRefresh. Each test starts the remote configuration
 * loader, marks the SDK initialised and builds an Activity with an AutoRefreshAdView, and the
 * listener records every error code it hears. A refusal is told apart from a failed load by
 * timing: an error heard before the main looper runs is a refusal, and one heard afterwards is the
 * SDK's no-ad result. tearDown clears the slot policies, reinitialises the risk policies and turns
 * the remote ad switch back on, because this state is static and outlives a test.
 */
package app.core;

import static app.core.RemoteConfigLoaderTest.hidden;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.core.AdConfig.RiskLevel;

import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.fun.ad.sdk.FunAdSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private Activity activity;
    private AutoRefreshAdView adView;
    private final List<String> errors = new ArrayList<>();
    private final AdListener listener = new AdListener() {
        @Override public void onAdLoaded() { }
        @Override public void onAdError(String errorCode) { errors.add(errorCode); }
        @Override public void onAdShow() { }
        @Override public void onAdClick() { }
        @Override public void onAdClose() { }
    };

    @Before
    public void setUp() {
        RemoteConfigLoader.initialize();
        BoostApplication.getInstance().mAdInit = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adView = new AutoRefreshAdView(activity);
    }

    @After
    public void tearDown() throws Exception {
        AdConfig.policyKeys.clear();
        RiskConfig.initPolicies();
        ((Sdk.ValueListener) hidden("rdConfigHandler")).onValue("channel", "true");
    }

    /** A screen asks for an ad of the slot in its ad view; returns what the listener heard at once. */
    private int show(String slotId) {
        // The error count is taken before the main looper idles, so errors raised inside this call
        // are counted and errors posted for later are not.
        AdManager.getInstance().showAdWithRefresh(activity, slotId, adView, false, "home", listener);
        int heard = errors.size();
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test
    public void anAdIsLoadedThroughTheSdkAndWithNoAdTheListenerHearsItAndTheViewStaysEmpty() {
        // Nothing is heard at once, so the request passed every check; after idling, the single
        // error carries the SDK's no-ad code and the container has no child.
        assertEquals(0, show("slot-a"));
        assertEquals(1, errors.size());
        assertTrue(errors.get(0).contains(FunAdSdk.NO_AD));
        assertEquals(0, adView.getAdContainer().getChildCount());
    }

    @Test
    public void refusesAtOnceWhenTheSdkIsNotInitialised() {
        // With the application's flag cleared, the manager refuses inside the call, and the error
        // is not the no-ad code.
        BoostApplication.getInstance().mAdInit = false;
        assertEquals(1, show("slot-a"));
        assertEquals(1, errors.size());
        assertFalse(errors.get(0).contains(FunAdSdk.NO_AD));
    }

    @Test
    public void aSlotIsRefusedWhileItsPolicyIsUnmetAndLoadedOnceTheConfigurationMeetsIt() throws Exception {
        AdConfig.policyKeys.put("slot-splash", RiskLevel.SPLAH_RISK);
        assertEquals(1, show("slot-splash")); // organic install: the embedded policy is unmet

        ((Sdk.ValueListener) hidden("switchConfigHandler")).onValue("channel", RemoteConfigLoaderTest
                .switchConfig(RiskLevel.SPLAH_RISK, new JSONObject().put(hidden("KEY_CONDITION"), true)).toString());
        // show returns the size of the whole error list, so 1 here means no new error at once; the
        // earlier refusal stays at index 0, and the no-ad error that follows at index 1 shows the
        // slot was loaded.
        assertEquals(1, show("slot-splash"));
        assertTrue(errors.get(1).contains(FunAdSdk.NO_AD));
    }

    @Test
    public void everySlotIsRefusedWhileTheRemoteAdSwitchIsOff() throws Exception {
        ((Sdk.ValueListener) hidden("rdConfigHandler")).onValue("channel", "false");
        // With the remote switch set to false the slot is refused at once, and AdHelper reports
        // that ads should be hidden.
        assertEquals(1, show("slot-a"));
        assertTrue(AdHelper.getInstance().shouldHideAd());
    }
}
