package com.app.booster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.RedDotManager;
import app.core.TabSelectedListener;

/** The main screen's bottom bar: a row of tabs, one checked; choosing another tells the listener. */
public class BottomBar extends LinearLayout {

    private int current = -1;
    private TabSelectedListener listener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(BottomBarTab tab) {
        int position = getChildCount();
        addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tab.setOnClickListener(v -> setCurrentItem(position));
        if (current == -1) {
            current = position;
            tab.setChecked(true);
        }
    }

    public void setOnTabSelectedListener(TabSelectedListener listener) {
        this.listener = listener;
    }

    /** Checks the tab at {@code position} and tells the listener; a position with no tab is ignored. */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= getChildCount() || position == current) {
            return;
        }
        getTabView(current).setChecked(false);
        current = position;
        getTabView(position).setChecked(true);
        if (listener != null) {
            listener.onTabSelected(position);
        }
    }

    public BottomBarTab getTabView(int position) {
        return (BottomBarTab) getChildAt(position);
    }

    /** The red dot sits on the tab RedDotManager names. */
    public void setRedDot(int count) {
        if (RedDotManager.tabIndex >= 0 && RedDotManager.tabIndex < getChildCount()) {
            getTabView(RedDotManager.tabIndex).setRedDot(count);
        }
    }
}
