/*
 * Shows a detailed speed-test result page built from values passed in the launching intent, whose
 * keys SecurityResultActivity defines. onCreate reads every extra into fields before
 * bindDetailViews formats them into the gauge, smiley, speed, latency and key/value rows.
 * loadNetworkInfo then starts two asynchronous lookups that each fill one more row when they
 * finish. One is a device scan, run only on Wi-Fi, for the online device count. The other is a
 * request for the external IP. Leaving with the system back key returns code 0x9999 to the caller,
 * while the toolbar back button only finishes.
 */
package com.app.booster.ui.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;
import com.app.booster.ui.wifi.security.SecurityResultActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.ApiClient;
import app.core.DeviceScanItem;
import app.core.DisplayUtil;
import app.core.HttpCall;
import app.core.HttpCallback;
import app.core.HttpResponse;
import app.core.NetworkUtil;
import app.core.ScanItem;
import app.core.ScanListener;
import app.core.ScanOutcome;
import app.core.ScanTask;
import app.core.SpeedFormatter;
import app.core.SpeedLevelManager;
import app.core.StringDecoder;
import app.core.WifiStats;

import okhttp3.ResponseBody;

public class NetworkResultDetailInfoActivity extends BaseActivity {

    /**
     * Unit text appended after downloadSpeed when it is shown; uploadUnit does the same for
     * uploadSpeed.
     */
    private String downloadUnit;
    /**
     * Raw bandwidth from the intent, 0 when absent. It drives the percentile gauge, the bandwidth
     * row and the download time row.
     */
    private long downloadBandwidth;

    /**
     * Raw upload bandwidth, 0 when absent, used only for the send time row.
     */
    private long uploadBandwidth;

    /**
     * initialize download speed
     */
    private String downloadSpeed;

