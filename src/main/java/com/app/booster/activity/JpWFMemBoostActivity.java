/*
 * Adds nothing; behaves exactly like MemBoostActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.MemBoostActivity;

public class JpWFMemBoostActivity extends MemBoostActivity {
}
