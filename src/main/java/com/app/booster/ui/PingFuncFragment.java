/*
 * Shows the results of a ping test as twelve fixed rows, each labelled with its own server-info
 * string and filled with one delay from the PingDataBean handed over in the argument bundle.
 * newInstance stores the bean, onCreate reads it back, and onCreateView then binds the rows, maybe
 * starts an ad, and writes the delays. Each delay is coloured by a 100 threshold. A navigation bar
 * listener keeps the scroll view's bottom margin matched to the bar. A stats value is recorded
 * each time the view is created.
 */
package com.app.booster.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.bean.PingDataBean;
import com.app.booster.view.render.PingResultAdView;
import com.fl.ad.FLAdLoader;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.AdCallbackAdapter;
import app.core.AdConfig;
import app.core.AdError;
import app.core.ScreenMetrics;
import app.core.AdViewHolder;
import app.core.NavigationBarObserver;
import app.core.RiskConfig;
import app.core.StatsReporter;
import app.core.StringDecoder;

public class PingFuncFragment extends Fragment {
    /**
     * newInstance writes the bean under this key and onCreate reads it back, so both must use this
     * same constant.
     */
    private static final String ARG_PING_DATA = StringDecoder.decode("");

    /**
     * Set only in onCreate, and only when arguments exist; onCreateView reads its delays.
     */
    private PingDataBean pingData;
    private FrameLayout adContainer;
    /**
     * Rows one to twelve, assigned in bindViews; showDelays writes delay n-1 into row n, so
     * nothing may touch these before bindViews has run.
     */
    private View pingItem1, pingItem2, pingItem3, pingItem4, pingItem5, pingItem6, pingItem7, pingItem8, pingItem9, pingItem10, pingItem11, pingItem12;

