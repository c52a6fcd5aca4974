/*
 * Adds nothing; behaves exactly like NotificationWhiteListActivity.
 */
package com.app.booster.activity;

import com.app.booster.ui.NotificationWhiteListActivity;

public class JpWFNotificationManagerActivity extends NotificationWhiteListActivity {
}
