/*
 * Tab screen showing the current connection (Wi-Fi, mobile data or none) with two pulsing ripples,
 * a shared-device count and a large button that opens the Wi-Fi security scan. It is the view for
 * NetSecurityPresenter, created in onCreate, which reports devices, counts, names and scan times
 * back through the NetworkScanContract.View callbacks. onResume and a broadcast receiver
 * registered in onActivityCreated both call applyNetworkState to refresh the screen; on Wi-Fi this
 * also starts a presenter scan. onResume then checks the host intent for AUTO_START_EXTRA and
 * simulates one button tap. A tap records a stat and, depending on Wi-Fi state and a saved
 * preference, launches the scan screen, asks for confirmation or starts an activity by intent
 * action.
 */
package com.app.booster.ui.wifi.security;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.activity.JpWFSecurityScanActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseFragment;
import com.app.booster.ui.wifi.DeviceListActivity;
import com.app.booster.ui.wifi.check.Device;

import java.util.ArrayList;
import java.util.List;

import app.core.ConfirmDialog;
import app.core.EntrySource;
import app.core.NetSecurityPresenter;
import app.core.NetworkScanContract;
import app.core.NetworkUtil;
import app.core.ScreenUtil;
import app.core.StatsReporter;
import app.core.StringDecoder;
import app.core.TipPrefs;
import app.core.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetSecurityTabFragment extends BaseFragment implements NetworkScanContract.View,
        View.OnClickListener {

    /**
     * 启动Wireless检测界面后,如果需要自动开启检测,设置此标记true
     */
    public static final String AUTO_START_EXTRA
            = StringDecoder.decode("");
    private View rootView;
    private NetSecurityPresenter presenter;
    private TextView shareNetworkNum;
    private TextView networkNameView;
    private TextView noNetworkView;
    private TextView haveWifiView;
    private ConfirmDialog dialog;
    /**
     * Latest device list from the presenter, assigned on the UI thread and passed to
     * DeviceListActivity; it stays null until the first onDevicesFound.
     */
    private List<Device> devices;
    private BroadcastReceiver resultReceiver;
    /**
     * Scan time reported through onLastScanTime and forwarded to DeviceListActivity.
     */
    private long lastScanTime;
    private View rippleOne;
    private View rippleTwo;
    private View blueLayer;
    private View topLayerCircle;
    /**
     * Set by handleAutoScan just before the simulated click and consumed in launchScanActivity, so
     * only that launch passes AUTO_START_EXTRA on to the scan activity.
     */
    private boolean autoScanPending = false;

    public static NetSecurityTabFragment newInstance() {
        return new NetSecurityTabFragment();
    }

    /**
     * Picks one of three layouts. Wi-Fi connected shows the Wi-Fi icon, network name and share
     * count, and starts a presenter scan. No Wi-Fi and no mobile data shows the no-network icon
     * and prompt and hides the count and name. Mobile data only shows the mobile icon and name and
     * hides the count. Ripples are shown whenever some network exists and hidden otherwise.
     */
    private void applyNetworkState() {
        boolean hasNetwork = true;//有没有网络
        boolean isWifi = false;//是不是wifi环境
        if (NetworkUtil.isWifiConnected(getActivity())) {
            Drawable nowicon = getResources().getDrawable(R.drawable.ic_wifi_big);
            nowicon.setBounds(0, 0, nowicon.getMinimumWidth(), nowicon.getMinimumHeight());
            shareNetworkNum.setVisibility(View.VISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.icon_wifi_small);
            drawable.setBounds(0, 0, ScreenUtil.dp2px(getActivity(), 19), ScreenUtil.dp2px(getActivity(), 17));
            networkNameView.setCompoundDrawables(drawable, null, null, null);

            onNetworkNameChanged(NetworkUtil.getWifiName(getActivity()));
            networkNameView.setVisibility(View.VISIBLE);
            hasNetwork = true;
            isWifi = true;
            // 有wifi
            haveWifiView.setCompoundDrawables(null, nowicon, null, null);

            haveWifiView.setText(getString(R.string.test_now).toUpperCase());

            noNetworkView.setVisibility(View.GONE);

            // Only this branch starts a presenter scan; its results come back through
            // onDevicesFound and the other contract callbacks.
            presenter.startScan();

            onNetworkNameChanged(NetworkUtil.getNetworkName(getActivity()));
            // The confirmation dialog is shown only when Wi-Fi is enabled but not connected, so it
            // is closed here once Wi-Fi connects.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else if (!NetworkUtil.isMobileConnected(BoostApplication.getInstance())) {
            Drawable drawable = getResources().getDrawable(R.drawable.no_net_big);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            haveWifiView.setCompoundDrawables(null, drawable, null, null);

            haveWifiView.setText(getString(R.string.wifi_disconnected_dialog_open_wifi).toUpperCase());
            shareNetworkNum.setVisibility(View.INVISIBLE);
            networkNameView.setVisibility(View.GONE);
            noNetworkView.setVisibility(View.VISIBLE);
            // 无网络
            hasNetwork = false;

            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else {
            Drawable nowicon = getResources().getDrawable(R.drawable.data_big);
            nowicon.setBounds(0, 0, nowicon.getMinimumWidth(), nowicon.getMinimumHeight());
            haveWifiView.setCompoundDrawables(null, nowicon, null, null);

            haveWifiView.setText(getString(R.string.test_now).toUpperCase());
            shareNetworkNum.setVisibility(View.INVISIBLE);

            Drawable drawable = getResources().getDrawable(R.drawable.icon_mobile_small);
            drawable.setBounds(0, 0, ScreenUtil.dp2px(getActivity(), 19), ScreenUtil.dp2px(getActivity(), 16));
            networkNameView.setCompoundDrawables(drawable, null, null, null);
            networkNameView.setVisibility(View.VISIBLE);
            noNetworkView.setVisibility(View.GONE);
            onNetworkNameChanged(NetworkUtil.getNetworkName(getActivity()));
            hasNetwork = true;

        }

        if (hasNetwork && isWifi) {
            rippleOne.setVisibility(View.VISIBLE);
            rippleTwo.setVisibility(View.VISIBLE);
        } else if (hasNetwork && !isWifi) {
            rippleOne.setVisibility(View.VISIBLE);
            rippleTwo.setVisibility(View.VISIBLE);
        } else {
            rippleOne.setVisibility(View.INVISIBLE);
            rippleTwo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Runs after applyNetworkState on each resume. When the host intent asks for auto start and
     * Wi-Fi is enabled, it sets autoScanPending and taps the button through performClick, which
     * goes through onClick. The extra is then reset to false on the intent so later resumes don't
     * repeat the tap, even when Wi-Fi was off and no tap happened.
     */
    private void handleAutoScan() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            boolean isAutoStart = intent.getBooleanExtra(AUTO_START_EXTRA, false);
            if (isAutoStart && topLayerCircle != null) {
                if (NetworkUtil.isWifiEnabled(BoostApplication.getInstance())) {
                    autoScanPending = true;
                    topLayerCircle.performClick();
                }
                intent.putExtra(AUTO_START_EXTRA, false);
            }
        }
    }

    /**
     * Builds a set of looping 2000 ms animations on rippleOne: one float property runs from 0.3 to
     * 0 and two run from 1 to 1.68. The set is then cloned, retargeted to rippleTwo and started
     * 500 ms later, so the two ripples pulse out of step.
     */
    private void animateRipples() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator firstAnim = ObjectAnimator.ofFloat(rippleOne, StringDecoder.decode(""), 0.3f, 0);
        firstAnim.setRepeatMode(ObjectAnimator.RESTART);
        firstAnim.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator oneAnim = ObjectAnimator.ofFloat(rippleOne, StringDecoder.decode(""), 1f, 1.68f);
        oneAnim.setRepeatMode(ObjectAnimator.RESTART);
        oneAnim.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator twoAnim = ObjectAnimator.ofFloat(rippleOne, StringDecoder.decode(""), 1f, 1.68f);
        twoAnim.setRepeatMode(ObjectAnimator.RESTART);
        twoAnim.setRepeatCount(ObjectAnimator.INFINITE);

        set.playTogether(firstAnim, oneAnim, twoAnim);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(2000);
        set.start();

        AnimatorSet set2 = set.clone();
        set2.setTarget(rippleTwo);
        set2.setStartDelay(500);
        set2.start();
    }

    /**
     * Passes the entry source from the host intent to the scan activity, or OUTER_FUNC when it is
     * absent or empty, together with blueLayer's on-screen rectangle. The default window
     * transition is then turned off.
     */
    private void launchScanActivity() {
        Intent intent = new Intent(getActivity(), JpWFSecurityScanActivity.class);
        EntrySource functionType = EntrySource.OUTER_FUNC;
        Intent passedIntent = getActivity().getIntent();
        if (passedIntent != null) {
            String typeName = passedIntent.getStringExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE);
            if (!TextUtils.isEmpty(typeName)) {
                // valueOf throws IllegalArgumentException for a name that is not an EntrySource
                // constant.
                functionType = EntrySource.valueOf(typeName);
            }
        }
        intent.putExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE, functionType.name());

        // The rect is seeded with the layer's size, then getGlobalVisibleRect overwrites it with
        // the visible area in screen coordinates.
        Rect rect = new Rect(0, 0, blueLayer.getWidth(), blueLayer.getHeight());
        blueLayer.getGlobalVisibleRect(rect);

        intent.putExtra(StringDecoder.decode(""), rect);
        // Auto start is forwarded only when Wi-Fi is actually connected, and the pending flag is
        // cleared only when it is forwarded.
        if (NetworkUtil.isWifiConnected(BoostApplication.getInstance()) && autoScanPending) {
            autoScanPending = false;
            intent.putExtra(AUTO_START_EXTRA, true);
        }
        startActivity(intent);
        // Passing 0, 0 turns off the enter and exit animations for this activity switch.
        getActivity().overridePendingTransition(0, 0);
    }

    @Override
    public void onDevicesFound(final List<Device> devices) {
        Activity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread because views may only be changed there; isAdded is checked
            // again inside because the fragment may detach before the runnable runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        NetSecurityTabFragment.this.devices = devices;
                        // A null list is still stored, but the count text is left unchanged.
                        if (devices != null) {
                            shareNetworkNum.setText(Html.fromHtml(getString(R.string.sharing_network_num, devices.size())));
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onSharedCountChanged(int sharedCount) {
        // Unlike onDevicesFound, this writes the view directly, so it must be called on the main
        // thread.
        shareNetworkNum.setText(Html.fromHtml(getString(R.string.sharing_network_num, sharedCount)));
    }

    @Override
    public void onLastScanTime(long scanTime) {
        lastScanTime = scanTime;
    }

    @Override
    public void onNetworkNameChanged(String networkName) {
        networkNameView.setText(networkName);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        haveWifiView = (TextView) view.findViewById(R.id.have_wifi);
        topLayerCircle = view.findViewById(R.id.topLayerCircle);
        shareNetworkNum = (TextView) view.findViewById(R.id.share_network_num);
        shareNetworkNum.setClickable(false);
        // The count starts at 0 until the presenter reports devices or a shared count.
        shareNetworkNum.setText(Html.fromHtml(getString(R.string.sharing_network_num, 0)));
        shareNetworkNum.setOnClickListener(this);

        networkNameView = (TextView) view.findViewById(R.id.network_name);

        noNetworkView = (TextView) view.findViewById(R.id.have_no_network);

        onNetworkNameChanged(NetworkUtil.getNetworkName(getActivity()));

        rippleOne = view.findViewById(R.id.rippleOne);

        rippleTwo = view.findViewById(R.id.rippleTwo);

        blueLayer = view.findViewById(R.id.blueLayer);

        topLayerCircle.setOnClickListener(this);
        // Runs on the first pre-draw pass after layout and then removes itself, so refreshLayout
        // and the ripple animations run once, when the views already have their sizes.
        rootView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                ViewUtil.refreshLayout(getView());
                getView().getViewTreeObserver().removeOnPreDrawListener(this);
                animateRipples();
                // Returning true lets the pending frame draw.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tap on the button first records the current network name as a JSON stat, then picks
        // an action.
        if (v.getId() == R.id.topLayerCircle) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(""), NetworkUtil.getNetworkName(getActivity()));
            } catch (JSONException ignore) {
            }
            String ed = jsonObject == null ? "" : jsonObject.toString();
            StatsReporter.getInstance(getActivity()).saveValue(StringDecoder.decode(""), ed);

            // Connected Wi-Fi launches the scan at once. If Wi-Fi is enabled but not connected,
            // the scan launches directly when the user chose to skip the tip; otherwise the
            // confirmation dialog appears. If Wi-Fi is disabled, an activity is started from an
            // intent action.
            if (NetworkUtil.isWifiConnected(BoostApplication.getInstance())) {
                launchScanActivity();
            } else if (NetworkUtil.isWifiEnabled(BoostApplication.getInstance())) {
                if (TipPrefs.isNetworkTipSkipped(getActivity())) {
                    launchScanActivity();
                } else {
                    // The dialog is built once and reused; its checkbox saves the skip choice, so
                    // later taps launch the scan without asking.
                    if (dialog == null) {
                        dialog = new ConfirmDialog(getActivity());
                        dialog.setTitle(R.string.consume_dialog_title);
                        dialog.setMessage(getString(R.string.consume_dialog_message));
                        dialog.setCheckBox(R.string.network_ask_tips, false, new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                TipPrefs.setNetworkTipSkipped(getActivity(), isChecked);
                            }
                        });
                        dialog.setNegativeButton(getActivity().getResources().getString(R.string.call_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setPositiveButton(getActivity().getResources().getString(R.string.data_network_continue), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                launchScanActivity();
                                dialog.dismiss();
                            }
                        });
                    }
                    dialog.show();
                }
            } else {

                startActivity(new Intent(StringDecoder.decode("")));

            }
        } else if (v.getId() == R.id.share_network_num) {
            StatsReporter.getInstance(getActivity()).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));

            // devices is null until the first onDevicesFound, in which case a null list is passed
            // along.
            Intent intent = new Intent(getActivity(), DeviceListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(DeviceListActivity.EXTRA_DEVICES, (ArrayList) devices);
            bundle.putLong(DeviceListActivity.EXTRA_LAST_SCAN_TIME, lastScanTime);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new NetSecurityPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mointering, container, false);
        return view;
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Records the network name as a stat each time the tab becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put(StringDecoder.decode(""), NetworkUtil.getNetworkName(BoostApplication.getInstance()));
            } catch (JSONException e) {
            }
            String ed = jsonObject == null ? "" : jsonObject.toString();
            StatsReporter.getInstance(getActivity()).saveValue(StringDecoder.decode(""), ed);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reapplies the network layout whenever a broadcast with the filtered action arrives; it
        // is registered on the host activity and unregistered in onDestroy.
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (StringDecoder.decode("").equals(action)) {
                    applyNetworkState();
                }
            }
        };
        IntentFilter filter = new IntentFilter(StringDecoder.decode(""));
        getActivity().registerReceiver(resultReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(resultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Network state is reapplied on every resume because connectivity can change while the
        // screen is hidden; handleAutoScan runs after it.
        applyNetworkState();
        handleAutoScan();
    }
}
