package com.fl.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import java.util.function.Supplier;

import app.core.AdCallbackAdapter;
import app.core.AdError;

/**
 * Stand-in for the FL ad SDK's loader (not rebuilt: an ad service), in both of the forms the
 * screens use: the short builder {@code new FLAdLoader.c(ctx).e(size).f(slot).g(scene).a()} and
 * the named one {@code new FLAdLoader.Builder(ctx)...build()}. It answers "no ad": every load calls
 * the listener's error on the main thread, nothing is ever shown and the view factory handed in is
 * never asked for a view, so the container stays empty.
 */
public class FLAdLoader {

    public static final int ERROR_NO_AD = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String slotId;
    private AdCallbackAdapter listener;

    FLAdLoader(String slotId) {
        this.slotId = slotId;
    }

    /** The short builder: e = size, f = slot id, g = scene, a = build. */
    public static class c {
        final Builder builder;

        public c(Context context) {
            builder = new Builder(context);
        }

        public c e(int size) {
            builder.setWidth(size);
            return this;
        }

        public c f(String slotId) {
            builder.setSlotId(slotId);
            return this;
        }

        public c g(String scene) {
            builder.setScene(scene);
            return this;
        }

        public FLAdLoader a() {
            return builder.build();
        }
    }

    public static class Builder {
        int size;
        String slotId;
        String scene;

        public Builder(Context context) {
        }

        public Builder setWidth(int width) {
            size = width;
            return this;
        }

        public Builder setExpressHeight(int height) {
            return setWidth(height);
        }

        public Builder setSlotId(String id) {
            slotId = id;
            return this;
        }

        public Builder setAdUnitId(String id) {
            return setSlotId(id);
        }

        public Builder setAdId(String id) {
            return setSlotId(id);
        }

        public Builder setScene(String name) {
            scene = name;
            return this;
        }

        public Builder setPlacement(String name) {
            return setScene(name);
        }

        public Builder setChannel(String name) {
            return setScene(name);
        }

        public FLAdLoader build() {
            return new FLAdLoader(slotId);
        }
    }

    public void setCallback(AdCallbackAdapter listener) {
        this.listener = listener;
    }

    public void setAdListener(AdCallbackAdapter listener) {
        setCallback(listener);
    }

    public void s(AdCallbackAdapter listener) {
        setCallback(listener);
    }

    /** Loads (preloads) an ad: there is none. */
    public void n() {
        main.post(() -> {
            if (listener != null) {
                listener.onAdError(new AdError(ERROR_NO_AD, slotId));
            }
        });
    }

    public void showAutoRefresh(Context context, ViewGroup container, Supplier<?> viewFactory, Object policy) {
        n();
    }

    public void loadAndShow(Activity activity, ViewGroup container, Supplier<?> viewFactory, Object policy) {
        n();
    }

    public void p(Activity activity, ViewGroup container, Supplier<?> viewFactory, Object policy) {
        n();
    }
}
