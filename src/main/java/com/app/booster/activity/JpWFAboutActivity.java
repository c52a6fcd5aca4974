/*
 * Adds nothing; behaves exactly like AboutActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.AboutActivity;

public class JpWFAboutActivity extends AboutActivity {
}
