/*
 * Adds nothing; behaves exactly like MenuActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.MenuActivity;

public class JpWFMenuActivity extends MenuActivity {
}
