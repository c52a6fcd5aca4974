/*
 * Adds nothing; behaves exactly like MainActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.MainActivity;

public class JpWFMainActivity extends MainActivity {
}
