/*
 * Drives the launcher icon badge count through a single handler. ON_CREATE and ON_STOP each cancel
 * any pending delayed message and post a new one, so only the latest schedule fires, and when it
 * does a random count from 1 to 3 is set. refreshBadge cancels that pending message and sets the
 * count to 0 at once.
 */
package com.app.booster.app;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.core.BadgeUtil;

public class LauncherBadgeManager implements LifecycleObserver {
// ------------------------------------------------------------------------
    //
    // 桌面Icon小红点
    //
// ------------------------------------------------------------------------

    private static final LauncherBadgeManager INSTANCE = new LauncherBadgeManager();
    private static final int MSG_DELAYED_BADGE = 763;
    private static final int MSG_IMMEDIATE_BADGE = 764;

    /**
     * BadgeHandler is built with no Looper argument, so it binds to the looper of the thread that
     * initializes this class through the static INSTANCE.
     */
    private final Handler handler = new BadgeHandler();

    public static LauncherBadgeManager getInstance() {
        return INSTANCE;
    }

    public void refreshBadge() {
        if (handler.hasMessages(MSG_DELAYED_BADGE)) {
            handler.removeMessages(MSG_DELAYED_BADGE);
        }
        handler.sendEmptyMessage(MSG_IMMEDIATE_BADGE);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @Keep
    public void onCreate() {
        if (handler.hasMessages(MSG_DELAYED_BADGE)) {
            handler.removeMessages(MSG_DELAYED_BADGE);
        }
        // The delay is 180000 ms plus a random part below 120000 ms, so 3 to just under 5 minutes;
        // for example, Math.random() of 0.5 gives 60000 + 180000 = 240000 ms.
        handler.sendEmptyMessageDelayed(MSG_DELAYED_BADGE, (int) (Math.random() * 2 * 60000) + 180000L);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    @Keep
    public void onStop() {
        if (handler.hasMessages(MSG_DELAYED_BADGE)) {
            handler.removeMessages(MSG_DELAYED_BADGE);
        }
        handler.sendEmptyMessageDelayed(MSG_DELAYED_BADGE, (int) (Math.random() * 2 * 60000) + 180000L);
    }


    public static class BadgeHandler extends Handler {
        private BadgeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAYED_BADGE: {
                    // Math.random() * 3 lies in [0, 3), so the cast plus one gives 1, 2 or 3.
                    final int badge = (int) (Math.random() * 3) + 1;
                    BadgeUtil.updateBadge(BoostApplication.getInstance(), badge);
                    break;
                }
                case MSG_IMMEDIATE_BADGE:
                    BadgeUtil.updateBadge(BoostApplication.getInstance(), 0);
                    break;
            }
        }
    }
}
