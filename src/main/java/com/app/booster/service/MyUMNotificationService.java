package com.app.booster.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.receiver.UMPushNotificationBroadcast;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import java.util.Random;

import app.core.ImageTransition;
import app.core.ImageLoader;
import app.core.AdLogger;
import app.core.BitmapTarget;
import app.core.RomChecker;
import app.core.StatsReporter;
import app.core.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUMNotificationService extends Service {
    private static final String logTag = UmengNotificationService.class.getName();
    private static final String channelName = StringDecoder.decode("");
    public static String channelId = StringDecoder.decode("");
    public static UMessage pendingMessage = null;

    public static void showNotificationFromCallback(MyUMNotificationService service, UMessage message, Bitmap bitmap) {
        service.showNotification(message, bitmap);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification buildForegroundNotification() {
        NotificationChannel channel = new NotificationChannel(foregroundChannelId, channelName, NotificationManager.IMPORTANCE_LOW);
        NotificationManager notificationManager = (NotificationManager) getSystemService(StringDecoder.decode(""));
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }
        Notification.Builder notificationBuilder = new Notification.Builder(this, foregroundChannelId);

        notificationBuilder.setContentTitle("")
                .setContentText("").setAutoCancel(true);
        Notification notification = notificationBuilder.build();
        return notification;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(1, buildForegroundNotification());
        }
        if (intent != null) {
            String strMsg = intent.getStringExtra(UmengMessageService.EXTRA_BODY);
            try {
                if (!TextUtils.isEmpty(strMsg)) {
                    UMessage message = new UMessage(new JSONObject(strMsg));
                    if (pendingMessage != null) {
                        UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);
                        UTrack.getInstance(getApplicationContext()).trackMsgDismissed(pendingMessage);
                    }
                    loadImageAndNotify(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        stopSelf(startId);
        return super.onStartCommand(intent, flags, startId);
    }

    private void showNotification(UMessage message, Bitmap bitmap) {
        int id = new Random(System.nanoTime()).nextInt();

        pendingMessage = message;

        String channelName = StringDecoder.decode("");
        NotificationManager manager = (NotificationManager) getSystemService(StringDecoder.decode(""));
        manager.cancelAll();

        PendingIntent contentIntent = createContentIntent(this, message);
        PendingIntent deleteIntent = createDeleteIntent(this, message);

        //Android8.0以上，通知需要对应的channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MAX);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.layout_news_notification);
        if (RomChecker.isMiui()) {
            expandedView = new RemoteViews(getPackageName(), R.layout.layout_news_notification_miui);
        }
        expandedView.setTextViewText(R.id.tv_title, message.title);
        expandedView.setTextViewText(R.id.tv_content, message.text);
        if (bitmap == null) {
            expandedView.setViewVisibility(R.id.img_news, View.GONE);
        } else {
            expandedView.setImageViewBitmap(R.id.img_news, bitmap);
        }
        builder.setCustomBigContentView(expandedView)
                .setTicker(message.ticker)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.notice_clean_icon)
                .setContentIntent(contentIntent)
                .setDeleteIntent(deleteIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        Notification notification = builder.build();
        manager.notify(id, notification);

        StatsReporter reporter = StatsReporter.getInstance(BoostApplication.getInstance());
        reporter.saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    private void loadImageAndNotify(final UMessage message) {
        AdLogger.log(logTag, StringDecoder.decode("") + message);
        if (!TextUtils.isEmpty(message.img)) {
            ImageLoader.with(this)
                    .asBitmap()
                    .load(message.img)
                    .into(new BitmapTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable ImageTransition<? super Bitmap> transition) {
                            showNotificationFromCallback(MyUMNotificationService.this, message, bitmap);
                        }

                        @Override
                        public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                            showNotificationFromCallback(MyUMNotificationService.this, message, null);
                        }
                    });
        } else {
            showNotification(message, null);
        }
    }

    public PendingIntent createContentIntent(Context context, UMessage message) {
        Intent clickIntent = new Intent();
        clickIntent.setClass(context, UMPushNotificationBroadcast.class);
        clickIntent.putExtra(UMPushNotificationBroadcast.EXTRA_MESSAGE, message.getRaw().toString());
        clickIntent.putExtra(UMPushNotificationBroadcast.EXTRA_TYPE, UMPushNotificationBroadcast.TYPE_CLICK);

        PendingIntent contentIntent = PendingIntent.getBroadcast(
                context,
                (int) System.currentTimeMillis(),
                clickIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AdLogger.log(logTag, StringDecoder.decode("") + message);
        return contentIntent;
    }

    public PendingIntent createDeleteIntent(Context context, UMessage message) {
        Intent deleteIntent = new Intent();
        deleteIntent.setClass(context, UMPushNotificationBroadcast.class);
        deleteIntent.putExtra(UMPushNotificationBroadcast.EXTRA_MESSAGE, message.getRaw().toString());
        deleteIntent.putExtra(UMPushNotificationBroadcast.EXTRA_TYPE, UMPushNotificationBroadcast.TYPE_DISMISS);

        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(
                context,
                (int) (System.currentTimeMillis() + 1),
                deleteIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AdLogger.log(logTag, StringDecoder.decode("") + message);
        return deletePendingIntent;
    }

    // The foreground notification's own quiet channel: a channel's importance cannot be raised once it
    // exists, so the push channel (channelId) must not be created first at this low importance
    private static final String foregroundChannelId = "push_foreground";
}
