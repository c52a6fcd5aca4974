/*
 * Shows one web page, whose title and URL come from intent extras, in a WebView built in code and
 * placed into a frame layout. onResume reads the current intent, swaps the page for an empty image
 * while offline, and loads the URL only when the intent object changes; onNewIntent swaps in new
 * intents. The web client keeps navigation inside the view and re-checks connectivity on each
 * allowed link. The back key first walks the page history; the back button instead opens the main
 * screen at tab index 1 in a cleared task, and onDestroy tears the WebView down.
 */
package com.app.booster.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFMainActivity;
import com.app.booster.activity.JpWFMyPushWebActivity;
import com.app.booster.app.BoostApplication;
import com.app.booster.base.BaseActivity;

import java.io.File;

import app.core.LogUtils;
import app.core.NetworkUtil;
import app.core.Strings;

public class MyPushWebActivity extends BaseActivity {
    private static final String LOG_TAG = Strings.get("");
    private WebView webView;
    private FrameLayout containerLayout;
    /**
     * Taken from the current intent on every onResume.
     */
    private String url;
    private static final String EXTRA_TITLE = Strings.get("");
    private static final String EXTRA_URL = Strings.get("");
    private TextView titleView;
    private ImageView emptyImage;

    /**
     * Static accessors that the anonymous web client uses to reach these views.
     */
    public static ImageView getEmptyImage(MyPushWebActivity activity) {
        return activity.emptyImage;
    }

    public static FrameLayout getContainerLayout(MyPushWebActivity activity) {
        return activity.containerLayout;
    }

    private void initWebView() {
        WebSettings settings = this.webView.getSettings();
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName(Strings.get(""));
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        File cacheDir = this.getCacheDir();
        if (cacheDir != null) {
            String cachePath = cacheDir.getAbsolutePath();
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
        }

        // The later call sets multiple-window support to false, and that is the value in force
        // when pages load.
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(view);
                resultMsg.sendToTarget();
                return true;
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                super.onGeolocationPermissionsHidePrompt();
            }

            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Denies location to every origin and asks the WebView not to retain that answer.
                callback.invoke(origin, false, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String loadUrl) {
                LogUtils.d(Strings.get(""), Strings.get("") + loadUrl);
                // A link that starts with neither prefix returns true, so the WebView does not
                // load it; the other links return false and load in this view.
                if (!loadUrl.startsWith(Strings.get("")) && !loadUrl.startsWith(Strings.get(""))) {
                    LogUtils.d(Strings.get(""), Strings.get(""));
                    return true;
                } else {
                    // The offline or online views are switched before the WebView loads the
                    // allowed link.
                    if (!NetworkUtil.isNetworkConnected(BoostApplication.getInstance())) {
                        getEmptyImage(MyPushWebActivity.this).setVisibility(View.VISIBLE);
                        getContainerLayout(MyPushWebActivity.this).setVisibility(View.GONE);
                    } else {
                        getEmptyImage(MyPushWebActivity.this).setVisibility(View.GONE);
                        getContainerLayout(MyPushWebActivity.this).setVisibility(View.VISIBLE);
                    }

                    return false;
                }
            }
        });
    }

    public static void startWebViewActivity(Context context, String title, String url) {
        // Starts JpWFMyPushWebActivity, not this class; FLAG_ACTIVITY_NEW_TASK lets a non-activity
        // Context start it.
        Intent intent = new Intent(context, JpWFMyPushWebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        this.finish();
        // The cleared new task makes the main screen the only activity left, opened on tab index
        // 1.
        Intent intent = new Intent(this, JpWFMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(MainActivity.EXTRA_START_TAB_INDEX, 1);
        this.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_push_web);
        ImageView backButton = this.findViewById(R.id.iv_back);
        this.titleView = this.findViewById(R.id.tv_title);
        this.emptyImage = this.findViewById(R.id.iv_empty);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MyPushWebActivity.this.onBackPressed();
            }
        });
        this.containerLayout = this.findViewById(R.id.framelayout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Built from the application context and added to the container in code, not inflated from
        // the layout.
        this.webView = new WebView(this.getApplicationContext());
        this.initWebView();
        this.webView.setLayoutParams(params);
        this.containerLayout.addView(this.webView);
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            // Loads empty content and clears history before the view is detached and destroyed;
            // webView is then nulled so this runs once.
            this.webView.loadDataWithBaseURL(null, "", Strings.get(""), Strings.get(""), null);
            this.webView.clearHistory();
            ((ViewGroup) this.webView.getParent()).removeView(this.webView);
            this.webView.destroy();
            this.webView = null;
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.d(LOG_TAG, Strings.get("") + this.webView.canGoBack());
            // Back steps through the page history first; only with no history left does the key go
            // to default handling.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read the new extras, and the new object fails the
        // identity check below, so the page reloads.
        this.setIntent(intent);
    }

    // the intent whose page the web view shows, so a resume keeps the page the user has moved to
    private Intent loadedIntent;

    @Override
    public void onResume() {
        super.onResume();
        this.url = this.getIntent().getStringExtra(EXTRA_URL);
        String title = this.getIntent().getStringExtra(EXTRA_TITLE);
        this.titleView.setText(title);
        if (!NetworkUtil.isNetworkConnected(BoostApplication.getInstance())) {
            this.emptyImage.setVisibility(View.VISIBLE);
            this.containerLayout.setVisibility(View.GONE);
        } else {
            this.emptyImage.setVisibility(View.GONE);
            this.containerLayout.setVisibility(View.VISIBLE);
            // The check is by object identity, so the same URL in a new intent reloads; an offline
            // resume leaves loadedIntent unchanged, so the load is retried on the next online
            // resume.
            if (this.loadedIntent != this.getIntent()) {
                this.loadedIntent = this.getIntent();
                this.webView.loadUrl(this.url);
            }
        }

    }
}
