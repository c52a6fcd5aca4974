/*
 * Adds nothing; behaves exactly like MyDeviceStatusActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.MyDeviceStatusActivity;

public class JpWFMyDeviceStatusActivity extends MyDeviceStatusActivity {
}
