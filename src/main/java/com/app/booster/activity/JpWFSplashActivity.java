/*
 * Adds nothing; behaves exactly like SplashActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.SplashActivity;

public class JpWFSplashActivity extends SplashActivity {
}
