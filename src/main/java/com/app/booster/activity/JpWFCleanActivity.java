/*
 * Adds nothing; behaves exactly like CleanActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.CleanActivity;

public class JpWFCleanActivity extends CleanActivity {
}
