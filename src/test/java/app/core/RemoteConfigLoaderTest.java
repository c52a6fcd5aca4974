/*
 * Checks RemoteConfigLoader by reading its private static JSON keys and listeners through
 * reflection. The tests feed those listeners built configuration strings and then check the
 * policies and state that RiskConfig reports. setUp resets the AdIntervalStore singleton and
 * initializes the loader before each test. The @After method puts RiskConfig back to its start
 * state, so one test's configuration does not leak into the next.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.AdConfig.RiskLevel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigLoaderTest {

    /** A hidden constant of RemoteConfigLoader (a JSON key or a listener), as the program reads it. */
    @SuppressWarnings("unchecked")
    static <T> T hidden(String name) throws Exception {
        // getDeclaredField reaches private fields, and f.get(null) works only because the named
        // field is static.
        Field f = RemoteConfigLoader.class.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(null);
    }

    static void deliver(String handler, JSONObject value) throws Exception {
        ((Sdk.ValueListener) hidden(handler)).onValue("channel", value.toString());
    }

    /** A switch configuration whose risk array sets {@code item} at the position of {@code level}. */
    static JSONObject switchConfig(RiskLevel level, JSONObject item) throws Exception {
        // Pads with empty objects so that item lands at level's ordinal. For ordinal 2 the array
        // becomes [{}, {}, item].
        JSONArray array = new JSONArray();
        for (int i = 0; i < level.ordinal(); i++) {
            array.put(new JSONObject());
        }
        array.put(item);
        return new JSONObject().put(hidden("KEY_RISK_ARRAY"), new JSONObject().put(hidden("KEY_ORGANIC_ARRAY"), array));
    }

    @Before
    public void setUp() {
        // Clearing the singleton makes initialize build a new store on this test's application
        // instead of keeping one from an earlier test.
        ReflectionHelpers.setStaticField(AdIntervalStore.class, "instance", null); // this test's files
        AdIntervalStore.initialize(RuntimeEnvironment.getApplication());
        RemoteConfigLoader.initialize();
    }

    @After
    public void restoreTheStartState() {
        // Undoes everything the tests can change, then rebuilds the items and policies from the
        // restored state.
        RiskConfig.getKeyStore().setEnabled(false);
        RiskConfig.getKeyStore().getItems().clear();
        RiskConfig.getState().enabled = true;
        RiskConfig.getState().intervalHours = 1;
        RiskConfig.initRiskItems(RiskConfig.getState().items);
        RiskConfig.initPolicies();
    }

    @Test
    public void remoteSwitchConfigChangesThePoliciesRiskConfigAnswers() throws Exception {
        // organic install: the embedded policies keep ads off, and fixed ones answer as embedded
        assertFalse(RiskConfig.getPolicy(RiskLevel.SPLAH_RISK).isConditionMet());
        assertTrue(RiskConfig.getPolicy(RiskLevel.FIVE_RISK).isConditionMet());
        assertEquals(5, RiskConfig.getPolicy(RiskLevel.SIX_RISK).adRatio);
        assertEquals(2, RiskConfig.getPolicy(RiskLevel.LOW_BATTERY_FAST).sampleRate);
        assertEquals(1, RiskConfig.getPolicy(RiskLevel.LOW_BATTERY).sampleRate);

        // The condition, ratio and sticky keys go in the SPLAH_RISK slot of the risk array, while
        // the threshold sits at the top level of the configuration.
        JSONObject config = switchConfig(RiskLevel.SPLAH_RISK, new JSONObject()
                .put(hidden("KEY_CONDITION"), true).put(hidden("KEY_AD_RATIO"), 7).put(hidden("KEY_STICKY"), true))
                .put(hidden("KEY_THRESHOLD"), 9);
        deliver("switchConfigHandler", config);

        RiskConfig.RiskPolicy splash = RiskConfig.getPolicy(RiskLevel.SPLAH_RISK);
        assertTrue(splash.isConditionMet());
        assertEquals(7, splash.adRatio);
        assertTrue(splash.sticky);
        assertEquals(9, RiskConfig.getThreshold());
        // a slot the configuration does not name keeps its embedded policy
        assertFalse(RiskConfig.getPolicy(RiskLevel.EXIT_APP_DIALOG).isConditionMet());
        // the applied configuration is kept for the next start
        assertEquals(config.toString(), AppPreferences.getUserId());
    }

    @Test
    public void riskConfigSetsTheScreenOnPushState() throws Exception {
        JSONObject item = new JSONObject().put(hidden("KEY_ITEM_ID"), 2)
                .put(hidden("KEY_ITEM_NAME"), "Clean").put(hidden("KEY_ITEM_VALUE"), "clean://");
        deliver("riskConfigHandler", new JSONObject().put(hidden("KEY_RISK_ENABLED"), false)
                .put(hidden("KEY_RISK_LEVEL"), 6).put(hidden("KEY_RISK_LIST"), new JSONArray().put(item)));

        assertFalse(RiskConfig.getState().enabled);
        assertEquals(6, RiskConfig.getState().intervalHours);
        assertEquals("Clean", RiskConfig.getState().items.get(2).itemName);
        assertEquals("clean://", RiskConfig.getState().items.get(2).itemValue);
    }

    @Test
    public void malformedEntriesEndTheConfigQuietlyInsteadOfCrashingTheCallback() throws Exception {
        // These three deliveries carry a null slot entry, a string where a policy value is read,
        // and a risk list entry that is a string rather than an object. The test passes only if no
        // exception escapes the listeners.
        deliver("switchConfigHandler", switchConfig(RiskLevel.NO_RISK, null));
        deliver("switchConfigHandler", switchConfig(RiskLevel.SPLAH_RISK, new JSONObject().put(hidden("KEY_FLOAT_SECONDARY"), "high")));
        deliver("riskConfigHandler", new JSONObject().put(hidden("KEY_RISK_LIST"), new JSONArray().put("clean")));
    }

    @Test
    public void withNoRemoteConfigTheEmbeddedOneIsTakenTwelveHoursAfterTheLastSync() throws Exception {
        long hour = 60 * 60 * 1000L;
        AppPreferences.setUserId("");
        // At 11 hours since the last sync, no configuration is stored yet. getPolicy is the call
        // that runs the check.
        AdIntervalStore.setLastSyncTime(System.currentTimeMillis() - 11 * hour);
        RiskConfig.getPolicy(RiskLevel.NO_RISK);
        assertEquals("", AppPreferences.getUserId());

        // At 12 hours the embedded CACHED_CONFIG_JSON is stored as though it had arrived remotely,
        // and the store records setup as done.
        AdIntervalStore.setLastSyncTime(System.currentTimeMillis() - 12 * hour);
        RiskConfig.getPolicy(RiskLevel.NO_RISK);
        assertEquals(hidden("CACHED_CONFIG_JSON"), AppPreferences.getUserId());
        assertTrue(AdIntervalStore.getInstance().isSetupDone());
    }
}
