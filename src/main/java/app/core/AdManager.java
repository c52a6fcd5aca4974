/*
 * Routes ad requests from app screens to the FunAdSdk ad factory and turns its callbacks into
 * listener calls, analytics and view refreshes. The public entry points bind a slot to an
 * AutoRefreshAdView and call requestAd. requestAdWithSlot then checks canRequestAd, builds a
 * FunAdSlot sized for the slot, and calls loadAd. When a load succeeds and isFirstLoad is false,
 * showAdDirect hands over to showAdChecked, which checks the policy and readiness again and passes
 * an AdInteractionHandler to showAd. The handler forwards show, click, close and error events to
 * the optional AdListener and decides when a feed item's impression counts and its view is
 * reloaded and released. Requests only pass once BoostApplication reports the SDK as initialised,
 * and the static lastClickTime is shared by every handler.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.app.BoostApplication;
import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.fun.ad.sdk.FunAdInteractionListener;
import com.fun.ad.sdk.FunAdLoadListener;
import com.fun.ad.sdk.FunAdSdk;
import com.fun.ad.sdk.FunAdSlot;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all behaviour is static; the instance methods are thin wrappers that feed the same static
 * load and show path, reached through the lazily created singleton.
 */
public class AdManager {

    /**
     * getAdSource matches a slot's configured type against these prefixes; sourceDefault is its
     * result when none of them match.
     */
    public static final String prefixBanner = StringDecoder.decode("");
    public static final String prefixExpress = StringDecoder.decode("");
    public static final String prefixSplash = StringDecoder.decode("");
    public static final String prefixFeed = StringDecoder.decode("");
    public static final String sourceDefault = StringDecoder.decode("");
    private static AdManager instance;
    public static final String TAG = AdManager.class.getSimpleName();
    /**
     * requestAdWithSlot loads directly while this is false, which is the default, or while
     * FeatureFlags.newAdSdkDisabled is set; only when it is true and that flag is off does loading
     * go through loadAdInternal.
     */
    public static boolean fallbackEnabled = false;
    private long lastLoadTime = 0;
    /**
     * Time in milliseconds of the last counted feed impression for one particular slot. Being
     * static, it is shared by all handlers, and handleViewRefresh compares it against a 1600 ms
     * window.
     */
    public static double lastClickTime = 0;
    /**
     * getSlotType returns this value when a slot has no configured type.
     */
    public static String placementDefault = StringDecoder.decode("");

    /**
     * Returns the view's refresh count, or 0 when there is no view, so analytics calls can pass a
     * missing view.
     */
    public static int refreshCount(AutoRefreshAdView view) {
        return safeRefreshCount(view);
    }

