/*
 * Adds nothing; behaves exactly like GuideDialogActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.GuideDialogActivity;

public class JpWFGuideDialogActivity extends GuideDialogActivity {
}
