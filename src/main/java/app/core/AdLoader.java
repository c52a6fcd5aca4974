/*
 * Fetches an ad bundle for one slot config, from a server request or from a cached JSON array, and
 * picks which item in it can be loaded or shown. load() is the entry point. It sets isPulling and
 * answers at once if the current adBundle already has a usable item; otherwise it asks
 * AdCacheManager whether to call loadFromServer or loadFromCache. Both of those build a new
 * AdBundle, prepare each item, and report onLoaded or onAdError to the callback. show() uses the
 * bundle and the listener stored by load(), renders the chosen item and clears adBundle. The
 * volatile fields are shared with the TaskExecutor task and the HTTP callback.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdLoader
 *
 * Loads and manages ads for a specific slot config.
 */
public class AdLoader implements AdProvider {

    // 当前广告包
    public volatile AdBundle adBundle = null;
    // 是否正在拉取广告
    public volatile boolean isPulling = false;
    // 广告配置
    public final AdSlotConfig config;
    // 上下文
    public Context context;
    // 监听器
    public LoadCallback listener;

    /**
     * Stores the context and config only; nothing is fetched until load() is called.
     */
    public AdLoader(Context context, AdSlotConfig config) {
        this.config = config;
        this.context = context;
    }

    @Override
    public void show(final ViewGroup container) {
        // Fails with "NO_FILL" when no ready item exists; the same search then runs again below to
        // pick the item to show.
        if (!isAdReady()) {
            listener.onAdError("NO_FILL");
            return;
        }
        AdItem adItem = findReadyAd();
        AdCacheManager.forConfig(config).markShown(adItem);
        if (adItem == null) return;
        // For adType "1", AdViewFactory renders the ad and container is not used; "2" builds a
        // view and places it in container. Any other type returns before onShown and leaves
        // adBundle in place.
        switch (config.adType) {
            case "1":
                AdViewFactory.render(context, config, adItem);
                break;
            case "2":
                final View link = AdViewFactory.createView(context, adItem);
                // The listener consumes every touch event by returning true. The down flag makes
                // only the first touch on this view send a click, however many events follow.
                link.setOnTouchListener(new View.OnTouchListener() {
                    boolean down;
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!down) {
                            down = true;
                            AdTracker.trackClick(context,
                                    adItem.packageName, adItem.clickUrl,
                                    adItem.adId, config.slotId);
                        }
                        return true;
                    }
                });
                // Replaces whatever container held; the ad view takes the full width and wraps its
                // content height.
                container.removeAllViews();
                container.addView(link, FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                break;
            default:
                return;
        }
        listener.onShown(config);
        AdEventLogger.reportShow(config, adItem);
        // With adBundle cleared, isAdReady() returns false, so a new load() is needed before the
        // next show().
        adBundle = null;
    }

    @Override
    public void refresh(AdResultCallback callback) {
        // Uses the installed-app search. On a hit it records the request and passes the callback
        // to AdTracker; otherwise it fails at once with "r_failed".
        AdItem adItem = findLoadableAd();
        if (adItem != null) {
            AdCacheManager.recordRequest(adItem);
            AdTracker.trackLoad(adItem.packageName, adItem.adId, config.slotId, callback);
        } else {
            callback.onFailure("r_failed");
        }
    }

    @Override
    public boolean isAdReady() {
        // Ready means findReadyAd() found an allowed item, either by a resolvable package or by a
        // usable click URL.
        return findReadyAd() != null;
    }

    @Override
    public void load(LoadCallback callback, boolean acceptInstalled) {
        // 如果正在拉取广告中，就会忽略此次拉取单页请求
        // 如果广告拦截器阻止此次请求时，忽略此次拉取单页请求
        if (isPulling || AdGuard.get().isBlocked()) {
            // Reports "ispulling" while a pull is running and an empty message when AdGuard
            // blocks. In both cases listener and isPulling are left as they were.
            callback.onAdError(isPulling ? "ispulling" : "");
            return;
        }

        isPulling = true;
        // Kept for show(), which reports NO_FILL and onShown through it.
        listener = callback;
        AdEventLogger.reportLoadStart(config);
        // With acceptInstalled false this tests findReadyAd(); with true it tests
        // findLoadableAd(), which returns only items whose package resolves on the device. Either
        // hit answers from the current bundle with no fetch.
        if (!acceptInstalled ? isAdReady() : findLoadableAd() != null) {
            callback.onLoaded(config);
            isPulling = false;
            return;
        }
        // 需要Http请求
        if (AdCacheManager.forConfig(config).shouldLoadFromServer()) {
            // The server request is recorded in the cache manager before the request is sent.
            AdCacheManager.forConfig(config).markServerRequested();
            AdEventLogger.reportLoadRequest("load", "", config.slotId, "action", "server");
            loadFromServer(callback, acceptInstalled);
        } else { // 从缓存中读取配置
            AdEventLogger.reportLoadRequest("load", "", config.slotId, "action", "cache");
            loadFromCache(callback, acceptInstalled);
        }
    }

    /**
     * The work runs on the TaskExecutor, so the callback is invoked from that thread. isPulling is
     * also set here, so a direct call blocks concurrent load() calls until the task ends.
     */
    public final void loadFromCache(final LoadCallback callback, final boolean acceptInstalled) {
        isPulling = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONArray cachedArray = AdCacheManager.forConfig(config).readCachedArray();
                try {
                    // A JSONException ends the pull with its message; adBundle keeps its previous
                    // value because the assignment never completed.
                    adBundle = new AdBundle(cachedArray);
                } catch (JSONException e) {
                    callback.onAdError(e.getMessage());
                    isPulling = false;
                    return;
                }
                // The bundle's sourceKey is saved and every item is prepared before readiness is
                // judged.
                AdCacheManager.forConfig(config).saveServerSource(adBundle.sourceKey);
                for (final AdItem adItem : adBundle.items) {
                    adItem.prepare(context);
                }
                // Same test as in load(): onLoaded on a hit, "l_failed" otherwise.
                boolean success = !acceptInstalled ? isAdReady() : findLoadableAd() != null;
                if (success) {
                    callback.onLoaded(config);
                } else {
                    callback.onAdError("l_failed");
                }
                // Cleared last, so a new load() cannot start while this one is still reporting.
                isPulling = false;
            }
        });
    }

    /**
     * Sends common params plus the slot's adType; the reply arrives in onResponse, which clears
     * isPulling on every path.
     */
    public final void loadFromServer(final LoadCallback callback,
                                final boolean acceptInstalled) {
        final RequestParams params = new RequestParams();
        CommonParams.addTo(context, params);
        params.put("type", config.adType);

        HttpRequest request = new HttpRequest("https://ads.example/open", params);
        HttpClient.execute(request, new HttpCallback() {
            @Override
            public void onResponse(HttpResponse2 response) {
                // A null response fails with "l_failed".
                if (response == null) {
                    callback.onAdError("l_failed");
                    isPulling = false;
                    return;
                }
                String body = response.getBodyAsString();
                // The response time is saved under "lfat" plus adType before parsing, so a body
                // that fails to parse still updates it.
                Prefs.get().putLong("lfat" + config.adType, System.currentTimeMillis());
                try {
                    Logger.log("content: " + body);
                    JSONObject responseObj = new JSONObject(body);
                    JSONArray contentArray = responseObj.getJSONObject("data").getJSONArray("");
                    adBundle = new AdBundle(contentArray);
                    AdCacheManager.forConfig(config).saveServerSource(adBundle.sourceKey);
                    for (AdItem adItem : adBundle.items) {
                        adItem.prepare(context);
                    }
                    boolean success = false;
                    if (acceptInstalled) { // 加载可获取已安装的app
                        // Same acceptInstalled choice as in load(); peekLoadableAd only forwards
                        // to findLoadableAd().
                        AdItem item = peekLoadableAd(AdLoader.this);
                        if (item != null) {
                            success = true;
                        }
                    } else {
                        success = isAdReady();
                    }
                    if (success) {
                        callback.onLoaded(config);
                        // On success, a background task also reports the components of the
                        // bundle's packages.
                        refreshAds(AdLoader.this);
                    } else {
                        callback.onAdError("l_failed");
                    }
                } catch (JSONException e) {
                    callback.onAdError(e.getMessage());
                } finally {
                    // The finally block clears isPulling after success, an "l_failed" result and a
                    // JSONException alike.
                    isPulling = false;
                }
            }
        });
    }

    /**
     * Queues refreshTask on the TaskExecutor.
     */
    public final void scheduleRefresh() {
        TaskExecutor.getInstance().execute(refreshTask);
    }

    /**
     * Resolves each package in the current bundle through ComponentResolver and reports the
     * ComponentNames that resolve; packages that do not resolve are dropped. With no bundle it
     * does nothing.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            List<String> packages = new ArrayList<>();
            AdBundle bundle = adBundle; // show() clears it once the ad is shown
            if (bundle == null) return;
            for (AdItem item : bundle.items) {
                packages.add(item.packageName);
            }
            List<ComponentName> componentNames = new ArrayList<>();
            for (String pkg : packages) {
                ComponentName componentName = ComponentResolver.resolveComponent(context, pkg);
                if (componentName != null) {
                    componentNames.add(componentName);
                }
            }
            AdEventLogger.reportComponents(componentNames);
        }
    };

    /**
     * Works in two passes. The first keeps only items whose package resolves; the second returns
     * the first kept item that AdCacheManager deems valid, that still resolves and whose
     * sourceType is allowed. On reaching the last kept item it calls AdCacheManager.advance()
     * before testing that item, even if the item is then returned. For example, with three
     * resolvable items of which none passes, advance() runs once, on the third. An empty kept list
     * returns null without advancing.
     */
    public final AdItem findLoadableAd() {
        if (adBundle == null || adBundle.size() == 0) return null;
        List<AdItem> availItems = new ArrayList<AdItem>();
        for (AdItem adItem : adBundle.items) {
            ComponentName componentName = ComponentResolver.resolveComponent(context, adItem.packageName);
            if (componentName == null) continue;
            availItems.add(adItem);
        }
        for (int i = 0; i < availItems.size(); i++) {
            AdItem adItem = availItems.get(i);
            if (i == availItems.size() - 1) AdCacheManager.advance(); // last
            if (AdCacheManager.isItemValid(adItem)
                    && ComponentResolver.resolveComponent(context, adItem.packageName) != null
                    && AdCacheManager.forConfig(config).isSourceAllowed(adItem.sourceType)) {
                return adItem;
            }
        }
        return null;
    }

    public final AdItem findReadyAd() {
        if (adBundle == null || adBundle.size() == 0) return null;
        for (AdItem adItem : adBundle.items) {
            if (!AdCacheManager.forConfig(config).isSourceAllowed(adItem.sourceType)) continue;
            if (!AdCacheManager.forConfig(config).isItemAllowed(adItem)) continue;
            if (ComponentResolver.resolveComponent(context, adItem.packageName) != null) return adItem;
        }
        for (AdItem adItem : adBundle.items) {
            if (!AdCacheManager.forConfig(config).isSourceAllowed(adItem.sourceType)) continue;
            if (!AdCacheManager.forConfig(config).isItemAllowed(adItem)) continue;
            if (!TextUtils.isEmpty(adItem.clickUrl) &&
                    !TextUtils.equals(adItem.clickUrl, "http://null.com")) {
                return adItem;
            }
        }
        return null;
    }
    /**
     * Static forwarders, called from inside the anonymous HttpCallback.
     */
    public static AdItem peekLoadableAd(AdLoader adLoader) {
        return adLoader.findLoadableAd();
    }
    public static void refreshAds(AdLoader adLoader) {
        adLoader.scheduleRefresh();
    }
}