    /**
     * Requests the next ad for a feed item after its impression has been handled. It does nothing
     * once the activity has been collected, when extras are null, or for a view at position 0. It
     * passes isFirstLoad=true and no listener, so the new ad is only loaded and not shown straight
     * away.
     */
    public static void resumeAd(String slotId, WeakReference<Activity> activityRef, AutoRefreshAdView adView, String placement, Map extras) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        if (hasExtras(extras) && adView != null && adView.position != 0) {
            requestAd(activity, slotId, adView, placement, true, null, null);
        }
    }

    public static void releaseAd(AutoRefreshAdView view) {
        releaseView(view);
    }

    /**
     * True for any non-null map, including an empty one; a non-null extras map is what marks a
     * request as a feed item throughout this class.
     */
    public static boolean hasExtras(Map extras) {
        return isMapPresent(extras);
    }

    /**
     * The isFirstLoad value ends up as the handler's autoRefresh flag, which is reported with
     * every impression event.
     */
    public static void showAdDirect(Activity activity, AutoRefreshAdView adView, String slotId, String placement, boolean isFirstLoad, AdListener listener, String adSourceKey, Map extras, String posKey, String providerKey, String typeKey) {
        showAdChecked(activity, adView, slotId, placement, isFirstLoad, listener, adSourceKey, extras, posKey, providerKey, typeKey);
    }

    /**
     * Gate checked before every load. It returns false, in this order, when ads are hidden, when
     * the SDK is not initialised (posting a stats event with the slot and placement), when the
     * slot id starts with a decoded prefix, when the slot's risk policy condition is unmet, or
     * when there is no network. Only the last two report through Analytics. Example: an
     * initialised SDK on an offline device, with no policy for the slot, reaches the network check
     * and returns false after trackFullEvent.
     */
    public static boolean canRequestAd(String slotId, String placement, boolean isFirstLoad) {
        if (AdHelper.getInstance().shouldHideAd()) {
            return false;
        }
        if (!isAdInitialized()) {
            // A JSONException only drops the stats event; the method still returns false.
            try {
                JSONObject payload = new JSONObject();
                payload.put(StringDecoder.decode(""), slotId);
                payload.put(StringDecoder.decode(""), slotId);
                payload.put(StringDecoder.decode(""), placement);
                StatsReporter.getInstance(BoostApplication.getInstance()).postEvent(StringDecoder.decode(""), payload);
            } catch (JSONException ignored) {
            }
            return false;
        }
        if (slotId.startsWith(StringDecoder.decode(""))) {
            return false;
        }
        // A slot with no entry in AdConfig.policyKeys, or no policy for it, is treated as allowed.
        RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.policyKeys.get(slotId));
        if (policy != null && !policy.isConditionMet()) {
            Analytics.trackFullEvent(slotId, StringDecoder.decode(""), placement, StringDecoder.decode(""), isFirstLoad, 0);
            return false;
        }
        if (!NetworkUtil.isNetworkAvailable(BoostApplication.getInstance())) {
            Analytics.trackFullEvent(slotId, StringDecoder.decode(""), placement, StringDecoder.decode(""), isFirstLoad, 0);
            return false;
        }
        return true;
    }

    /**
     * Applies only the risk-policy part of canRequestAd, with no init or network check; it is used
     * just before showing an ad that may already be loaded.
     */
    public static boolean isSlotEnabled(String slotId, String placement, boolean allowLoad) {
        RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.policyKeys.get(slotId));
        if (policy != null && !policy.isConditionMet()) {
            Analytics.trackEventWithPayload(slotId, StringDecoder.decode(""), placement, StringDecoder.decode(""), allowLoad, 0);
            return false;
        }
        return true;
    }

    /**
     * Shows a ready ad in the view's container. It fails at once, with a listener error and an
     * analytics event, if the policy blocks the slot or the activity is finishing or destroyed. If
     * no ad is ready, a plain view without extras starts a load with isFirstLoad=false, so a
     * successful load comes back here to show it. A feed item with extras gets only the error.
     */
    public static void showAdChecked(Activity activity, AutoRefreshAdView adView, String slotId, String placement, boolean allowExpress, AdListener listener, String adSourceKey, Map extras, String posKey, String providerKey, String typeKey) {
        if (!isSlotEnabled(slotId, placement, allowExpress) || activity.isFinishing() || activity.isDestroyed()) {
            if (listener != null) {
                listener.onAdError(slotId);
            }
            Analytics.trackEventWithPayload(slotId, StringDecoder.decode(""), placement, adSourceKey, true, safeRefreshCount(adView));
            return;
        }
        if (!isAdReady(slotId)) {
            // Not loaded yet: load it for a plain view, otherwise report the failure
            if (adView != null && !hasExtras(extras)) {
                requestAd(activity, slotId, adView, placement, false, listener, extras);
            } else if (listener != null) {
                listener.onAdError(slotId);
            }
            Analytics.trackEventWithPayload(slotId, StringDecoder.decode(""), placement, adSourceKey, true, safeRefreshCount(adView));
            return;
        }
        // With no view the container stays null, and that null is what showAd receives.
        ViewGroup container = null;
        if (adView != null) {
            // Two decoded slot ids are not bound to the view here.
            if (!slotId.equalsIgnoreCase(StringDecoder.decode(""))
                    && !slotId.equalsIgnoreCase(StringDecoder.decode(""))) {
                adView.bindSlot(slotId, placement);
            }
            container = adView.getAdContainer();
        }
        // An exception thrown by the SDK while showing goes to the crash reporter and the listener
        // and is not rethrown.
        try {
            AdInteractionHandler handler = new AdInteractionHandler(activity, adView, slotId, allowExpress, placement, listener, adSourceKey, extras, posKey, providerKey, typeKey);
            FunAdSdk.getAdFactory().showAd(activity, container, slotId, handler);
        } catch (Exception exception) {
            if (listener != null) {
                listener.onAdError(slotId);
            }
            CrashReport.postCatchedException(exception);
        }
    }

    private static void releaseView(AutoRefreshAdView adView) {
        if (adView != null) {
            adView.release();
        }
    }

    /**
     * Matches four decoded slot ids, ignoring case. For these slots a click is reported only after
     * a recorded impression, and the ad is destroyed on close.
     */
    public static boolean isExcludedSlot(String slotId) {
        return isRewardSlot(slotId);
    }

    /**
     * Logs the view position when there is a view, then delegates with no position or provider
     * keys.
     */
    private static void requestAd(Context context, String slotId, AutoRefreshAdView adView, String placement, boolean isFirstLoad, AdListener listener, Map extras) {
        if (adView != null) {
            AdLogger.info(StringDecoder.decode(""), slotId + StringDecoder.decode("") + adView.position);
        }
        requestAdWithSlot(context, slotId, adView, placement, isFirstLoad, listener, extras, null, null);
    }

    /**
     * Main load path: it checks the gate, counts the request, builds the slot size and chooses
     * between the direct and the internal load.
     */
    private static void requestAdWithSlot(Context context, String slotId, AutoRefreshAdView adView, String placement, boolean isFirstLoad, AdListener listener, Map extras, String posKey, String providerKey) {
        if (!canRequestAd(slotId, placement, isFirstLoad)) {
            if (listener != null) {
                listener.onAdError(StringDecoder.decode("") + slotId + StringDecoder.decode(""));
            }
            return;
        }
        // Counted only after the gate passes, so blocked requests appear only through the gate's
        // own events.
        Analytics.trackEventWithCount(slotId, placement, "", isFirstLoad, safeRefreshCount(adView));
        int screenWidth = ScreenUtil.getScreenWidth(BoostApplication.getInstance());
        FunAdSlot slot;
        // Preferred slots or placements get 85% of the screen width. Two decoded ids get a fixed
        // 1080×1920. Three others get the full converted screen width with small image style. All
        // remaining slots get the full converted width. Apart from the fixed 1080×1920 case,
        // height is always 0.
        if (isPreferredSlot(slotId, placement)) {
            int expressWidth = getExpressWidth(placement);
            slot = new FunAdSlot.Builder().setExpressWidth(expressWidth).setExpressHeight(0).setSid(slotId).build();
        } else {
            int expressWidth = DimenUtil.convertDimen(BoostApplication.getInstance(), screenWidth);
            if (!StringDecoder.decode("").equals(slotId)
                    && !StringDecoder.decode("").equals(slotId)
                    && !StringDecoder.decode("").equals(slotId)) {
                if (!StringDecoder.decode("").equals(slotId)
                        && !StringDecoder.decode("").equals(slotId)) {
                    slot = new FunAdSlot.Builder().setSid(slotId).setExpressWidth(expressWidth).setExpressHeight(0).build();
                } else {
                    slot = new FunAdSlot.Builder().setSid(slotId).setExpressWidth(1080).setExpressHeight(1920).build();
                }
            } else {
                slot = new FunAdSlot.Builder().setSid(slotId).setExpressWidth(expressWidth).setExpressHeight(0).setSmallImgStyle(true).build();
            }
        }
        // Example: with fallbackEnabled left at its default of false, this branch is taken
        // whatever the feature flag says.
        if (FeatureFlags.newAdSdkDisabled || !fallbackEnabled) {
            // Captured before loadAd so that onAdLoaded can report how long the load took.
            long startTime = System.currentTimeMillis();
            FunAdSdk.getAdFactory().loadAd(context, slot, new FunAdLoadListener() {

                @Override
                public void onAdLoaded(String loadedSlotId) {
                    long loadTime = System.currentTimeMillis() - startTime;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                    String src = getAdSource(slotId);
                    String pos = getSlotType(slotId);
                    Analytics.trackDetailedEvent(slotId, placement, src, isFirstLoad, false, refreshCount(adView), loadTime);
                    // isFirstLoad=true means load only. When it is false and the context is an
                    // Activity, the ad is shown at once; with any other context nothing is shown.
                    if (!isFirstLoad && context instanceof Activity) {
                        showAdDirect((Activity) context, adView, slotId, placement, false, listener, src, extras, posKey, providerKey, pos);
                    }
                }

                @Override
                public void onError(String reason) {
                    String src = getAdSource(slotId);
                    Analytics.trackFullEvent(slotId, StringDecoder.decode(""), placement, src, isFirstLoad, refreshCount(adView));
                    if (listener != null) {
                        listener.onAdError(StringDecoder.decode("") + reason + StringDecoder.decode(""));
                    }
                }
            });
        } else {
            loadAdInternal(context, slotId, adView, placement, isFirstLoad, listener, extras, slot, posKey, providerKey);
        }
    }

    /**
     * Skips the network load when an ad is already ready. In that case, if isFirstLoad is false,
     * the ad is shown directly, or the listener gets an error for a non-Activity context. If
     * isFirstLoad is true, the method returns without calling the listener at all.
     */
    private static void loadAdInternal(Context context, String slotId, AutoRefreshAdView adView, String placement, boolean isFirstLoad, AdListener listener, Map extras, FunAdSlot slot, String posKey, String providerKey) {
        if (isAdReady(slotId)) {
            if (!isFirstLoad) {
                if (context instanceof Activity) {
                    String src = getAdSource(slotId);
                    String pos = getSlotType(slotId);
                    showAdDirect((Activity) context, adView, slotId, placement, false, listener, src, extras, posKey, providerKey, pos);
                } else if (listener != null) {
                    listener.onAdError(slotId);
                }
            }
            return;
        }
        long startTime = System.currentTimeMillis();
        FunAdSdk.getAdFactory().loadAd(context, slot, new FunAdLoadListener() {

            @Override
            public void onAdLoaded(String loadedSlotId) {
                long loadTime = System.currentTimeMillis() - startTime;
                if (listener != null) {
                    listener.onAdLoaded();
                }
                String adSource = getAdSource(slotId);
                String adType = getSlotType(slotId);
                Analytics.trackDetailedEvent(slotId, placement, adSource, isFirstLoad, false, refreshCount(adView), loadTime);
                if (!isFirstLoad && context instanceof Activity) {
                    showAdDirect((Activity) context, adView, slotId, placement, false, listener, adSource, extras, posKey, providerKey, adType);
                }
            }

            @Override
            public void onError(String reason) {
                // Unlike the direct path, the error event uses a decoded source value and not
                // getAdSource, and the listener receives the raw reason.
                Analytics.trackFullEvent(slotId, StringDecoder.decode(""), placement, StringDecoder.decode(""), isFirstLoad, refreshCount(adView));
                if (listener != null) {
                    listener.onAdError(reason);
                }
            }
        });
    }

    /**
     * Does nothing before the SDK is initialised, and any exception from the factory is ignored.
     */
    public static void destroyAd(String slotId) {
        if (!isAdInitialized()) {
            return;
        }
        try {
            FunAdSdk.getAdFactory().destroyAd(slotId);
        } catch (Exception ignored) {
        }
    }

    /**
     * Classifies the slot's configured type by prefix, checking express, then feed, then banner,
     * then splash; because the first match wins, this order matters if one prefix begins another.
     * A banner match returns its own decoded value and not the prefix. A missing or empty type
     * returns a decoded value, and a type matching no prefix returns sourceDefault.
     */
    public static String getAdSource(String slotId) {
        String type = AdConfig.slotTypes.get(slotId);
        AdLogger.debug(TAG, StringDecoder.decode("") + type + StringDecoder.decode("") + slotId);
        if (null == type || "".equals(type)) {
            return StringDecoder.decode("");
        }
        if (type.startsWith(prefixExpress)) {
            return prefixExpress;
        }
        if (type.startsWith(prefixFeed)) {
            return prefixFeed;
        }
        if (type.startsWith(prefixBanner)) {
            return StringDecoder.decode("");
        }
        if (type.startsWith(prefixSplash)) {
            return prefixSplash;
        }
        return sourceDefault;
    }

    public static String getSlotType(String slotId) {
        String type = AdConfig.slotTypes.get(slotId);
        if (null == type || "".equals(type)) {
            type = placementDefault;
        }
        return type;
    }

    /**
     * 85% of the screen width converted by DimenUtil; for example, a 1080-wide screen gives 918
     * before conversion.
     */
    public static int getExpressWidth(String value) {
        float width = ScreenUtil.getScreenWidth(BoostApplication.getInstance()) * 0.85f;
        return DimenUtil.convertDimen(BoostApplication.getInstance(), width);
    }

    /**
     * Lazily creates the shared instance, with the second null check inside the lock so that two
     * racing callers cannot both construct one.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private static int safeRefreshCount(AutoRefreshAdView view) {
        int result = 0;
        if (view != null) {
            result = view.getRefreshCounts();
        }
        return result;
    }

    /**
     * Any exception from the factory counts as not ready, which sends callers down their load or
     * error paths.
     */
    public static boolean isAdReady(String slotId) {
        try {
            return FunAdSdk.getAdFactory().isAdReady(slotId);
        } catch (Exception ignored) {
            return false;
        }
    }

    public static boolean isAdInitialized() {
        return BoostApplication.getInstance().mAdInit;
    }

    private static boolean isRewardSlot(String slotId) {
        if (StringDecoder.decode("").equalsIgnoreCase(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equalsIgnoreCase(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equalsIgnoreCase(slotId)) {
            return true;
        } else {
            return StringDecoder.decode("").equalsIgnoreCase(slotId);
        }
    }

    /**
     * Matches nine slot ids (the first four ignoring case) and then three placements (the first
     * ignoring case). placement must not be null when the slot matches none of the ids, because a
     * method is then called on it.
     */
    private static boolean isPreferredSlot(String slotId, String placement) {
        if (StringDecoder.decode("").equalsIgnoreCase(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equalsIgnoreCase(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equalsIgnoreCase(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equalsIgnoreCase(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equals(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equals(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equals(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equals(slotId)) {
            return true;
        } else if (StringDecoder.decode("").equals(slotId)) {
            return true;
        } else if (placement.equalsIgnoreCase(StringDecoder.decode(""))) {
            return true;
        } else if (StringDecoder.decode("").equals(placement)) {
            return true;
        } else {
            return StringDecoder.decode("").equals(placement);
        }
    }

    /**
     * Null is the only input that gives false.
     */
    private static boolean isMapPresent(Map map) {
        boolean result = false;
        if (map != null) {
            result = true;
        }
        return result;
    }

    public void showAdSimple(Context context, AutoRefreshAdView adView, String slotId, String placement) {
        showAdInContext(context, adView, slotId, placement, null);
    }

    /**
     * A non-Activity context cannot show an ad, so the listener gets an error instead.
     */
    public void showAdInContext(Context context, AutoRefreshAdView adView, String slotId, String placement, AdListener listener) {
        if (context instanceof Activity) {
            loadAndShowAd((Activity) context, adView, slotId, placement, true, listener, null, null, null);
        } else if (listener != null) {
            listener.onAdError(slotId);
        }
    }

    /**
     * Records the show attempt and then goes through showAdChecked, which shows a ready ad or
     * otherwise falls into its load-or-error branch.
     */
    private void loadAndShowAd(Activity activity, AutoRefreshAdView adView, String slotId, String placement, boolean isFirstLoad, AdListener listener, Map extras, String posKey, String providerKey) {
        String source = getAdSource(slotId);
        String type = getSlotType(slotId);
        Analytics.trackEventWithStatus(slotId, placement, source, isFirstLoad);
        showAdDirect(activity, adView, slotId, placement, isFirstLoad, listener, source, extras, posKey, providerKey, type);
    }

    public void showAdWithExtras(Activity activity, AutoRefreshAdView adView, String slotId, String placement, Map extras) {
        loadAndShowAd(activity, adView, slotId, placement, true, null, extras, null, null);
    }

    public void showAdWithCallback(Activity activity, AutoRefreshAdView adView, String slotId, String placement, AdListener listener) {
        loadAndShowAd(activity, adView, slotId, placement, true, listener, null, null, null);
    }

    /**
     * Binds the view unless the slot is one of two decoded ids; isFirstLoad then decides whether
     * the loaded ad is shown as well.
     */
    public void showAdWithRefresh(Context context, String slotId, AutoRefreshAdView adView, boolean isFirstLoad, String placement, AdListener listener) {
        if (adView != null &&
                !StringDecoder.decode("").equals(slotId) &&
                !StringDecoder.decode("").equals(slotId)) {
            adView.bindSlot(slotId, placement);
        }
        requestAd(context, slotId, adView, placement, isFirstLoad, listener, null);
    }

    /**
     * Binds the view for every slot id, with no exceptions, before the request.
     */
    public void showAdNoCallback(Context context, String slotId, AutoRefreshAdView adView, String placement, boolean isFirstLoad) {
        if (adView != null) {
            adView.bindSlot(slotId, placement);
        }
        requestAd(context, slotId, adView, placement, isFirstLoad, null, null);
    }

    /**
     * The extras map is passed through to the show step, so the resulting impression follows the
     * feed-item rules in handleViewRefresh.
     */
    public void showAdWithExtrasOnly(Activity activity, String slotId, AutoRefreshAdView adView, String placement, boolean isFirstLoad, Map extras) {
        if (adView != null) {
            adView.bindSlot(slotId, placement);
        }
        requestAd(activity, slotId, adView, placement, isFirstLoad, null, extras);
    }

    /**
     * Receives SDK callbacks for one show request. It holds the activity and view through weak
     * references so that the listener kept by the SDK does not keep them alive. Its fields are set
     * once in the constructor.
     */
    public static class AdInteractionHandler implements FunAdInteractionListener {

        public String adSource;
        public WeakReference<Activity> activityRef;
        public WeakReference<AutoRefreshAdView> viewRef;
        public String slotId;
        /**
         * Carries the isFirstLoad flag of the show request and is reported with each impression
         * and error event.
         */
        public boolean autoRefresh;
        public String placement;
        public AdListener callback;
        public String source;
        public Map extras;
        public String tag;
        public String posId;

        /**
         * source receives the caller's ad source key, tag the position key and posId the slot
         * type.
         */
        public AdInteractionHandler(Activity activity, AutoRefreshAdView view, String slotId, boolean isFirstLoad, String placement, AdListener listener, String source, Map extras, String tag, String adSource, String posId) {
            activityRef = new WeakReference<Activity>(activity);
            viewRef = new WeakReference<AutoRefreshAdView>(view);
            this.slotId = slotId;
            this.autoRefresh = isFirstLoad;
            this.placement = placement;
            this.callback = listener;
            this.source = source;
            this.extras = extras;
            this.tag = tag;
            this.posId = posId;
        }

        /**
         * True only while the view is still alive and adSource equals one decoded value, ignoring
         * case; this is the branch in which a view is refreshed in place.
         */
        private boolean isValidPlacement(String adSource) {
            return viewRef.get() != null
                    && !TextUtils.isEmpty(adSource)
                    && StringDecoder.decode("").equalsIgnoreCase(adSource);
        }

        private void refreshAfterShow(String adSource) {
            handleViewRefresh(adSource);
        }

        /**
         * Applies to plain views with no extras, and only while the view is actually on screen.
         */
        private boolean isViewShownWithoutExtras(Map extras) {
            return extras == null && viewRef.get() != null && viewRef.get().isShown();
        }

        /**
         * Handles two cases. For a feed item with extras, it updates the CPU ad holder and counts
         * the impression only when the item lies in the visible range. For a plain view, it counts
         * the impression only when the view is shown. The view must still be alive, because its
         * state is read at the end whichever case applies.
         */
        private void handleViewRefresh(String adSource) {
            AutoRefreshAdView view = this.viewRef.get();
            if (AdManager.hasExtras(this.extras)) {
                // Unboxing requires a Boolean stored under FEED_AD_SLOT; a missing key fails here.
                boolean isNativeFeed = (boolean) this.extras.get(NewsFeedAdapter.FEED_AD_SLOT);
                int first = view.getFirstItemPosition();
                // Example: position 5 with visible items 3 to 8 counts the impression, while
                // position 9 only logs the range.
                int last = view.getLastItemPosition();
                Object cpuAdObj = this.extras.get(NewsFeedAdapter.FEED_CPU_SLOT);
                // The holder is also cast to IBasicCPUData, so the stored object has to implement
                // both.
                if (cpuAdObj instanceof CpuAdHolder) {
                    CpuAdHolder cpuAdHolder = (CpuAdHolder) cpuAdObj;
                    cpuAdHolder.adSource = adSource;
                    cpuAdHolder.position = view.position;
                    view.setIBasicCPUData((IBasicCPUData) cpuAdObj);
                    view.updateCpuAd();
                    // Count the impression only while the ad item is inside the visible range
                    if (isNativeFeed && view.position >= first && view.position <= last) {
                        AdLogger.trace(StringDecoder.decode(""), StringDecoder.decode("") + view.position + StringDecoder.decode("") + first + StringDecoder.decode("") + last);
                        Analytics.trackEventWithTime(this.slotId, this.placement, StringDecoder.decode(""), this.autoRefresh, AdManager.refreshCount(view));
                        long now = System.currentTimeMillis();
                        if (this.slotId.equalsIgnoreCase(StringDecoder.decode(""))) {
                            // Repeated impressions within 1600 ms are reported separately
                            if (now - AdManager.lastClickTime < 1600) {
                                Analytics.trackEventWithTime(this.slotId + StringDecoder.decode("") + StringDecoder.decode(""), this.placement, StringDecoder.decode(""), this.autoRefresh, AdManager.refreshCount(view));
                            }
                            // This is updated on every counted impression of this slot, so a chain
                            // of impressions each within 1600 ms of the one before all get the
                            // extra event. Example: impressions at 0, 1000 and 3000 ms after a
                            // first one report the extra event only at 1000.
                            AdManager.lastClickTime = now;
                        }
                        // Set before the reload and release, so the holder records that its ad was
                        // seen.
                        cpuAdHolder.exposed = true;
                        // A new ad is requested for this position first, and only then is the
                        // current view released.
                        AdManager.resumeAd(this.slotId, this.activityRef, view, this.placement, this.extras);
                        AdManager.releaseAd(view);
                    } else {
                        AdLogger.trace(StringDecoder.decode(""), StringDecoder.decode("") + first + StringDecoder.decode("") + last + StringDecoder.decode("") + view.position);
                    }
                }
            } else if (this.isViewShownWithoutExtras(this.extras)) {
                // Plain views count the impression only when on screen, and are then released.
                Analytics.trackEventWithTime(this.slotId, this.placement, StringDecoder.decode(""), this.autoRefresh, AdManager.refreshCount(view));
                AdLogger.trace(StringDecoder.decode(""), StringDecoder.decode("") + view.position);
                AdManager.releaseAd(view);
            }
            AdLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + view.getState());
            AdLogger.debug(StringDecoder.decode(""), StringDecoder.decode("") + view.isShown());
        }

        @Override
        public void onAdClicked(String slotId, String type, String extra) {
            String adSource = AdManager.getAdSource(this.slotId);
            AdManager.getSlotType(this.slotId);
            if (this.callback != null) {
                this.callback.onAdClick();
            }
            if (AdManager.isExcludedSlot(slotId)) {
                if (ImpressionTracker.isTracked(slotId)) {
                    AdLogger.debug(TAG, StringDecoder.decode("") + slotId);
                    ImpressionTracker.remove(slotId);
                    Analytics.trackThrottledEvent(slotId, this.placement, adSource);
                }
            } else {
                Analytics.trackThrottledEvent(slotId, this.placement, adSource);
            }
        }

        @Override
        public void onAdClose(String slotId) {
            AdLogger.debug(TAG, StringDecoder.decode("") + this.slotId);
            if (this.callback != null) {
                this.callback.onAdClose();
            }
            if (AdManager.isExcludedSlot(this.slotId)) {
                AdManager.destroyAd(this.slotId);
            }
        }

        @Override
        public void onAdError(String reason) {
            AdLogger.debug(TAG, StringDecoder.decode("") + reason);
            if (this.callback != null) {
                this.callback.onAdError(reason);
            }
            AutoRefreshAdView view = this.viewRef.get();
            Analytics.trackEventWithPayload(reason, StringDecoder.decode(""), this.placement, this.source, this.autoRefresh, AdManager.refreshCount(view));
        }

        @Override
        public void onAdShow(String slotId, String type, String extra) {
            AdLogger.debug(TAG, StringDecoder.decode("") + slotId);
            String adSource = AdManager.getAdSource(this.slotId);
            AdManager.getSlotType(this.slotId);
            AutoRefreshAdView view = this.viewRef.get();
            if (view != null) {
                view.setAdType(adSource);
                if (StringDecoder.decode("").equals(slotId)) {
                    EventTracker.getInstance().reportFirstEvent();
                }
            } else {
                EventTracker.getInstance().reportSecondEvent();
                // The counter rises only for shows with no view. Example: a viewless show with the
                // index at 1 raises it to 2 and sends the second event; at 4 or above, none of the
                // three events is sent.
                AdIntervalStore.getInstance().setTabIndex(AdIntervalStore.getInstance().getTabIndex() + 1);
            }
            if (AdIntervalStore.getInstance().getTabIndex() == 1) {
                Analytics2.getInstance().trackEvent(StringDecoder.decode(""));
            } else if (AdIntervalStore.getInstance().getTabIndex() == 2) {
                Analytics2.getInstance().trackEvent(StringDecoder.decode(""));
            } else if (AdIntervalStore.getInstance().getTabIndex() == 3) {
                Analytics2.getInstance().trackEvent(StringDecoder.decode(""));
            }
            // Recorded before any click can arrive, so onAdClicked can report a click for an
            // excluded slot.
            ImpressionTracker.record(slotId);
            if (this.callback != null) {
                this.callback.onAdShow();
            }
            if (this.isValidPlacement(adSource)) {
                if (!this.slotId.equalsIgnoreCase(StringDecoder.decode("")) && !this.slotId.equalsIgnoreCase(StringDecoder.decode(""))) {
                    this.handleViewRefresh(adSource);
                } else {
                    // isValidPlacement has already confirmed that the view is present.
                    // handleViewRefresh reads the weak reference again when the delayed task runs
                    // one second later.
                    view.postDelayed(() -> refreshAfterShow(adSource), 1000);
                }
            } else {
                Analytics.trackEventWithTime(slotId, this.placement, adSource, this.autoRefresh, AdManager.refreshCount(view));
                // The view may be null here. resumeAd and releaseAd both skip a null view, and the
                // refresh count falls back to 0.
                AdManager.resumeAd(this.slotId, this.activityRef, view, this.placement, this.extras);
                AdManager.releaseAd(view);
            }
        }

        @Override
        public void onRewardedVideo(String extra) {
        }
    }
}
