/*
 * Adds nothing; behaves exactly like ExitActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.ExitActivity;

public class JpWFExitActivity extends ExitActivity {
}
