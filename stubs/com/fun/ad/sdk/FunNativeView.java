package com.fun.ad.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** Stand-in for the FunAd SDK's native-ad frame: it wraps the app's own ad layout. */
public class FunNativeView extends FrameLayout {

    public FunNativeView(Activity activity) {
        super(activity);
    }

    public static FunNativeView inflate(Activity activity, ViewGroup content) {
        FunNativeView view = new FunNativeView(activity);
        view.addView(content);
        return view;
    }
}
