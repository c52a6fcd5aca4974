/*
 * Adds nothing; behaves exactly like WifiDetectActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.wifi.detect.WifiDetectActivity;

public class JpWFWifiDetectActivity extends WifiDetectActivity {
}
