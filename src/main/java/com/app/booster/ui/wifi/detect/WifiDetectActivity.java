/*
 * Shows the devices found on the current Wi-Fi network. onCreate builds a list that starts with
 * the local device and appends entries parsed from an external command's output, then shows it in
 * a RecyclerView with the network name and a device count. A Lottie animation plays first, and its
 * end listener swaps the scanning view for the result layout, starts watching the keyboard and
 * shows an ad. loadAd may later insert a head entry carrying a native ad at index 0 of both the
 * list and the adapter, and getDeviceCount discounts that entry. The static accessors let those
 * anonymous callbacks reach the private views.
 */
package com.app.booster.ui.wifi.detect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.fl.ad.FLAdLoader;
import com.fun.ad.sdk.FunAdSdk;
import com.fun.ad.sdk.FunNativeAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.AdCallbackAdapter;
import app.core.AdConfig;
import app.core.AdError;
import app.core.AdManager;
import app.core.ScreenMetrics;
import app.core.DeviceInfo;
import app.core.IoUtils;
import app.core.KeyboardUtils;
import app.core.NetworkUtils;
import app.core.RiskConfig;
import app.core.StatsReporter;
import app.core.StringDecoder;
import app.core.WifiDeviceAdapter;

public class WifiDetectActivity extends BaseActivity {

    public static final String TAG = WifiDetectActivity.class.getSimpleName();

    public static final String IP_V4_REGEX = null;
    public static final String IP_V6_REGEX = null;

    /**
     * The same list object goes to adapter.setData in initViews and later gets the ad head entry
     * inserted at index 0 by loadAd.
     */
    private List<DeviceInfo> scanResults;

    private ConstraintLayout rootView;
    private ImageView backButton;
    private AppCompatTextView wifiNameText;
    private AppCompatTextView scanningText;
    private RecyclerView recyclerView;
    private FrameLayout listContainer;
    private WifiDeviceAdapter adapter;
    private LottieAnimationView animationView;

    /**
     * These accessors return whatever initViews assigned, so each is null until onCreate has run
     * initViews.
     */
    public static LottieAnimationView getAnimationView(WifiDetectActivity activity){
        return activity.animationView;
    }

    public static ConstraintLayout getRootView(WifiDetectActivity activity){
        return activity.rootView;
    }

    public static ConstraintLayout getContentView(WifiDetectActivity activity){
        return activity.contentView;
    }

    private ConstraintLayout contentView;

    public static View getTopBgView(WifiDetectActivity activity){
        return activity.topBgView;
    }

    private View topBgView;


    public static TextView getTitleText(WifiDetectActivity activity){
        return activity.titleText;
    }

    private TextView titleText;

    public static ImageView getBackButton(WifiDetectActivity activity){
        return activity.backButton;
    }
    public static void startObservingKeyboard(WifiDetectActivity activity){
        activity.observeKeyboard();
    }

