package com.fl.ad;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import app.core.AdCallbackAdapter;

/**
 * Stand-in for the FL ad SDK's lifecycle-bound preloader (see FLAdLoader): built with
 * {@code new SyncFLAdLoader.c(ctx).f(height).i(slot).j(scene).h(owner).a()}; a load ({@code s()})
 * calls the listener's error on the main thread, as no ad is ever there.
 */
public class SyncFLAdLoader {

    private final FLAdLoader loader;

    SyncFLAdLoader(FLAdLoader loader) {
        this.loader = loader;
    }

    public static class c {
        private final FLAdLoader.c builder;

        public c(Context context) {
            builder = new FLAdLoader.c(context);
        }

        public c f(int height) {
            builder.e(height);
            return this;
        }

        public c i(String slotId) {
            builder.f(slotId);
            return this;
        }

        public c j(String scene) {
            builder.g(scene);
            return this;
        }

        public c d(String channel) {
            return this;
        }

        public c c(int limit) {
            return this;
        }

        public c h(LifecycleOwner owner) {
            return this;
        }

        public SyncFLAdLoader a() {
            return new SyncFLAdLoader(builder.a());
        }
    }

    public void x(AdCallbackAdapter listener) {
        loader.s(listener);
    }

    public void s() {
        loader.n();
    }
}
