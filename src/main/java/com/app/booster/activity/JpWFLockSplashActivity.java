/*
 * Adds nothing; behaves exactly like LockSplashActivity.
 */
package com.app.booster.activity;

import com.app.booster.module.locker.LockSplashActivity;

public class JpWFLockSplashActivity extends LockSplashActivity {}
