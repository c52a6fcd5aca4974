/*
 * Adds nothing; behaves exactly like WifiSpeedTestActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.WifiSpeedTestActivity;

public class JpWFWifiSpeedTestActivity extends WifiSpeedTestActivity {
}
