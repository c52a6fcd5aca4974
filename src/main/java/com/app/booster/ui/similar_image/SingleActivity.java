/*
 * Base activity that keeps at most one live instance per concrete class. onCreate finishes any
 * earlier instance stored under the same class name and registers itself in a static map of weak
 * references. onDestroy removes the entry only while it still points to itself. It also reads a
 * clean flag from the intent and can launch activities with a fade transition.
 */
package com.app.booster.ui.similar_image;

import android.content.Intent;
import android.os.Bundle;

import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.core.StringDecoder;

public abstract class SingleActivity extends BaseActivity {
    public static final String KEY_IS_CLEAN = StringDecoder.decode("");
    public static final String EXTRA_HAS_ANIM = StringDecoder.decode("");
    /**
     * Taken from the runtime class, so each subclass gets its own key.
     */
    private final String className = getClass().getName();
    public boolean isClean = false;
    private static HashMap<String, WeakReference<SingleActivity>> activityMap = new HashMap<>();

    private SingleActivity findActivity(String className) {
        WeakReference<SingleActivity> w = activityMap.get(className);
        return w == null ? null : w.get();
    }

    public final void applyFadeTransition() {
        super.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.isClean = getIntent().getBooleanExtra(KEY_IS_CLEAN, false);
        SingleActivity activity = findActivity(className);
        if (activity != null) {
            activity.finish();
        }
        activityMap.put(className, new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced this entry, and removing it unconditionally
        // would drop that newer instance.
        if (findActivity(className) == this) {
            activityMap.remove(className);
        }
    }

    public void startActivityForResultWithAnim(Intent intent, int requestCode) {
        intent.putExtra(EXTRA_HAS_ANIM, true);
        startActivityForResult(intent, requestCode);
        applyFadeTransition();
    }
}
