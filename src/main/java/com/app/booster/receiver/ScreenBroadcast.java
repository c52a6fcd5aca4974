/*
 * On a matching broadcast that passes isEligible, waits three seconds, then advances a rotating
 * index through 0 to 9. It stores the index and the current time in AdIntervalStore, exposes the
 * index through sCurrentIndex, and posts a stats event carrying it.
 */
package com.app.booster.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.PrefsStore;
import app.core.AdIntervalStore;
import app.core.RiskConfig;
import app.core.StatsReporter;
import app.core.StringDecoder;
import app.core.TaskExecutor;
import app.core.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenBroadcast extends BroadcastReceiver {

    /**
     * Holds the index last chosen; it is written by the delayed task.
     */
    public static int sCurrentIndex;
    private int delayMillis = 3000;

    /**
     * All four conditions must hold: the TimeUtils window, the config's enabled flag, more than
     * intervalHours since the PrefsStore time, and more than 120 minutes since the last stored
     * timestamp. For example, intervalHours 3 requires more than 10,800,000 ms.
     */
    private boolean isEligible() {
        return TimeUtils.isWithinWindow(StringDecoder.decode(""),
                StringDecoder.decode("")) &&
                RiskConfig.getState().enabled &&
                System.currentTimeMillis() - PrefsStore.getInstance().getTimeL() >
                        RiskConfig.getState().intervalHours * 1000 * 60 * 60 &&
                System.currentTimeMillis() - AdIntervalStore.getLastTimestamp() > 120 * 60 * 1000L;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if (StringDecoder.decode("").equals(action) && isEligible()) {
            TaskExecutor.runDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cycle the index through 0..9
                    int currentIndex = AdIntervalStore.getLastSelectedIndex();
                    // A stored 9 wraps to 0 and a 4 becomes 5; any stored value above 9 also wraps
                    // to 0.
                    if (currentIndex >= 9) {
                        currentIndex = 0;
                    } else {
                        currentIndex += 1;
                    }
                    AdIntervalStore.setLastSelectedIndex(currentIndex);
                    // Storing this time makes isEligible refuse the next two hours of broadcasts.
                    AdIntervalStore.setLastTimestamp(System.currentTimeMillis());
                    sCurrentIndex = currentIndex;

                    try {
                        JSONObject param = new JSONObject();
                        param.put(StringDecoder.decode(""), currentIndex);
                        StatsReporter.getInstance(context).postEvent(
                                StringDecoder.decode(""), param);
                    } catch (JSONException e) {
                        // ignore
                    }
                }
            }, delayMillis);
        }
    }
}
