/*
 * Adds nothing; behaves exactly like PermissionActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.PermissionActivity;

public class JpWFPermissionActivity extends PermissionActivity {
}
