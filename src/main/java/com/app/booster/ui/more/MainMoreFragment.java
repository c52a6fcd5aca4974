package com.app.booster.ui.more;

import com.app.booster.ui.MoreToolsFragment;

/** The main screen's "featured" tab: the more-tools page, under the name the main screen uses. */
public class MainMoreFragment extends MoreToolsFragment {

    public static MainMoreFragment newInstance() {
        return new MainMoreFragment();
    }

    /** The page has nothing to go back to: back is left to the main screen. */
    public boolean onBackPressed() {
        return false;
    }
}
