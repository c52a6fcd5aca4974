/*
 * Runs the Wi-Fi speed test screen by binding to SpeedTestService and turning its broadcasts into
 * UI updates and stored results. The service starts a ping check once bound, and 600 ms after the
 * views are set up the screen asks it for the latency test. Progress and finish broadcasts update
 * the dial, the number and unit views and the module holder, and fill the result fields. The
 * result page opens once: after upload finishes plus 500 ms, on a test error, or when Wi-Fi drops.
 * Back opens an exit dialog, and onDestroy releases both receivers and the service binding.
 */
package com.app.booster.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFSecurityResultActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.scene.SceneReceiver;
import com.app.booster.ui.wifi.security.SecurityResultActivity;
import com.app.booster.ui.wifi.speedtest.SpeedTestService;
import com.app.booster.view.dashboardview.view.DashboardView;

import app.core.AdManager;
import app.core.AdConfig;
import app.core.DialogHelper;
import app.core.EntrySource;
import app.core.ExitHintDialog;
import app.core.ModulesHolder;
import app.core.NetworkUtil;
import app.core.RiskConfig;
import app.core.ScenePrefs;
import app.core.StatsReporter;
import app.core.Strings;
import app.core.ScanTask;
import app.core.ScanTaskFactory;
import app.core.SecurityState;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WiFi 测速界面
 * 测速结束后跳转安全结果页，退出时弹出确认提示
 */
public class WifiSpeedTestActivity extends BaseActivity {

    // ==================== 字段 ====================
    private String wifiInfo;
    /**
     * ssid and bssid are set only from the host and IP extras of the latency result broadcast, and
     * are forwarded unchanged to the result page.
     */
    private String ssid;
    private String bssid;
    /**
     * Starts as Safe in initViews and becomes Unavailable when Wi-Fi is missing or the service
     * reports an error; its key is logged when the result page opens.
     */
    private SecurityState wifiState;
    private BroadcastReceiver networkReceiver;
    /**
     * Created only when Wi-Fi is connected at startup and stays null otherwise, which is why
     * onDestroy checks it before stopping.
     */
    private ScanTask wifiTask;
    /**
     * Created in setupWifiMonitoring on the thread running onCreate, so delayed posts run on the
     * main thread; used to delay the result page after upload.
     */
    private Handler mainHandler;
    /**
     * Kept as OUTER_FUNC unless the launching intent carries an entry source name; it is passed on
     * by name to the result page.
     */
    private EntrySource entrySource = EntrySource.OUTER_FUNC;

    private TextView speedView;
    private TextView unitView;
    private ViewGroup modulesView;
    private ModulesHolder moduleController;
    private DashboardView dashboardView;
    private TextView hintText;
    private String speedText;
    private String speedUnit;
    private String uploadSpeed;
    private String uploadUnit;
    /**
     * downloadTime and uploadTime hold the EXTRA_AVERAGE long from the finish broadcasts, 0 when
     * the extra is absent, and are sent under the *_SPEED_BIT keys.
     */
    private long downloadTime;
    private long uploadTime;
    /**
     * Holds the EXTRA_LATENCY value from the latency result, 0 by default, and is forwarded under
     * the LATENCY key.
     */
    private int testStage = 0;
    /**
     * Guards showResultPage so the error, disconnect and upload-finished paths can each fire
     * without opening the result page twice.
     */
    private boolean resultShown = false;
    /**
     * Null until onServiceConnected runs, so every caller checks it before use.
     */
    public SpeedTestService speedTestService;

    // ==================== 初始化方法 ====================

