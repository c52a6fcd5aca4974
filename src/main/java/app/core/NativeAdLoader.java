/*
 * Loads a native ad for a news-list position, keeps it in loadedAd, and reloads after
 * REFRESH_INTERVAL_MS while that position stays visible. When AdManager reports an ad ready,
 * loadAd() takes it from the FunAdSdk factory, preferring FunNativeAd2 and falling back to
 * FunNativeAd. Otherwise it sets up a SyncFLAdLoader and repeats the same lookup in its onLoaded
 * callback. scheduleAdDelivery() stores the ad and replaces any pending reload with a new one.
 */
package app.core;

import androidx.lifecycle.LifecycleOwner;

import com.app.booster.app.BoostApplication;
import com.app.booster.ui.hot.NewsListFragment;
import com.fl.ad.SyncFLAdLoader;
import com.fun.ad.sdk.FunAdSdk;
import com.fun.ad.sdk.FunNativeAd;
import com.fun.ad.sdk.FunNativeAd2;

/**
 * 原生广告加载管理类
 */
public class NativeAdLoader extends CpuAdHolder {

    public static final String AD_TYPE = StringDecoder.decode("");
    private NativeAdWrapper loadedAd;
    /**
     * Time of the last delivery; it also serves as the key for cancelling that delivery's
     * scheduled task.
     */
    private long lastLoadTimeMillis;

    /**
     * 300000 ms is five minutes.
     */
    public static final int REFRESH_INTERVAL_MS = 300000;
    /**
     * loadedAd is cleared first, so the old ad is dropped even when the position is no longer
     * visible or the owner is not a NewsListFragment. Only then does a new load start.
     */
    private void runIfVisible(LifecycleOwner lifecycleOwner, int position, Runnable runnable) {
        loadedAd = null;
        if (lifecycleOwner instanceof NewsListFragment && ((NewsListFragment)  lifecycleOwner).isPositionVisible(position)) { loadAd( runnable, lifecycleOwner,position); }
    }

    public NativeAdWrapper getLoadedAd() {
        return this.loadedAd;
    }

    @Override
    public String getType() {
        return AD_TYPE;
    }


    public void loadAd(Runnable success, LifecycleOwner lifecycleOwner, int position) {
        AdManager.getInstance();
        // The business Runnable runs after this branch whether or not either factory returned an
        // ad.
        if (AdManager.isAdReady(StringDecoder.decode(""))) {
            FunNativeAd2 ad = FunAdSdk.getAdFactory().getNativeAd2(BoostApplication.getInstance(), StringDecoder.decode(""));
            if (ad != null) {
                scheduleAdDelivery(position, new NativeAdWrapper(ad), success, lifecycleOwner);//positon, wrapper, business, owner
            } else {
                FunNativeAd ad2 = FunAdSdk.getAdFactory().getNativeAd(BoostApplication.getInstance(), StringDecoder.decode(""));
                if (ad2 != null) {
                    scheduleAdDelivery(position, new NativeAdWrapper(ad2), success, lifecycleOwner);
                }
            }
            success.run();
        } else {
            // When no ad is ready, a SyncFLAdLoader is set up with the express height and
            // lifecycleOwner, and the ad lookup moves into its callback.
            SyncFLAdLoader adLoader = (new SyncFLAdLoader.c(BoostApplication.getInstance()))
                    .f(ScreenMetrics.getExpressHeight())
                    .i(StringDecoder.decode(""))
                    .j(StringDecoder.decode(""))
                    .h(lifecycleOwner)
                    .a();
            adLoader.x(new AdCallbackAdapter() {
                @Override
                public void onError(AdError adError) {
                    // Errors get only the adapter's default handling; success is not run and no
                    // reload is scheduled.
                    super.onError(adError);
                }
                @Override
                public void onLoaded(boolean forceShow) {
                    super.onLoaded(forceShow);
                    AdManager.getInstance();
                    if (AdManager.isAdReady(StringDecoder.decode(""))) {
                        FunNativeAd2 ad = FunAdSdk.getAdFactory()
                                .getNativeAd2(BoostApplication.getInstance(), StringDecoder.decode(""));
                        if (ad != null) {
                            scheduleAdDelivery(position, new NativeAdWrapper(ad), success, lifecycleOwner);//positon, wrapper, business, owner
                        } else {
                            FunNativeAd ad2 = FunAdSdk.getAdFactory().getNativeAd(BoostApplication.getInstance(),
                                    StringDecoder.decode(""));
                            if (ad2 != null) {
                                scheduleAdDelivery(position, new NativeAdWrapper(ad2), success, lifecycleOwner);
                            }
                        } }
                    // As in the ready branch, success runs on every onLoaded, even when neither
                    // factory returned an ad.
                    success.run();
                }
            });
            adLoader.s();
        }
    }

    //新闻列表，调用加载下一条广告
    public void scheduleAdDelivery(int position, NativeAdWrapper data, Runnable business,LifecycleOwner lifecycleOwner) {
        // Cancels the task keyed by the previous timestamp before recording the new one, so only
        // the latest delivery has a pending reload. The first call cancels with the default value
        // 0.
        loadedAd = data;
        TaskScheduler.cancelTask(lastLoadTimeMillis);
        lastLoadTimeMillis = System.currentTimeMillis();
        //5分钟后，若该位置仍可见则重新加载广告
        TaskScheduler.scheduleTask( () -> runIfVisible( lifecycleOwner,  position,  business), lastLoadTimeMillis, REFRESH_INTERVAL_MS);
    }




}
