/*
 * Adds nothing; behaves exactly like SecurityResultActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.wifi.security.SecurityResultActivity;

public class JpWFSecurityResultActivity extends SecurityResultActivity {
}
