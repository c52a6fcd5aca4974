/*
 * Shows a full-screen, untitled dialog with a WebView under a centred loading row, and forwards
 * page events to a client supplied by the caller. onCreate builds the layout, and loadUrl has
 * effect only after that, because the WebView does not exist until then. The inner
 * DelegatingWebViewClient hides the loading row when a page finishes and passes each callback it
 * overrides on to the caller's client. When that client is null, a plain WebViewClient is used in
 * its place. setLoadingText counts only if it is called before onCreate, because the text is read
 * once while the loading row is built.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingWebDialog extends Dialog {
    private String url;
    private WebViewClient clientDelegate;
    private WebView webView;
    private LinearLayout loadingLayout;
    private String loadingText;

    public LoadingWebDialog(Context context, String url, WebViewClient delegate) {
        super(context, android.R.style.Theme_NoTitleBar);
        this.url = url;
        this.clientDelegate = delegate;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout content = new RelativeLayout(getContext());
        content.setBackgroundColor(Color.WHITE);

        // The WebView is added before the loading row, so the RelativeLayout draws the row on top
        // of the page until the row is hidden.
        addWebView(content);
        addLoadingView(content);

        addContentView(content, new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void loadUrl() {
        // webView is still null before onCreate, so an early call returns without loading
        // anything; the URL is the one passed to the constructor.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    public void setLoadingText(String text) {
        this.loadingText = text;
    }

    private void addLoadingView(RelativeLayout root) {
        Context context = getContext();

        loadingLayout = new LinearLayout(context);
        ProgressBar progressBar = new ProgressBar(context);
        // The spinner is a square whose side is the value DisplayUtil.dpToPx returns for 30, used
        // for both width and height.
        int size = DisplayUtil.dpToPx(context, 30.0F);

        LinearLayout.LayoutParams progressLp = new LinearLayout.LayoutParams(size, size);
        loadingLayout.addView(progressBar, progressLp);

        // With no text set, the row holds only the spinner.
        if (loadingText != null) {
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textLp.leftMargin = DisplayUtil.dpToPx(context, 5.0F);
            textLp.gravity = Gravity.CENTER_VERTICAL;
            textView.setText(loadingText);
            loadingLayout.addView(textView, textLp);
        }

        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The row wraps its content and is centred in the full-screen layout, over the middle of
        // the page.
        containerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(loadingLayout, containerLp);
    }

    private void addWebView(RelativeLayout root) {
        webView = new WebView(getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // The null delegate is swapped for a default client so the forwarding calls in
        // DelegatingWebViewClient always have a target.
        if (clientDelegate == null) {
            clientDelegate = new WebViewClient();
        }
        // The WebView gets the wrapper rather than the delegate itself, so the dialog can hide its
        // loading row when a page finishes.
        webView.setWebViewClient(new DelegatingWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        root.addView(webView, lp);
    }

    /**
     * Does nothing if the loading row has not been built yet. GONE also removes the row from
     * layout, not just from view.
     */
    private void setLoadingVisibility(boolean visible) {
        if (loadingLayout != null) {
            if (visible) {
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Overrides and forwards four callbacks; every other WebViewClient callback keeps its default
     * behaviour and is not passed to the delegate. The private constructor limits creation to code
     * inside LoadingWebDialog.
     */
    public class DelegatingWebViewClient extends WebViewClient {
        private DelegatingWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The row is hidden before the delegate runs. Within this class setLoadingVisibility
            // is called only here and only with false, so once hidden the row stays hidden for
            // later page loads.
            setLoadingVisibility(false);
            clientDelegate.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            clientDelegate.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            clientDelegate.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The delegate's answer alone decides whether the WebView goes on to load the URL
            // itself.
            return clientDelegate.shouldOverrideUrlLoading(view, url);
        }
    }
}
