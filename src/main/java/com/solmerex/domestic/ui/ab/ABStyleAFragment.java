/*
 * Shows the style-A screen of an A/B test: it plays a bundled animation, and when the animation
 * ends it draws a number from 5 to 49 and shows it in the content text. newInstance puts the
 * video-ad flag, order type and both sids into the arguments bundle. onViewCreated binds the
 * views, wires the close button and starts the animation. The base class reads the title, tip,
 * result text and ad container through the overridden getters. randomNumber is the state shared
 * between the animation listener and getResultText.
 */
package com.solmerex.domestic.ui.ab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.solmerex.domestic.R;
import com.solmerex.domestic.ui.ABBaseFragment;

import wf.AbTestConfig;
import wf.ConfigHelper;
import wf.EventTracker;
import wf.NonNullMarker;
import wf.NullableMarker;

//AB测试-样式A
public class ABStyleAFragment extends ABBaseFragment {

    private ConstraintLayout contentLayout;
    private TextView contentText;
    private LottieAnimationView animationView;
    private FrameLayout adContainer;
    //随机数
    private String randomNumber;
    private ImageView closeButton;


    /**
     * 创建实例
     */
    public static ABStyleAFragment newInstance(boolean useVideoAd, String showOrderType, String sid, String fullSid) {
        ABStyleAFragment fragment = new ABStyleAFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        args.putBoolean("scene:extra:use_video_ad", useVideoAd);
        args.putString("show_order_type", showOrderType);
        args.putString("arg_sid", sid);
        args.putString("arg_sid_full", fullSid);
        return fragment;
    }


    @Override
    public String getOrderType() {
        return orderType;
    }

    @Override
    public String getSessionId() {
        // Reads the session id from the shared config on every call, not from the arg_sid
        // argument; requireContext throws if the fragment is not attached.
        return ConfigHelper.getInstance(requireContext()).getConfig().sessionId;
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getResultText() {
        // randomNumber is set only by the animation-end listener, so this text depends on the
        // animation having finished first.
        return getString(R.string.scene_style_a_result_text, randomNumber);
    }

    @Override
    public String getTitleText() {
        return getString(R.string.scene_style_a_title_text);
    }

    //获取提示文案
    @Override
    public String getTipText() {
        return getString(R.string.scene_style_a_title_tip_text);
    }

    @Override
    public FrameLayout getAdContainer() {
        return adContainer;
    }


    @Override
    public void hideContent() {
        // GONE also removes the layout's space from its parent.
        contentLayout.setVisibility(View.GONE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags this screen as style 01, the same variant label ab01 sent with the close event.
        this.abStyle = AbTestConfig.AbStyle.AB_STYLE_01;
        // Enabled from creation, so the back callback handles back presses for the fragment's
        // whole life.
        backPressedCallback.setEnabled(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_a_b_style_a, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards the case where the animation view was never bound.
        if (animationView != null) {
            animationView.k();
        }
    }

    @Override
    public void onViewCreated(@NonNull @NonNullMarker View view, @Nullable @NullableMarker Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化view
        animationView = view.findViewById(R.id.lav_ab_anim);

        contentText = (TextView) view.findViewById(R.id.tv_content);
        adContainer = view.findViewById(R.id.fl_ad_container);
        closeButton = view.findViewById(R.id.iv_close);
        contentLayout = view.findViewById(R.id.cl_content);
        //关闭按钮点击事件
        closeButton.setOnClickListener(v -> {
            onCloseClicked(v);
        });
        //初始化动画
        setupAnimation();
    }

    //点击关闭
    private void onCloseClicked(View v) {
        // Closes first, then records the close event under ab01.
        close();
        EventTracker.track("close", "ab01");
    }

    /**
     * 初始化动画
     */
    private void setupAnimation() {
        // The animation file and the image folder on the next line are both read from the app's
        // assets.
        animationView.setAnimation("lottie_ab_style_a.json");
        //图片路径
        animationView.setImageAssetsFolder("scene_a_style");
        // Math.random() lies in [0, 1), so 5 + 45 * r truncates to a number from 5 to 49; for
        // example, r = 0.5 gives 27.5, which is shown as 27.
        animationView.e(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束后，5-49之间的随机数
                randomNumber = String.valueOf((int) (5 + 45 * Math.random()));
                //显示随机数
                contentText.setText(getString(R.string.scene_style_a_anim_end_text, randomNumber));

            }
        });
        animationView.z();
    }


    /**
     * With video ads, fullSid overwrites sid before the content is shown, so every later read of
     * sid sees the full value.
     */
    @Override
    public void loadContent() {
        //使用视频广告时改用完整sid
        if (useVideoAd) sid = fullSid;

        showWithOrderType(getOrderType());
    }
}
