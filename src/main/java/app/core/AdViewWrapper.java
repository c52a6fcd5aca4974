package app.core;

import android.view.ViewGroup;

import com.fun.ad.sdk.FunNativeAd2;
import com.fun.ad.sdk.FunNativeAdInflater;

/** What an ad is shown into. */
public class AdViewWrapper {

    /** An express (SDK-rendered) native ad shown into a container. */
    public static class ExpressViewSource implements FunNativeAdInflater {
        public final FunNativeAd2 ad;
        public final ViewGroup container;

        public ExpressViewSource(FunNativeAd2 ad, ViewGroup container) {
            this.ad = ad;
            this.container = container;
        }
    }
}
