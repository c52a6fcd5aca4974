/*
 * Adds nothing; behaves exactly like LockSetActivity.
 */
package com.app.booster.activity;

import com.app.booster.module.locker.lockset.LockSetActivity;

public class JpWFLockSetActivity extends LockSetActivity {}
