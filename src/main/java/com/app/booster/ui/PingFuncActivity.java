/*
 * Pings the hosts in ProcessUtils2.hostMap one after another and then shows the collected delays
 * in a result fragment. startPingTests fills the map and starts index 0. startPing runs a PingTask
 * on the io scheduler with a 10 s limit, and both its success and its error path add one delay to
 * pingTimes and call onPingFinished. That method removes the finished host and starts index + 1,
 * so the keys are walked as consecutive integers from 0. Once the map is empty, it restyles the
 * header, shows an ad and adds the fragment. pingTimes keeps the delays in host order, one entry
 * per host.
 */
package com.app.booster.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.ad.AutoRefreshAdView;
import com.app.booster.base.BaseActivity;
import com.app.booster.bean.PingDataBean;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.core.AdConfig;
import app.core.AdManager;
import app.core.ProcessUtils2;
import app.core.RiskConfig;
import app.core.StringDecoder;

public class PingFuncActivity extends BaseActivity {

    private LottieAnimationView animationView;
    private FrameLayout resultContainer;
    private TextView titleText;
    private ImageView backButton;
    private PingDataBean pingData;
    private PingFuncFragment resultFragment;
    /**
     * One delay per host in the order pinged; a failed or timed-out ping is stored as 999.
     */
    private LinkedList<Long> pingTimes;
    /**
     * Holds only the latest ping's subscription; each startPing call replaces it.
     */
    private Disposable pingSubscription;
    private AutoRefreshAdView adView;
    private final String TAG = PingFuncActivity.class.getSimpleName();


    /**
     * Runs ProcessUtils2.runCommand for one host on a background thread and returns its result as
     * the delay.
     */
    public static class PingTask implements Callable<Long> {
        private final String host;

        public PingTask(String host) {
            this.host = host;
        }

        @Override
        public Long call() throws Exception {
            return ProcessUtils2.runCommand(host);
        }
    }

    private void addFragment() {
        resultContainer.setVisibility(View.VISIBLE);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        resultFragment = PingFuncFragment.newInstance(pingData);
        transaction.add(R.id.result_container,resultFragment);
        // commitAllowingStateLoss does not throw if pinging ends after the activity has saved its
        // state, for example while it is in the background.
        transaction.commitAllowingStateLoss();
    }

    private void onPingFinished(int index) {
        // Example with hosts 0, 1 and 2: removing 0 leaves two entries, so host 1 is pinged next.
        // Removing 2 empties the map, and the results show three delays.
        ProcessUtils2.hostMap.remove(Integer.valueOf(index));
        if (ProcessUtils2.hostMap.isEmpty()) {
            pingData = new PingDataBean();
            pingData.setDelays(pingTimes);
            animationView.cancelAnimation();
            // Switches the header from the dark-on-color style used during pinging to white on a
            // transparent status bar.
            titleText.setTextColor(getResources().getColor(R.color.color_white));
            backButton.setImageDrawable(getDrawable(R.mipmap.system_icon_back));
            findViewById(R.id.pinging_toast).setVisibility(View.GONE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            showResultAd();
            addFragment();
        } else {
            startPing(index + 1);
        }
    }

    private void startPingTests() {
        pingTimes = new LinkedList<>();
        ProcessUtils2.fillHostMap();
        startPing(0);
    }

    private void initViews() {
        this.adView = new AutoRefreshAdView(this);
        RiskConfig.RiskPolicy riskConfig = RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK);
        // The ad is shown only when a policy exists for this risk level and its condition is met.
        if (riskConfig != null && riskConfig.isConditionMet()) {
            AdManager.getInstance().showAdNoCallback(this, StringDecoder.decode(""), null, StringDecoder.decode(""),true);
        }
        titleText = findViewById(R.id.header_bar).findViewById(R.id.title_text);
        backButton = findViewById(R.id.header_bar).findViewById(R.id.back_btn);
        titleText.setText(R.string.ping_test);
        titleText.setTextColor(getResources().getColor(R.color.common_black));
        backButton.setImageDrawable(getDrawable(R.mipmap.system_icon_back_black));
        backButton.setOnClickListener(this::onBackClicked);
        resultContainer = findViewById(R.id.result_container);
        animationView = findViewById(R.id.lav_ping_anim);
        // A repeat count of -1 is Lottie's infinite repeat, so the animation plays until
        // onPingFinished or onDestroy cancels it.
        animationView.setRepeatCount(-1);
        animationView.playAnimation();
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onPingSuccess(int index, Long result) throws Exception {
        pingTimes.add(result);
        onPingFinished(index);
    }

    private void onPingError(int index, Throwable error) throws Exception {
        // Errors include the TimeoutException that fromFuture emits after 10 s. Recording 999
        // keeps one entry per host and lets the chain go on to the next host.
        pingTimes.add(999L);
        onPingFinished(index);
    }

    private void startPing(final int index) {
        FutureTask<Long> task = new FutureTask<>(new PingTask(ProcessUtils2.hostMap.get(index)));
        // fromFuture blocks on the task's result on an io thread. doOnSubscribe hands the task
        // itself to the io scheduler so it actually runs. observeOn moves the callbacks to the
        // main thread, where they change views.
        pingSubscription = Flowable
                .fromFuture(task, 10000L, TimeUnit.MILLISECONDS)
                .doOnSubscribe((disposable) -> Schedulers.io().scheduleDirect(task))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe((onNext) -> onPingSuccess(index, onNext), (onError) -> onPingError(index, onError));
    }

    private void showResultAd() {
        RiskConfig.RiskPolicy riskConfig = RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK);
        if (riskConfig != null && riskConfig.isConditionMet()) {
            AdManager.getInstance().showAdSimple(this,null,StringDecoder.decode(""),StringDecoder.decode(""));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colors the status bar while pinging; onPingFinished makes it transparent.
        getWindow().setStatusBarColor(getResources().getColor(R.color.color_FF0758FF));
        setContentView(R.layout.activity_ping_func);
        initViews();
        startPingTests();
        adaptNavi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationView != null && animationView.isAnimating()) {
            animationView.cancelAnimation();
        }
        // Disposing stops a pending ping callback from reaching the views of a destroyed activity.
        if (pingSubscription != null && !pingSubscription.isDisposed()) {
            pingSubscription.dispose();
        }
    }
}