    /**
     * initialize upload speed
     */
    private String uploadSpeed;
    /**
     * initialize upload units
     */
    private String uploadUnit;
    /**
     * Shown through the time_unit_million string, 0 when the extra is missing.
     */
    private int latency;
    /**
     * initialize standard deviation
     */
    private String stdDev;
    /**
     * initialize packet loss
     */
    private String packetLoss;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_network_result_detail_info);
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
        Intent intent = getIntent();
        downloadUnit = intent.getStringExtra(SecurityResultActivity.DOWNLOAD_UNIT);
        downloadBandwidth = intent.getLongExtra(SecurityResultActivity.DOWNLOAD_SPEED_BIT, 0L);
        uploadBandwidth = intent.getLongExtra(SecurityResultActivity.UPLOAD_SPEED_BIT, 0L);
        downloadSpeed = intent.getStringExtra(SecurityResultActivity.PARAMS_DOWNLOAD_SPEED);
        uploadUnit = intent.getStringExtra(SecurityResultActivity.UPLOAD_UNIT);
        uploadSpeed = intent.getStringExtra(SecurityResultActivity.PARAMS_UPLOAD_SPEED);
        latency = intent.getIntExtra(SecurityResultActivity.LATENCY, 0);
        stdDev = intent.getStringExtra(SecurityResultActivity.STD_DEV);
        packetLoss = intent.getStringExtra(SecurityResultActivity.PACKET_LOSS);
        bindDetailViews();
        loadNetworkInfo();
    }

    private void loadNetworkInfo() {

        // Online devices are only counted on Wi-Fi. On other connections that row keeps its layout
        // text.
        if (WifiStats.getConnectionType() == WifiStats.TYPE_WIFI) {
            final View onlineView = findViewById(R.id.layout_online_devices);
            ((TextView) onlineView.findViewById(R.id.tv_key)).setText(R.string.online_devices);
            List<ScanItem> list = new ArrayList<>();
            // The scan item is built with code 8, and onFinish reacts only to that same code, so
            // other completions are ignored.
            list.add(new DeviceScanItem(8));
            ScanTask mScanTask = new ScanTask(list, new ScanListener() {
                @Override
                public void onStart(int code) {

                }

                @Override
                public void onStop(int code) {

                }

                @Override
                public void onProgress(final int code, final ScanOutcome info) {

                }

                @Override
                public void onFinish(final int code, final ScanOutcome info) {
                    if (code == 8) {
                        // Posts to the UI thread so the TextView is updated there. The scan value
                        // is read as a list and its size shown as the online count.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final List<?> devices = (List<?>) info.value;
                                ((TextView) onlineView.findViewById(R.id.tv_value)).setText(String.valueOf(devices.size()));
                            }
                        });
                    }
                }
            });
            mScanTask.start();
        }

        //异步检测外网IP
        ApiClient.getInstance().getService().getExternalIp().enqueue(new HttpCallback<ResponseBody>() {
            @Override
            public void onFailure(HttpCall<ResponseBody> call, Throwable t) {
                // On failure the external IP row gets its label and a decoded fallback value.
                final View externalIpView = findViewById(R.id.layout_external_ip);
                ((TextView) externalIpView.findViewById(R.id.tv_key)).setText(R.string.external_ip);
                ((TextView) externalIpView.findViewById(R.id.tv_value)).setText(StringDecoder.decode(""));
            }

            @Override
            public void onResponse(HttpCall<ResponseBody> call, HttpResponse<ResponseBody> result) {
                try {
                    // Reading the body below can throw IOException, which is only logged. The
                    // label is then set but the value keeps its layout text.
                    final View externalIpView = findViewById(R.id.layout_external_ip);
                    ((TextView) externalIpView.findViewById(R.id.tv_key)).setText(R.string.external_ip);
                    ((TextView) externalIpView.findViewById(R.id.tv_value)).setText(result.body() != null ? result.body().string() : StringDecoder.decode(""));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindDetailViews() {
        findViewById(R.id.expandable_action_bar).findViewById(R.id.back_btn).
                setOnClickListener(this::onBackButtonClick);
        ((TextView) findViewById(R.id.expandable_action_bar).findViewById(R.id.title_text)).setText(R.string.network_detect);
        // Level table 3 turns the download bandwidth into percentile text ending in one suffix
        // character, which is dropped before parsing. A null result skips the gauge, the smiley
        // and the percent text.
        String downloadPercentText = SpeedLevelManager.getInstance().getLevelTable(3).getPercent(downloadBandwidth);
        int percent = 0;
        if (downloadPercentText != null) {
            int len = downloadPercentText.length();
            // The fraction is truncated, e.g. the text 25.6 plus its suffix gives 25.
            percent = (int) Float.parseFloat(downloadPercentText.substring(0, len - 1));
            // The shown figure is raised in three bands and capped at 98. For example, 15 becomes
            // 30, 30 becomes 45 and 60 becomes 78, while 100 becomes about 130 and is then cut to
            // 98.
            if (percent < 20) {
                percent = percent * 2;
            } else if (percent < 40) {
                percent = (int) (percent * 1.5f);
            } else {
                percent = (int) (percent * 1.3f);
            }

            if (percent >= 100) {
                percent = 98;
            }
            // Six markers split the scaled value: 19 and below sixth, 20 to 33 fifth, 34 to 49
            // fourth, 50 to 64 third, 65 to 83 second, and 84 and up first. For example, 45 shows
            // the fourth marker and 78 the second.
            if (percent > 19) {
                if (percent < 34) {
                    findViewById(R.id.iv_fifth_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_fifth_position));
                } else if (percent < 50) {
                    findViewById(R.id.iv_forth_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_fourth_position));
                } else if (percent < 65) {
                    findViewById(R.id.iv_third_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_third_position));
                } else if (percent < 84) {
                    findViewById(R.id.iv_second_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_second_position));
                } else {
                    findViewById(R.id.iv_first_level).setVisibility(View.VISIBLE);
                    resizeIndicator(findViewById(R.id.iv_first_position));
                }
            } else {
                findViewById(R.id.iv_sixth_level).setVisibility(View.VISIBLE);
                resizeIndicator(findViewById(R.id.iv_sixth_position));
            }
            // The smiley and the percent text both use the scaled value, not the raw percentile.
            setSmileFace(percent);
            ((TextView) findViewById(R.id.tv_top_percent)).setText(getString(R.string.percent_unit, percent));
        }
        ((TextView) findViewById(R.id.tv_download_speed)).setText(TextUtils.isEmpty(downloadSpeed) ? getString(R.string.none_divider) : downloadSpeed + downloadUnit);
        ((TextView) findViewById(R.id.tv_upload_speed)).setText(TextUtils.isEmpty(uploadSpeed) ? getString(R.string.none_divider) : uploadSpeed + uploadUnit);
        ((TextView) findViewById(R.id.tv_latency_num)).setText(getString(R.string.time_unit_million, String.valueOf(latency)));
        ((TextView) findViewById(R.id.tv_std_dev_num)).setText(getString(R.string.time_unit_million, stdDev));
        ((TextView) findViewById(R.id.tv_packets_loss_num)).setText(packetLoss);
        //Detailedinformation
        final View bandwidthView = findViewById(R.id.layout_bandwidth);
        ((TextView) bandwidthView.findViewById(R.id.tv_key)).setText(R.string.bandwidth);
        ((TextView) bandwidthView.findViewById(R.id.tv_value)).setText(SpeedFormatter.formatBandwidth(downloadBandwidth));
        final View ispView = findViewById(R.id.layout_isp);
        ((TextView) ispView.findViewById(R.id.tv_key)).setText(R.string.isp);
        ((TextView) ispView.findViewById(R.id.tv_value)).setText(NetworkUtil.getIsp());
        final View internalIpView = findViewById(R.id.layout_internal_ip);
        ((TextView) internalIpView.findViewById(R.id.tv_key)).setText(R.string.internal_ip);
        ((TextView) internalIpView.findViewById(R.id.tv_value)).setText(NetworkUtil.getIpAddress(this));
        // SpeedFormatter gets the size count 1 with the download bandwidth here, and 5 with the
        // upload bandwidth below, plus a decoded pattern.
        final View download1gbView = findViewById(R.id.layout_download_1gb_video);
        ((TextView) download1gbView.findViewById(R.id.tv_key)).setText(R.string.download_1gb_video);
        ((TextView) download1gbView.findViewById(R.id.tv_value)).setText(SpeedFormatter.formatTransferTime(1L, downloadBandwidth, StringDecoder.decode("")));
        final View send5mbView = findViewById(R.id.layout_send_5mb_file);
        ((TextView) send5mbView.findViewById(R.id.tv_key)).setText(R.string.send_5mb_file);
        ((TextView) send5mbView.findViewById(R.id.tv_value)).setText(SpeedFormatter.formatTransferTime(5L, uploadBandwidth, StringDecoder.decode("")));
        final View signalView = findViewById(R.id.layout_signal_strength);
        ((TextView) signalView.findViewById(R.id.tv_key)).setText(R.string.signal_strength);
        ((TextView) signalView.findViewById(R.id.tv_value)).setText(NetworkUtil.getSignalStrength());
        final View interferenceView = findViewById(R.id.layout_channel_interference);
        ((TextView) interferenceView.findViewById(R.id.tv_key)).setText(R.string.channel_interference);
        ((TextView) interferenceView.findViewById(R.id.tv_value)).setText(String.valueOf(WifiStats.getChannelInterference()));
    }

    private void onBackButtonClick(View view) {
        finish();
    }

    /**
     * The bands do not overlap and cover every int, so exactly one face is set: below 40 low, 40
     * to 79 middle, and 80 and above smiling. A raw percentile of 30, scaled to 45, shows the
     * middle face.
     */
    private void setSmileFace(int network) {
        ImageView imageView = findViewById(R.id.iv_smile);
        if (network < 40) {
            imageView.setBackgroundResource(R.drawable.ic_lower_face);
        }
        if (network >= 40 && network < 80) {
            imageView.setBackgroundResource(R.drawable.ic_middle_face);
        }
        if (network >= 80) {
            imageView.setBackgroundResource(R.drawable.ic_smile_face);
        }
    }

    private void resizeIndicator(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only the marker chosen in bindDetailViews gets this 39 by 7 dp size, converted to
        // pixels; the other markers keep their layout size.
        params.height = DisplayUtil.dp2px(this, 7.0F);
        params.width = DisplayUtil.dp2px(this, 39.0F);
        view.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // The caller receives code 0x9999 on this path. The toolbar back button finishes without
        // setting a result, so the caller then gets the default RESULT_CANCELED.
        setResult(0x9999);
        finish();
    }
}
