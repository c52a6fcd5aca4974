/*
 * Adds nothing; behaves exactly like TempUnitActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.TempUnitActivity;

public class JpWFTempUnitActivity extends TempUnitActivity {
}
