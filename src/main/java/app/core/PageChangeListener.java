package app.core;

import androidx.viewpager.widget.ViewPager;

/** A page listener of the main screen's pager that needs only the pages it overrides. */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
}
