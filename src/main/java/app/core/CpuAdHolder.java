package app.core;

import android.view.View;

import com.baidu.mobads.sdk.api.IBasicCPUData;

/**
 * A place for an ad among the news feed's content items: the item's type names the kind of ad;
 * AdManager sets where it stands and from which ad source it was filled. It has no content of its own.
 */
public abstract class CpuAdHolder implements IBasicCPUData {
    public String adSource;
    public int position;
    public boolean exposed;
    /** The news list's exposure report: the ad's state, whether it was reported, how it shows, its count. */
    public String status;
    public boolean reported;
    public int displayMode;
    public int eventCount;

    @Override
    public void onImpression(View view) {
    }

    @Override
    public void handleClick(View view) {
    }

    @Override
    public String getAdLogoUrl() {
        return null;
    }
}
