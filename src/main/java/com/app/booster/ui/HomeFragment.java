/*
 * Drives the home screen of the booster app: it shows the current network (Wi-Fi SSID, or carrier
 * plus generation for mobile data), a sorted list of nearby Wi-Fi networks, and buttons that open
 * the test, detection, ping and cooling screens. The lazy-fragment hooks set it up in order:
 * onCreateView inflates the layout, onFirstVisible binds views, registers the system network
 * receiver and fills the list, and each onVisible registers a Wi-Fi receiver that onPause removes
 * again. Broadcasts arrive in onWifiEvent, which rebuilds wifiItems and moves the matched
 * connected network to the top. Tapping a network shows a connecting dialog and, after a
 * three-second timer or an ad closing, a failure dialog that offers a password-based connect
 * through connectToWifi.
 */
package com.app.booster.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.JpWFCpuCoolActivity;
import com.app.booster.activity.JpWFMainActivity;
import com.app.booster.activity.JpWFPingFuncActivity;
import com.app.booster.activity.JpWFWifiDetectActivity;
import com.app.booster.activity.JpWFWifiSpeedTestActivity;
import com.app.booster.activity.JpWFWifiTestActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseLazyFragment;
import com.app.booster.ui.wifi.connect.WifiBroadcastReceiver;
import com.app.booster.ui.wifi.security.SecurityResultActivity;
import com.google.android.material.button.MaterialButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import app.core.AdConfig;
import app.core.StatsReporter;
import app.core.WifiItem;
import app.core.ScreenUtil;
import app.core.AdClickHandler;
import app.core.WifiPasswordDialog;
import app.core.AdListener;
import app.core.RiskConfig;
import app.core.WifiListAdapter;
import app.core.AdManager;
import app.core.WifiUtil;
import app.core.NetworkUtil;
import app.core.ClickUtils;
import app.core.EventTracker;
import app.core.EntrySource;
import app.core.CustomDialogBuilder;
import app.core.ConsumeDataUtil;
import app.core.PermissionUtil;
import app.core.ListUtil;
import app.core.StringDecoder;
import app.core.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseLazyFragment implements View.OnClickListener {
    private static final String TAG = HomeFragment.class.getSimpleName();

    private View rootView = null;

    private View statusView;

    private ImageView ivNetStatus;

    private TextView tvNetLabel;

    private TextView tvNetName;

    private TextView tvOpenNet;

    private RecyclerView nearbyWifiList;

    private ConstraintLayout llNoNetwork;

    private ConstraintLayout llNearbyNoWifi;


    private WifiManager wManager;
    /**
     * Set by handleLaunchIntent when the launch intent asks for a link test on mobile data, and
     * read by startSpeedTest. It is cleared only when that method also finds Wi-Fi connected and
     * adds the auto-start extra.
     */
    private boolean autoStartTest = false;

    /**
     * Holds what WifiUtil.toWifiItems returns for the last scan. Its null or empty state is what
     * makes onWifiEvent start a fresh scan.
     */
    private List<ScanResult> scanResults;


    private WifiListAdapter adapter;


    /**
     * The same list instance is handed to the adapter in setupList. Every method here that clears,
     * sorts or reorders it calls notifyDataSetChanged afterwards so the list on screen follows.
     */
    public List<WifiItem> wifiItems = new ArrayList<>();

    private static final int REQUEST_CODE = 0;

    private int pendingStatus;
    /**
     * Starts at 0, becomes 1 on a connected broadcast and 2 on a connecting one.
     * updateConnectedWifi treats only 1 as STATE_CONNECTED, so before any connected broadcast a
     * matched network from a scan is shown as STATE_CONNECTING.
     */
    private int connectionType = 0;
    private ConstraintLayout llNetStatusBlock;
    private ConstraintLayout llNoLocation;


    private MaterialButton btnSpeedTest;

    private LinearLayout llSelfWifi, llPingWifi;

    private ConstraintLayout homeFuncBlockGroup;

    private TextView tvNearbyWifi;

    /**
     * Replaced on every item tap. It is dismissed either by the timer in connectAfterDelay or by
     * AdCallback.onAdClose, whichever runs first.
     */
    private AlertDialog connectingDialog;

    /**
     * The three-second timer started by onItemClicked. AdCallback checks isDisposed to tell
     * whether the timer has already fired, and onDestroyView disposes it so it cannot fire on a
     * torn-down view.
     */
    private Disposable delayDisposable;

    /**
     * Passed to AdManager for the ad shown on item taps. onDestroyView sets it to null.
     */
    private AdCallback callback = new AdCallback(HomeFragment.this);

    /**
     * Written by onItemClicked together with selectedIndex and read later by the timer and by
     * AdCallback.onAdClose to build the failure dialog.
     */
    private WifiItem selectedItem;

    private int selectedIndex;

    /**
     * The item states are compared with equals in connectToWifi and assigned by refreshWifiList
     * and updateConnectedWifi, so an item's state is always one of these three strings.
     */
    public static final String STATE_CONNECTED = StringDecoder.a("");
    public static final String STATE_CONNECTING = StringDecoder.a("");
    public static final String STATE_UNKNOWN = StringDecoder.a("");
    /**
     * onVisible compares the shown network name against this value to decide whether to read the
     * SSID again.
     */
    public static final String DEFAULT_SSID = StringDecoder.a("");
    /**
     * The only action mSystemReceiver listens for; each matching broadcast reruns
     * refreshNetworkStatus.
     */
    private static final String NETWORK_ACTION = StringDecoder.a("");
    /**
     * A boolean launch-intent extra read by handleLaunchIntent and reset there to false once
     * handled.
     */
    private static final String EXTRA_LINK_TEST = StringDecoder.a("");


    /**
     * Kept so a later tap can show the same dialog again, and so refreshNetworkStatus can dismiss
     * it once the device is on Wi-Fi or has no connection.
     */
    private Dialog mConsumeDataDialog;

    private BroadcastReceiver mSystemReceiver;

    private LinearLayout mNetworkTestLayout;
    private WifiBroadcastReceiver wifiReceiver;
    /**
     * Captured once in initPermissionsAndList before setupList runs. Nothing in this class updates
     * it after a later grant.
     */
    private boolean permissionsGranted;

    /**
     * Wires the adapter to wifiItems and fills the list right away only when Wi-Fi is on and
     * location permissions were held at setup. Otherwise the list stays empty until a Wi-Fi
     * broadcast calls refreshWifiList.
     */
    private void setupList() {
        adapter = new WifiListAdapter(getContext(), wifiItems);
        LinearLayoutManager layout = new LinearLayoutManager(getContext());
        nearbyWifiList.setLayoutManager(layout);
        nearbyWifiList.setAdapter(adapter);
        if (WifiUtil.isWifiEnabled(getContext()) && permissionsGranted) {
            refreshWifiList();
        }
        adapter.setOnItemClickListener((view, position, o) -> onItemClicked(view, position, o));
    }

    /**
     * Holds the fragment only through a WeakReference, so callbacks that arrive after the fragment
     * is collected find null and do nothing.
     */
    public static class AdCallback implements AdListener {
        private final WeakReference<HomeFragment> fragmentRef;

        public AdCallback(HomeFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onAdLoaded() {
            // Shows the loaded ad with requireContext, which throws if the fragment is still
            // referenced but no longer attached.
            HomeFragment fragment = fragmentRef.get();
            if (fragment != null) {
                AdManager.getInstance().showAdSimple(fragment.requireContext(), null, StringDecoder.a(""), StringDecoder.a(""));
            }
        }

        @Override
        public void onAdError(String s) {
            // Errors and clicks are only recorded; they do not close the connecting dialog, so the
            // three-second timer still decides when the failure dialog appears.
            AdClickHandler.recordError(this, s);
        }

        @Override
        public void onAdClose() {
            HomeFragment fragment = fragmentRef.get();
            // the three-second timer has already shown the failed dialog once it has run
            if (fragment != null && !fragment.delayDisposable.isDisposed()) {
                fragment.delayDisposable.dispose();
                fragment.connectingDialog.dismiss();
                fragment.showConnectFailedDialog(fragment.selectedItem, fragment.selectedIndex);
            }
        }

        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdClick() {
            AdClickHandler.recordClick(this);
        }
    }

    /**
     * Looks up every view this class updates later and registers this fragment as the click
     * handler for the tappable ones. It must run before refreshNetworkStatus, onWifiEvent or
     * onVisible touch those fields.
     */
    private void bindViews(View view) {
        ImageView ivDrawerMenu = (ImageView) view.findViewById(R.id.drawer_menu);
        ivDrawerMenu.setOnClickListener(this);

        LinearLayout mCoolLayout = view.findViewById(R.id.cpu_cool);
        mCoolLayout.setOnClickListener(this);

        ivNetStatus = (ImageView) view.findViewById(R.id.iv_net_status);

        tvNetLabel = (TextView) view.findViewById(R.id.tv_net_connected);

        tvNetName = (TextView) view.findViewById(R.id.tv_net_name);

        tvOpenNet = (TextView) view.findViewById(R.id.tv_open_net);
        tvOpenNet.setOnClickListener(this);


        homeFuncBlockGroup = view.findViewById(R.id.home_func_block_group);

        tvNearbyWifi = (TextView) view.findViewById(R.id.nearby_wifi_tv);

        nearbyWifiList = view.findViewById(R.id.nearby_wifi_list);
        nearbyWifiList.setNestedScrollingEnabled(false);

        llNoNetwork = (ConstraintLayout) view.findViewById(R.id.no_network_layout);

        llNearbyNoWifi = (ConstraintLayout) view.findViewById(R.id.nearby_no_wifi_layout);

        llNoLocation = (ConstraintLayout) view.findViewById(R.id.layout_no_location);
        llNoLocation.setOnClickListener(this);


        btnSpeedTest = view.findViewById(R.id.wifi_test);
        btnSpeedTest.setOnClickListener(this);

        llSelfWifi = (LinearLayout) view.findViewById(R.id.self_wifi);
        llSelfWifi.setOnClickListener(this);

        llPingWifi = (LinearLayout) view.findViewById(R.id.ping_wifi);
        llPingWifi.setOnClickListener(this);

        llNetStatusBlock = (ConstraintLayout) view.findViewById(R.id.network_status_block_include);

        // The drawer button is visible only when the menu mode is 0, or the mode is 2 with submode
        // 0. For example, mode 2 with submode 1 hides it, and mode 1 hides it whatever the
        // submode.
        if (AppPreferences.getMenuMode() != 0L && (AppPreferences.getMenuMode() != 2L || AppPreferences.getMenuSubMode() != 0L)) {
            ivDrawerMenu.setVisibility(View.GONE);
        } else {
            ivDrawerMenu.setVisibility(View.VISIBLE);
        }

        mNetworkTestLayout = view.findViewById(R.id.ll_network_test);
        mNetworkTestLayout.setOnClickListener(this);

    }

    /**
     * Permissions are checked first because setupList reads permissionsGranted to decide whether
     * to fill the list at once.
     */
    private void initPermissionsAndList() {
        permissionsGranted = hasAllPermissions(LOCATION_PERMISSIONS);
        setupList();
    }

    /**
     * Records the tapped item and its position, then shows the connecting dialog. It does not
     * connect here: the connection is attempted only from the failure dialog's password option,
     * which the timer or the closing ad leads to.
     */
    private void onItemClicked(View selectedView, int position, Object o) {
        selectedItem = wifiItems.get(position);
        selectedIndex = position;
        showConnectingDialog(selectedItem.getSsid());

        // The ad is requested only when a policy exists and its condition holds. The three-second
        // timer below is started in every case, and timer errors go to an empty consumer and are
        // dropped.
        RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.AUTO_DETECT);
        if (policy != null && policy.isConditionMet()) {
            AdManager.getInstance()
                    .showAdWithRefresh(
                            requireContext(),
                            StringDecoder.a(""),
                            null,
                            true,
                            StringDecoder.a(""),
                            callback);
        }

        // After 3 seconds the connection is treated as failed
        delayDisposable = Observable.timer(3L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        t -> connectAfterDelay(position, t),
                        Functions.emptyConsumer()
                );
    }

    /**
     * Runs on the main thread when the timer fires and swaps the connecting dialog for the failure
     * dialog. It uses the position captured at tap time together with the current selectedItem.
     */
    private void connectAfterDelay(int pos, Long unused) throws Exception {
        connectingDialog.dismiss();
        showConnectFailedDialog(selectedItem, pos);
    }

    /**
     * Tries the connection first and then closes the failure dialog it was opened from.
     */
    private void connectWithPassword(WifiItem item, int pos, AlertDialog alertDialog, View view) {
        connectToWifi(item, pos);
        alertDialog.dismiss();
    }

    /**
     * A checked box saves the data-use confirmation so later taps skip the dialog. The speed test
     * starts whether the box is checked or not.
     */
    private void onDataConfirm(CompoundButton cb, DialogInterface d, int which) {
        if (cb.isChecked()) {
            ConsumeDataUtil.setDataConfirmed(getActivity(), true);
        }
        startSpeedTest();
    }

    /**
     * Builds a new password dialog from the network's SSID and capabilities each time, so the
     * isShowing check passes for every call.
     */
    private void showPasswordDialog(WifiItem wifiItem) {
        Dialog passwordDialog;
        passwordDialog = new WifiPasswordDialog(
                getContext(),
                R.style.dialog_wifi_connect,
                wifiItem.getSsid(),
                wifiItem.getCapabilities());

        if (!passwordDialog.isShowing()) {
            passwordDialog.show();
        }
    }

    /**
     * Saves the device IP address as a JSON value, then starts the speed test right away on Wi-Fi.
     * On mobile data it asks first unless the user has already confirmed, and with neither
     * connection it does nothing. The JSON object is assigned before put is called, so if put
     * throws, the empty object is still saved.
     */
    private void onNetworkTestClick() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.a(""), NetworkUtil.getIpAddress(getActivity()));
        } catch (JSONException ignored) {
        }
        StatsReporter.getInstance(getActivity()).saveValue(StringDecoder.a(""), jsonObject == null ? "" : jsonObject.toString());

        if (NetworkUtil.isWifiConnected(BoostApplication.getInstance())) {
            startSpeedTest();
        } else if (NetworkUtil.isMobileConnected(BoostApplication.getInstance())) {
            if (ConsumeDataUtil.isDataConfirmed(getActivity())) {
                startSpeedTest();
            } else {
                View contentView = getLayoutInflater().inflate(R.layout.layout_consume_data_dialog, null);
                final CompoundButton cb = (CompoundButton) contentView.findViewById(R.id.checkbox);
                // An existing dialog that is not showing is shown again. Its positive button still
                // reads the checkbox from the view it was first built with, and the newly inflated
                // contentView goes unused in that case.
                if (mConsumeDataDialog != null && !mConsumeDataDialog.isShowing()) {
                    mConsumeDataDialog.show();
                } else {
                    mConsumeDataDialog = new CustomDialogBuilder(requireContext())
                            .setTitle(R.string.consume_dialog_title)
                            .setView(contentView)
                            .setPositiveButton(R.string.data_network_continue, (dialog, which) -> onDataConfirm(cb, dialog, which))
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                }
            }
        }
    }

    /**
     * Handles a link-test request carried by the host activity's intent. On mobile data it sets
     * autoStartTest and simulates a tap on the test button, which goes through onClick.
     */
    private void handleLaunchIntent() {
        Activity activity = getActivity();
        if (activity == null) return;

        Intent intent = activity.getIntent();
        if (intent == null) return;

        boolean isLinkTest = intent.getBooleanExtra(EXTRA_LINK_TEST, false);
        if (isLinkTest && btnSpeedTest != null) {
            if (NetworkUtil.isMobileConnected(BoostApplication.getInstance())) {
                autoStartTest = true;
                btnSpeedTest.performClick();
            }
            // Cleared on the intent itself, so the next onVisible of the same activity does not
            // trigger the test again.
            intent.putExtra(EXTRA_LINK_TEST, false);
        }
    }

    private void requestLocationPermission() {
        ActivityCompat.requestPermissions(getActivity(), LOCATION_PERMISSIONS, REQUEST_CODE);
    }

    /**
     * Called before the timer starts in onItemClicked, so connectingDialog is set by the time
     * either the timer or the ad close dismisses it.
     */
    private void showConnectingDialog(String ssid) {
        View contentView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_wifi_connecting, null, false);
        TextView tvSsid = contentView.findViewById(R.id.tv_connecting_wifi_name);
        tvSsid.setText(ssid);
        connectingDialog = new CustomDialogBuilder(requireContext())
                .setView(contentView)
                .show();
    }

    /**
     * Dialog with two actions: connect using a password, which goes through connectWithPassword to
     * connectToWifi, or close. The item and position are captured by the listeners, so a later tap
     * on another network does not change what this dialog connects to.
     */
    private void showConnectFailedDialog(WifiItem wifiItem, int pos) {
        View contentView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_wifi_connect_failed, null, false);
        AlertDialog alertDialog = new CustomDialogBuilder(requireContext())
                .setView(contentView)
                .show();
        TextView tvPassword = contentView.findViewById(R.id.tv_wifi_connect_by_pwd);
        tvPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.this.connectWithPassword(wifiItem, pos, alertDialog, view);
            }
        });
        ImageView ivClose = contentView.findViewById(R.id.iv_dialog_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Looks up the WifiManager once through the application context and caches it in wManager,
     * then asks for a new scan. Results arrive later as a broadcast to onWifiEvent.
     */
    private void startWifiScan() {
        if (wManager == null) {
            wManager = (WifiManager)
                    getContext().getApplicationContext()
                            .getSystemService(StringDecoder.a(""));
        }
        wManager.startScan();
    }

    /**
     * Opens the speed-test screen with no transition animation. It passes on the entry source from
     * the host activity's intent, or OUTER_FUNC when that extra is missing or empty.
     */
    private void startSpeedTest() {
        Intent intent = new Intent(getActivity(), JpWFWifiSpeedTestActivity.class);
        EntrySource funcType = EntrySource.OUTER_FUNC;
        Intent i = getActivity().getIntent();
        if (i != null) {
            String from = i.getStringExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE);
            if (!TextUtils.isEmpty(from)) {
                // Enum.valueOf throws IllegalArgumentException when the extra holds a name that is
                // not an EntrySource constant.
                funcType = EntrySource.valueOf(from);
            }
        }
        intent.putExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE, funcType.name());
        // The auto-start extra is added only when a link test was requested and Wi-Fi is connected
        // at this point. Only then is autoStartTest cleared.
        if (NetworkUtil.isWifiConnected(BoostApplication.getInstance()) && autoStartTest) {
            autoStartTest = false;
            intent.putExtra(StringDecoder.a(""), true);
        }
        startActivity(intent);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Picks the label and icon for the current connection, with Wi-Fi checked before mobile data.
     * It also closes the data-use dialog whenever mobile data is not the active case, since that
     * dialog only matters on mobile.
     */
    private void refreshNetworkStatus() {
        String name = getString(R.string.unknown_net);
        boolean isConnected = false;

        if (NetworkUtil.isWifiConnected(getActivity())) {
            name = NetworkUtil.getWifiSsid(getActivity());
            ivNetStatus.setImageResource(R.drawable.network_type_wifi);
            if (mConsumeDataDialog != null && mConsumeDataDialog.isShowing()) {
                mConsumeDataDialog.dismiss();
            }
            isConnected = true;
        } else if (NetworkUtil.isMobileConnected(BoostApplication.getInstance())) {
            String operator = NetworkUtil.getCarrierName();
            int netType = NetworkUtil.getNetworkType(getContext());

            // The generation suffix is appended straight after the carrier name. With TYPE_4G the
            // label is the carrier name followed by the g_4_net string, and any other type leaves
            // the carrier name alone.
            String suffix = "";
            if (netType == NetworkUtil.TYPE_4G) {
                suffix = getString(R.string.g_4_net);
            } else if (netType == NetworkUtil.TYPE_3G) {
                suffix = getString(R.string.g_3_net);
            } else if (netType == NetworkUtil.TYPE_2G) {
                suffix = getString(R.string.g_2_net);
            }
            name = operator + suffix;
            ivNetStatus.setImageResource(R.drawable.network_type_mobile);
            isConnected = true;
        } else {
            if (mConsumeDataDialog != null && mConsumeDataDialog.isShowing()) {
                mConsumeDataDialog.dismiss();
            }
        }

        // When connected, the status block and feature buttons show and the no-network panel
        // hides.
        if (isConnected) {
            tvNetName.setText(name);
            tvNetLabel.setText(R.string.connected);
            tvNetLabel.setVisibility(View.VISIBLE);
            tvNetName.setVisibility(View.VISIBLE);
            homeFuncBlockGroup.setVisibility(View.VISIBLE);
            llNoNetwork.setVisibility(View.GONE);
            llNetStatusBlock.setVisibility(View.VISIBLE);
        } else {
            tvNetLabel.setVisibility(View.GONE);
            tvNetName.setVisibility(View.GONE);
            homeFuncBlockGroup.setVisibility(View.GONE);
            // With no connection, the no-network panel replaces the status block only when the
            // nearby list is empty as well. A non-empty list keeps the status block, so nearby
            // networks stay reachable.
            if (NetworkUtil.isWifiConnected(getActivity())) {
                llNetStatusBlock.setVisibility(View.VISIBLE);
                llNoNetwork.setVisibility(View.GONE);
            } else if (wifiItems.size() == 0) {
                llNetStatusBlock.setVisibility(View.GONE);
                llNoNetwork.setVisibility(View.VISIBLE);
            } else {
                llNetStatusBlock.setVisibility(View.VISIBLE);
                llNoNetwork.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only on items in the unknown or connected state, so a network already shown as
     * connecting is ignored. Open networks connect directly, and any other security type opens the
     * password dialog.
     */
    private void connectToWifi(WifiItem selectedWifi, int position) {
        if (selectedWifi.getState().equals(HomeFragment.STATE_UNKNOWN) ||
                selectedWifi.getState().equals(HomeFragment.STATE_CONNECTED)) {
            WifiUtil.SecurityType security = WifiUtil.getSecurityType(selectedWifi.getCapabilities());
            if (security == WifiUtil.SecurityType.WIFICIPHER_NOPASS) {
                WifiConfiguration config = WifiUtil.findConfiguration(selectedWifi.getSsid(), getContext());
                // A saved configuration for the SSID is reused. Otherwise an open configuration
                // with no password is created first.
                if (config == null) {
                    config = WifiUtil.createConfiguration(selectedWifi.getSsid(), null, WifiUtil.SecurityType.WIFICIPHER_NOPASS);
                    WifiUtil.connect(config, getContext());
                } else {
                    WifiUtil.connect(config, getContext());
                }
            } else {
                showPasswordDialog(selectedWifi);
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted. An empty array returns true.
     */
    private boolean hasAllPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    //wifi 列表判断状态逻辑
    public void onWifiEvent(Intent intent, NetworkInfo info) {
        // The first action carries a Wi-Fi state extra, the second uses the NetworkInfo the caller
        // passes in, and the third leads to onScanResultsAvailable.
        if (StringDecoder.a("").equals(intent.getAction())) {
            // A missing extra defaults to 0, which equals WIFI_STATE_DISABLING. That case breaks
            // without changing anything.
            int wifiState = intent.getIntExtra(StringDecoder.a(""), 0);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLING:
                    break;
                // When Wi-Fi is turned off, the nearby list is emptied and hidden. Whether the
                // status block or the no-network panel shows depends on mobile data.
                case WifiManager.WIFI_STATE_DISABLED:
                    if (NetworkUtil.isMobileConnected(getActivity())) {
                        llNoNetwork.setVisibility(View.GONE);
                        llNetStatusBlock.setVisibility(View.VISIBLE);
                    } else {
                        llNetStatusBlock.setVisibility(View.GONE);
                        llNoNetwork.setVisibility(View.VISIBLE);
                    }
                    wifiItems.clear();
                    adapter.notifyDataSetChanged();
                    nearbyWifiList.setVisibility(View.GONE);
                    tvNearbyWifi.setVisibility(View.GONE);
                    break;
                case WifiManager.WIFI_STATE_ENABLING:

                    break;
                // When Wi-Fi is turned on, a scan is started only if no results are held yet. The
                // list is then rebuilt from whatever results the system already has.
                case WifiManager.WIFI_STATE_ENABLED:
                    llNetStatusBlock.setVisibility(View.VISIBLE);
                    if (scanResults == null || scanResults.isEmpty()) {
                        startWifiScan();
                    }
                    llNoNetwork.setVisibility(View.GONE);
                    refreshWifiList();

                    break;
                case WifiManager.WIFI_STATE_UNKNOWN:

                    break;
            }
        } else if (StringDecoder.a("").equals(intent.getAction())) {
            // On disconnect every item is reset to unknown but keeps its place in the list.
            if (NetworkInfo.State.DISCONNECTED == info.getState()) {
                for (int i = 0; i < wifiItems.size(); i++) {
                    wifiItems.get(i).setState(STATE_UNKNOWN);
                }
                adapter.notifyDataSetChanged();
            } else if (NetworkInfo.State.CONNECTED == info.getState()) {
                WifiInfo connectionInfo = WifiUtil.getConnectionInfo(getContext());
                // The connected and connecting cases store their type before calling
                // updateConnectedWifi, so later scan-driven updates reuse the last seen type.
                connectionType = 1;
                updateConnectedWifi(connectionInfo.getSSID(), connectionType);
            } else if (NetworkInfo.State.CONNECTING == info.getState()) {
                String ssid = NetworkUtil.getWifiSsid(getActivity());
                ivNetStatus.setImageResource(R.drawable.network_type_wifi);
                tvNetLabel.setText(R.string.connecting);
                tvNetLabel.setVisibility(View.VISIBLE);
                tvNetName.setText(ssid);
                tvNetName.setVisibility(View.VISIBLE);
                WifiInfo connectionInfo = WifiUtil.getConnectionInfo(getContext());
                connectionType = 2;
                updateConnectedWifi(connectionInfo.getSSID(), connectionType);
            }
        } else if (StringDecoder.a("").equals(intent.getAction())) {
            // A scan is started only when no results are held, and the current results are applied
            // straight away either way.
            if (scanResults == null || scanResults.isEmpty()) {
                startWifiScan();
            }
            onScanResultsAvailable();
        }

    }

    /**
     * Refresh wifi list.
     */
    public void refreshWifiList() {
        // Rebuilds wifiItems from scratch using the current system scan results, each marked
        // unknown. The list is re-sorted and the adapter refreshed after each item is added. With
        // no results, the location prompt is shown unless location is on and permitted.
        scanResults = WifiUtil.toWifiItems(WifiUtil.getScanResults(getContext()));
        wifiItems.clear();
        if (!ListUtil.isEmpty(scanResults)) {
            llNoLocation.setVisibility(View.GONE);
            for (int i = 0; i < scanResults.size(); i++) {
                WifiItem wifiModel = new WifiItem();
                wifiModel.setSsid(scanResults.get(i).SSID);
                wifiModel.setState(STATE_UNKNOWN);
                wifiModel.setCapabilities(scanResults.get(i).capabilities);
                // The signal level is kept as a string built from WifiUtil.getSignalLevel of the
                // raw scan level.
                wifiModel.setLevel("" + WifiUtil.getSignalLevel(scanResults.get(i).level));
                wifiItems.add(wifiModel);
                Collections.sort(wifiItems);
                if (wifiItems.size() == 0) {
                    tvNearbyWifi.setVisibility(View.GONE);
                    nearbyWifiList.setVisibility(View.GONE);
                    llNearbyNoWifi.setVisibility(View.VISIBLE);
                } else {
                    tvNearbyWifi.setVisibility(View.VISIBLE);
                    llNearbyNoWifi.setVisibility(View.GONE);
                    nearbyWifiList.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            // The list was already cleared above, so this refresh empties the nearby list on
            // screen.
            adapter.notifyDataSetChanged();
            if (isLocationReady()) {
                llNoLocation.setVisibility(View.GONE);
            } else {
                llNoLocation.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Called when scan results available.
     */
    public void onScanResultsAvailable() {
        // Marks the connected network first and then calls refreshWifiList. That rebuild resets
        // every item to unknown, so the connected mark set here does not carry into the rebuilt
        // list.
        WifiInfo connectionInfo = WifiUtil.getConnectionInfo(getContext());
        if (connectionInfo != null) {
            updateConnectedWifi(connectionInfo.getSSID(), connectionType);
        }
        refreshWifiList();
    }

    /**
     * Update connected WiFi.
     */
    public void updateConnectedWifi(String connectedNetWork, int connectedType) {
        // Resets every item to unknown, sorts, then finds the first item whose SSID, wrapped in
        // the decoded prefix and suffix, equals connectedNetWork. That item is replaced by a copy
        // with the connected or connecting state at index 0. An empty list returns before anything
        // changes.
        WifiItem currentConnectedWifi = new WifiItem();
        if (ListUtil.isEmpty(wifiItems)) {
            return;
        }
        for (int i = 0; i < wifiItems.size(); i++) {
            wifiItems.get(i).setState(STATE_UNKNOWN);
        }
        // Sorting happens before the search, so the match position refers to the sorted order that
        // the removal below uses.
        Collections.sort(wifiItems);
        int currentConnectedPos = -1;
        for (int i = 0; i < wifiItems.size(); i++) {
            WifiItem scannedItem = wifiItems.get(i);
            if (currentConnectedPos == -1) {

                // Only the first match is taken. For duplicate SSIDs, later entries with the same
                // name stay in the list as unknown.
                String scannedSsid = StringDecoder.a("") + scannedItem.getSsid() + StringDecoder.a("");
                if (scannedSsid.equals(connectedNetWork)) {
                    currentConnectedWifi.setLevel(scannedItem.getLevel());
                    currentConnectedWifi.setSsid(scannedItem.getSsid());
                    currentConnectedWifi.setCapabilities(scannedItem.getCapabilities());
                    if (connectedType == 1) {
                        currentConnectedWifi.setState(STATE_CONNECTED);
                    } else {
                        currentConnectedWifi.setState(STATE_CONNECTING);
                    }
                    currentConnectedPos = i;
                }
            }
        }
        // With no match, the reset and sort still happen but the adapter is not refreshed here.
        if (currentConnectedPos != -1) {
            wifiItems.remove(currentConnectedPos);
            wifiItems.add(0, currentConnectedWifi);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPageName() {
        return StringDecoder.a("");
    }

    /**
     * Runs once: binds views, then registers the system receiver, then checks permissions and
     * fills the list. The receiver stays registered until onDestroyView.
     */
    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        bindViews(getView());

        mSystemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (NETWORK_ACTION.equals(action)) {
                    refreshNetworkStatus();
                }
            }
        };

        IntentFilter mSystemIntentFilter = new IntentFilter(NETWORK_ACTION);
        // Registered on the activity, so onDestroyView must unregister it from the same activity.
        requireActivity().registerReceiver(mSystemReceiver, mSystemIntentFilter);

        initPermissionsAndList();
    }

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            StringDecoder.a(""),
            StringDecoder.a(""),
            StringDecoder.a("")
    };

    private static final String[] WIFI_PERMISSIONS = new String[]{
            StringDecoder.a(""),
            StringDecoder.a("")
    };


    /**
     * Runs on every visibility. It handles the launch intent first, then registers a fresh Wi-Fi
     * receiver, which onPause unregisters, and finally updates the network name and button label.
     */
    @Override
    public void onVisible() {
        super.onVisible();

        handleLaunchIntent();

        wifiReceiver = new WifiBroadcastReceiver();
        wifiReceiver.setListener(this::onWifiEvent);

        IntentFilter filter = new IntentFilter();
        filter.addAction(StringDecoder.a(""));
        filter.addAction(StringDecoder.a(""));
        filter.addAction(StringDecoder.a(""));
        getActivity().registerReceiver(wifiReceiver, filter);
        // The SSID is read again only while Wi-Fi is connected, the label still shows
        // DEFAULT_SSID, and both Wi-Fi permissions are granted.
        if (NetworkUtil.isWifiConnected(getActivity()) && DEFAULT_SSID.equals(tvNetName.getText())) {
            if (hasAllPermissions(WIFI_PERMISSIONS)) {
                String wifiName = NetworkUtil.getWifiSsid(getActivity());
                tvNetName.setText(wifiName);
            }
        }
        // The test button shows the auto-link label until the test screen has been opened once;
        // onClick raises the count on each open.
        if (AppPreferences.getNetTestCount() < 1) {
            btnSpeedTest.setText(getString(R.string.auto_link_str));
        } else {
            btnSpeedTest.setText(getString(R.string.net_test));
        }
    }

    /**
     * Sizes the status-bar spacer to the real status bar height and makes the window draw a
     * transparent status bar with content laid out behind it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        statusView = rootView.findViewById(R.id.main_fragment_status_view);
        statusView.getLayoutParams().height = ScreenUtil.getStatusBarHeight(getActivity());

        final Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);

        return rootView;
    }

    /**
     * Clears the listener before unregistering, so no broadcast still being delivered reaches
     * onWifiEvent after the pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        wifiReceiver.clearListener();
        getActivity().unregisterReceiver(wifiReceiver);
    }

    /**
     * Unregisters the system receiver and disposes a pending timer, so connectAfterDelay cannot
     * show a dialog after the view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireActivity().unregisterReceiver(mSystemReceiver);

        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
        }

        callback = null;
    }

    @Override
    public void onClick(View view) {
        //方法内判断是否是快速点击，如果是则直接return

        if (ClickUtils.isFastClick(view)) return;

        switch (view.getId()) {
            case R.id.cpu_cool:
                EventTracker.getInstance().logEvent(StringDecoder.a(""));

                StatsReporter.reportEventB(StringDecoder.a(""));

                Intent mCoolIntent = new Intent(getContext(), JpWFCpuCoolActivity.class);
                startActivity(mCoolIntent);
                break;
            case R.id.drawer_menu:
                EventTracker.getInstance().logEvent(StringDecoder.a(""));

                StatsReporter.reportEventB(StringDecoder.a(""));
                // The cast assumes the host is JpWFMainActivity; any other host throws
                // ClassCastException here.
                JpWFMainActivity activity = (JpWFMainActivity) getActivity();
                activity.mDrawerLayout.openDrawer(GravityCompat.START);
                break;
            case R.id.tv_open_net:
                WifiUtil.openWifiSettings(getContext());
                break;
            case R.id.wifi_test:
                StatsReporter.reportEventB(StringDecoder.a(""));
                Intent jumpIntent = new Intent(getContext(), JpWFWifiTestActivity.class);
                // Raising this count is what makes onVisible switch the button label away from the
                // auto-link text.
                AppPreferences.setNetTestCount(AppPreferences.getNetTestCount() + 1);
                startActivity(jumpIntent);
                break;
            case R.id.self_wifi:
                StatsReporter.reportEventB(StringDecoder.a(""));
                Intent wifiIntent = new Intent(getContext(), JpWFWifiDetectActivity.class);
                startActivity(wifiIntent);
                break;
            // Nothing happens when location is already ready. With location on but permissions
            // missing, PermissionUtil asks for them; with location off, a settings screen is
            // opened in a new task.
            case R.id.layout_no_location:
                if (!isLocationReady()) {
                    if (isLocationEnabled()) {
                        PermissionUtil.requestPermission();
                    } else {
                        Intent locnIntent = new Intent(StringDecoder.a(""));
                        locnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(locnIntent);
                    }
                }
                break;
            case R.id.ll_network_test:

                StatsReporter.reportEventB(StringDecoder.a(""));

                onNetworkTestClick();
                break;
            case R.id.ping_wifi:

                StatsReporter.reportEventB(StringDecoder.a(""));

                Intent pingIntent = new Intent(requireContext(), JpWFPingFuncActivity.class);
                startActivity(pingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * True only when the location provider is enabled and every location permission is granted.
     * When location is off, the second isLocationEnabled call gives false again.
     */
    public boolean isLocationReady() {
        if (isLocationEnabled()) {
            return hasAllPermissions(LOCATION_PERMISSIONS);
        }
        return isLocationEnabled();
    }

    /**
     * Reads the state of one provider through LocationManager. Both the service and the provider
     * name are decoded strings.
     */
    public boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) getContext().getSystemService(StringDecoder.a(""));
        return lm.isProviderEnabled(StringDecoder.a(""));
    }

}
