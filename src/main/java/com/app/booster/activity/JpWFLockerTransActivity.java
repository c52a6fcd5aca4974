/*
 * Adds nothing; behaves exactly like LockerTransActivity.
 */
package com.app.booster.activity;

import com.app.booster.module.locker.LockerTransActivity;

public class JpWFLockerTransActivity extends LockerTransActivity {}
