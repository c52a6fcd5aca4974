/*
 * Click listener that forwards a view click to the privacy-click handler of the native ad response
 * it holds.
 */
package app.core;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;

/**
 * 百度原生广告隐私链接点击监听器
 */
public final class NativeAdClickListener implements View.OnClickListener {

    public final NativeResponse response;

    public NativeAdClickListener(NativeResponse response) {
        this.response = response;
    }

    @Override
    public void onClick(View v) {
        response.privacyClick();
    }
}
