/*
 * Shows a tools page with an auto-refreshing ad and a button that opens the notification manager.
 * The ad is requested when the view is created and again on each resume with a different final
 * flag. It is paused in onPause and destroyed in onDestroyView, so it follows the view lifecycle.
 * A strip at the top is painted with a status-bar colour derived from a resource colour.
 */
package com.app.booster.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.booster.R;
import com.app.booster.activity.JpWFNotificationManagerActivity;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.base.BaseFragment;

import app.core.AdManager;
import app.core.BitmapUtils;
import app.core.StringDecoder;

/**
 * description ：更多工具
 */
public class MoreToolsFragment extends BaseFragment implements View.OnClickListener {

  /**
   * Assigned in onCreateView, and onPause calls it without a null check, so the view must be
   * created before the fragment pauses.
   */
  private AutoRefreshAdView adView;

  @Override public String getPageName() {
    return StringDecoder.decode("");
  }

  @Override @Nullable public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_more_tools, container, false);
    //状态栏color
    int s = BitmapUtils.toStatusBarColor(getResources().getColor(R.color.color_FF4278F8));
    view.findViewById(R.id.view).setBackgroundColor(s);
    //ad view
    adView = (AutoRefreshAdView) view.findViewById(R.id.ad_view);
    //通知看
    ((RelativeLayout) view.findViewById(R.id.notification_clean_btn)).setOnClickListener(this);

    AdManager.getInstance()
        .showAdNoCallback(getActivity(), StringDecoder.decode(""), adView,
            StringDecoder.decode(""),  true);
    return view;
  }

  @Override public void onDestroyView() {
    // The ad is destroyed before super.onDestroyView, while the fragment's view still exists.
    AdManager.getInstance().destroyAd(StringDecoder.decode(""));
    super.onDestroyView();
  }

  @Override public void onPause() {
    super.onPause();
    adView.pauseRefresh();
  }

  @Override public void onResume() {
    super.onResume();
    // Requests the ad again on each resume, with the final flag false instead of true.
    AdManager.getInstance()
        .showAdNoCallback(getActivity(), StringDecoder.decode(""), adView,
            StringDecoder.decode(""),  false);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.notification_clean_btn:
        startActivity(new Intent(getActivity(), JpWFNotificationManagerActivity.class));
        break;
    }
  }
}
