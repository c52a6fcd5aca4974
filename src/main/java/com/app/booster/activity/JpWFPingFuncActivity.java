/*
 * Adds nothing; behaves exactly like PingFuncActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.PingFuncActivity;

public class JpWFPingFuncActivity extends PingFuncActivity {
}
