/*
 * Adds nothing; behaves exactly like SettingsPermissionHelper.RelayActivity.
 */
package com.app.booster.activity;

import com.app.booster.utils.SettingsPermissionHelper;

public class JpWFRelayActivity extends SettingsPermissionHelper.RelayActivity {}
