/*
 * Shows the notification-permission guide layout and plays its Lottie animation once from
 * onCreate, after setContentView so the animation view can be found.
 */
package com.app.booster.ui;

import android.os.Bundle;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.base.BaseActivity;

public class NotificationPermissionActivity extends BaseActivity {
    private void playPermissionAnimation() {
        LottieAnimationView guideAnimation = findViewById(R.id.permission_animation);
        guideAnimation.playAnimation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);
        playPermissionAnimation();
    }
}
