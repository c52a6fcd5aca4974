/*
 * Runs an exit screen that either shows an ad at once or plays a looping animation while waiting
 * for one. onCreate picks the path: if an ad is ready and the network is up, showAdSplash runs
 * after the ad view is posted; otherwise startCountdown starts ExitHandler polling every 200 ms.
 * Each poll checks whether the policy's wait window since startTime has passed. While inside the
 * window, an ad becoming ready cancels the loop and shows it; once the window is over,
 * closeActivity shows the exit background and finishes one second later. ExitAdCallback finishes
 * on ad close or failure and switches the layout when the ad appears.
 */
package com.app.booster.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.base.BaseActivity;

import java.lang.ref.WeakReference;

import app.core.AdCallback;
import app.core.AdConfig;
import app.core.AdManager;
import app.core.NetworkUtil;
import app.core.AdIntervalStore;
import app.core.RiskConfig;
import app.core.Strings;
import app.core.ViewUtils;

public class ExitActivity extends BaseActivity {
    /**
     * Milliseconds per second; converts the policy's waitSeconds into a time window and sets the
     * one-second delay before finishing.
     */
    public static final int SECOND = 1000;

    /**
     * MSG_CHECK drives the 200 ms polling loop, and MSG_FINISH ends the activity; closeActivity
     * posts MSG_FINISH after one second and showAdSplash posts it after five.
     */
    private static final int MSG_CHECK = 0;
    private static final int MSG_FINISH = 1;
    private static final int MSG_RESERVED = 2;

    private LottieAnimationView animationView;
    private ConstraintLayout contentLayout;
    private TextView exitingText;
    private TextView bottomExitText;
    private TextView thanksText;
    private ImageView smallIcon;
    private AutoRefreshAdView adView;
    private FrameLayout exitBackground;
    private ExitHandler handler;
    /**
     * Set only by startCountdown, and the polling window is measured from it. It stays 0 on the
     * path that shows the ad immediately, where no check is ever queued.
     */
    private long startTime;
    /**
     * Becomes true only in closeActivity; until then onBackPressed swallows the back key.
     */
    private boolean exiting = false;

    private static final String adUnitId = Strings.decode("");

    // Custom callback class to handle ad events
    public static class ExitAdCallback extends AdCallback<ExitActivity> {

        public ExitAdCallback(ExitActivity host) {
            super(host);
        }

        /**
         * Closing the ad and failing to load it both finish the activity directly, skipping the
         * one-second exit screen that closeActivity shows.
         */
        @Override
        public void onAdClosed(ExitActivity host) {
            if (host != null) {
                host.finish();
            }
        }

        @Override
        public void onAdFailed(ExitActivity host, String adError) {
            if (host != null) {
                host.finish();
            }
        }

        @Override
        public void onAdShown(ExitActivity host) {
            // When the ad appears, the thank-you texts, icon and ad view are shown on a white
            // background, and the exit background is hidden.
            if (host != null) {
                // Access views through getters in the host activity
                TextView bottomExitText = ExitActivity.getBottomExitText(host);
                TextView thanksText = ExitActivity.getThanksText(host);
                ImageView smallIcon = ExitActivity.getSmallIcon(host);
                AutoRefreshAdView adView = ExitActivity.getAdView(host);
                FrameLayout exitBackground = ExitActivity.getExitBackground(host);
                ConstraintLayout contentLayout = ExitActivity.getContentLayout(host);

                bottomExitText.setVisibility(View.VISIBLE);
                thanksText.setVisibility(View.VISIBLE);
                smallIcon.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
                exitBackground.setVisibility(View.GONE);
                contentLayout.setBackgroundColor(host.getResources().getColor(R.color.common_white));
                // Increments the stored play count, for example 2 becomes 3, and records the
                // moment of this showing.
                int playCount = AdIntervalStore.getInstance().getPlayCount() + 1;
                AdIntervalStore.getInstance().setPlayCount(playCount);
                AdIntervalStore.getInstance().setPeakTime(System.currentTimeMillis());
            }
        }
    }

    // Getter methods for views to be accessed from the callback
    public static TextView getBottomExitText(ExitActivity activity) {
        return activity.bottomExitText;
    }

    public static TextView getThanksText(ExitActivity activity) {
        return activity.thanksText;
    }

    public static ImageView getSmallIcon(ExitActivity activity) {
        return activity.smallIcon;
    }

    public static AutoRefreshAdView getAdView(ExitActivity activity) {
        return activity.adView;
    }

    public static FrameLayout getExitBackground(ExitActivity activity) {
        return activity.exitBackground;
    }

    public static ConstraintLayout getContentLayout(ExitActivity activity) {
        return activity.contentLayout;
    }

