/*
 * Shows a bottom-sheet style hint panel whose title and text depend on an int permission type
 * passed in the Intent. An animated switch inside the panel is placed by the title's line count
 * once layout is known. The screen finishes on the close button, on any touch outside the panel,
 * or automatically after TIME_LIMIT.
 */
package com.app.booster.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.app.booster.R;
import com.app.booster.base.BaseActivity;

import app.core.ScreenMetrics;
import app.core.DebugConfig;
import app.core.Strings;
import app.core.TaskScheduler;

public class GuideDialogActivity extends BaseActivity {
    /**
     * Intent extra key holding the int type; a missing extra reads as 0.
     */
    public static final String PERMISSION_EXTRA = Strings.decode("");
    /**
     * Types 1 to 3 each get their own texts. LOCK_APP_TYPE, 0 and any other value take the default
     * branch.
     */
    public static final int NOTIFY_TYPE = 1;
    public static final int AUTO_TYPE = 2;
    public static final int APP_INFO_TYPE = 3;
    public static final int LOCK_APP_TYPE = 4;
    /**
     * Milliseconds after setupView when the activity finishes on its own.
     */
    public static final int TIME_LIMIT = 6000;

    private LottieAnimationView switchView;
    private RelativeLayout container;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_permission_guide_dialog);
        container = findViewById(R.id.dialog_container);
        setupView();
    }

    private void setupView() {
        final int permissionType = getIntent().getIntExtra(PERMISSION_EXTRA, 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent and then given explicit params, so the panel is 182 dp tall
        // and pinned to the bottom of the container.
        View view = inflater.inflate(R.layout.notification_permission_guide_layout, null, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.height = ScreenMetrics.dpToPx(this, 182);
        view.setLayoutParams(params);
        container.addView(view);
        // Makes the container the whole content view, with the panel as its added child.
        setContentView(container);
        // The panel consumes every touch, so touches on it never reach the container's listener;
        // only touches outside the panel close the screen.
        view.setOnTouchListener((v, event) -> true);

        final TextView title = view.findViewById(R.id.notification_guide_dialog_title);
        final TextView info = view.findViewById(R.id.notification_guide_dialog_info);
        ImageView close = view.findViewById(R.id.iv_close);
        getString(R.string.notification_guide_dialog_title);
        switch (permissionType) {
            case NOTIFY_TYPE:
                title.setText(Strings.decode(""));
                info.setText(Strings.decode(""));
                break;
            case AUTO_TYPE:
                title.setText(Strings.decode(""));
                info.setText(Strings.decode(""));
                break;
            case APP_INFO_TYPE:
                title.setText(Strings.decode(""));
                info.setText(Strings.decode(""));
                break;
            default:
                title.setText(Strings.decode(""));
                info.setText(Strings.decode(""));
                break;
        }
        switchView = view.findViewById(R.id.notification_permission_guide_switch);
        // The listener is never removed, so it runs after every layout pass and re-applies the
        // margin each time.
        title.getViewTreeObserver().addOnGlobalLayoutListener(() -> adjustSwitchMargin(title));
        switchView.setRepeatCount(ValueAnimator.INFINITE);
        switchView.playAnimation();
        container.setOnTouchListener((v, event) -> onContainerTouch(v, event));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GuideDialogActivity.this.finish();
            }
        });
        TaskScheduler.postDelayed(this::finish, TIME_LIMIT);
    }

    private void adjustSwitchMargin(TextView title) {
        int line = title.getLineCount();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchView.getLayoutParams();
        if (DebugConfig.DEBUG) Log.d(GuideDialogActivity.class.getSimpleName(), Strings.decode("") + line);
        // Two lines use the 125 dp top margin and one line uses 110 dp. Any other count keeps
        // whatever margin the layout already had.
        if (line == 2) {
            params.topMargin = (int) getResources().getDimension(R.dimen.dimen_125dp);
        } else if (line == 1) {
            params.topMargin = (int) getResources().getDimension(R.dimen.dimen_110dp);
        }
        switchView.setLayoutParams(params);
    }

    /**
     * Finishes on the first event of any gesture. Returning false means the container receives no
     * further events of that gesture.
     */
    private boolean onContainerTouch(View v, MotionEvent event) {
        finish();
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (switchView != null) {
            switchView.cancelAnimation();
            switchView = null;
        }
    }
}
