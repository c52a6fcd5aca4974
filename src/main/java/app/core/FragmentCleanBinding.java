/*
 * Inflates the clean tab's layout and looks up each of its views once by id, keeping them in
 * public fields for the fragment. Unlike CpuCoolBinding, it calls findViewById directly, so an id
 * that is absent from the layout leaves its field null instead of failing. Callers get the root
 * through getRoot after inflate.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.app.booster.R;
import com.app.booster.view.CleanAnimView;

/**
 * ViewBinding for {@code R.layout.fragment_clean}: the junk circle and its button, the entries of
 * the clean tab and their badges.
 */
public final class FragmentCleanBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    public final View statusBarSpace;
    public final View drawerMenu;
    /**
     * The permission hint is three separate views, an icon, a bubble and the bubble's text, each
     * bound by its own id.
     */
    public final ImageView permissionTips;
    public final View permissionTipsBubble;
    public final View permissionTipsText;
    public final View cleanColorView;
    /**
     * Typed as the program's CleanAnimView, so the layout must put that view class at cav_anim;
     * any other class there throws ClassCastException during binding.
     */
    public final CleanAnimView cavAnim;
    public final TextView btnClean;
    public final View clWechatClean;
    public final View clShortVideoClean;
    public final View clAppsManager;
    public final View clAppLock;
    public final View appLockNewBadge;
    /**
     * Feature entries follow as containers. Phone cool, battery saver, notification clean and
     * virus kill also expose their icon, their label and their badges, which the fragment can
     * change.
     */
    public final View llPhoneBoost;
    public final View llPhoneCool;
    public final ImageView phoneCoolIcon;
    public final TextView phoneCoolText;
    /**
     * The bubble and the count badges are TextViews, so they can carry text such as a number; the
     * other badges are plain Views with no text.
     */
    public final TextView phoneCoolBubble;
    public final View llBatterySaver;
    public final ImageView batterySaverIcon;
    public final TextView batterySaverText;
    public final View batterySaverBadge;
    public final View llNotificationClean;
    public final ImageView notificationCleanIcon;
    public final TextView notificationCleanText;
    public final TextView notificationCountBadge;
    public final View notificationPermissionBadge;
    public final View llNetworkDetect;
    public final View llVirusKill;
    public final ImageView virusKillIcon;
    public final TextView virusKillText;
    public final TextView virusCountBadge;
    public final View llImageSimilar;
    public final View llImageRecovery;

    /**
     * Each lookup searches the whole tree under root, one search per field, all of them done once
     * at construction.
     */
    private FragmentCleanBinding(@NonNull View root) {
        rootView = root;
        statusBarSpace = root.findViewById(R.id.status_bar_space);
        drawerMenu = root.findViewById(R.id.drawer_menu);
        permissionTips = root.findViewById(R.id.permission_tips);
        permissionTipsBubble = root.findViewById(R.id.permission_tips_bubble);
        permissionTipsText = root.findViewById(R.id.permission_tips_text);
        cleanColorView = root.findViewById(R.id.clean_color_view);
        cavAnim = root.findViewById(R.id.cav_anim);
        btnClean = root.findViewById(R.id.btn_clean);
        clWechatClean = root.findViewById(R.id.cl_wechat_clean);
        clShortVideoClean = root.findViewById(R.id.cl_short_video_clean);
        clAppsManager = root.findViewById(R.id.cl_apps_manager);
        clAppLock = root.findViewById(R.id.cl_app_lock);
        appLockNewBadge = root.findViewById(R.id.app_lock_new_badge);
        llPhoneBoost = root.findViewById(R.id.ll_phone_boost);
        llPhoneCool = root.findViewById(R.id.ll_phone_cool);
        phoneCoolIcon = root.findViewById(R.id.phone_cool_icon);
        phoneCoolText = root.findViewById(R.id.phone_cool_text);
        phoneCoolBubble = root.findViewById(R.id.phone_cool_bubble);
        llBatterySaver = root.findViewById(R.id.ll_battery_saver);
        batterySaverIcon = root.findViewById(R.id.battery_saver_icon);
        batterySaverText = root.findViewById(R.id.battery_saver_text);
        batterySaverBadge = root.findViewById(R.id.battery_saver_badge);
        llNotificationClean = root.findViewById(R.id.ll_notification_clean);
        notificationCleanIcon = root.findViewById(R.id.notification_clean_icon);
        notificationCleanText = root.findViewById(R.id.notification_clean_text);
        notificationCountBadge = root.findViewById(R.id.notification_count_badge);
        notificationPermissionBadge = root.findViewById(R.id.notification_permission_badge);
        llNetworkDetect = root.findViewById(R.id.ll_network_detect);
        llVirusKill = root.findViewById(R.id.ll_virus_kill);
        virusKillIcon = root.findViewById(R.id.virus_kill_icon);
        virusKillText = root.findViewById(R.id.virus_kill_text);
        virusCountBadge = root.findViewById(R.id.virus_count_badge);
        llImageSimilar = root.findViewById(R.id.ll_image_similar);
        llImageRecovery = root.findViewById(R.id.ll_image_recovery);
    }

    @NonNull
    public static FragmentCleanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With a parent and attachToParent false, the root gets the parent's layout params but is
        // not added to it. With true, inflate returns the parent itself, so rootView and every
        // lookup then start from the parent.
        return new FragmentCleanBinding(inflater.inflate(R.layout.fragment_clean, parent, attachToParent));
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }
}
