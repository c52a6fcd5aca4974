/*
 * Adds nothing; behaves exactly like LockAppSearchActivity.
 */
package com.app.booster.activity;

import com.app.booster.module.locker.LockAppSearchActivity;

public class JpWFLockAppListActivity extends LockAppSearchActivity {}
