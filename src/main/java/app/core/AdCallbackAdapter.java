package app.core;

/**
 * The ad loaders' callback, every method optional. Screens name the same event in several ways;
 * an event reaches each of its names: a load failure onAdError, onError, onLoadFailed and onAdFailed;
 * a load onAdLoaded and onLoaded; a failure to show onAdRenderFail, onAdRenderFailed, onAdRenderError,
 * onShowFailed and onAdClosed(AdError); a close onAdClose and onAdClosed.
 */
public class AdCallbackAdapter {

    public void onAdLoaded(boolean hasAd) {
        onLoaded(hasAd);
    }

    public void onLoaded(boolean hasAd) {
    }

    public void onAdError(AdError error) {
        onError(error);
        onLoadFailed(error);
        onAdFailed(error);
    }

    public void onError(AdError error) {
    }

    public void onLoadFailed(AdError error) {
    }

    public void onAdFailed(AdError error) {
    }

    public void onAdShow() {
    }

    public void onAdRenderFail(AdError error) {
        onAdRenderFailed(error);
        onAdRenderError(error);
        onShowFailed(error);
        onAdClosed(error);
    }

    public void onAdRenderFailed(AdError error) {
    }

    public void onAdRenderError(AdError error) {
    }

    public void onShowFailed(AdError error) {
    }

    public void onAdClosed(AdError error) {
    }

    public void onAdClose() {
        onAdClosed();
    }

    public void onAdClosed() {
    }
}
