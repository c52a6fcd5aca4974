/*
 * Runs a two-phase Wi-Fi check screen. First a ScanTask checks each connection item, reported
 * through ScanCallback. Then the bound SpeedTestService measures latency, download and upload
 * speed and reports back by broadcast. Both phases update the checking list, the module animations
 * and the speed dashboard, and they share securityState: it starts as Safe and is downgraded on
 * failure. onCreate binds the service, builds the views, checks the network and registers the
 * receiver; the scan itself starts only on the loading animation's first pre-draw. Every ending
 * except the user's exit goes through launchResultPage, which fires once, forwards the collected
 * measurements and finishes.
 */
package com.app.booster.ui.wifi.security;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.activity.JpWFSecurityResultActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.scene.SceneReceiver;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;

import app.core.AdConfig;
import app.core.AdManager;
import app.core.CheckingListHolder;
import app.core.DialogFactory;
import app.core.EntrySource;
import app.core.HintDialogOptions;
import app.core.ModulesHolder;
import app.core.NetworkUtil;
import app.core.RiskConfig;
import app.core.ScanTask;
import app.core.ScanTaskFactory;
import app.core.ScenePrefs;
import app.core.SecurityState;
import app.core.StatsReporter;
import app.core.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityScanActivity extends BaseActivity {
    public static final String EXTRA_KEY_FRAME = StringDecoder.decode("");
    /**
     * Kept unless the launching intent names another constant, and forwarded by name to the result
     * screen.
     */
    private EntrySource entrySource = EntrySource.OUTER_FUNC;
    /**
     * Fills speedTestService once the bind from onCreate completes, and starts a ping check at
     * once. ItemResultRunnable reads the same field later, so if the binding has not arrived by
     * then, its latency test is skipped.
     */
    private final ServiceConnection speedTestConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SpeedTestService.LocalBinder binder = (SpeedTestService.LocalBinder) service;
            speedTestService = binder.getSpeedTestService();
            if (speedTestService != null) {
                speedTestService.startPingCheck();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
        }
    };

    /**
     * Null until startScanAnimation sets Safe or a failure sets Unavailable. launchResultPage
     * reads its key, so it must be non-null by then.
     */
    private SecurityState securityState;
    private CheckingListHolder checkingList;
    private ModulesHolder moduleAnimator;
    private Handler uiHandler;
    private BroadcastReceiver actionReceiver;
    public SpeedTestService speedTestService;
    /**
     * Lets only the first of the several triggers (lost network, test error, unavailable item,
     * finished upload) open the result screen.
     */
    private boolean resultLaunched;
    private View scannerView;
    private View dashboardView;
    public LottieAnimationView loadAnimation;
    private ViewGroup modulesView;
    private TextView speedText;
    private TextView unitText;
    private ScanTask scanTask;
    private ProcessPoints processPoints1;
    private ProcessPoints processPoints2;

    /**
     * Measurements received from SpeedTestService broadcasts and forwarded as extras. Any value
     * never received stays null or zero.
     */
    private String downloadSpeed;
    private String uploadSpeed;
    private long downloadBandwidth;
    private long uploadBandwidth;
    private String downloadUnit;
    private String uploadUnit;
    private String pingIp;
    private String pingHost;
    private int latency;
    private String wifiSsid;
    private BroadcastReceiver networkReceiver;

    // Accessors used by the scan callback classes.
    public static CheckingListHolder getCheckingList(SecurityScanActivity activity) {
        return activity.checkingList;
    }

    public static ModulesHolder getModuleAnimator(SecurityScanActivity activity) {
        return activity.moduleAnimator;
    }

    public static ScanTask getScanTask(SecurityScanActivity activity) {
        return activity.scanTask;
    }

    public static ProcessPoints getProcessPoints1(SecurityScanActivity activity) {
        return activity.processPoints1;
    }

    public static View getScannerView(SecurityScanActivity activity) {
        return activity.scannerView;
    }

    public static View getDashboardView(SecurityScanActivity activity) {
        return activity.dashboardView;
    }

    public static SecurityState getSecurityState(SecurityScanActivity activity) {
        return activity.securityState;
    }

    /**
     * Returns the stored state so that callers can use it inline.
     */
    public static SecurityState setSecurityState(SecurityScanActivity activity, SecurityState state) {
        activity.securityState = state;
        return state;
    }

    public static void launchResult(SecurityScanActivity activity) {
        activity.launchResultPage();
    }

    /**
     * Creates the scan task only when connected. Otherwise it marks the state Unavailable and goes
     * straight to the result page. The receiver keeps watching for the rest of the activity's life
     * and ends the check the same way if the connection drops.
     */
    private void initNetwork() {
        AdManager.getInstance().showAdNoCallback(this, StringDecoder.decode(""),  null,
                StringDecoder.decode(""), true);
        wifiSsid = NetworkUtil.getSsid(this);
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!NetworkUtil.isConnected(context)) {
                    securityState = SecurityState.Unavailable;
                    launchResultPage();
                }
            }
        };
        // Paired with the unregister call in onDestroy.
        registerReceiver(networkReceiver, new IntentFilter(StringDecoder.decode("")));

        // Created during onCreate on the main thread, so the receiver's delayed posts run on the
        // UI thread.
        uiHandler = new Handler();

        if (NetworkUtil.isConnected(this)) {
            // Built from the current connection info. Its item count sets both the callback's
            // total and the intro animation length.
            scanTask = ScanTaskFactory.create(NetworkUtil.getConnectionInfo(this));
        } else {
            securityState = SecurityState.Unavailable;
            launchResultPage();
        }
    }

    /**
     * Caches the views that the broadcast receiver and the scan runnables update. Both only start
     * after this has run.
     */
    private void initViews() {
        scannerView = findViewById(R.id.scanner);

        dashboardView = findViewById(R.id.dashboard);
        speedText = (TextView) dashboardView.findViewById(R.id.speed);
        unitText = (TextView) dashboardView.findViewById(R.id.unit);

        checkingList = new CheckingListHolder(findViewById(R.id.checking_list));

        modulesView = (ViewGroup) findViewById(R.id.modules);
        moduleAnimator = new ModulesHolder(modulesView);
        modulesView.setTransitionName(StringDecoder.decode(""));
        modulesView.setTransitionGroup(true);

        processPoints1 = (ProcessPoints) findViewById(R.id.process_points1);
        processPoints2 = (ProcessPoints) findViewById(R.id.process_points2);

        loadAnimation = findViewById(R.id.lav_load);
        // Waits until the first pre-draw, when the views are laid out, to start the scan and its
        // animations. The listener removes itself first, so the scan starts only once.
        loadAnimation.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                loadAnimation.getViewTreeObserver().removeOnPreDrawListener(this);
                startScanAnimation();
                // Returning true lets this frame draw.
                return true;
            }
        });
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    /**
     * The user's exit path: it stops the scan and any running speed tests, records a stats value
     * and finishes without opening the result page.
     */
    private void stopScanAndExit() throws Exception {
        scanTask.stop();

        if (speedTestService != null) {
            speedTestService.stopAllTests();
        }

        StatsReporter.getInstance(this).saveValue(
                StringDecoder.decode(""), StringDecoder.decode(""));
        finish();
    }

    /**
     * Sets the baseline state to Safe before the task starts, so item failures can only downgrade
     * it. The intro length is 500 ms per item plus 500 ms; for example, 6 items give 6 × 500 + 500
     * = 3500 ms.
     */
    private void startScanAnimation() {
        LottieAnimationView lav_detect = (LottieAnimationView) findViewById(R.id.lav_detect);
        lav_detect.playAnimation();
        securityState = SecurityState.Safe;
        startScanTask();
        moduleAnimator.playIntro(scanTask.getItemCount() * 500 + 500);
    }

    /**
     * Attaches the listener before start(), so the callback is in place before any item event can
     * be reported.
     */
    private void startScanTask() {
        scanTask.setListener(new ScanCallback(this));
        scanTask.start();
    }

    /**
     * Records the SSID and final state as a JSON stats value. It then sends every measurement so
     * far to the result screen, using SecurityResultActivity's extra keys, and finishes this
     * screen.
     */
    private void launchResultPage() {
        if (resultLaunched) {
            return;
        }
        resultLaunched = true;

        // Takes the window coordinates of the modules view; only the y value, location[1], is sent
        // as the position extra.
        int[] location = new int[2];
        findViewById(R.id.modules).getLocationInWindow(location);

        // If put throws JSONException, the stats write is skipped but navigation still happens.
        try {
            JSONObject val = new JSONObject();
            val.put(StringDecoder.decode(""), wifiSsid);
            val.put(StringDecoder.decode(""), securityState.key);
            StatsReporter.getInstance(this).saveValue(StringDecoder.decode(""), val.toString());
        } catch (JSONException e) {
        }

        Intent intent = new Intent(this, JpWFSecurityResultActivity.class);
        // Measurements not yet received go out as null or zero. For example, a test error before
        // the upload finishes sends a null upload speed and unit and an upload bandwidth of 0.
        intent.putExtra(SecurityResultActivity.PARAMS_STATE, securityState.key);
        intent.putExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED, downloadSpeed);
        intent.putExtra(SecurityResultActivity.PARAMS_UPLOAD_SPEED, uploadSpeed);
        intent.putExtra(SecurityResultActivity.DOWNLOAD_UNIT, downloadUnit);
        intent.putExtra(SecurityResultActivity.UPLOAD_UNIT, uploadUnit);
        intent.putExtra(SecurityResultActivity.PARAMS_POSITION, location[1]);
        intent.putExtra(SecurityResultActivity.DOWNLOAD_SPEED_BIT, downloadBandwidth);
        intent.putExtra(SecurityResultActivity.UPLOAD_SPEED_BIT, uploadBandwidth);
        intent.putExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE, entrySource.name());
        intent.putExtra(SecurityResultActivity.LATENCY, latency);
        intent.putExtra(StringDecoder.decode(""), pingHost);
        intent.putExtra(StringDecoder.decode(""), pingIp);
        findViewById(R.id.rootViewGroup);
        startActivity(intent);

        // After finish, onDestroy unregisters both receivers and stops the scan task.
        finish();
    }

    /**
     * Back never leaves directly: it only shows the exit dialog, whose confirm action calls
     * stopScanAndExit.
     */
    @Override
    public void onBackPressed() {
        showExitHintDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_security_scan);

        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));

        findViewById(R.id.back_btn).setOnClickListener(v -> onBackClicked(v));

        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.network_detect);

        Intent i = getIntent();
        if (i != null) {
            // Empty or missing extras keep the default. A name that matches no constant makes
            // valueOf throw IllegalArgumentException.
            String from = i.getStringExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE);
            if (!TextUtils.isEmpty(from)) {
                entrySource = EntrySource.valueOf(from);
            }
        }

        // Binding is asynchronous, so speedTestService stays null until onServiceConnected runs.
        // BIND_AUTO_CREATE creates the service if needed.
        Intent serviceIntent = new Intent(this, SpeedTestService.class);
        bindService(serviceIntent, speedTestConnection, Context.BIND_AUTO_CREATE);

        initViews();
        initNetwork();

        // Clears the pending-scene flag before broadcasting to SceneReceiver, so each time the
        // flag is set it leads to one broadcast.
        if (ScenePrefs.isPendingScene(BoostApplication.getInstance())) {
            ScenePrefs.setPendingScene(this, false);
            Intent sendIntent = new Intent(this, SceneReceiver.class);
            sendIntent.setAction(StringDecoder.decode(""));
            sendIntent.putExtra(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            sendBroadcast(sendIntent);
        }

        if (!BoostApplication.shouldUseOrganConfig()
                && RiskConfig.getPolicy(AdConfig.RiskLevel.WIFI_RESULT_LEVEL).enabled) {
            AdManager.getInstance().showAdNoCallback(this, StringDecoder.decode(""),  null,
                    StringDecoder.decode(""), true);
        }

        // Drives the speed phase from service broadcasts. Latency start and download finish update
        // checking-list row 6, and speed start and upload finish update row 7. Progress events
        // only refresh the dashboard text. A finished upload opens the result page 500 ms later,
        // and a test error ends the check at once as Unavailable.
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action.equals(SpeedTestService.ACTION_DOWNLOAD_FINISHED)) {
                        downloadSpeed = intent.getStringExtra(SpeedTestService.EXTRA_SPEED);
                        downloadUnit = intent.getStringExtra(SpeedTestService.EXTRA_UNIT);
                        speedText.setText(downloadSpeed);
                        unitText.setText(downloadUnit);
                        // The average bandwidth defaults to 0 when the extra is absent.
                        downloadBandwidth = intent.getLongExtra(SpeedTestService.EXTRA_AVERAGE, 0);
                        checkingList.setResult(6, true);
                        moduleAnimator.showFirstMeasure(downloadSpeed, downloadUnit);
                        processPoints2.startAnimation(600L);

                        // Switches the loading animation to a different asset and replays it,
                        // marking the move from download to upload.
                        loadAnimation.setAnimation(StringDecoder.decode(""));
                        loadAnimation.setImageAssetsFolder(StringDecoder.decode(""));
                        loadAnimation.playAnimation();
                    } else if (action.equals(SpeedTestService.ACTION_DOWNLOAD_PROGRESS)
                            || action.equals(SpeedTestService.ACTION_UPLOAD_PROGRESS)) {
                        speedText.setText(intent.getStringExtra(SpeedTestService.EXTRA_SPEED));
                        unitText.setText(intent.getStringExtra(SpeedTestService.EXTRA_UNIT));
                    } else if (action.equals(SpeedTestService.ACTION_LATENCY_START)) {
                        checkingList.setChecking(6);
                        moduleAnimator.startFirstMeasure();
                    } else if (action.equals(SpeedTestService.ACTION_UPLOAD_FINISHED)) {
                        uploadSpeed = intent.getStringExtra(SpeedTestService.EXTRA_SPEED);
                        uploadUnit = intent.getStringExtra(SpeedTestService.EXTRA_UNIT);
                        speedText.setText(uploadSpeed);
                        unitText.setText(uploadUnit);
                        uploadBandwidth = intent.getLongExtra(SpeedTestService.EXTRA_AVERAGE, 0);
                        checkingList.setResult(7, true);
                        moduleAnimator.showSecondMeasure(uploadSpeed, uploadUnit);
                        // Opens the result page 500 ms after the upload result is shown.
                        // resultLaunched still blocks a second launch if another trigger wins
                        // first.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                launchResultPage();
                            }
                        }, 500);
                    } else if (action.equals(SpeedTestService.ACTION_SPEED_START)) {
                        checkingList.setChecking(7);
                        moduleAnimator.startSecondMeasure();
                    } else if (action.equals(SpeedTestService.ACTION_TEST_ERROR)) {
                        securityState = SecurityState.Unavailable;
                        launchResultPage();
                    } else if (action.equals(SpeedTestService.ACTION_LATENCY_RESULT)) {
                        // Latency, host and IP are only stored, never shown here; they reach the
                        // result screen as extras.
                        latency = intent.getIntExtra(SpeedTestService.EXTRA_LATENCY, 0);
                        pingHost = intent.getStringExtra(SpeedTestService.EXTRA_HOST);
                        pingIp = intent.getStringExtra(SpeedTestService.EXTRA_IP);
                    }
                }
            }
        };

        // The filter lists the same eight actions that the receiver's branches handle.
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(SpeedTestService.ACTION_DOWNLOAD_FINISHED);
        actionFilter.addAction(SpeedTestService.ACTION_DOWNLOAD_PROGRESS);
        actionFilter.addAction(SpeedTestService.ACTION_UPLOAD_PROGRESS);
        actionFilter.addAction(SpeedTestService.ACTION_LATENCY_START);
        actionFilter.addAction(SpeedTestService.ACTION_UPLOAD_FINISHED);
        actionFilter.addAction(SpeedTestService.ACTION_SPEED_START);
        actionFilter.addAction(SpeedTestService.ACTION_TEST_ERROR);
        actionFilter.addAction(SpeedTestService.ACTION_LATENCY_RESULT);
        registerReceiver(actionReceiver, actionFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(networkReceiver);
        unregisterReceiver(actionReceiver);

        // Stops the scan task on every destroy path, including after launchResultPage finishes
        // this screen. The null check covers the case where no network was connected, because the
        // task is never created then.
        if (scanTask != null) {
            scanTask.stop();
        }
        super.onDestroy();
    }

    /**
     * Builds a two-button dialog. Confirm runs stopScanAndExit, which ends the activity, and any
     * exception it throws is dropped. Cancel has no action, so the check keeps running.
     */
    public void showExitHintDialog() {
        HintDialogOptions hintDialog = new HintDialogOptions();
        hintDialog.setActivity(this);
        hintDialog.setTitle(getResources().getString(R.string.exit_hint_title));
        hintDialog.setMessage(getResources().getString(R.string.exit_hint_desc));
        hintDialog.setConfirmText(getResources().getString(R.string.exit_hint_stop));
        hintDialog.setCancelText(getResources().getString(R.string.exit_hint_goon));
        hintDialog.setConfirmAction(() -> {
            try {
                stopScanAndExit();
            } catch (Exception e) {
            }
        });
        hintDialog.setCancelAction(null);
        DialogFactory.create(hintDialog).show();
    }

}
