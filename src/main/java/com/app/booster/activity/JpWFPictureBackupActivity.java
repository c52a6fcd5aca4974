/*
 * Adds nothing; behaves exactly like PictureBackupActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.imageRecovery.PictureBackupActivity;

public class JpWFPictureBackupActivity extends PictureBackupActivity {
}
