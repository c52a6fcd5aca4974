/*
 * Tests the main screen's layouts and navigation as Launcher.toMain() reaches it after a first
 * start. An organic install, with no channel id, gets the home tab alone and a drawer. A channel
 * install gets a bottom bar whose tabs follow the key store, filled either in the test or from a
 * configuration a local HTTP server serves at program start. Other tests cover the fourth-start
 * Wi-Fi test, the exit path, the back ad asked for when a tool screen is left, and the tab opened
 * on return from a pushed page. tearDown resets the static state a test may change.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.activity.JpWFAboutActivity;
import com.app.booster.activity.JpWFExitActivity;
import com.app.booster.activity.JpWFMemBoostActivity;
import com.app.booster.activity.JpWFMenuActivity;
import com.app.booster.activity.JpWFMyPushWebActivity;
import com.app.booster.activity.JpWFMyDeviceStatusActivity;
import com.app.booster.activity.JpWFWifiTestActivity;
import com.app.booster.app.DataPipeStartup;
import com.app.booster.ui.hot.HotNewsFragment;
import com.app.booster.ui.wifi.security.NetSecurityTabFragment;
import com.app.booster.view.BottomBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AdIntervalStore;
import app.core.AdIntervalStoreTest;
import app.core.AdManager;
import app.core.AppPreferences;
import app.core.LocalServer;
import app.core.RemoteConfigLoader;
import app.core.RiskConfig;
import app.core.TestConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Launcher.firstStart();
    }

    @After
    public void tearDown() {
        // A test may install a recording AdManager; nulling the static instance keeps it from
        // reaching the next test.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", null);
        AdIntervalStoreTest.forgetRemoteConfig(); // what this test's start fetched stays with it
        RiskConfig.getKeyStore().setEnabled(false);
        RiskConfig.getKeyStore().getItems().clear();
        AppPreferences.setChannelId(null); // an organic install again, as the other tests start
    }

    private static Intent next() {
        // Each call removes and returns the oldest intent the application was asked to start, or
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Object page(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The tests check only the type of the fragment that getItem returns for a position.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    @Test
    public void organicModeShowsHomeAloneAndTheDrawerOpensItsScreens() throws Exception {
        MainActivity main = Launcher.toMain();
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertEquals(1, pager.getAdapter().getCount());
        assertTrue(page(main, 0) instanceof HomeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.bottom_bar).getVisibility());

        main.findViewById(R.id.my_device_status).performClick();
        assertEquals(JpWFMyDeviceStatusActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.setting_btn).performClick();
        assertEquals(JpWFMenuActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.about_btn).performClick();
        // Opening the intent as an activity checks that it resolves to the about screen.
        Activity about = Launcher.open(next());
        assertTrue(about instanceof JpWFAboutActivity);
        main.findViewById(R.id.feedback_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void channelInstall() {
        AppPreferences.setChannelId("com.android.vending");
        AdIntervalStore.getInstance().setLastPauseTime(System.currentTimeMillis()); // README: battery badge
    }

    /** A channel install whose key store lists the clean, home and news tabs. */
    private static void channelInstallWithThreeTabs() {
        channelInstall();
        RiskConfig.getKeyStore().setEnabled(true);
        RiskConfig.getKeyStore().addItems(Arrays.asList(RiskConfig.KeyStore.KEY_FIFTH,
                RiskConfig.KeyStore.KEY_FIRST, RiskConfig.KeyStore.KEY_SECOND));
    }

    private static String configKey(String name) {
        // Reads a static String constant of RemoteConfigLoader by its name, so the JSON is built
        // with the loader's own key constants.
        return ReflectionHelpers.getStaticField(RemoteConfigLoader.class, name);
    }

    @Test
    public void theServedMainConfigurationSetsTheTabsAtStart() throws Exception {
        // tab order 2, flag 1: the fifth-key tab, then the first, then the second
        String config = new JSONObject().put(configKey("KEY_STRATEGY_ENABLED"), true)
                .put(configKey("KEY_STRATEGY_ORDER"), 2).put(configKey("KEY_STRATEGY_ORDER_FLAG"), 1)
                .put(configKey("KEY_STRATEGY_URL_A"), RiskConfig.KeyStore.KEY_FIRST)
                .put(configKey("KEY_STRATEGY_URL_E"), RiskConfig.KeyStore.KEY_FIFTH)
                .put(configKey("KEY_STRATEGY_URL_B"), RiskConfig.KeyStore.KEY_SECOND).toString();
        // The server closes when the block ends, after the key store already holds the three
        // served entries.
        try (LocalServer local = new LocalServer()) {
            local.server.createContext("/get", exchange -> {   // answers the main configuration's key alone
                // Only a query exactly equal to "key=" plus the CHANNEL_FOUR_KEY value gets the
                // configuration. Any other query gets 404 with a length of -1, which HttpExchange
                // takes as no body.
                boolean main = ("key=" + configKey("CHANNEL_FOUR_KEY")).equals(exchange.getRequestURI().getQuery());
                exchange.sendResponseHeaders(main ? 200 : 404, main ? config.length() : -1);
                if (main) exchange.getResponseBody().write(config.getBytes());
                exchange.close();
            });
            // Stores the server's address, with the port it was given, under
            // DataPipeStartup.KEY_SERVER, so the started process fetches from this server.
            RuntimeEnvironment.getApplication().getSharedPreferences(TestConfig.PREFS, Context.MODE_PRIVATE).edit()
                    .putString(DataPipeStartup.KEY_SERVER, "http://127.0.0.1:" + local.server.getAddress().getPort()).commit();
            AdIntervalStoreTest.startProcess();
            // Waits until the three served tab keys have reached the key store.
            LocalServer.await(() -> RiskConfig.getKeyStore().getItems().size() == 3);
        }
        channelInstall(); // on the restarted program's stores
        MainActivity main = Launcher.toMain();

        BottomBar bar = main.findViewById(R.id.bottom_bar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Order 2 with flag 1 gives CleanFragment for the fifth key, HomeFragment for the first
        // and HotNewsFragment for the second.
        assertEquals(3, bar.getChildCount());
        assertTrue(page(main, 0) instanceof CleanFragment);
        assertTrue(page(main, 1) instanceof HomeFragment);
        assertTrue(page(main, 2) instanceof HotNewsFragment);
        // Tapping the second tab and running the looper for a second moves the pager to position
        // 1.
        bar.getTabView(1).performClick();
        Launcher.run(1);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void everyFourthStartOfAChannelInstallStartsTheWifiTestOnItsOwn() throws Exception {
        AppPreferences.setChannelId("com.android.vending");
        AppPreferences.setLastBoostTime(3L); // three starts so far
        Launcher.toMain();
        // toMain already took the main screen's intent from the queue, so this is the start that
        // followed it.
        Intent test = next();
        assertEquals(JpWFWifiTestActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra(NetSecurityTabFragment.AUTO_START_EXTRA, false));
    }

    @Test
    public void backShowsTheExitDialogAndExitEndsTheProgram() throws Exception {
        MainActivity main = Launcher.toMain();
        // Back is expected to show the exit panel inside the main screen.
        main.onBackPressed();
        assertEquals(View.VISIBLE, main.findViewById(R.id.exit_dialog).getVisibility());
        // bt_cancel acts as the exit button here: it finishes the main screen and starts
        // JpWFExitActivity.
        main.findViewById(R.id.bt_cancel).performClick();
        assertTrue(main.isFinishing());
        Activity exit = Launcher.open(next());
        assertTrue(exit instanceof JpWFExitActivity);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.tv_exitding).getVisibility());
    }

    @Test
    public void leavingAToolScreenAsksTheMainScreenForItsBackAd() throws Exception {
        MainActivity main = Launcher.toMain();
        List<Context> asked = new ArrayList<>();
        // An anonymous subclass replaces the singleton and records the context of each
        // showAdSimple call instead of showing an ad.
        ReflectionHelpers.setStaticField(AdManager.class, "instance", new AdManager() {
            @Override
            public void showAdSimple(Context context, AutoRefreshAdView adView, String slotId, String userId) {
                asked.add(context);
            }
        });
        AdIntervalStore.getInstance().setRetryDelay(System.currentTimeMillis() - 60_000); // boost shows its result at once
        JpWFMemBoostActivity boost = Robolectric.buildActivity(JpWFMemBoostActivity.class).setup().get();
        MemBoostActivityTest.runUntil(() -> boost.findViewById(R.id.result_layout).isShown());
        // Drops calls made while the boost screen was opening, so only those caused by leaving it
        // are counted.
        asked.clear();
        boost.onBackPressed();
        Launcher.run(1);
        // Exactly one request is expected, and its context is the main screen, not the boost
        // screen.
        assertEquals(Arrays.asList(main), asked);
    }

    @Test
    public void backFromAPushedPageOpensTheMainScreenOnItsSecondTab() throws Exception {
        channelInstallWithThreeTabs();
        // Leaving the pushed page starts the main screen, whose intent is taken from the queue and
        // opened next.
        Robolectric.buildActivity(JpWFMyPushWebActivity.class).setup().get().onBackPressed();
        MainActivity main = (MainActivity) Launcher.open(next());
        Launcher.run(1);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
    }
}
