package app.core;

import java.lang.ref.WeakReference;

/** An ad listener bound to the screen it serves, which it holds weakly and hands to each event (null once gone). */
public abstract class AdCallback<T> implements AdListener {
    private final WeakReference<T> host;

    public AdCallback(T host) {
        this.host = new WeakReference<>(host);
    }

    public void onAdLoaded(T host) {
    }

    public void onAdFailed(T host, String error) {
    }

    public void onAdShown(T host) {
    }

    public void onAdClicked(T host) {
    }

    public void onAdClosed(T host) {
    }

    @Override
    public void onAdLoaded() {
        onAdLoaded(host.get());
    }

    @Override
    public void onAdError(String errorCode) {
        onAdFailed(host.get(), errorCode);
    }

    @Override
    public void onAdShow() {
        onAdShown(host.get());
    }

    @Override
    public void onAdClick() {
        onAdClicked(host.get());
    }

    @Override
    public void onAdClose() {
        onAdClosed(host.get());
    }
}
