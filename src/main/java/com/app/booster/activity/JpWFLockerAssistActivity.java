/*
 * Adds nothing; behaves exactly like LockerAssistActivity.
 */
package com.app.booster.activity;

import com.app.booster.module.locker.assist.LockerAssistActivity;

public class JpWFLockerAssistActivity extends LockerAssistActivity {}
