package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (an outside analytics service, not rebuilt):
 * the members the program calls, as no-ops.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
