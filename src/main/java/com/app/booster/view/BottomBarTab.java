package com.app.booster.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.app.booster.R;

/** One tab of the main screen's bottom bar: an icon and a title, drawn checked or not, and a red dot. */
public class BottomBarTab extends LinearLayout {

    private int uncheckColor;
    private int checkColor;
    private int uncheckIcon;
    private int checkIcon;
    private ImageView icon;
    private TextView title;
    private TextView redDot;

    public BottomBarTab(Context context) {
        super(context);
    }

    public static BottomBarTab create(Context context, int titleRes, int uncheckColorRes, int checkColorRes,
            int uncheckIconRes, int checkIconRes) {
        BottomBarTab tab = new BottomBarTab(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar_tab, tab, true);
        tab.icon = tab.findViewById(R.id.tab_icon);
        tab.title = tab.findViewById(R.id.tab_title);
        tab.redDot = tab.findViewById(R.id.tab_red_dot);
        tab.title.setText(titleRes);
        tab.uncheckColor = ContextCompat.getColor(context, uncheckColorRes);
        tab.checkColor = ContextCompat.getColor(context, checkColorRes);
        tab.uncheckIcon = uncheckIconRes;
        tab.checkIcon = checkIconRes;
        tab.setChecked(false);
        return tab;
    }

    public void setChecked(boolean checked) {
        icon.setImageResource(checked ? checkIcon : uncheckIcon);
        title.setTextColor(checked ? checkColor : uncheckColor);
    }

    /** Shows {@code count} on the red dot, or hides it for 0. */
    public void setRedDot(int count) {
        redDot.setText(String.valueOf(count));
        redDot.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** The main screen is going away: the tab leaves its bar. */
    public void release() {
        setOnClickListener(null);
        if (getParent() instanceof BottomBar) {
            ((BottomBar) getParent()).removeView(this);
        }
    }
}
