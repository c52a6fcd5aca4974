/*
 * Adds nothing; behaves exactly like LockVerifyActivity.
 */
package com.app.booster.activity;

import com.app.booster.module.locker.LockVerifyActivity;

public class JpWFLockVerifyActivity extends LockVerifyActivity {}
