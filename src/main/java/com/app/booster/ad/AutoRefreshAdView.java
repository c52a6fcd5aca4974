package com.app.booster.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobads.sdk.api.IBasicCPUData;

/**
 * The frame an ad slot is shown in (AdManager fills it). It keeps the slot it is bound to, how many
 * ads it has shown since its last reset, and, inside the news feed, the item it stands for
 * ({@link #position}) and that item's content ad.
 */
public class AutoRefreshAdView extends FrameLayout {

    public int position;
    private String slotId;
    private String userId;
    private String adType;
    private int refreshCounts;
    private boolean paused;
    private IBasicCPUData cpuData;

    public AutoRefreshAdView(Context context) {
        super(context);
    }

    public AutoRefreshAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSlot(String slotId, String userId) {
        this.slotId = slotId;
        this.userId = userId;
        paused = false;
    }

    public ViewGroup getAdContainer() {
        return this;
    }

    /** One ad has had its turn: the next one shown here is a refresh. */
    public void release() {
        refreshCounts++;
    }

    public void reset() {
        refreshCounts = 0;
        removeAllViews();
    }

    public void pauseRefresh() {
        paused = true;
    }

    public int getRefreshCounts() {
        return refreshCounts;
    }

    public String getState() {
        return slotId + "/" + userId + " " + adType + (paused ? " paused" : " active") + " x" + refreshCounts;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setIBasicCPUData(IBasicCPUData cpuData) {
        this.cpuData = cpuData;
    }

    /** Reports the content ad this view stands for as seen. */
    public void updateCpuAd() {
        if (cpuData != null) {
            cpuData.onImpression(this);
        }
    }

    public int getFirstItemPosition() {
        LinearLayoutManager list = enclosingList();
        return list == null ? RecyclerView.NO_POSITION : list.findFirstVisibleItemPosition();
    }

    public int getLastItemPosition() {
        LinearLayoutManager list = enclosingList();
        return list == null ? RecyclerView.NO_POSITION : list.findLastVisibleItemPosition();
    }

    private LinearLayoutManager enclosingList() {
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof RecyclerView) {
                RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
                return manager instanceof LinearLayoutManager ? (LinearLayoutManager) manager : null;
            }
        }
        return null;
    }
}
