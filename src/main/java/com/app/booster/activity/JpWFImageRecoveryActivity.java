/*
 * Adds nothing; behaves exactly like ImageRecoveryActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.imageRecovery.ImageRecoveryActivity;

public class JpWFImageRecoveryActivity extends ImageRecoveryActivity {
}
