package com.app.booster.service;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.core.AppDataStore;
import app.core.CrashReporter;
import app.core.NotificationHelper;
import app.core.AdIntervalStore;
import app.core.StringDecoder;

import org.json.JSONObject;

public class NotificationMonitor extends NotificationListenerService {
    private static final String TAG = NotificationMonitor.class.getSimpleName();
    public static final String actionName = StringDecoder.decode("");
    public static final String extraCount = StringDecoder.decode("");

    private static String extractTextFromNotification(Notification notification, List<String> list) {

        RemoteViews contentView = notification.contentView;
        if (contentView == null || list == null) {
            return null;
        }
        String timeText = null;
        try {
            Class<?> secretClass = contentView.getClass();
            Field outerFields = secretClass.getDeclaredField(StringDecoder.decode(""));
            outerFields.setAccessible(true);

            ArrayList<Parcelable> actions = (ArrayList<Parcelable>) outerFields.get(contentView);
            SimpleDateFormat dateFormat = new SimpleDateFormat(StringDecoder.decode(""));
            for (Parcelable p : actions) {
                // Serialize each action and read its method name and parameter type
                Parcel parcel = Parcel.obtain();
                p.writeToParcel(parcel, 0);
                parcel.setDataPosition(0);
                parcel.readInt();
                String methodName = parcel.readString();
                int paramType = parcel.readInt();
                if (StringDecoder.decode("").equals(methodName) && paramType == 10) {
                    list.add(TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel).toString().trim());
                } else if (StringDecoder.decode("").equals(methodName) && paramType == 5 && TextUtils.isEmpty(timeText)) {
                    timeText = dateFormat.format(new Date(parcel.readLong()));
                }
                parcel.recycle();
            }
        } catch (RuntimeException runtime) {
            CrashReporter.getInstance().report(runtime);
        } catch (Exception e) {
            CrashReporter.getInstance().report(e);
        }
        return timeText;
    }

    public static int compareByLength(String first, String second) {
        return Integer.compare(first.length(), second.length());
    }

    public void cancelPostedNotification(StatusBarNotification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.cancelNotification(notification.getKey());
        } else {
            this.cancelNotification(notification.getPackageName(), notification.getTag(), notification.getId());
        }

    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn, RankingMap rankingMap) {
        super.onNotificationPosted(sbn, rankingMap);
        try {
            Set<String> preventList = AdIntervalStore.getInstance().loadDefaultTags();
            String pkgName = sbn.getPackageName();
            if (!AdIntervalStore.getInstance().isNotificationsOn()) {
                return;
            }
            if (preventList.contains(pkgName)) {
                return;
            }
            if (pkgName.equals(getPackageName())) {
                //自身通知不处理
                return;
            }
            if (StringDecoder.decode("").equalsIgnoreCase(sbn.getPackageName())) {
                return;
            }
            if (!sbn.isClearable()) {
                return;
            }
            Notification notification = sbn.getNotification();
            CharSequence tickerText = notification.tickerText;
            String category = notification.category;
            Bundle bundle = notification.extras;
            String title = bundle.getString(StringDecoder.decode(""), "");
            String text = bundle.getString(StringDecoder.decode(""), "");
            List<String> list = new ArrayList<>();
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text)) {
                //解析全部文本
                extractTextFromNotification(notification, list);
                try {
                    if (list.isEmpty()) {

                        RemoteViews remoteViews = notification.contentView;
                        if (remoteViews != null) {
                            int layoutId = remoteViews.getLayoutId();
                            Context remoteContext = createPackageContext(remoteViews.getPackage(), CONTEXT_IGNORE_SECURITY);
                            LayoutInflater inflater = LayoutInflater.from(remoteContext);
                            View remoteView = inflater.inflate(layoutId, null, false);
                            if (remoteView instanceof ViewGroup) {
                                ViewGroup viewGroup = (ViewGroup) remoteView;
                                LinkedList<ViewGroup> deque = new LinkedList<>();
                                deque.add(viewGroup);
                                while (!deque.isEmpty()) {
                                    ViewGroup parent = deque.poll();
                                    if (parent == null)
                                        break;
                                    int childCount = parent.getChildCount();
                                    for (int k = 0; k < childCount; k++) {
                                        View child = parent.getChildAt(k);
                                        if (child instanceof TextView) {
                                            CharSequence text1 = ((TextView) child).getText();
                                            if (text1 != null) {
                                                list.add(text1.toString());
                                            }
                                        } else if (child instanceof ViewGroup) {
                                            deque.add((ViewGroup) child);
                                        }
                                    }
                                }
                            } else if (remoteView instanceof TextView) {
                                CharSequence text1 = ((TextView) remoteView).getText();
                                if (text1 != null) {
                                    list.add(text1.toString());
                                }
                            }
                        }
                    }
                } catch (Exception exception) {
                    CrashReporter.getInstance().report(exception);
                }
            }
            if (!list.isEmpty()) {
                Collections.sort(list, NotificationMonitor::compareByLength);
                text = list.get(0);
                if (list.size() > 1) {
                    title = list.get(1);
                }

            }
            if (TextUtils.isEmpty(title)) {
                title = TextUtils.isEmpty(notification.tickerText) ? "" : notification.tickerText.toString();
            }
            if (TextUtils.isEmpty(title) && TextUtils.isEmpty(text))
                return;


            HashSet<String> tags = (HashSet<String>) AdIntervalStore.getInstance().getFavoriteTags();
            HashSet<String> newTags = (HashSet<String>) tags.clone();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), pkgName);
            jsonObject.put(StringDecoder.decode(""), title);
            jsonObject.put(StringDecoder.decode(""), text);
            jsonObject.put(StringDecoder.decode(""), sbn.getPostTime());
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if (title.equals(StringDecoder.decode(""))) {
                return;
            }
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            Intent intentApp = getPackageManager().getLaunchIntentForPackage(pkgName);
            if (intentApp == null) {
                return;
            }
            this.cancelPostedNotification(sbn);
            NotificationHelper.record(NotificationHelper.create(pkgName, title, text, sbn.getPostTime()), sbn);
            AppDataStore.getInstance(this).insert(sbn.getId(), pkgName, title, text, sbn.getPostTime());
            newTags.add(jsonObject.toString());
            AdIntervalStore.getInstance().setFavoriteTags(newTags);

            Intent intent = new Intent();
            intent.setAction(actionName);
            intent.setPackage(getPackageName());
            intent.putExtra(extraCount, AppDataStore.getInstance(this).getNotifications().size());
            sendBroadcast(intent);

        } catch (Exception exception) {
            CrashReporter.getInstance().report(exception);
        }
    }
}
