package com.app.booster.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.umeng.message.UmengMessageService;

import app.core.StringDecoder;

public class UmengNotificationService extends UmengMessageService {
    @Override
    public void onMessage(Context context, Intent intent) {
        String strMsg = intent.getStringExtra(StringDecoder.decode(""));
        Intent mIntent = new Intent();
        mIntent.setClass(context, MyUMNotificationService.class);
        mIntent.putExtra(StringDecoder.decode(""), strMsg);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(mIntent);
        } else {
            context.startService(mIntent);
        }
    }
}
