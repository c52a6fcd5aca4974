/*
 * Adds nothing; behaves exactly like MyPushWebActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.MyPushWebActivity;

public class JpWFMyPushWebActivity extends MyPushWebActivity {
}
