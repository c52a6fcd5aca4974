/*
 * Adds nothing; behaves exactly like SecurityScanActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.wifi.security.SecurityScanActivity;

public class JpWFSecurityScanActivity extends SecurityScanActivity {
}
