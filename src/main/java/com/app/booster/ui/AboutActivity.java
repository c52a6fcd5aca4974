/*
 * Shows the app name and version name formatted into the about message.
 */
package com.app.booster.ui;

import com.app.booster.R;

import app.core.AppInfoUtils;

/** About: the program's name and version. */
public class AboutActivity extends SimplePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.about_title;
    }

    @Override
    protected CharSequence getMessage() {
        // The format arguments are, in order, the app name and then the version name.
        return getString(R.string.about_message, getString(R.string.app_name), AppInfoUtils.getVersionName());
    }
}
