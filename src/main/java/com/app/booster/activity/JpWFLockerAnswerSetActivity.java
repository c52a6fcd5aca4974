/*
 * Adds nothing; behaves exactly like LockerAnswerSetActivity.
 */
package com.app.booster.activity;

import com.app.booster.module.locker.LockerAnswerSetActivity;

public class JpWFLockerAnswerSetActivity extends LockerAnswerSetActivity {}
