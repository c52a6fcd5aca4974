package app.core;

import android.view.View;

import com.fun.ad.sdk.FunNativeAd2;
import com.fun.ad.sdk.FunNativeAdInflater;
import com.fun.ad.sdk.FunNativeView;

import java.util.List;

/** Shows a self-rendered native ad in the app's own layout: its clickable views and its call-to-action views. */
public class AdViewBinder implements FunNativeAdInflater {
    public final FunNativeAd2 ad;
    public final List<View> clickViews;
    public final List<View> creativeViews;
    public FunNativeView nativeView;

    public AdViewBinder(FunNativeAd2 ad, List<View> clickViews, List<View> creativeViews) {
        this.ad = ad;
        this.clickViews = clickViews;
        this.creativeViews = creativeViews;
    }

    public void setFunNativeView(FunNativeView nativeView) {
        this.nativeView = nativeView;
    }
}
