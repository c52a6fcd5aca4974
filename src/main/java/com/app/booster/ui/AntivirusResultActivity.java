package com.app.booster.ui;

import com.app.booster.R;

/** The result of today's security scan when it found no app at risk. */
public class AntivirusResultActivity extends SimplePageActivity {

    @Override
    protected int getTitleRes() {
        return R.string.virus_scan_title;
    }

    @Override
    protected CharSequence getMessage() {
        return getString(R.string.virus_scan_safe);
    }
}
