/*
 * Adds nothing; behaves exactly like NetworkResultDetailInfoActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.wifi.NetworkResultDetailInfoActivity;

public class JpWFNetworkResultDetailInfoActivity extends NetworkResultDetailInfoActivity {
}
