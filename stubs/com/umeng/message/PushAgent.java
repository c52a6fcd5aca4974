package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's PushAgent (an outside push service): one agent per process;
 * {@link #onAppStart()} (the SDK's app-start statistics) is a no-op; the program names the service
 * that each push intent goes to with {@link #setPushIntentServiceClass}.
 */
public class PushAgent {

    private static PushAgent instance;
    private Class<? extends UmengMessageService> pushIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }
}