    private void setupWifiMonitoring() {
        // 展示广告
        AdManager.getInstance().showAdNoCallback(this, Strings.decode(""), null, Strings.decode(""), true);
        // Captured once at startup and later written into the logged result data.
        wifiInfo = NetworkUtil.getWifiInfo(this);

        // Fires for every broadcast matching its filter, but acts only when Wi-Fi is no longer
        // connected; repeated firings are absorbed by the resultShown guard.
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!NetworkUtil.isWifiConnected(context)) {
                    wifiState = SecurityState.Unavailable;
                    showResultPage();
                }
            }
        };
        // Goes through registerAppReceiver, so on Android 13 and later the receiver is registered
        // as not exported.
        registerAppReceiver(networkReceiver, new IntentFilter(Strings.decode("")));
        mainHandler = new Handler();

        // Without Wi-Fi at startup the result page opens at once; onCreate still continues
        // afterwards, so actionReceiver is still registered and onDestroy can unregister it.
        if (NetworkUtil.isWifiConnected(this)) {
            wifiTask = ScanTaskFactory.create(NetworkUtil.getConnectedBssid(this));
        } else {
            wifiState = SecurityState.Unavailable;
            showResultPage();
        }
    }

    private void initViews() {
        speedView = (TextView) findViewById(R.id.speed);
        unitView = (TextView) findViewById(R.id.unit);
        modulesView = (ViewGroup) findViewById(R.id.modules);
        // The holder wraps the modules container and drives its per-measurement states.
        moduleController = new ModulesHolder(modulesView);
        modulesView.setTransitionName(Strings.decode(""));
        // Marks the container as one transition group, so activity transitions treat it as a
        // single unit.
        modulesView.setTransitionGroup(true);
        dashboardView = (DashboardView) findViewById(R.id.dashboardView);

        // 启动速度测试
        new Handler().postDelayed(this::startSpeedTest, 600);

        // Shows Safe first; setupWifiMonitoring runs after initViews in onCreate and can override
        // this with Unavailable.
        wifiState = SecurityState.Safe;
        moduleController.showSecurityState(wifiState);
    }

    private void startSpeedTest() {
        // If the service binding has not connected within the 600 ms delay, the latency test is
        // skipped here and is not retried by this method.
        if (speedTestService != null) {
            speedTestService.startLatencyTest();
        }
    }

    // ==================== 事件处理方法 ====================

    private void onBackClicked(View v) {
        showExitHintDialog();
    }

    /**
     * Stop path from the exit dialog: it halts the scan task and service tests, records a stats
     * value and closes without opening the result page.
     */
    private void stopTestAndFinish() {
        wifiTask.stop();
        if(speedTestService != null) {
            speedTestService.stopAllTests();
        }
        StatsReporter.getInstance(this).saveValue(Strings.decode(""), Strings.decode(""));
        finish();
    }

    private void showResultPage() {
        // Set before navigating, so a second call that arrives while the activity is finishing
        // returns immediately.
        if (resultShown) return;
        resultShown = true;

        int[] location = new int[2];
        // Only the y coordinate of the modules container in window coordinates is passed on, as
        // PARAMS_POSITION.
        findViewById(R.id.modules).getLocationInWindow(location);

        // A JSONException is swallowed so logging can never block navigation to the result page.
        try {
            JSONObject data = new JSONObject();
            data.put(Strings.decode(""), wifiInfo);
            data.put(Strings.decode(""), wifiState.key);
            StatsReporter.getInstance(this).saveValue(Strings.decode(""), data.toString());
        } catch (JSONException ignored) {
        }

        // Fields not yet received are sent as null or 0; for example, if Wi-Fi drops before
        // download finishes, speedText is null and downloadTime is 0.
        Intent intent = new Intent(this, JpWFSecurityResultActivity.class);
        intent.putExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED, speedText);
        intent.putExtra(SecurityResultActivity.PARAMS_UPLOAD_SPEED, uploadSpeed);
        intent.putExtra(SecurityResultActivity.DOWNLOAD_UNIT, speedUnit);
        intent.putExtra(SecurityResultActivity.UPLOAD_UNIT, uploadUnit);
        intent.putExtra(SecurityResultActivity.PARAMS_POSITION, location[1]);
        intent.putExtra(SecurityResultActivity.DOWNLOAD_SPEED_BIT, downloadTime);
        intent.putExtra(SecurityResultActivity.UPLOAD_SPEED_BIT, uploadTime);
        intent.putExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE, entrySource.name());
        intent.putExtra(SecurityResultActivity.LATENCY, testStage);
        intent.putExtra(Strings.decode(""), ssid);
        intent.putExtra(Strings.decode(""), bssid);
        startActivity(intent);
        // Finishing means back from the result page does not return to this test screen.
        finish();
        return;
    }

    // ==================== Getter/Setter 方法 ====================

    public static int setTestStage(WifiSpeedTestActivity activity, int stage) {
        // These static accessors let the anonymous actionReceiver reach private state; each setter
        // returns the value it assigned.
        return activity.testStage = stage;
    }

    public static long setDownloadTime(WifiSpeedTestActivity activity, long time) {
        return activity.downloadTime = time;
    }

    public static String setSsid(WifiSpeedTestActivity activity, String value) {
        return activity.ssid = value;
    }

    public static String setBssid(WifiSpeedTestActivity activity, String value) {
        return activity.bssid = value;
    }

    public static SecurityState setWifiState(WifiSpeedTestActivity activity, SecurityState state) {
        return activity.wifiState = state;
    }

    public static DashboardView getDashboardView(WifiSpeedTestActivity activity) {
        return activity.dashboardView;
    }

    public static TextView getSpeedView(WifiSpeedTestActivity activity) {
        return activity.speedView;
    }

    public static TextView getUnitView(WifiSpeedTestActivity activity) {
        return activity.unitView;
    }

    public static String getSpeedText(WifiSpeedTestActivity activity) {
        return activity.speedText;
    }

    public static String setSpeedText(WifiSpeedTestActivity activity, String value) {
        return activity.speedText = value;
    }

    public static String getSpeedUnit(WifiSpeedTestActivity activity) {
        return activity.speedUnit;
    }

    public static String setSpeedUnit(WifiSpeedTestActivity activity, String value) {
        return activity.speedUnit = value;
    }

    public static String getUploadSpeed(WifiSpeedTestActivity activity) {
        return activity.uploadSpeed;
    }

    public static String setUploadSpeed(WifiSpeedTestActivity activity, String value) {
        return activity.uploadSpeed = value;
    }

    public static String getUploadUnit(WifiSpeedTestActivity activity) {
        return activity.uploadUnit;
    }

    public static String setUploadUnit(WifiSpeedTestActivity activity, String value) {
        return activity.uploadUnit = value;
    }

    public static long setUploadTime(WifiSpeedTestActivity activity, long time) {
        return activity.uploadTime = time;
    }

    public static Handler getMainHandler(WifiSpeedTestActivity activity) {
        return activity.mainHandler;
    }

    public static ModulesHolder getModuleController(WifiSpeedTestActivity activity) {
        return activity.moduleController;
    }

    public static void goToResultPage(WifiSpeedTestActivity activity) {
        // Routes through showResultPage so the resultShown guard applies to every caller.
        activity.showResultPage();
    }

    // ==================== 系统回调方法 ====================

    @Override
    public void onBackPressed() {
        // Back presses never finish directly; leaving happens only through the dialog's stop
        // action.
        showExitHintDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_wifi_speed_test);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));

        //初始化
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.network_test);
        title.setTextColor(getResources().getColor(R.color.color_FF3C3D40));
        ImageView backView = (ImageView) findViewById(R.id.back_btn);
        backView.setOnClickListener(this::onBackClicked);
        backView.setImageDrawable(getResources().getDrawable(R.drawable.icon_back_black));

        // The extra must hold an exact EntrySource constant name, since valueOf accepts only exact
        // names; null or empty keeps the default.
        Intent intent = getIntent();
        if (intent != null) {
            String enumName = intent.getStringExtra(SecurityResultActivity.PARAMS_ENTRY_SOURCE);
            if (!TextUtils.isEmpty(enumName)) {
                entrySource = EntrySource.valueOf(enumName);
            }
        }
        Intent serviceIntent = new Intent(this, SpeedTestService.class);
        // BIND_AUTO_CREATE starts the service if needed; the connection callback, not this call,
        // starts the ping check, so it runs asynchronously after onCreate.
        bindService(serviceIntent, speedTestConnection, BIND_AUTO_CREATE);

        // 初始化 UI
        initViews();

        // 设置 Wifi 监听
        setupWifiMonitoring();
        // The pending flag is cleared before the broadcast is sent, so later launches of this
        // screen do not send it again.
        if (ScenePrefs.isPendingScene(BoostApplication.getInstance())) {
            ScenePrefs.setPendingScene(this, false);
            Intent broadcast = new Intent(this, SceneReceiver.class);
            broadcast.setAction(Strings.decode(""));
            broadcast.putExtra(Strings.decode(""), Strings.decode(""));
            sendBroadcast(broadcast);
        }

        // 显示广告
        boolean shouldUseOrganConfig = BoostApplication.shouldUseOrganConfig();
        // The ad is shown only when the organic config is off and the Wi-Fi result risk policy is
        // enabled.
        if (!shouldUseOrganConfig) {
            if (RiskConfig.getPolicy(AdConfig.RiskLevel.WIFI_RESULT_LEVEL).enabled) {
                AdManager.getInstance().showAdNoCallback(this, Strings.decode(""), null, Strings.decode(""), true);
            }
        }

        // Lists the eight service actions that actionReceiver dispatches on; an action left out
        // here would never reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(SpeedTestService.ACTION_LATENCY_RESULT);
        filter.addAction(SpeedTestService.ACTION_TEST_ERROR);
        filter.addAction(SpeedTestService.ACTION_DOWNLOAD_FINISHED);
        filter.addAction(SpeedTestService.ACTION_UPLOAD_FINISHED);
        filter.addAction(SpeedTestService.ACTION_LATENCY_START);
        filter.addAction(SpeedTestService.ACTION_SPEED_START);
        filter.addAction(SpeedTestService.ACTION_DOWNLOAD_PROGRESS);
        filter.addAction(SpeedTestService.ACTION_UPLOAD_PROGRESS);
        registerAppReceiver(actionReceiver, filter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (TIRAMISU) a dynamically registered receiver must declare whether other apps
        // may send to it; here it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        // Both receivers are always registered in onCreate, so both are unregistered
        // unconditionally.
        unregisterReceiver(networkReceiver);
        unregisterReceiver(actionReceiver);
        unbindService(speedTestConnection);
        if (wifiTask != null) {
            wifiTask.stop();
        }
        super.onDestroy();
    }

    // ==================== 广播接收器 ====================

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Dispatches on the action string; each branch updates fields through the static
                // accessors and then refreshes the views.
                if (action.equals(SpeedTestService.ACTION_LATENCY_RESULT)) {
                    // The latency result supplies the latency value and the host and IP later
                    // shown on the result page.
                    setTestStage(WifiSpeedTestActivity.this, intent.getIntExtra(SpeedTestService.EXTRA_LATENCY,0));
                    setSsid(WifiSpeedTestActivity.this, intent.getStringExtra(SpeedTestService.EXTRA_HOST));
                    setBssid(WifiSpeedTestActivity.this, intent.getStringExtra(SpeedTestService.EXTRA_IP));
                } else if (action.equals(SpeedTestService.ACTION_TEST_ERROR)) {
                    // Any test error ends the test at once and opens the result page marked
                    // Unavailable.
                    setWifiState(WifiSpeedTestActivity.this, SecurityState.Unavailable);
                    goToResultPage(WifiSpeedTestActivity.this);
                } else if (action.equals(SpeedTestService.ACTION_DOWNLOAD_FINISHED)) {
                    // Download results are stored, shown in the big speed text and unit, and
                    // passed to the first module.
                    setSpeedText(WifiSpeedTestActivity.this, intent.getStringExtra(SpeedTestService.EXTRA_SPEED));
                    setSpeedUnit(WifiSpeedTestActivity.this, intent.getStringExtra(SpeedTestService.EXTRA_UNIT));
                    getSpeedView(WifiSpeedTestActivity.this).setText(getSpeedText(WifiSpeedTestActivity.this));
                    getUnitView(WifiSpeedTestActivity.this).setText(getSpeedUnit(WifiSpeedTestActivity.this));
                    setDownloadTime(WifiSpeedTestActivity.this, intent.getLongExtra(SpeedTestService.EXTRA_AVERAGE, 0));
                    getModuleController(WifiSpeedTestActivity.this).showFirstMeasure(getSpeedText(WifiSpeedTestActivity.this), getSpeedUnit(WifiSpeedTestActivity.this));
                } else if (action.equals(SpeedTestService.ACTION_UPLOAD_FINISHED)) {
                    // Upload results replace the download figures in the big text; the result page
                    // opens 500 ms later so the final value stays visible briefly.
                    setUploadSpeed(WifiSpeedTestActivity.this, intent.getStringExtra(SpeedTestService.EXTRA_SPEED));
                    setUploadUnit(WifiSpeedTestActivity.this, intent.getStringExtra(SpeedTestService.EXTRA_UNIT));
                    getSpeedView(WifiSpeedTestActivity.this).setText(getUploadSpeed(WifiSpeedTestActivity.this));
                    getUnitView(WifiSpeedTestActivity.this).setText(getUploadUnit(WifiSpeedTestActivity.this));
                    setUploadTime(WifiSpeedTestActivity.this, intent.getLongExtra(SpeedTestService.EXTRA_AVERAGE, 0));
                    getModuleController(WifiSpeedTestActivity.this).showSecondMeasure(getUploadSpeed(WifiSpeedTestActivity.this),getUploadUnit(WifiSpeedTestActivity.this));
                    getMainHandler(WifiSpeedTestActivity.this).postDelayed(() ->{
                        showResultDelayed();
                    }, 500);
                } else if (action.equals(SpeedTestService.ACTION_LATENCY_START)) {
                    // Latency start animates the first module, and speed start animates the
                    // second.
                    getModuleController(WifiSpeedTestActivity.this).startFirstMeasure();
                } else if (action.equals(SpeedTestService.ACTION_SPEED_START)) {
                    getModuleController(WifiSpeedTestActivity.this).startSecondMeasure();
                } else if (action.equals(SpeedTestService.ACTION_DOWNLOAD_PROGRESS) || action.equals(SpeedTestService.ACTION_UPLOAD_PROGRESS)) {
                    // The speed string is parsed and divided by 6 for the dial percent, then
                    // truncated; for example "45.6" gives 7.6, shown as 7.
                    double ownSpeed = Double.valueOf(intent.getStringExtra(SpeedTestService.EXTRA_SPEED));
                    getDashboardView(WifiSpeedTestActivity.this).setPercent((int)(ownSpeed/6));
                    getSpeedView(WifiSpeedTestActivity.this).setText(intent.getStringExtra(SpeedTestService.EXTRA_SPEED));
                    getUnitView(WifiSpeedTestActivity.this).setText(intent.getStringExtra(SpeedTestService.EXTRA_UNIT));
                }
            }
        }

        private void showResultDelayed() {
            // Goes through goToResultPage, so the result page is skipped if another path already
            // opened it.
            goToResultPage(WifiSpeedTestActivity.this);
        }
    };

    private ServiceConnection speedTestConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取Service实例
            SpeedTestService.LocalBinder binder = (SpeedTestService.LocalBinder) service;
            speedTestService = binder.getSpeedTestService();

            // Service连接后开始测试
            if (speedTestService != null) {
                // The ping check starts as soon as the binding is up, before the delayed latency
                // request from initViews.
                speedTestService.startPingCheck();
            }
        }

        // Leaves speedTestService in place when the service disconnects.
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    public void showExitHintDialog() {
        ExitHintDialog popup = new ExitHintDialog();
        popup.attach(this);
        popup.setTitle(getResources().getString(R.string.exit_hint_title));
        popup.setMessage(getResources().getString(R.string.exit_hint_desc));
        popup.setStopText(getResources().getString(R.string.exit_hint_stop));
        popup.setGoOnText(getResources().getString(R.string.exit_hint_goon));
        // Stop halts the tests and closes the screen; cancel has no action, so the test keeps
        // running.
        popup.setStopAction(this::stopTestAndFinish);
        popup.setCancelAction(null);
        DialogHelper.create(popup).show();
    }
}
