/*
 * Handles clicks on and dismissals of push notifications. The message arrives as a JSON string in
 * EXTRA_MESSAGE and the type in EXTRA_TYPE. A dismissal is tracked through UTrack. A click records
 * a stats value, logs the title and url, clears the pending message, tracks the click, and opens
 * MyPushWebActivity with the title and url. Any other type parses the message and does nothing,
 * and every exception is printed, not rethrown.
 */
package com.app.booster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.booster.app.BoostApplication;
import com.app.booster.service.MyUMNotificationService;
import com.app.booster.ui.MyPushWebActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import app.core.AdLogger;
import app.core.StatsReporter;
import app.core.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class UMPushNotificationBroadcast extends BroadcastReceiver {
    public static final String EXTRA_MESSAGE = StringDecoder.decode("");
    public static final String EXTRA_TYPE = StringDecoder.decode("");
    public static final String EXTRA_PUSH_ID = StringDecoder.decode("");
    public static final int TYPE_NONE = -1;
    public static final int TYPE_CLICK = 10;
    public static final int TYPE_DISMISS = 11;

    @Override
    public void onReceive(Context context, Intent intent) {
        String msgStr = intent.getStringExtra(EXTRA_MESSAGE);
        // An intent without the type extra gets TYPE_NONE, which no case matches.
        int type = intent.getIntExtra(EXTRA_TYPE, TYPE_NONE);
        try {
            // Parsing happens before the switch, so a malformed message stops both cases and ends
            // in the JSONException catch.
            final UMessage message = new UMessage(new JSONObject(msgStr));
            switch (type) {
                case TYPE_DISMISS:
                    // Both branches set clear-previous-message before tracking the event.
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    UTrack.getInstance(context).trackMsgDismissed(message);
                    break;
                case TYPE_CLICK:
                    // The stats value is saved through the application instance rather than the
                    // receiver's context.
                    StatsReporter.getInstance(BoostApplication.getInstance()).saveValue(
                            StringDecoder.decode(""),
                            StringDecoder.decode(""));
                    AdLogger.info(EXTRA_MESSAGE,
                            StringDecoder.decode("") + message.title +
                            StringDecoder.decode("") + message.url);
                    UTrack.getInstance(context).setClearPrevMessage(true);
                    // Clears the static pending message held by MyUMNotificationService before the
                    // click is tracked and the page is opened.
                    MyUMNotificationService.pendingMessage = null;
                    UTrack.getInstance(context).trackMsgClick(message);

                    MyPushWebActivity.startWebViewActivity(context, message.title, message.url);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
