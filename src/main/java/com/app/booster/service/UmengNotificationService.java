package com.app.booster.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.UmengMessageService;

import app.core.StringDecoder;

public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        String strMsg = intent.getStringExtra(EXTRA_BODY);
        Intent mIntent = new Intent();
        mIntent.setClass(context, MyUMNotificationService.class);
        mIntent.putExtra(EXTRA_BODY, strMsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(mIntent);
        } else {
            context.startService(mIntent);
        }
    }
}
