/*
 * Shows a network test's download and upload figures taken from the launching intent and gates a
 * detail screen behind either a policy-based unlock or a reward video. onCreate reads the entry
 * source, fills the views through initViews, then uses the organ config and the WIFI_RESULT_LEVEL
 * risk policy to decide whether the unlock button starts free and whether the ad area is hidden or
 * filled by loadAd before the first draw. A tap on the unlock button reports an event and then
 * opens the detail screen or plays a reward video whose close opens it. adShowing blocks both back
 * paths while the video is active.
 */
package com.app.booster.ui.wifi.security;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.activity.JpWFNetworkResultDetailInfoActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseScanActivity;
import com.app.booster.ui.wifi.NetworkDetectResultView;
import com.fl.ad.FLAdLoader;

import app.core.AdClickHandler;
import app.core.AdConfig;
import app.core.AdCallbackAdapter;
import app.core.AdError;
import app.core.AdListener;
import app.core.AdManager;
import app.core.AdViewHolder;
import app.core.Logger;
import app.core.EntrySource;
import app.core.RiskConfig;
import app.core.StatsReporter;
import app.core.StringDecoder;
import app.core.ScreenMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class SecurityResultActivity extends BaseScanActivity implements View.OnClickListener {

  private static final int PAGE_ID = 151;
  /**
   * openDetail reuses these keys when forwarding values, so the detail screen receives them under
   * the same keys this activity read them with.
   */
  public static final String PARAMS_STATE = StringDecoder.decode("");
  public static final String PARAMS_DOWNLOAD_SPEED = StringDecoder.decode("");
  public static final String PARAMS_UPLOAD_SPEED = StringDecoder.decode("");
  public static final String PARAMS_POSITION = StringDecoder.decode("");
  private EntrySource resultMode = EntrySource.OUTER_FUNC;

  public static final String DOWNLOAD_UNIT = StringDecoder.decode("");
  public static final String UPLOAD_UNIT = StringDecoder.decode("");
  private String downloadSpeed, uploadSpeed, downloadUnit, uploadUnit;
  public static final String DOWNLOAD_SPEED_BIT = StringDecoder.decode("");
  private long downloadSpeedBits;
  public static final String UPLOAD_SPEED_BIT = StringDecoder.decode("");
  private long uploadSpeedBits;

  public static final String LATENCY = StringDecoder.decode("");
  public static final String PACKET_LOSS = StringDecoder.decode("");
  public static final String STD_DEV = StringDecoder.decode("");
  public static final String NET_DETECT_RESULT = StringDecoder.decode("");
  public static final String PARAMS_ENTRY_SOURCE = StringDecoder.decode("");
  private int latency;
  private String packetLoss, stdDev;
  /**
   * adShowing is true from the reward request until the ad closes or fails; unlocked lets a tap go
   * straight to the detail screen.
   */
  private boolean adShowing = false;
  private boolean unlocked = false;
  private TextView unlockButton;
  private TextView toastView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    super.setContentView(R.layout.activity_security_result);
    getWindow().setStatusBarColor(getResources().getColor(R.color.color_0758FF));
    ((TextView)findViewById(R.id.title_text)).setText(getResources().getString(R.string.network_test));
    Intent intent = getIntent();
    if (intent != null) {
      String resultMode = intent.getStringExtra(PARAMS_ENTRY_SOURCE);
      if (!TextUtils.isEmpty(resultMode)) {
        // Enum valueOf throws IllegalArgumentException if the extra is not exactly a constant name
        // of EntrySource.
        this.resultMode = EntrySource.valueOf(resultMode);
      }
    }
    initViews();
    // This first ad call runs on every path, before any config check.
    AdManager.getInstance().showAdSimple(this, null, StringDecoder.decode(""), StringDecoder.decode(""));
    // Under the organ config, the ad area is hidden and the unlock gate is skipped without
    // consulting the risk policy.
    if (BoostApplication.shouldUseOrganConfig()) {
      findViewById(R.id.ad_layout).setVisibility(View.GONE);
      unlockButton.setText(R.string.free_detail);
      unlockButton.setCompoundDrawables(null, null, null, null);
      unlocked = true;
    } else {
      // The unlock and ad flags of the policy are read independently, so the ad area can still
      // load while unlock is free, and the reverse.
      if (!RiskConfig.getPolicy(AdConfig.RiskLevel.WIFI_RESULT_LEVEL).enabledUnlock) {
        unlockButton.setText(R.string.free_detail);
        unlockButton.setCompoundDrawables(null, null, null, null);
        unlocked = true;
      }
      if (!RiskConfig.getPolicy(AdConfig.RiskLevel.WIFI_RESULT_LEVEL).adEnabled) {
        findViewById(R.id.ad_layout).setVisibility(View.GONE);
      } else {
        // Defers loadAd until just before the first draw; the listener removes itself first so it
        // fires once, and returning true lets that draw go ahead.
        getWindow().getDecorView().getViewTreeObserver()
                .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                  @Override
                  public boolean onPreDraw() {
                    SecurityResultActivity.this.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                    loadAd();
                    return true;
                  }
                });
      }
      if (RiskConfig.getPolicy(AdConfig.RiskLevel.WIFI_RESULT_LEVEL).preloadAd) {
        AdManager.getInstance().showAdSimple(this, null, StringDecoder.decode(""), StringDecoder.decode(""));
      }
    }
    StatsReporter.getInstance(this).saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
  }

  private void loadAd() {
    ViewGroup adContainer = findViewById(R.id.ad_layout);
    // The ad is 85% of the screen width, e.g. 918 px on a 1080 px screen.
    int adWidth = (int) (ScreenMetrics.getScreenWidth() * 0.85);
    FLAdLoader adLoader = new FLAdLoader.Builder(this)
            .setWidth(adWidth).setAdUnitId(StringDecoder.decode("")).setPlacement(StringDecoder.decode("")).build();
    // On a load or show failure the whole container is hidden, so no empty ad area stays on
    // screen.
    adLoader.setAdListener(new AdCallbackAdapter() {
      @Override
      public void onLoadFailed(AdError error) {
        super.onLoadFailed(error);
        findViewById(R.id.ad_layout).setVisibility(View.GONE);
      }


      @Override
      public void onShowFailed(AdError error) {
        super.onShowFailed(error);
        findViewById(R.id.ad_layout).setVisibility(View.GONE);
      }
    });
    // createResultView goes to the loader as a method reference together with the NO_RISK policy,
    // not the WIFI_RESULT_LEVEL policy read in onCreate.
    adLoader.loadAndShow(this, adContainer, SecurityResultActivity.this::createResultView,
            RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK));
  }

  /**
   * A JSONException while building the payload is swallowed, so the report is simply skipped.
   */
  private void reportUnlock() {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(StringDecoder.decode(""), StringDecoder.decode(""));
      StatsReporter.getInstance(this).postEvent(StringDecoder.decode(""), jsonObject);
    } catch (JSONException ignored) {}
  }

  /**
   * Forwards every value read in initViews; request code 34952 is the one onActivityResult checks.
   */
  private void openDetail() {
    Intent intent = new Intent(this, JpWFNetworkResultDetailInfoActivity.class);
    intent.putExtra(PARAMS_DOWNLOAD_SPEED, downloadSpeed);
    intent.putExtra(PARAMS_UPLOAD_SPEED, uploadSpeed);
    intent.putExtra(DOWNLOAD_UNIT, downloadUnit);
    intent.putExtra(UPLOAD_UNIT, uploadUnit);
    intent.putExtra(DOWNLOAD_SPEED_BIT, downloadSpeedBits);
    intent.putExtra(UPLOAD_SPEED_BIT, uploadSpeedBits);
    intent.putExtra(LATENCY, latency);
    intent.putExtra(STD_DEV, stdDev);
    intent.putExtra(PACKET_LOSS, packetLoss);
    startActivityForResult(intent, 34952);
  }

  private void initViews() {
    unlockButton = findViewById(R.id.tv_unlock);
    unlockButton.setOnClickListener(this);
    Intent intent = getIntent();
    // Missing extras come back as null strings or as 0 for the numbers.
    downloadUnit = intent.getStringExtra(DOWNLOAD_UNIT);
    downloadSpeedBits = intent.getLongExtra(DOWNLOAD_SPEED_BIT, 0);
    uploadSpeedBits = intent.getLongExtra(UPLOAD_SPEED_BIT, 0);
    downloadSpeed = intent.getStringExtra(PARAMS_DOWNLOAD_SPEED);
    uploadUnit = intent.getStringExtra(UPLOAD_UNIT);
    uploadSpeed = intent.getStringExtra(PARAMS_UPLOAD_SPEED);
    latency = intent.getIntExtra(LATENCY, 0);
    stdDev = intent.getStringExtra(STD_DEV);
    packetLoss = intent.getStringExtra(PACKET_LOSS);
    toastView = findViewById(R.id.tv_toast);
    View defaultResultView = findViewById(R.id.layout_result);
    TextView tvDownloadUnit = defaultResultView.findViewById(R.id.tv_download_unit);
    tvDownloadUnit.setText(R.string.download);
    TextView tvDownloadValue = defaultResultView.findViewById(R.id.tv_download_value);
    // A null or empty value is replaced by a decoded placeholder before display.
    tvDownloadValue.setText(TextUtils.isEmpty(downloadSpeed) ? StringDecoder.decode("") : downloadSpeed);
    TextView tvDownloadUnitValue = defaultResultView.findViewById(R.id.tv_download_unit_value);
    tvDownloadUnitValue.setText(TextUtils.isEmpty(downloadUnit) ? StringDecoder.decode("") : downloadUnit);
    TextView tvUploadUnit = defaultResultView.findViewById(R.id.tv_upload_unit);
    tvUploadUnit.setText(R.string.module_upload);
    TextView tvUploadValue = defaultResultView.findViewById(R.id.tv_upload_value);
    tvUploadValue.setText(TextUtils.isEmpty(uploadSpeed) ? StringDecoder.decode("") : uploadSpeed);
    TextView tvUploadUnitValue = defaultResultView.findViewById(R.id.tv_upload_unit_value);
    tvUploadUnitValue.setText(TextUtils.isEmpty(uploadUnit) ? StringDecoder.decode("") : uploadUnit);
    // The action-bar back button goes through onBackButtonClick, so it is blocked while adShowing,
    // just like onBackPressed.
    findViewById(R.id.expandable_action_bar).findViewById(R.id.back_btn).setOnClickListener(this::onBackButtonClick);
  }

  private void onBackButtonClick(View view) {
    if (!adShowing) finish();
  }

  private AdViewHolder createResultView() {
    return new AdViewHolder(new NetworkDetectResultView(SecurityResultActivity.this));
  }

  private void showRewardVideo() {
    // Set before the request, so back is blocked while the video loads as well as while it plays.
    adShowing = true;
    AdManager.getInstance().showAdWithRefresh(this, StringDecoder.decode(""), null, false, StringDecoder.decode(""), new AdListener() {

      @Override
      public void onAdShow() {

      }

      @Override
      public void onAdClick() {
        AdClickHandler.handleClick(this);
      }

      @Override
      public void onAdClose() {
        // unlocked is not set here; it becomes true only when the detail screen opened below
        // returns to onActivityResult.
        adShowing = false;
        unlockButton.setText(R.string.free_detail);
        unlockButton.setCompoundDrawables(null, null, null, null);
        openDetail();
      }

      @Override
      public void onAdLoaded() {
        // Hides the loading toast that onClick showed before requesting the video.
        toastView.setVisibility(View.GONE);
      }

      @Override
      public void onAdError(String s) {
        // Clearing the flag re-enables back; the button stays locked, so the next tap requests
        // another video.
        adShowing = false;
        toastView.setVisibility(View.GONE);
        Logger.log(getString(R.string.reward_video_load_error_str));
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result code counts, so even backing out of the detail screen unlocks later taps.
    if (requestCode == 34952) {
      unlocked = true;
    }
  }

  @Override
  public void onBackPressed() {
    if (!adShowing) super.onBackPressed();
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.tv_unlock) {
      // The event is reported on every tap, whether or not the detail screen is already unlocked.
      reportUnlock();
      if (unlocked) {
        openDetail();
      } else {
        toastView.setText(getString(R.string.network_Reward_video_load_str));
        toastView.setVisibility(View.VISIBLE);
        showRewardVideo();
      }
    }
  }

}
