/*
 * Adds nothing; behaves exactly like AntivirusResultActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.AntivirusResultActivity;

public class JpWFAntivirusResultActivity extends AntivirusResultActivity {
}