    // Getter for startTime to be accessed from ExitHandler
    public static long getStartTime(ExitActivity activity) {
        return activity.startTime;
    }

    /**
     * Holds the activity weakly so queued delayed messages do not keep a destroyed activity
     * reachable; once it is collected, messages are dropped.
     */
    public static class ExitHandler extends Handler {
        private final WeakReference<ExitActivity> activityRef;

        public ExitHandler(ExitActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final ExitActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FINISH:
                    activity.finish();
                    break;
                case MSG_CHECK:
                    // The window is waitSeconds times SECOND. With 3 seconds, checks run every 200
                    // ms for 3000 ms, about 15 checks, before giving up.
                    int exitInterval = RiskConfig.getPolicy(AdConfig.RiskLevel.EXIT_APP_DIALOG).waitSeconds;
                    // Use the public getter for startTime
                    if (System.currentTimeMillis() - ExitActivity.getStartTime(activity) < exitInterval * SECOND) {
                        AdManager.getInstance();
                        if (AdManager.isAdReady(Strings.decode(""))
                                && NetworkUtil.isNetworkAvailable(activity.getApplication())) {
                            // Clearing both message types stops the loop and drops any queued
                            // finish; showAdSplash then posts its own five-second finish.
                            removeMessages(MSG_FINISH);
                            removeMessages(MSG_CHECK);
                            activity.showAdSplash();
                        } else {
                            sendEmptyMessageDelayed(MSG_CHECK, 200);
                        }
                    } else {
                        // Time is up with no ad. closeActivity removes pending checks itself, so
                        // no further check is posted after this branch.
                        activity.closeActivity();
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // Hides the navigation bar and lays content out full screen behind the system bars.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        animationView = findViewById(R.id.lottieAnimationView);
        contentLayout = findViewById(R.id.cl_content);
        exitingText = findViewById(R.id.tv_exitding);
        bottomExitText = findViewById(R.id.tv_bottom_exit);
        thanksText = findViewById(R.id.tv_thanks);
        smallIcon = findViewById(R.id.iv_small);
        adView = findViewById(R.id.ad_view);
        exitBackground = findViewById(R.id.fl_exit_bg);

        // Setup Lottie
        animationView.setRepeatMode(ValueAnimator.RESTART);
        animationView.setRepeatCount(ValueAnimator.INFINITE);
        animationView.setSpeed(1.0f);

        handler = new ExitHandler(this);

        AdManager.getInstance();
        // Same readiness test as the polling loop. Posting on adView defers showAdSplash until the
        // view's message queue runs it, after this method returns.
        if (AdManager.isAdReady(Strings.decode("")) && NetworkUtil.isNetworkAvailable(this)) {
            ViewUtils.postOnView(adView,
                    () -> {
                        showAdSplash();
                    });
        } else {
            startCountdown();
        }
    }

    /**
     * Sets the blue waiting background and starts the infinite animation. It records startTime
     * before the first check is queued, so elapsed time is measured from here.
     */
    private void startCountdown() {
        contentLayout.setBackgroundColor(getResources().getColor(R.color.color_7AC3FF));
        animationView.setVisibility(View.VISIBLE);
        exitingText.setVisibility(View.VISIBLE);
        animationView.playAnimation();
        startTime = System.currentTimeMillis();
        handler.sendEmptyMessageDelayed(MSG_CHECK, 200);
    }

    /**
     * Stops the waiting state and shows the exit background.
     */
    public void closeActivity() {
        animationView.pauseAnimation();
        animationView.setVisibility(View.GONE);
        exitingText.setVisibility(View.GONE);
        handler.removeMessages(MSG_CHECK);
        adView.setVisibility(View.GONE);
        exitBackground.setVisibility(View.VISIBLE);
        contentLayout.setBackgroundColor(getResources().getColor(R.color.color_112682));
        // Schedules finish after one second. Setting exiting lets a back press end the screen
        // sooner.
        handler.sendEmptyMessageDelayed(MSG_FINISH, SECOND);
        exiting = true;
    }


    @Override
    public void onBackPressed() {
        if (exiting) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the infinitely repeating animation so it does not keep running once the activity
        // is gone.
        animationView.cancelAnimation();
    }

    /**
     * Hands the ad view and a new ExitAdCallback to AdManager, which reports close, failure or
     * showing back through the callback.
     */
    public void showAdSplash() {
        AdCallback<ExitActivity> callback = new ExitAdCallback(this);
        AdManager.getInstance().showAdWithCallback(
                this,
                adView,
                Strings.decode(""),
                adUnitId,
                callback
        );
        // No callback removes this message. The activity therefore finishes five seconds after
        // this call, even while the ad is visible, unless a close or failure callback finished it
        // earlier.
        handler.sendEmptyMessageDelayed(MSG_FINISH, 5000);
    }
}
