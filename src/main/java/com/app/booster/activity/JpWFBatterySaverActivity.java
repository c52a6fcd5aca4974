/*
 * Adds nothing; behaves exactly like BatterySaverActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.BatterySaverActivity;

public class JpWFBatterySaverActivity extends BatterySaverActivity {
}