    private void bindViews(View view) {
        // While the bar reports itself open, the scroll view's bottom margin takes the reported
        // value; when closed it goes back to 0, e.g. open with 48 gives a margin of 48, then
        // closed gives 0.
        NavigationBarObserver.observe(requireActivity(), (isOpen, bottomMargin) -> {
            // The cast requires sv_ping_main to sit directly inside a ConstraintLayout; the view
            // is looked up again on every callback instead of being cached.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) view.findViewById(R.id.sv_ping_main).getLayoutParams();
            if (isOpen) {
                layoutParams.bottomMargin = bottomMargin;
            } else {
                layoutParams.bottomMargin = 0;
            }
            // Setting the params back is what requests a new layout; changing bottomMargin on the
            // object alone would not move the view.
            view.findViewById(R.id.sv_ping_main).setLayoutParams(layoutParams);
        });

        adContainer = view.findViewById(R.id.fl_ad_container);
        TextView textView = view.findViewById(R.id.header_bar).findViewById(R.id.title_text);
        textView.setText(R.string.ping_test);
        // Each row is an item layout that holds tv_server_info, labelled here, and tv_ping_delay,
        // filled later by showDelays.
        pingItem1 = view.findViewById(R.id.ping_item_1);
        TextView pingItemTextView = pingItem1.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.baidu_view_info);
        pingItem2 = view.findViewById(R.id.ping_item_2);
        pingItemTextView = pingItem2.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.iqiyi_view_info);
        pingItem3 = view.findViewById(R.id.ping_item_3);
        pingItemTextView = pingItem3.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.tencent_view_info);
        pingItem4 = view.findViewById(R.id.ping_item_4);
        pingItemTextView = pingItem4.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.youku_view_info);
        pingItem5 = view.findViewById(R.id.ping_item_5);
        pingItemTextView = pingItem5.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.douyin_view_info);
        pingItem6 = view.findViewById(R.id.ping_item_6);
        pingItemTextView = pingItem6.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.kuaishou_view_info);
        pingItem7 = view.findViewById(R.id.ping_item_7);
        pingItemTextView = pingItem7.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.wx_view_info);
        pingItem8 = view.findViewById(R.id.ping_item_8);
        pingItemTextView = pingItem8.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.qq_view_info);
        pingItem9 = view.findViewById(R.id.ping_item_9);
        pingItemTextView = pingItem9.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.tb_view_info);
        pingItem10 = view.findViewById(R.id.ping_item_10);
        pingItemTextView = pingItem10.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.tmall_view_info);
        pingItem11 = view.findViewById(R.id.ping_item_11);
        pingItemTextView = pingItem11.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.jd_view_info);
        pingItem12 = view.findViewById(R.id.ping_item_12);
        pingItemTextView = pingItem12.findViewById(R.id.tv_server_info);
        pingItemTextView.setText(R.string.pdd_view_info);
    }

    /**
     * Passed to the ad loader as a factory; each call builds a new PingResultAdView wrapped in its
     * own AdViewHolder.
     */
    private AdViewHolder createAdHolder() {
        PingResultAdView adBoostResultView = new PingResultAdView(requireContext());
        return new AdViewHolder(adBoostResultView);
    }

    private void loadAd() {
        // The numeric argument is 85% of the screen width, cut to an int, e.g. a 1080 px wide
        // screen gives 918.
        FLAdLoader adLoader = new FLAdLoader.c(requireContext())
                .e((int) (ScreenMetrics.getScreenWidth() * 0.85))
                .f(StringDecoder.decode(""))
                .g(StringDecoder.decode(""))
                .a();
        adLoader.s(new AdCallbackAdapter() {
            private final AtomicBoolean reportedError = new AtomicBoolean(false);

            @Override
            public void onError(AdError error) {
                // Calling super first keeps the adapter's default error handling before the local
                // flag is touched.
                super.onError(error);
                if (!reportedError.get()) {
                    reportedError.set(true);
                }
            }
        });
        // The NO_RISK policy that maybeLoadAd already checked is fetched again here and passed to
        // the loader with the activity, the container and the holder factory.
        RiskConfig.RiskPolicy allowedRiskLevel = RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK);
        adLoader.p(requireActivity(), adContainer, this::createAdHolder, allowedRiskLevel);
    }

    /**
     * The bean goes into the fragment arguments as a Parcelable, which the framework keeps when it
     * recreates the fragment, so onCreate can read it again.
     */
    public static PingFuncFragment newInstance(PingDataBean param1) {
        PingFuncFragment fragment = new PingFuncFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PING_DATA, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * delays must hold at least twelve entries, because get(0) to get(11) are read without a size
     * check. Each value is formatted through delay_unit as a string, e.g. [35, 120, ...] shows 35
     * green in row 1 and 120 red in row 2.
     */
    private void showDelays(LinkedList<Long> delays) {
        TextView delayTextView = pingItem1.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(0))));
        setDelayColor(pingItem1.findViewById(R.id.tv_ping_delay), delays.get(0));
        delayTextView = pingItem2.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(1))));
        setDelayColor(pingItem2.findViewById(R.id.tv_ping_delay), delays.get(1));
        delayTextView = pingItem3.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(2))));
        setDelayColor(pingItem3.findViewById(R.id.tv_ping_delay), delays.get(2));
        delayTextView = pingItem4.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(3))));
        setDelayColor(pingItem4.findViewById(R.id.tv_ping_delay), delays.get(3));
        delayTextView = pingItem5.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(4))));
        setDelayColor(pingItem5.findViewById(R.id.tv_ping_delay), delays.get(4));
        delayTextView = pingItem6.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(5))));
        setDelayColor(pingItem6.findViewById(R.id.tv_ping_delay), delays.get(5));
        delayTextView = pingItem7.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(6))));
        setDelayColor(pingItem7.findViewById(R.id.tv_ping_delay), delays.get(6));
        delayTextView = pingItem8.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(7))));
        setDelayColor(pingItem8.findViewById(R.id.tv_ping_delay), delays.get(7));
        delayTextView = pingItem9.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(8))));
        setDelayColor(pingItem9.findViewById(R.id.tv_ping_delay), delays.get(8));
        delayTextView = pingItem10.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(9))));
        setDelayColor(pingItem10.findViewById(R.id.tv_ping_delay), delays.get(9));
        delayTextView = pingItem11.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(10))));
        setDelayColor(pingItem11.findViewById(R.id.tv_ping_delay), delays.get(10));
        delayTextView = pingItem12.findViewById(R.id.tv_ping_delay);
        delayTextView.setText(getString(R.string.delay_unit, String.valueOf(delays.get(11))));
        setDelayColor(pingItem12.findViewById(R.id.tv_ping_delay), delays.get(11));
    }

    /**
     * The threshold is strict: 99 gets color_01D096, while 100 and above get color_FF544D.
     */
    private void setDelayColor(TextView delayTextView, long delay) {
        if (delay < 100) {
            delayTextView.setTextColor(getResources().getColor(R.color.color_01D096));
        } else {
            delayTextView.setTextColor(getResources().getColor(R.color.color_FF544D));
        }
    }

    /**
     * A null policy or one whose condition is unmet means no ad at all. post queues loadAd on the
     * container, so it runs only after onCreateView has returned and the view is attached.
     */
    private void maybeLoadAd() {
        RiskConfig.RiskPolicy policy = RiskConfig.getPolicy(AdConfig.RiskLevel.NO_RISK);
        if (policy != null && policy.isConditionMet()) {
            adContainer.post(this::loadAd);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments pingData stays null.
        if (getArguments() != null) {
            pingData = getArguments().getParcelable(ARG_PING_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_ping_func, container, false);
        // bindViews has to run first: maybeLoadAd uses adContainer, and showDelays uses the
        // pingItem fields that it sets.
        bindViews(view);
        maybeLoadAd();
        // Relies on the fragment having been created through newInstance, so that pingData is
        // present.
        showDelays(pingData.getDelays());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        StatsReporter statsReporter;
        statsReporter = StatsReporter.getInstance(BoostApplication.getInstance());
        // Both key and value are fixed decoded constants, so the same pair is saved on every view
        // creation.
        statsReporter.saveValue(StringDecoder.decode(""), StringDecoder.decode(""));
    }
}
