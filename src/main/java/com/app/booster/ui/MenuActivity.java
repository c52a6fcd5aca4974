/*
 * Shows a settings menu with a temperature-unit row, a lock-screen toggle backed by
 * AppPreferences, and log tools for sharing or clearing log files in channel-pack builds. Every
 * click goes through one onClick switch on the view id. Clearing logs asks for confirmation,
 * deletes two files under the external files directory on a background thread, and posts a toast
 * back to the UI thread. The unit label is read from AdIntervalStore on create and on each resume,
 * so a change made on the unit screen shows on return. Forward and back navigation use slide
 * transitions.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;
import com.app.booster.activity.JpWFTempUnitActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;

import java.io.File;

import app.core.ShareHelper;
import app.core.DialogConfig;
import app.core.DialogFactory;
import app.core.AppInfoManager;
import app.core.EventTracker;
import app.core.AdIntervalStore;
import app.core.Logger;
import app.core.StringDecoder;
import app.core.ThreadHelper;
import app.core.AppPreferences;

public class MenuActivity extends BaseActivity implements View.OnClickListener {

  private static final String logTag = StringDecoder.decode("");

  private ShareHelper shareHelper;

  /**
   * Label for the current unit; it is null until initViews runs.
   */
  private TextView tempUnitView;

  /**
   * Shows the stored lock-screen flag. onClick sets it by hand after flipping the preference.
   */
  private CompoundButton lockScreenSwitch;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    AppInfoManager.setupActivity(this);
    setContentView(R.layout.activity_menu);

    shareHelper = new ShareHelper(this);

    initViews();
    getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF4278F8));
  }

  private void initViews() {
    RelativeLayout layout_temp_unit = findViewById(R.id.temp_unit_button);

    tempUnitView = findViewById(R.id.temp_unit);
    View lockScreenSwitchBtn = findViewById(R.id.lock_screen_btn);
    lockScreenSwitchBtn.setOnClickListener(this);

    lockScreenSwitch = findViewById(R.id.lock_screen_switch);
    // The starting state comes from the stored preference.
    lockScreenSwitch.setChecked(AppPreferences.isMediumRiskSafe());

    updateTempUnitText();
    ImageView btn_back = findViewById(R.id.btn_back);

    TextView shareSreen = findViewById(R.id.tv_share_scene);
    TextView shareScreen = findViewById(R.id.tv_share_screen);

    LinearLayout logsLayout = findViewById(R.id.ll_log_layout);


    // Log sharing and clearing are wired only when this check passes. Otherwise the whole log
    // block is hidden and its buttons get no listener.
    if (BoostApplication.isChannelPackAndIbu()) {
      logsLayout.setVisibility(View.VISIBLE);

      shareSreen.setOnClickListener(this);
      shareScreen.setOnClickListener(this);
      findViewById(R.id.tv_clear_log).setOnClickListener(this);
    } else {
      logsLayout.setVisibility(View.GONE);
    }
    layout_temp_unit.setOnClickListener(this);
    btn_back.setOnClickListener(this);
  }

  private void showLogClearedToast() {
    Logger.show(getString(R.string.log_file_clear_success));
  }

  /**
   * Runs on a background thread. Each of the two files is deleted only if it exists, and the toast
   * is posted to the UI thread.
   */
  private void deleteLogFiles() {
    File logFile = new File(getApplication().getExternalFilesDir(null), StringDecoder.decode(""));
    File logFileTwo = new File(getApplication().getExternalFilesDir(null), StringDecoder.decode(""));
    if (logFile.exists()) {
      logFile.delete();
    }
    if (logFileTwo.exists()) {
      logFileTwo.delete();
    }

    ThreadHelper.runOnUiThread(this::showLogClearedToast);
  }

  private void clearLogsInBackground() throws Exception {
    // Hands the deletion to a background thread so that file I/O stays off the UI thread.
    ThreadHelper.runInBackground(this::deleteLogFiles);
  }

  //清除log
  private void showClearLogDialog() {
    // Only the confirm button starts the deletion; cancelling does nothing more.
    DialogConfig config = new DialogConfig();
    config.setContext(this);
    config.setTitle(getString(R.string.log_file_clear_title));
    config.setMessage(getString(R.string.log_file_clear_tip));
    config.setCancelText(getString(R.string.log_file_clear_concel));
    config.setConfirmText(getString(R.string.log_file_clear_confirm));
    config.setOnConfirmListener(() -> clearLogsInBackground());

    AlertDialog dialog = DialogFactory.create(config);
    dialog.show();
  }

  private void updateTempUnitText() {
    // A true isAutoPlay shows Celsius and a false one shows Fahrenheit.
    if (AdIntervalStore.getInstance().isAutoPlay()) {
      tempUnitView.setText(R.string.celsius);
    } else {
      tempUnitView.setText(R.string.fahrenheit);
    }
  }

  @Override public void startActivity(Intent intent) {
    super.startActivity(intent);
    // Translate the screen to the left
    overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
  }

  @Override public void finish() {
    super.finish();
    // Translate the screen from the left
    overridePendingTransition(R.anim.activity_left_enter, R.anim.activity_right_exit);
  }

  /**
   * Both startActivity overloads are overridden so that either call form gets the slide
   * transition.
   */
  @Override public void startActivity(Intent intent, @Nullable Bundle options) {
    super.startActivity(intent, options);
    // Translate the screen to the left
    overridePendingTransition(R.anim.activity_right_enter, R.anim.activity_left_exit);
  }

  @Override public void onResume() {
    super.onResume();
    // Refreshes the label after returning from the unit screen.
    if (tempUnitView != null) updateTempUnitText();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.temp_unit_button:
        EventTracker.getInstance().logEvent(StringDecoder.decode(""));
        startActivity(new Intent(this, JpWFTempUnitActivity.class));
        break;
      case R.id.btn_back:
        finish();
        break;
      case R.id.lock_screen_btn:
      case R.id.lock_screen_switch:
        // The current value is read from preferences rather than from the switch, then flipped.
        // True turns the switch off and disallows, and false turns it on and allows. setAgreed and
        // a switch event naming the new state are recorded either way.
        if (AppPreferences.isMediumRiskSafe()) {
          lockScreenSwitch.setChecked(false);
          AppPreferences.setAgreed();
          AppPreferences.setAdAllowed(false);
          EventTracker.getInstance().logSwitchEvent(StringDecoder.decode(""), StringDecoder.decode(""), false);
        } else {
          lockScreenSwitch.setChecked(true);
          AppPreferences.setAgreed();
          AppPreferences.setAdAllowed(true);
          EventTracker.getInstance().logSwitchEvent(StringDecoder.decode(""), StringDecoder.decode(""), true);
        }
        break;
      case R.id.tv_clear_log:
        showClearLogDialog();
        break;
      // Each share entry passes its own pair of arguments to ShareHelper.shareFile.
      case R.id.tv_share_scene:
        shareHelper.shareFile(StringDecoder.decode(""), StringDecoder.decode(""));
        break;
      case R.id.tv_share_screen:
        shareHelper.shareFile(StringDecoder.decode(""), StringDecoder.decode(""));
        break;
    }
  }
}
