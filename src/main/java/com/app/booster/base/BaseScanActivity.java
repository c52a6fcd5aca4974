/*
 * Base for scan-style screens. It adds an auto-refreshing native ad header to a ListView, records
 * time on screen, and destroys ads on back and on destroy. The page name is the class's simple
 * name minus its last eight characters, set in onCreate and used in the stat keys. markStartTime
 * sets the clock that onDestroy reads to post the duration in seconds as a JSON event.
 */
package com.app.booster.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.view.CleanResultNativeAdView;
import com.fl.ad.FLAdLoader;

import app.core.AdError;
import app.core.AdConfig;
import app.core.AdCallbackAdapter;
import app.core.StatsReporter;
import app.core.AdViewHolder;
import app.core.RiskConfig;
import app.core.AdManager;
import app.core.DensityUtil;
import app.core.Strings;
import app.core.ScreenMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseScanActivity extends BaseActivity {

    private static final String TAG = BaseScanActivity.class.getSimpleName();

    public static final String KEY_DURING_TIME = Strings.decode("");

    private long startTime;

    //native ad
    private AutoRefreshAdView adView;
    private String pageName;
    public FrameLayout headerContainer;
    private FrameLayout adContainer;

    /**
     * Handed to the loader as a method reference; each call builds a new native ad view holder for
     * this activity.
     */
    private AdViewHolder createAdView() {
        return new AdViewHolder(new CleanResultNativeAdView(BaseScanActivity.this));
    }

    private void loadAd(ViewGroup container) {
        final FLAdLoader loader = new FLAdLoader.Builder(this)
                .setExpressHeight(ScreenMetrics.getExpressHeight())
                .setSlotId(Strings.decode(""))
                .setScene(Strings.decode(""))
                .build();
        loader.setCallback(new AdCallbackAdapter(){
            @Override
            public void onAdError(AdError error) {
                super.onAdError(error);
                // Hides the ad container so a failed load takes no space in the list header.
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdRenderFailed(AdError error) {
                super.onAdRenderFailed(error);
            }
        });
        loader.showAutoRefresh(BaseScanActivity.this, container, this::createAdView, RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK));
    }

    private void loadAdDelayed(ViewGroup container) {
        // Posting through the container's queue runs the load on a later pass of the UI loop,
        // after the header has been added.
        container.post(() -> loadAd(container));
    }

    /**
     * headerContainer doubles as a guard, so only the first successful call builds the header. If
     * addHeaderView throws IllegalStateException, the header is hidden and the field reset, which
     * lets a later call try again.
     */
    public void addAdHeader(ListView listView, String slotId, String pageName) {
        if (headerContainer == null) {
            headerContainer = new FrameLayout(BaseScanActivity.this);
            final AbsListView.LayoutParams containerLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            headerContainer.setLayoutParams(containerLayoutParams);
            try {
                adContainer = new FrameLayout(getApplicationContext());
                headerContainer.addView(adContainer);
                listView.addHeaderView(headerContainer);

                // A 1 dp light grey divider, added as a second header row below the ad.
                final AbsListView.LayoutParams middleViewParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(1));

                final View middleView = new View(this);
                middleView.setLayoutParams(middleViewParams);
                middleView.setBackgroundColor(0xFFF5F5F5);

                listView.addHeaderView(middleView);
                loadAdDelayed(adContainer);
            } catch (IllegalStateException ignore) {
                headerContainer.setVisibility(View.GONE);
                headerContainer = null;
            }
        }
    }

    public void showAd(String slotId, String pageName) {
        // Saves this.pageName rather than the pageName argument; the argument is only forwarded to
        // showAdSimple.
        StatsReporter.getInstance(getApplicationContext()).saveValue(Strings.decode(""), this.pageName);
        AdManager.getInstance().showAdSimple(this, adView, slotId, pageName);
    }

    public void markStartTime() {
        this.startTime = System.currentTimeMillis();
        StatsReporter.getInstance(getApplicationContext()).saveValue(Strings.decode(""), this.pageName + Strings.decode(""));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdManager.getInstance().destroyAd(Strings.decode(""));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String className = this.getClass().getSimpleName();
        pageName = className;
        // Drops the last eight characters, so FooScanActivity (15 characters) becomes FooScan; a
        // name shorter than eight characters throws StringIndexOutOfBoundsException.
        pageName = className.substring(0, className.length() - 8);
    }

    @Override
    public void onDestroy() {
        try {
            // Integer division truncates, so 90500 ms after markStartTime gives 90. startTime
            // starts at 0, so without a prior mark the value is epoch time in seconds.
            final long during = (System.currentTimeMillis() - startTime) / 1000;
            final JSONObject jsonValue = new JSONObject();
            jsonValue.put(KEY_DURING_TIME, during);
            StatsReporter.getInstance(getApplicationContext()).postEvent(this.pageName + Strings.decode(""), jsonValue);
        } catch (JSONException ignore) {
        }
        AdManager.getInstance().destroyAd(Strings.decode(""));
        AdManager.getInstance().destroyAd(Strings.decode(""));
        // Clears the ad view references before the base class tears down the activity.
        adView = null;
        adContainer = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
