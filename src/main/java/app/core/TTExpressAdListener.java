/*
 * Listens to one rendered express ad and relays its events to the loader that owns it and to the
 * app's ad listener. Clicks and shows are reported along with whether they happened before. Render
 * results are shared across a batch through a RenderCounter. The first success marks the batch
 * done and reports it as the first ad rendered, and later successes are reported as additional
 * ads. Failures count toward a limit only until a render succeeds.
 */
package app.core;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fun.ad.sdk.FunAdInteractionListener;
import com.fun.ad.sdk.internal.api.ExpressAdListenerWrapper;
import com.fun.ad.sdk.internal.api.utils.LogPrinter;

/**
 * 头条渲染广告监听事件
 */
public class TTExpressAdListener implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final ExpressAdLoader owner;

    public boolean shown;
    public boolean clicked;

    public final ExpressAdListenerWrapper wrapper;
    public final TTNativeExpressAd ad;
    public final String slotId;
    public final ExpressAdLoader.RenderCounter renderCounter;

    public TTExpressAdListener(ExpressAdLoader owner,
                               ExpressAdListenerWrapper wrapper,
                               String slotId,
                               TTNativeExpressAd ad,
                               ExpressAdLoader.RenderCounter renderCounter) {
        this.owner = owner;
        this.wrapper = wrapper;
        this.slotId = slotId;
        this.ad = ad;
        this.renderCounter = renderCounter;
    }

    @Override
    public void onAdClicked(View view, int type) {
        LogPrinter.d();
        // The previous click flag is passed before it is set, so the reporter can tell a first
        // click from a repeat.
        ExpressAdLoader.reporterForClick(owner).recordOnClicked(clicked);
        clicked = true;
        ExpressAdLoader.notifyAdClicked(owner);
        FunAdInteractionListener l = wrapper.funListener;
        if (l != null) {
            // The app listener is optional, so events are forwarded only when one is registered.
            l.onAdClicked(slotId, ExpressAdLoader.pidForClickType(owner).ssp.type, ExpressAdLoader.pidForClickId(owner).pid);
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        LogPrinter.d();
        // Same pattern as clicks: the reporter learns whether the ad had already been shown.
        ExpressAdLoader.reporterForShow(owner).recordShowSucceed(shown);
        shown = true;
        ExpressAdLoader.notifyAdShown(owner, ad);
        FunAdInteractionListener l = wrapper.funListener;
        if (l != null) {
            l.onAdShow(slotId, ExpressAdLoader.pidForShowType(owner).ssp.type, ExpressAdLoader.pidForShowId(owner).pid);
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        LogPrinter.d();
        ExpressAdLoader.reporterForRenderFail(owner).recordRenderFailed(code);
        ExpressAdLoader.RenderCounter c = renderCounter;
        // After any render has succeeded, failures are recorded but no longer counted.
        if (!c.done) {
            // The error fires once, on exactly the failure that reaches the limit. With a limit of
            // 3, the third failure notifies, and a fourth does not, because the count is then past
            // the limit.
            if (++c.failCount == c.failLimit) {
                ExpressAdLoader.notifyLoadError(c.outer, code, msg);
            }
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        LogPrinter.d();
        ad.setCanInterruptVideoPlay(true);
        ExpressAdLoader.reporterForRenderSuccess(owner).recordRenderSucceed();
        // Registers this ad's listener wrapper with the owner, keyed by the ad, only once it has
        // rendered successfully.
        owner.adListeners.put(ad, wrapper);
        ExpressAdLoader.RenderCounter c = renderCounter;
        TTNativeExpressAd nad = ad;
        // The first success in a batch takes the first-ad path and sets done. Every later success
        // takes the next-ad path.
        if (!c.done) {
            ExpressAdLoader.onFirstAdRendered(c.outer, nad);
            c.done = true;
        } else {
            ExpressAdLoader.onNextAdRendered(c.outer, nad);
        }
    }
}