    public static WifiDeviceAdapter getAdapter(WifiDetectActivity activity){
        return activity.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour applies only during the scanning phase; the animation end listener
        // replaces it with transparent.
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));

        setContentView(R.layout.activity_wifi_detect);
        // The scan runs synchronously on the main thread, including waiting for the process to
        // exit. It must finish before initViews, which hands scanResults to the adapter.
        scanResults = readArpDevices();
        initViews();

        adaptNavi();
        // loadAd comes after initViews because its callback inserts into the adapter that
        // initViews creates.
        loadAd(this, scanResults);

    }

    /**
     * Builds the entry for this phone from NetworkUtils' IP and MAC plus Build's manufacturer and
     * model, and flags it as local.
     */
    private DeviceInfo createLocalDeviceInfo() {
        DeviceInfo localDeviceInfo = new DeviceInfo(NetworkUtils.getIpAddress(), NetworkUtils.getMacAddress());
        localDeviceInfo.setManufacturer(Build.MANUFACTURER);
        localDeviceInfo.setModel(Build.MODEL);
        localDeviceInfo.setLocal(true);
        return localDeviceInfo;
    }

    /**
     * Always returns a list whose first entry is the local device. Any failure, such as a nonzero
     * exit or an unparsable line, is printed and ends parsing, and the entries collected so far
     * are returned.
     */
    private List<DeviceInfo> readArpDevices() {
        BufferedReader arpReader = null;
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        deviceInfoList.add(createLocalDeviceInfo());
        try {
            Process process = Runtime.getRuntime().exec(StringDecoder.decode(""));
            process.waitFor();
            // A nonzero exit is thrown straight into the catch below, so the result holds only the
            // local device.
            if (process.exitValue() != 0) {
                throw new Exception(StringDecoder.decode(""));
            }
            arpReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The first output line is read and discarded as a header.
            String line = arpReader.readLine();  //skip head line
            while ((line = arpReader.readLine()) != null) {
                String ip = line.substring(0, line.indexOf(" "));
                // Group 1 of this pattern is taken as the MAC. Lines the pattern does not match
                // are skipped silently.
                Pattern pattern = Pattern.compile(StringDecoder.decode(""));
                Matcher matcher = pattern.matcher(line);
                if (matcher.find()) {
                    String mac = matcher.group(1);
                    // Entries whose MAC equals the decoded value are dropped. Kept MACs are
                    // upper-cased with Locale.US so locale-specific case rules cannot alter the
                    // letters.
                    if (!mac.equals(StringDecoder.decode(""))) {
                        deviceInfoList.add(new DeviceInfo(ip, mac.toUpperCase(Locale.US)));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally covers both normal exit and the exception paths.
            IoUtils.closeQuietly(arpReader);
        }
        return deviceInfoList;
    }

    /**
     * Counts adapter items, minus one when item 0 holds a native ad. For example, five items with
     * an ad head give 4. It is called once from initViews, before loadAd can insert an ad, so the
     * shown count is not refreshed afterwards.
     */
    private int getDeviceCount() {
        int deviceCount = adapter.getItemCount();
        if (deviceCount > 0) {
            final DeviceInfo headInfo = adapter.getItem(0);
            deviceCount -= headInfo.getNativeAd() == null ? 0 : 1;
        }
        return deviceCount;
    }

    private void initViews() {
        AdManager.getInstance().showAdNoCallback(WifiDetectActivity.this, StringDecoder.decode(""), null, StringDecoder.decode(""), true);
        rootView = (ConstraintLayout) findViewById(R.id.cl_root_view);
        backButton = (ImageView) findViewById(R.id.back_btn);
        wifiNameText = (AppCompatTextView) findViewById(R.id.tv_wifi_name);
        scanningText = (AppCompatTextView) findViewById(R.id.tv_scanning);
        recyclerView = (RecyclerView) findViewById(R.id.m_recycler_view);
        listContainer = (FrameLayout) findViewById(R.id.fl_list_container);
        animationView= (LottieAnimationView) findViewById(R.id.lav_wifi_use_anim);
        topBgView = findViewById(R.id.view_top_bg);
        contentView= (ConstraintLayout) findViewById(R.id.cl_content_view);
        titleText=(TextView)findViewById(R.id.title_text);
        // A repeat count of 1 means the animation plays one extra time before onAnimationEnd fires
        // and the results are revealed.
        animationView.playAnimation();
        animationView.setRepeatCount(1);
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Hides the scanning toast and animation, then shows the result content on a white
                // background with white title text and a back icon.
                findViewById(R.id.detect_scaning_toast).setVisibility(View.GONE);
                WifiDetectActivity.getAnimationView(WifiDetectActivity.this).setVisibility(View.GONE);
                WifiDetectActivity.getRootView(WifiDetectActivity.this).setBackgroundColor(Color.WHITE);
                WifiDetectActivity.getContentView(WifiDetectActivity.this).setVisibility(View.VISIBLE);
                WifiDetectActivity.getTopBgView(WifiDetectActivity.this).setVisibility(View.VISIBLE);
                WifiDetectActivity.getTitleText(WifiDetectActivity.this).setTextColor(getResources().getColor(R.color.common_white));
                WifiDetectActivity.getBackButton(WifiDetectActivity.this).setImageDrawable(getResources().getDrawable(R.mipmap.system_icon_back));
                getWindow().setStatusBarColor(Color.TRANSPARENT);
                // Keyboard observation starts only once the result list is visible.
                WifiDetectActivity.startObservingKeyboard(WifiDetectActivity.this);
                AdManager.getInstance().showAdSimple(WifiDetectActivity.this, new AutoRefreshAdView(WifiDetectActivity.this), StringDecoder.decode(""), StringDecoder.decode(""));
                StatsReporter.getInstance(WifiDetectActivity.this).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WifiDeviceAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(scanResults);
        WifiInfo wifiInfo = NetworkUtils.getWifiInfo();
        // The shown network name is the SSID with every occurrence of a decoded substring removed.
        wifiNameText.setText(wifiInfo.getSSID().replace(StringDecoder.decode(""), ""));
        scanningText.setText(getString(R.string.wifi_detect_scan_finish, getDeviceCount()));
        backButton.setOnClickListener(this::onBackClicked);
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void updateListMargin(boolean isShowing, int keyboardHeight) {
        // The cast requires listContainer to sit inside a ConstraintLayout; any other parent would
        // throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) listContainer.getLayoutParams();
        // While the keyboard is visible the bottom margin equals its height, so the list is not
        // covered; when it hides, the margin goes back to 0.
        layoutParams.bottomMargin = !isShowing ? 0 : keyboardHeight;
        listContainer.setLayoutParams(layoutParams);
    }

    private void observeKeyboard() {
        KeyboardUtils.observe(this, (visible, height) -> {
            if (visible) {
                updateListMargin(true, height);
            } else {
                updateListMargin(false, height);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops a running animation before the activity is torn down; the null check covers a
        // destroy that happens before initViews assigned the view.
        if (animationView!=null){
            if (animationView.isAnimating()) {
                animationView.cancelAnimation();
            }
        }
        super.onDestroy();
    }

    /**
     * Does nothing unless RiskConfig returns a policy for NO_RISK whose condition is met.
     * Otherwise it builds a loader, and on a successful load with the ad ready it prepends an
     * ad-carrying entry.
     */
    public void loadAd(Activity activity, List<DeviceInfo> list) {
        RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK);
        if (policy==null){
            return;
        }
        if (!policy.isConditionMet()){
            return;
        }
        // The first builder argument is the screen width minus R.dimen.dp_20 in pixels, truncated
        // to int. For example, if the dimension resolves to 60 px, a 1080 px wide screen gives
        // 1020.
        FLAdLoader adLoader = new FLAdLoader.c(BoostApplication.getInstance())
                .e((int) (ScreenMetrics.getScreenWidth(BoostApplication.getInstance()) - activity.getResources().getDimension(R.dimen.dp_20)))
                .f(StringDecoder.decode(""))
                .g(StringDecoder.decode(""))
                .a();
        adLoader.s(new AdCallbackAdapter() {
            @Override
            public void onError(AdError error) {
                super.onError(error);
            }

            @Override
            public void onLoaded(boolean isCache) {
                super.onLoaded(isCache);
                AdManager.getInstance();
                if (AdManager.isAdReady(StringDecoder.decode(""))) {
                    final FunNativeAd nativeAd = FunAdSdk.getAdFactory().getNativeAd(activity, StringDecoder.decode(""));
                    // This entry has no IP or MAC; only its native ad is set.
                    DeviceInfo headDevice = new DeviceInfo();// head entry that carries the native ad
                    headDevice.setNativeAd(nativeAd);
                    // Inserting at index 0 in both scanResults and the adapter is what
                    // getDeviceCount relies on when it subtracts one for an ad in item 0.
                    list.add(0, headDevice);
                    getAdapter(WifiDetectActivity.this).insert(0, headDevice);
                }
            }
        });
        adLoader.n();
    }
}
